/*
 * Lists purchase orders waiting at one stage (check, approval or final approval), lets the user
 * adjust or drop their lines, and saves each line back to the server. The server list is fetched
 * by stage flag and shown in an expandable list through an adapter that reports clicks back here
 * as an OrderListener. The stored user's role picks the start: "Admin Production" chooses the
 * stage with a radio group, while "Super Admin" loads the check stage at once. The edit and remove
 * dialogs change orderMSTList in memory only, and onSubmitButtonClick sends the lines one request
 * each, reloading the list for the same stage once every reply is in.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.UserInfo;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter.PurchaseOrderApproveAdapter;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseOrderApproval extends Fragment implements PurchaseOrderApproveAdapter.OrderListener {

    /**
     * Stage flags sent to the server to choose which orders are listed, handed to the adapter, and
     * used by the submit and edit code to decide which quantity and signer fields to fill.
     */
    public static final int CHECKABLE_FLAG = 1;
    public static final int APPROVAL_FLAG = 2;
    public static final int FINAL_APPROVAL_FLAG = 3;

    /**
     * Verify status values written into each line; 0 marks a line the user removed, and submit
     * leaves that status as it is.
     */
    public static final int CANCELED_PURCHASE_ORDER = 0;
    public static final int CHECKED_PURCHASE_ORDER = 2;
    public static final int APPROVED_PURCHASE_ORDER = 3;
    public static final int FINAL_APPROVED_PURCHASE_ORDER = 4;
    private static final String TAG = "PurchaseOrderApproval";
    private ApiInterface api;
    private String token;
    private ExpandableListView orderListExpandView;
    /**
     * Replaced by the response body on a successful load, or cleared in place when a load brings
     * nothing, so the adapter and the dialogs always work on the same list.
     */
    private List<PurchaseOrderMST> orderMSTList = new ArrayList<>();
    /**
     * -1 means no group has been expanded since the fragment was created; it is not reset when a
     * new adapter is set.
     */
    private int lastExpandedPosition = -1;
    private PurchaseOrderApproveAdapter adapter;
    private RadioGroup radioGroup;
    private FrameLayout rootLayout;
    private ProgressBar progressBar;
    /**
     * Shared between onSubmitButtonClick, which sets them, and the reply callbacks in
     * updateOrderStatus, which count up and reset.
     */
    private int loopCount;
    private int childCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws NullPointerException if the fragment has no activity or the activity has no
        // support action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Purchase Order Approval List");
        View view = inflater.inflate(R.layout.fragment_purchase_order_approval, container, false);
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Sent with every request; an empty string is used when no token is stored.
        token = pref.getString("Token", "");
        orderListExpandView = view.findViewById(R.id.purchase_order_list);
        progressBar = view.findViewById(R.id.progressbar);
        radioGroup = view.findViewById(R.id.rg__order_multiple_role);
        rootLayout = view.findViewById(R.id.order_item_layout);
        String prefUserString = pref.getString("User" , "");
        // An empty stored value makes Gson return null, so with no stored user nothing is loaded
        // and the list stays empty.
        UserInfo user = new Gson().fromJson(prefUserString, UserInfo.class);

        if (user != null) {
            // Any role other than these two loads nothing; a null role name would throw here.
            if(user.getRoleName().equalsIgnoreCase("Admin Production")){

                // Nothing is loaded until the user checks one of the radio buttons.
                radioGroupSelection();

            }else if(user.getRoleName().equalsIgnoreCase("Super Admin")) {

                getCheckAbleAProvableOrderList(CHECKABLE_FLAG);
            }
        }

        // Set for every role, since it only affects how groups open.
        configureExpandGroup();

        return view;
    }

    private void configureExpandGroup() {

        /*expand group listener*/
        orderListExpandView.setOnGroupExpandListener(groupPosition-> {

            // Keeps one group open at a time: with group 2 open, expanding group 5 collapses 2,
            // scrolls to 5 and records 5; expanding the recorded group again does not collapse
            // anything.
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                orderListExpandView.collapseGroup(lastExpandedPosition);
                orderListExpandView.smoothScrollToPosition(groupPosition);
            }
            lastExpandedPosition = groupPosition;
        });
    }

    private void radioGroupSelection() {
        radioGroup.setVisibility(View.VISIBLE);
        // Fires only when the checked button changes, so tapping the button that is already
        // checked does not reload.
        radioGroup.setOnCheckedChangeListener((group, i) -> {

            if (i == R.id.rb_order_check) {

                getCheckAbleAProvableOrderList(CHECKABLE_FLAG);

            } else if (i == R.id.rb_order_approve) {

                getCheckAbleAProvableOrderList(APPROVAL_FLAG);

            }else if (i == R.id.rb_order_final_approve) {

                getCheckAbleAProvableOrderList(FINAL_APPROVAL_FLAG);
            }
        });
    }

    /**
     * Each load builds a fresh adapter bound to the flag, so the rows always match the stage just
     * fetched.
     */
    private void getCheckAbleAProvableOrderList(Integer flag) {

        progressBar.setVisibility(View.VISIBLE);
        api.getCheckAbleAProvableOrderList(token, flag).enqueue(new Callback<List<PurchaseOrderMST>>() {
            @Override
            public void onResponse(Call<List<PurchaseOrderMST>> call, Response<List<PurchaseOrderMST>> response) {
                // Returns without touching views once the fragment is detached; the progress bar
                // is not hidden then.
                if (getActivity() == null) return;

                // A failed status, a null body and an empty list are all handled as having no
                // orders.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    orderMSTList = response.body();
                } else {
                    // Clears whatever list is current, so the new adapter below shows an empty
                    // list instead of old orders.
                    orderMSTList.clear();
                    Toast.makeText(getActivity(), "No order data Found!", Toast.LENGTH_SHORT).show();
                }

                // Passes this fragment as listener, so the adapter's submit, remove and item
                // clicks come back to the methods below.
                adapter = new PurchaseOrderApproveAdapter(orderMSTList, PurchaseOrderApproval.this, flag, getActivity());
                orderListExpandView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<PurchaseOrderMST>> call, Throwable t) {
                // Leaves the current list and adapter untouched, so the previous rows stay on
                // screen.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getCheckAbleAProvableOrderList onFailure: "+t.getMessage());
            }
        });
    }


    /**
     * Saves every line of the order with one request per line. childCount is the number of replies
     * expected and loopCount counts the replies received, saved or not.
     */
    @Override
    public void onSubmitButtonClick(PurchaseOrderMST mst, Integer flag) {

        // A null order or a null line list sends nothing; an empty line list sets childCount to 0,
        // sends nothing and never reloads.
        if (mst != null && mst.getPoChdList() != null) {
            childCount = mst.getPoChdList().size();
            loopCount = 0;

            for (PurchaseOrderCHD chd : mst.getPoChdList()) {
                chd.setDemandChdNo(chd.getDemandChdNo());

                // A removed line keeps status 0 whatever the flag and is sent with only its
                // updateBy filled.
                if (Objects.equals(chd.getVerifyStatus(), CANCELED_PURCHASE_ORDER)) {
                    chd.setUpdateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                } else if (Objects.equals(flag, CHECKABLE_FLAG)) {

                    // A line not edited in the dialog takes the quantity of the stage before it:
                    // check from poQty, approval from checkQty, final approval from approvedQty;
                    // for example poQty 10 with no edit gives checkQty 10 and status 2.
                    if (chd.getCheckQty() == null) {
                        chd.setCheckQty(chd.getPoQty());
                    }
                    chd.setVerifyStatus(CHECKED_PURCHASE_ORDER);
                    chd.setCheckBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                } else if (Objects.equals(flag, APPROVAL_FLAG)) {

                    if (chd.getApprovedQty() == null) {
                        chd.setApprovedQty(chd.getCheckQty());
                    }
                    chd.setVerifyStatus(APPROVED_PURCHASE_ORDER);
                    chd.setApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                } else if (Objects.equals(flag, FINAL_APPROVAL_FLAG)) {

                    if (chd.getFinalApprovedQty() == null) {
                        chd.setFinalApprovedQty(chd.getApprovedQty());
                    }
                    chd.setVerifyStatus(FINAL_APPROVED_PURCHASE_ORDER);
                    chd.setFinalApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                }

                // Each request goes out as soon as its line is ready, so replies can arrive in any
                // order.
                updateOrderStatus(chd, flag);

            }

        }
    }

    /**
     * All requests of a batch share one progress bar, so the first reply hides it while others may
     * still be pending.
     */
    private void updateOrderStatus(PurchaseOrderCHD chd, Integer flag) {

        progressBar.setVisibility(View.VISIBLE);
        api.saveOrUpdateOrderItem(token, chd).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) return;

                progressBar.setVisibility(View.GONE);

                // Every reply counts toward the batch. Only a 201 reply saved its line; any other
                // reply shows an error snackbar.
                loopCount += 1;
                boolean saved = response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED;
                if (!saved) {

                    DialogUtils.setSnackBar(rootLayout, "Order Not update",
                            ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
                // The list is reloaded once every line in the batch has replied.
                if (loopCount == childCount) {
                    loopCount = 0;

                    // Reloads with the same flag, so lines moved past this stage drop out of the
                    // list.
                    getCheckAbleAProvableOrderList(flag);

                    // The message comes from the SuccessMsg header of the last reply, when that
                    // reply saved its line. requireNonNull throws if that header is absent.
                    if (saved) {
                        DialogUtils.setSnackBar(rootLayout,
                                Objects.requireNonNull(response.headers().get("SuccessMsg")),
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                // A transport failure counts toward the batch as well.
                loopCount += 1;
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Order Not update",
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "updateOrderStatus onFailure: "+t.getMessage());
                // Because both callbacks count, a mixed batch still completes: with 3 lines, 2
                // saved and 1 failed, the third reply triggers the reload.
                if (loopCount == childCount) {
                    loopCount = 0;
                    getCheckAbleAProvableOrderList(flag);
                }
            }
        });
    }

    @Override
    public void onRemoveClick(PurchaseOrderCHD chd, int groupPosition, int childPosition) {

        // Offers two choices for one line: Skip drops it from this screen, Remove keeps it but
        // marks it canceled.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.delete_alert_dialog, rootLayout, false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        TextView alertDialogTitle = dialogView.findViewById(R.id.alert_dialog_title);
        TextView alertDialogBody = dialogView.findViewById(R.id.alert_body);
        MaterialButton btnCancel = dialogView.findViewById(R.id.btn_cancel);
        MaterialButton btnRemove = dialogView.findViewById(R.id.btn_submit);

        alertDialogTitle.setText("Requisition Skip/Remove Alert");
        alertDialogBody.setText("Are you sure to skip or remove this item?");
        btnCancel.setText("Skip");
        btnRemove.setText("Remove");
        btnCancel.setOnClickListener(v -> {

            // Skip removes the line from the local list only; no request is made, and the line is
            // not sent on the next submit until a reload brings it back.
            orderMSTList.get(groupPosition).getPoChdList().remove(childPosition);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        btnRemove.setOnClickListener(v -> {

             // Remove keeps the line in the list with status 0, so the next submit sends it as
             // canceled.
             orderMSTList.get(groupPosition).getPoChdList().get(childPosition).setVerifyStatus(CANCELED_PURCHASE_ORDER);
            adapter.notifyDataSetChanged();
            dialog.dismiss();

        });

        btnClose.setOnClickListener(v -> dialog.dismiss());

        // Throws if the dialog has no window; the animation must be set before show.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    @Override
    public void onOrderItemClick(PurchaseOrderCHD chd, Integer flag, int groupPosition, int childPosition) {


        // The dialog edits chd in place; nothing is sent until the submit button is used.
        updateOrderItemDialog(chd, flag, groupPosition, childPosition);

    }

    /**
     * Prefills the quantity of the stage before the current one, so the user starts from the
     * amount already agreed.
     */
    private void updateOrderItemDialog(PurchaseOrderCHD chd, Integer flag, int groupPosition, int childPosition) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.prod_req_item_qty_submit_dialog, rootLayout, false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        TextView alertDialogTitle = dialogView.findViewById(R.id.pr_dialog_title);
        TextInputLayout qtyLayout = dialogView.findViewById(R.id.pr_qty_layout);
        EditText prQty = dialogView.findViewById(R.id.pr_qty);
        MaterialButton btnCancel = dialogView.findViewById(R.id.pr_cancel);
        MaterialButton btnOk = dialogView.findViewById(R.id.pr_submit);
        String title = "";
        String hint = "";
        String buttonText = "";
        // Any other flag leaves the title, hint and button text empty and prefills "0".
        String orderQty = "0";

        if (flag.equals(CHECKABLE_FLAG)) {
            orderQty = String.valueOf(chd.getPoQty());
            title = "Check Order";
            hint = "Enter check quantity";
            buttonText = "Check";

        } else if (flag.equals(APPROVAL_FLAG)) {
            orderQty = String.valueOf(chd.getCheckQty());
            title = "Approve Order";
            hint = "Enter approve quantity";
            buttonText = "Approve";
        }else if (flag.equals(FINAL_APPROVAL_FLAG)) {
            // A null quantity becomes the text "null", which the parsing below reads as 0.
            orderQty = String.valueOf(chd.getApprovedQty());
            title = "Final Approve Order";
            hint = "Enter final approve quantity";
            buttonText = "Final Approve";
        }

        alertDialogTitle.setText(title);

        qtyLayout.setHint(hint);

        prQty.setText(orderQty);
        btnOk.setText(buttonText);
        prQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Blank or whitespace-only text, or text that does not parse, counts as 0. The
                // error is cleared only once a positive number is entered.
                int quantity;
                try {
                    quantity = (prQty.getText() != null && !prQty.getText().toString().trim().equals("")) ? Integer.parseInt(prQty.getText().toString().trim()) : 0;
                } catch (NumberFormatException e) {
                    quantity = 0;
                }

                // This only clears an error; setting it is left to the OK button.
                if (quantity > 0) {
                    qtyLayout.setError(null);
                    qtyLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnOk.setOnClickListener(v -> {

            int quantity;
            try {
                // Parsed with the same rules as the text watcher, so what clears the error here is
                // also what is accepted below.
                quantity = (prQty.getText() != null && !prQty.getText().toString().trim().equals("")) ? Integer.parseInt(prQty.getText().toString().trim()) : 0;
            } catch (NumberFormatException e) {
                quantity = 0;
            }

            // Zero, like text that does not parse, is rejected and the dialog stays open.
            if ( quantity == 0) {
                qtyLayout.setError("Quantity should be at least one");
            } else {

                // Only the current stage's quantity and signer change here; the verify status is
                // set later by onSubmitButtonClick.
                if (flag.equals(CHECKABLE_FLAG)) {

                    chd.setCheckBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    chd.setCheckQty(quantity);

                } else if (flag.equals(APPROVAL_FLAG)) {

                    chd.setApprovedQty(quantity);
                    chd.setApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                }else if (flag.equals(FINAL_APPROVAL_FLAG)) {

                    chd.setFinalApprovedQty(quantity);
                    chd.setFinalApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                }

                // Puts chd back at the same position, so the line keeps its place in the group,
                // then redraws.
                orderMSTList.get(groupPosition).getPoChdList().remove(childPosition);
                orderMSTList.get(groupPosition).getPoChdList().add(childPosition, chd);
                adapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        // Cancel and close both discard the typed quantity and leave chd unchanged.
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnClose.setOnClickListener(v -> dialog.dismiss());

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }
}
