/*
 * Robolectric tests of the login screen and the main screen's navigation drawer, run against the
 * test backend set up by AppTestBase. Each test logs in afresh, then works the drawer adapter
 * directly, tapping views the adapter builds rather than laid-out rows. Screens are identified by
 * fragment class name and by the action bar title, which every screen other than the Dashboard
 * must change away from the Dashboard's.
 */
package net.fenvetec.harnest.hima_aa.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.LoginActivity;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.fragment.Dashboard;
import net.fenvetec.harnest.hima_aa.common.model.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void loginChecksInputAndCredentialsThenOpensTheMainScreen() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);

        // An empty user name is rejected on the device: the field shows an error at once, with no
        // request to wait for.
        typeLogin(login, "", "admin123");
        assertEquals("Please Input Email ID", ((EditText) login.findViewById(R.id.login_emailid)).getError().toString());

        // The refusal of a wrong password arrives asynchronously, so the test waits for the toast.
        // It then checks that the button is enabled again and that no activity was started.
        typeLogin(login, "admin", "wrong");
        waitFor(() -> login.getString(R.string.auth_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // Logs in again with the seeded account. The header texts must carry the prefixes "Logged
        // In As :: " and "Email :: " before the seeded user's values.
        MainActivity main = login();
        TextView name = main.findViewById(R.id.nameOfEmployee);
        TextView email = main.findViewById(R.id.emailOfEmployee);
        assertEquals("Logged In As :: Rafiq Hasan", name.getText().toString());
        assertEquals("Email :: admin@example.com", email.getText().toString());
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.ev_menu)).getExpandableListAdapter();
        // Group order is checked only at the ends: Purchase must come first and Logout last.
        assertEquals("Purchase", ((Menu) menu.getGroup(0)).getMenuName());
        assertEquals("Logout", ((Menu) menu.getGroup(menu.getGroupCount() - 1)).getMenuName());
        // The Dashboard replaces the activity's label with its own title.
        assertNotEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void everyMenuEntryOpensItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so the entries open from SM1 to SM17 and a failure
        // names the first bad one. SM7 and SM8 both expect PreQcListFragment.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("SM1", "PurchaseReqFragment");
        screens.put("SM2", "OrderablePurRequisitionList");
        screens.put("SM3", "PurchaseOrderRcvList");
        screens.put("SM4", "InternalRequisitionList");
        screens.put("SM5", "InternalReqApproval");
        screens.put("SM6", "DemandIssueFragment");
        screens.put("SM7", "PreQcListFragment");
        screens.put("SM8", "PreQcListFragment");
        screens.put("SM9", "WarehouseReportFragment");
        screens.put("SM10", "Dashboard");
        screens.put("SM11", "SampleDataFragment");
        screens.put("SM12", "InternalDmdRcvFragment");
        screens.put("SM13", "DeliverableProductFragment");
        screens.put("SM14", "SampleReportFragment");
        screens.put("SM15", "DeliveryReportFragment");
        screens.put("SM16", "PurchaseReqCheckApprove");
        screens.put("SM17", "PurchaseOrderApproval");
        MainActivity main = login();
        // The Dashboard's title is read once here, and every other screen must show a different
        // one.
        String dashboardTitle = main.getSupportActionBar().getTitle().toString();
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            Fragment fragment = openMenu(main, screen.getKey());
            // Lets every request started by the new screen finish, and its answers be handled,
            // before the screen is checked for being resumed.
            waitForCalls();
            assertEquals(screen.getValue(), fragment.getClass().getSimpleName());
            assertTrue(fragment.isResumed());
            if (!(fragment instanceof Dashboard)) {
                // The entry code is the assertion message, so a failure names the menu entry.
                assertNotEquals(screen.getKey(), dashboardTitle, main.getSupportActionBar().getTitle().toString());
            }
        }
    }

    @Test
    public void backAtTheRootLeavesOnTheSecondPress() throws Exception {
        MainActivity main = login();
        // On the Dashboard, the first back press must neither finish the activity nor replace the
        // Dashboard; only the second press finishes it.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Dashboard);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() throws Exception {
        MainActivity main = login();
        ExpandableListView menu = main.findViewById(R.id.ev_menu);
        // Logout is the last group and must have no children; tapping its header view opens a
        // confirmation dialog.
        int logout = menu.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals(0, menu.getExpandableListAdapter().getChildrenCount(logout));

        menu.getExpandableListAdapter().getGroupView(logout, false, null, menu).findViewById(R.id.tv_header).performClick();
        Dialog dialog = latestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button only dismisses the dialog, and the main screen keeps running.
        idle();
        assertFalse(main.isFinishing());

        // The header view is built afresh from the adapter, so the second tap goes through a new
        // view and a new dialog.
        menu.getExpandableListAdapter().getGroupView(logout, false, null, menu).findViewById(R.id.tv_header).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Are you sure to logout?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming must finish the main screen and start LoginActivity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
