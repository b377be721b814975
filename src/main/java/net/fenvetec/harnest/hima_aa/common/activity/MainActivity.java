/*
 * Main screen shown after login: a toolbar, a navigation drawer and a fragment container that
 * always starts on the Dashboard. onCreate wires the drawer, reads the stored user for the drawer
 * header and asks the server which menus this employee may see. The reply, plus an appended Logout
 * group, feeds DynamicMenuExpandAdapter, which calls back into onChildMenuClick and
 * onGroupMenuClick. Every submenu tap swaps the container through replaceFragment, which pushes a
 * back-stack entry and closes the drawer. onBackPressed walks that back stack and, at the root
 * screen, uses a two-second flag so that only a second quick press closes the activity.
 */
package net.fenvetec.harnest.hima_aa.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.bondedwarehouse.fragment.BondedWarehouseFragment;
import net.fenvetec.harnest.hima_aa.common.adapter.DynamicMenuExpandAdapter;
import net.fenvetec.harnest.hima_aa.common.fragment.Dashboard;
import net.fenvetec.harnest.hima_aa.common.model.Menu;
import net.fenvetec.harnest.hima_aa.common.model.SubMenu;
import net.fenvetec.harnest.hima_aa.common.model.UserInfo;
import net.fenvetec.harnest.hima_aa.common.model.UserMenuPermission;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.DemandIssueFragment;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.InternalDmdRcvFragment;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.InternalReqApproval;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.InternalRequisitionList;
import net.fenvetec.harnest.hima_aa.process.delivery_report.fragment.DeliveryReportFragment;
import net.fenvetec.harnest.hima_aa.process.delivery_status.fragment.DeliverableProductFragment;
import net.fenvetec.harnest.hima_aa.process.sample_report.fragments.SampleReportFragment;
import net.fenvetec.harnest.hima_aa.process.sample_status.fragment.SampleDataFragment;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.OrderablePurRequisitionList;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.fragments.PurchaseOrderRcvList;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqFragment;
import net.fenvetec.harnest.hima_aa.quality_control.fragment.PreQcListFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.FinishedGoodsFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.QCApprovedReportFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.QCCheckReportFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.WarehouseReportFragment;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.setup.fragment.SetupFragment;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.interfaces.ActivityChangedListener;

import retrofit2.Response;

/**
 * Acts as the listener for both fragment-change notifications and drawer menu taps, so every
 * navigation decision is made here.
 */
public class MainActivity extends AppCompatActivity implements ActivityChangedListener,
        DynamicMenuExpandAdapter.NavigationListener {
    //FOR DEBUG
    private static final String TAG = "MainActivity";

    // NAVIGATION DRAWER
    private DrawerLayout mDrawerLayout;
    /**
     * Kept as a field because onActivityChanged makes it visible again after each fragment swap.
     */
    private Toolbar toolbar;
    /**
     * Drawer menu list; it stays empty until the permitted-menu request succeeds and installs an
     * adapter.
     */
    private ExpandableListView menuList;


    /**
     * Armed by the first back press at the root screen and cleared by a delayed task 2000 ms
     * later; a second press while it is true finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Group position of the most recently expanded drawer group, with -1 meaning no group has been
     * expanded yet.
     */
    private int lastExpandedPosition = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#00574B"));
        }

        //get fragment
        int targetFragment = getIntent().getIntExtra("FRAGMENT_ID",0);
        Bundle bundle = new Bundle();
        bundle.putString("TARGET_FRAGMENT_ID", String.valueOf(targetFragment));


        // Looked up before navigationInit and configureExpandGroup, since both the expand listener
        // and the menu callback use this view.
        menuList=findViewById(R.id.ev_menu);

        //DO NAVIGATION TASKS
        navigationInit();

        configureExpandGroup();

    }

    /**
     * -----------------------< NAVIGATION  >--------------------------
     ***/
    private void navigationInit() {

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The logged-in user is kept as JSON under the "User" key of the default shared
        // preferences and parsed back into a UserInfo for the drawer header.
        SharedPreferences preferences  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userJson = preferences.getString("User", "");
        Gson gson = new Gson();
        UserInfo user = gson.fromJson(userJson, UserInfo.class);

        //set current Fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The Dashboard is added with a back-stack entry, so while it is the only screen the
        // back-stack count is 1, which is the root case onBackPressed checks for.
        transaction.add(R.id.frame, new Dashboard());
        transaction.addToBackStack(null);
        transaction.commit();

        mDrawerLayout =  findViewById(R.id.drawer_layout);

        // Links the toolbar's hamburger icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        View headerView = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        TextView nameOfEmployee = headerView.findViewById(R.id.nameOfEmployee);
        TextView emailOfEmployee =  headerView.findViewById(R.id.emailOfEmployee);


        // The labels carry <b> tags, which Html.fromHtml turns into bold text when set on the
        // header views.
        String name = "<b>Logged In As :: </b> "+ user.getEmpName();
        String email = "<b>Email :: </b>"+ user.getEmail();

        nameOfEmployee.setText(Html.fromHtml(name));
        emailOfEmployee.setText(Html.fromHtml(email));

        // Runs last, after the header is filled; the request is asynchronous, so the drawer menu
        // appears only when the reply arrives.
        getUserPermittedMenu();
    }

    //CONFIGURE ONLY ONE EXPAND AT A TIME
    private void configureExpandGroup() {

        // Keeps one group open at a time: with group 2 open, expanding group 4 collapses 2,
        // scrolls to 4 and records 4; expanding the recorded group again skips the collapse.
        menuList.setOnGroupExpandListener(groupPosition -> {
            if (lastExpandedPosition != -1
                && groupPosition != lastExpandedPosition) {
                menuList.collapseGroup(lastExpandedPosition);
                menuList.smoothScrollToPosition(groupPosition);
            }
            lastExpandedPosition = groupPosition;
        });
    }

    //**<< GET ALL MENU >>**//
    private void getUserPermittedMenu(){
        // Sends the token stored under "Token" and the employee number from PrefUtils; both are
        // read fresh on each call.
        ApiInterface apiInterface = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        SharedPreferences preferences  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = preferences.getString("Token","");
        String empNo = PrefUtils.getPrefUserName(getApplicationContext());
        retrofit2.Call<UserMenuPermission> call = apiInterface.getAllPermittedMenu(token,empNo);


        call.enqueue(new retrofit2.Callback<UserMenuPermission>() {
            @Override
            public void onResponse(retrofit2.Call<UserMenuPermission> call, Response<UserMenuPermission> response) {

                // Only a successful reply with a body builds the menu; an error status leaves the
                // drawer list without an adapter.
                if (response.isSuccessful() && response.body() != null) {

                    int size = response.body().getMenuList().size();

                    // A Logout group is appended at index size, the end of the server list; its
                    // udMenuNo "logout" is the value onGroupMenuClick compares against.
                    Menu menu = new Menu();
                    menu.setUdMenuNo("logout");
                    menu.setMenuName("Logout");
                    response.body().getMenuList().add(size, menu);

                    DynamicMenuExpandAdapter menuAdapter = new DynamicMenuExpandAdapter(
                            MainActivity.this, getApplicationContext(), response.body());

                    menuList.setAdapter(menuAdapter);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UserMenuPermission> call, Throwable t) {
                // A network failure is only logged, so the drawer stays empty for this session.
                Log.e(TAG, "Menu onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Example: Dashboard (count 1), open a submenu screen (count 2); back pops to count 1; the
        // next back redraws the Dashboard and arms the flag; another back within 2 s finishes.
        int count = getSupportFragmentManager().getBackStackEntryCount();

            if (count == 1) {

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // At the root the Dashboard is replaced without addToBackStack, so the count stays
                // at 1 and later presses keep landing in this branch.
                ft.replace(R.id.frame,new Dashboard());
                ft.commit();

                if (doubleBackToExitPressedOnce) {
                    //if 2nd time
                   finish();
                }
                //first time
                doubleBackToExitPressedOnce = true;
                // Disarms the exit flag after 2000 ms, so two presses further apart than that
                // never close the activity.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

            }
            else if (count > 1) {
                getSupportFragmentManager().popBackStack();
            }
            else if (isNavDrawerOpen()) {
                // With an empty back stack, back only closes an open drawer; otherwise nothing
                // happens.
                mDrawerLayout.closeDrawer(Gravity.START);
            }
    }


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item opens the drawer from the left edge.
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }


    @Override
    public void onActivityChanged() {
        // Runs after every replaceFragment, so choosing a menu item closes the drawer and brings
        // the toolbar back.
        mDrawerLayout.closeDrawers();
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChildMenuClick(SubMenu subMenu) {
        // Maps the server's submenu code to the screen it opens; each choice goes through
        // replaceFragment and so adds a back-stack entry.
        switch (subMenu.getUdSubMenuNo()) {
            case "SM10":
                replaceFragment(new Dashboard());
                break;

            //Purchase
            case "SM1":
                replaceFragment(new PurchaseReqFragment());
                break;
            case "SM4":
                replaceFragment(new InternalRequisitionList());
                break;
            case "SM2":
                replaceFragment(new OrderablePurRequisitionList());
                break;
            case "SM16":
                replaceFragment(new PurchaseReqCheckApprove());
                break;
            case "SM17":
                replaceFragment(new PurchaseOrderApproval());
                break;

            //Receives
            case "SM3":
                replaceFragment(new PurchaseOrderRcvList());
                break;
            case "SM12":
                replaceFragment(new InternalDmdRcvFragment());
                break;

            //Demand
            case "SM5":
                replaceFragment(new InternalReqApproval());
                break;
            case "SM6":
                replaceFragment(new DemandIssueFragment());
                break;

            //QC
            case "SM7": {
                // SM7 and SM8 open the same list fragment and differ only in the "QCType"
                // argument, "PreQC" here and "QCApprove" below.
                Bundle bundle = new Bundle();
                bundle.putString("QCType", "PreQC");
                PreQcListFragment preQcListFragment = new PreQcListFragment();
                preQcListFragment.setArguments(bundle);
                replaceFragment(preQcListFragment);
                break;
            }
            case "SM8": {
                Bundle bundle = new Bundle();
                bundle.putString("QCType", "QCApprove");

                PreQcListFragment preQcListFragment = new PreQcListFragment();
                preQcListFragment.setArguments(bundle);
                replaceFragment(preQcListFragment);
                break;
            }
            case "SM14":
                replaceFragment(new SampleReportFragment());
                break;

            case "SM9":
                replaceFragment(new WarehouseReportFragment());
                break;

            case "SM11":
               replaceFragment(new SampleDataFragment());
               break;
            case "SM13":
                replaceFragment(new DeliverableProductFragment());
                break;
            case "SM15":
               replaceFragment(new DeliveryReportFragment());
                break;
            case "SM18":
                replaceFragment(new SetupFragment());
                break;
            case "SM19":
                replaceFragment(new FinishedGoodsFragment());
                break;
            case "SM20":
                replaceFragment(new QCApprovedReportFragment());
                break;
            case "SM21":
                replaceFragment(new QCCheckReportFragment());
                break;
            case "SM22":
                replaceFragment(new BondedWarehouseFragment());
                break;


            //DEFAULT
            default: {
                replaceFragment(new Dashboard());
                break;
            }
        }
    }

    @Override
    public void onGroupMenuClick(Menu menuItem) {

        Log.d(TAG, "onGroupMenuClick: out "+menuItem.getUdMenuNo());
        // Only the appended Logout group triggers an action here; the comparison ignores case.
        // Taps on other groups just expand or collapse them in the list.
        if(menuItem.getUdMenuNo().equalsIgnoreCase("logout")) {
            Log.d(TAG, "onGroupMenuClick: innn "+menuItem.getUdMenuNo());
            logout();
        }
    }

    /**
     *-----------------------< FRAGMENT CHANGE >--------------------------
     ***/
    private void replaceFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the frame; addToBackStack lets back restore it,
        // and onActivityChanged then closes the drawer.
        ft.replace(R.id.frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
        onActivityChanged();
    }

    //logout dialog
    private void logout() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure to logout?");
        // Cancelable, so tapping outside the dialog or pressing back dismisses it without logging
        // out.
        builder1.setCancelable(true);

        // The drawer is closed before the dialog is shown so the dialog is not drawn over an open
        // menu.
        if(isNavDrawerOpen()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        builder1.setPositiveButton(
                "Logout",
                (dialog, id) -> {
                    // Finishes this activity and opens LoginActivity, so back from the login
                    // screen does not return here.
                    finish();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    dialog.cancel();
                });

        builder1.setNegativeButton(
                "No",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
