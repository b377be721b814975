/*
 * Robolectric tests of the internal-requisition screens SM4, SM5, SM6 and SM12, driven through the
 * UI against the test backend. The tests seed its JSON tables and then inspect them: demands,
 * issues, demandReceives, stockMoves and departments. Helpers build JSON seeds, pick dates, select
 * spinner entries by text and lay views out so that rows exist. Across the tests a demand line's
 * verifyStatus is 1 when created, becomes 2, 3 and 4 after check, approve and final approve, 5
 * after issue, and 0 when removed. The leaving tests hold the server's store lock while confirming
 * and navigating away, then check only what was stored.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.DirectDmdIssueFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InternalRequisitionTest extends AppTestBase {

    /** A demand of production record 601 for dept 2 to dept 1, its lines at the given statuses. */
    private void seedDemand(int... statuses) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < statuses.length; i++) {
            lines.append(i == 0 ? "" : ",").append("{\"demandChildNo\":").append(i + 1)
                    .append(",\"itemNo\":").append(i + 1).append(",\"itemName\":\"Item ").append(i + 1)
                    .append("\",\"uomNo\":1,\"uomName\":\"KG\",\"demandQty\":10,\"verifyStatus\":").append(statuses[i])
                    .append(statuses[i] == 4 ? ",\"finalApprovedQty\":6}" : "}");
        }
        // Every call adds a demand with demandNo 1 and hrRefNo 601, so seeding twice gives two
        // demands with the same number. line() reads only the first of them.
        server.store().table("demands").add(new JsonParser().parse("{\"demandNo\":1,\"hrRefNo\":601,\"mkrRefNo\":1,"
                + "\"buyerNo\":1,\"garmentNo\":1,\"machineSec\":\"1\",\"machineRef\":\"M-7\",\"optByNo\":\"Rana\","
                + "\"collectBy\":\"Sumi\",\"demandForDept\":2,\"demandToDept\":1,\"demandType\":\"P\",\"labelName\":\"Knit Polo Run\","
                + "\"executiveName\":\"Karim Uddin\",\"demandCHDList\":[" + lines + "]}").getAsJsonObject());
    }

    /**
     * Looks the line up in the server's table on every call instead of keeping a reference, so
     * waitFor conditions built on it see what was stored last.
     */
    private JsonObject line(int index) {
        return server.store().table("demands").get(0).getAsJsonArray("demandCHDList").get(index).getAsJsonObject();
    }

    /**
     * The month is zero-based as in DatePickerDialog, so (2026, 0, 1) is the first of January and
     * shows as 2026-01-01.
     */
    private void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lays a list out so that its rows exist and take taps. */
    private void layout(View list) {
        // Measures and lays the view out at a fixed 1080 by 1920; without a layout pass a
        // RecyclerView or Spinner has no child views, and getChildAt or getSelectedView would find
        // nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void select(Spinner spinner, String text) {
        // Matches each entry's toString exactly and selects the first match, then runs the looper
        // so selection listeners fire; when nothing matches, the test fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No entry " + text);
    }

    private void confirm(Dialog dialog) {
        // Taps btn_submit of the app's own confirmation dialog, not a button of an AlertDialog.
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    private int groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Returns -1 while the list has no adapter yet, which no waitFor condition here accepts as
        // loaded.
        return adapter == null ? -1 : adapter.getGroupCount();
    }

    private View header(ExpandableListView list) {
        // Builds a fresh view for group 0 from the adapter rather than using a laid-out row, so
        // clicks go through the listeners the adapter attaches.
        return list.getExpandableListAdapter().getGroupView(0, false, null, list);
    }

    private View child(ExpandableListView list, int c) {
        return list.getExpandableListAdapter().getChildView(0, c, false, null, list);
    }

    /** Opens the form of the first production record of 2026 and fills all but the departments. */
    private Dialog fillForm(MainActivity main) {
        View v = openMenu(main, "SM4").getView();
        RecyclerView records = v.findViewById(R.id.sample_data);
        // Selects production records (rgProduction) for the whole of 2026; the search must return
        // two.
        v.findViewById(R.id.rgProduction).performClick();
        pickDate(v.findViewById(R.id.from), 2026, 0, 1);
        pickDate(v.findViewById(R.id.to), 2026, 11, 31);
        v.findViewById(R.id.search).performClick();
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        layout(records);
        // Tapping the first record opens the requisition form as a dialog.
        records.getChildAt(0).performClick();
        Dialog form = latestDialog();
        Spinner machine = form.findViewById(R.id.sp_machine);
        Spinner rawType = form.findViewById(R.id.sp_raw_item_type);
        // The spinners fill from separate requests, so both adapters must exist before anything is
        // selected.
        waitFor(() -> rawType.getAdapter() != null && machine.getAdapter() != null);
        select(machine, "Dyeing Section");
        ((TextView) form.findViewById(R.id.et_machine_ref)).setText("M-7");
        ((TextView) form.findViewById(R.id.et_operator_name)).setText("Rana");
        ((TextView) form.findViewById(R.id.et_collected_by)).setText("Sumi");
        select(rawType, "Yarn");
        select(form.findViewById(R.id.sp_filtered_item), "Cotton Yarn");
        ((TextView) form.findViewById(R.id.etNetWeight)).setText("12");
        // Adds one line of 12 Cotton Yarn to the form's list; the departments are left for the
        // caller to select.
        form.findViewById(R.id.add_chd_item).performClick();
        idle();
        return form;
    }

    private void seedIssue(String hrRefNo) {
        // hrRefNo is spliced in as raw JSON text: pass "" for an issue without it, or a complete
        // field followed by a comma.
        server.store().table("issues").add(new JsonParser().parse("{\"issueNo\":1,\"udIssueNo\":\"ISS-1\",\"issueFromDept\":1,"
                + "\"issueToDept\":2,\"demandNo\":1," + hrRefNo + "\"spFlag\":\"P\",\"labelName\":\"Knit Polo Run\",\"received\":false,"
                + "\"issueCHDList\":[{\"itemNo\":1,\"itemName\":\"Cotton Yarn\",\"issueQty\":6,\"uomNo\":1,\"uomName\":\"KG\"}]}").getAsJsonObject());
    }

    /** Confirms the open dialog and leaves the screen before the stand-in answers. */
    private void confirmAndLeave(MainActivity main) {
        // Inside the lock, the confirm sends the request and the back press leaves the screen.
        // Once the lock is released, waitForCalls lets the answer arrive and be handled after the
        // screen is gone.
        whileServerHolds(() -> {
            confirm(latestDialog());
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }

    @Test
    public void sm4ListsRecordsByDateAndStoresTheRequisition() throws Exception {
        MainActivity main = login();
        Fragment list = openMenu(main, "SM4");
        View v = list.getView();
        RecyclerView records = v.findViewById(R.id.sample_data);
        // Both dates are picked before any search, and the field shows them in ISO form.
        pickDate(v.findViewById(R.id.from), 2026, 0, 1);
        pickDate(v.findViewById(R.id.to), 2026, 11, 31);
        assertEquals("2026-01-01", ((TextView) v.findViewById(R.id.from)).getText().toString());

        // The first search uses the default record type. Switching to rgProduction and searching
        // again gives two other records, told apart by their label.
        v.findViewById(R.id.search).performClick();
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        layout(records);
        assertEquals("Label Name :: Single Jersey", ((TextView) records.getChildAt(0).findViewById(R.id.lebelName)).getText().toString());
        v.findViewById(R.id.rgProduction).performClick();
        v.findViewById(R.id.search).performClick();
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        layout(records);
        TextView label = records.getChildAt(0).findViewById(R.id.lebelName);
        assertEquals("Label Name :: Knit Polo Run", label.getText().toString());

        records.getChildAt(0).performClick();
        Dialog form = latestDialog();
        Spinner item = form.findViewById(R.id.sp_filtered_item);
        Spinner rawType = form.findViewById(R.id.sp_raw_item_type);
        waitFor(() -> rawType.getAdapter() != null && ((Spinner) form.findViewById(R.id.sp_machine)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.sp_to_department)).getAdapter() != null);
        // The form carries the chosen record's hrRefNo, 601.
        assertTrue(((TextView) form.findViewById(R.id.tv_hr_ref_no)).getText().toString().contains("601"));
        Spinner from = form.findViewById(R.id.sp_from_department);
        layout(from);
        // Submitting with no from-department keeps the prompt entry selected and sends nothing, so
        // the demands table stays empty.
        form.findViewById(R.id.fab_submit).performClick();
        idle();
        assertEquals("Select from dept", ((TextView) from.getSelectedView()).getText().toString());
        assertTrue(server.store().table("demands").isEmpty());
        select(from, "Dyeing");
        select(form.findViewById(R.id.sp_to_department), "Central Store");
        select(form.findViewById(R.id.sp_machine), "Dyeing Section");
        ((TextView) form.findViewById(R.id.et_machine_ref)).setText("M-7");
        ((TextView) form.findViewById(R.id.et_operator_name)).setText("Rana");
        ((TextView) form.findViewById(R.id.et_collected_by)).setText("Sumi");
        // Adds two lines, 12 of Cotton Yarn and 4 of Reactive Dye, each after choosing its raw
        // type.
        String[][] picks = {{"Yarn", "Cotton Yarn", "12"}, {"Dyes", "Reactive Dye", "4"}};
        for (String[] pick : picks) {
            select(rawType, pick[0]);
            select(item, pick[1]);
            ((TextView) form.findViewById(R.id.etNetWeight)).setText(pick[2]);
            form.findViewById(R.id.add_chd_item).performClick();
            idle();
        }
        RecyclerView cart = form.findViewById(R.id.internal_req_chd_recycler);
        layout(cart);
        assertEquals(2, cart.getChildCount());
        // Removing the second line asks for confirmation first; afterwards one line remains, so
        // the saved demand must have exactly one line, of 12.
        cart.getChildAt(1).findViewById(R.id.product_minus).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, cart.getAdapter().getItemCount());

        form.findViewById(R.id.fab_submit).performClick();
        confirm(latestDialog());
        // The success snackbar names the stored demand's number, which must be 1 here because the
        // table started empty.
        waitFor(() -> "Internal requisition 1 saved".equals(snackbarText(main)));
        JsonObject demand = server.store().table("demands").get(0);
        assertEquals("Knit Polo Run", demand.get("labelName").getAsString());
        // The from-department chosen above must be stored as demandForDept 2, and the production
        // record gives demandType P.
        assertEquals(2, demand.get("demandForDept").getAsInt());
        assertEquals("P", demand.get("demandType").getAsString());
        assertEquals(1, demand.getAsJsonArray("demandCHDList").size());
        assertEquals(12, line(0).get("demandQty").getAsInt());
        // A newly saved line starts at verifyStatus 1.
        assertEquals(1, line(0).get("verifyStatus").getAsInt());
    }

    @Test
    public void sm5ChecksApprovesAndFinalApprovesADemand() throws Exception {
        // Seeds two lines at status 1, ready for the check stage.
        seedDemand(1, 1);
        MainActivity main = login();
        View v = openMenu(main, "SM5").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_list);
        // These are the three stage radio buttons in order; each pass of the loop moves both lines
        // one stage up.
        int[] stages = {R.id.rb_check, R.id.rb_approve, R.id.rb_final_approve};
        for (int stage = 0; stage < 3; stage++) {
            v.findViewById(stages[stage]).performClick();
            waitFor(() -> groups(list) == 1);
            // Only at the check stage is the first line's quantity changed to 7 through its
            // dialog; the later stages leave it as it is.
            if (stage == 0) {
                child(list, 0).performClick();
                Dialog qty = latestDialog();
                ((TextView) qty.findViewById(R.id.pr_qty)).setText("7");
                qty.findViewById(R.id.pr_submit).performClick();
                idle();
            }
            header(list).findViewById(R.id.ir_approve_submit).performClick();
            confirm(latestDialog());
            // The check stage (0) lifts the lines from 1 to 2, approve (1) to 3, and final approve
            // (2) to 4.
            int next = stage + 2;
            // The stage reloads once both lines are saved, and the demand has left it.
            waitFor(() -> groups(list) == 0 && line(0).get("verifyStatus").getAsInt() == next
                    && line(1).get("verifyStatus").getAsInt() == next);
            assertTrue(snackbarText(main).startsWith("Internal requisition item"));
        }
        // The edited 7 carries through to final approval, while the untouched line keeps its
        // demanded 10.
        assertEquals(7, line(0).get("checkQty").getAsInt());
        assertEquals(7, line(0).get("finalApprovedQty").getAsInt());
        assertEquals(10, line(1).get("finalApprovedQty").getAsInt());
        assertEquals("E000000000101", line(0).get("checkBy").getAsString());
        // After final approval nothing remains at the check stage.
        v.findViewById(R.id.rb_check).performClick();
        waitFor(() -> groups(list) == 0);
    }

    @Test
    public void sm5SkipKeepsTheLineAndRemoveCancelsIt() throws Exception {
        seedDemand(1, 1, 1);
        MainActivity main = login();
        View v = openMenu(main, "SM5").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_list);
        v.findViewById(R.id.rb_check).performClick();
        waitFor(() -> groups(list) == 1);

        // Cancelling the long-press dialog leaves the line alone. A second long press with submit
        // leaves two children, the first of them disabled.
        child(list, 0).performLongClick();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        child(list, 0).performLongClick();
        latestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(!child(list, 0).isEnabled());

        header(list).findViewById(R.id.ir_approve_submit).performClick();
        confirm(latestDialog());
        waitFor(() -> line(2).get("verifyStatus").getAsInt() == 2 && line(1).has("updateBy"));
        assertEquals(1, line(0).get("verifyStatus").getAsInt());
        assertEquals(0, line(1).get("verifyStatus").getAsInt());
    }

    @Test
    public void sm6IssuesAFinalApprovedDemand() throws Exception {
        // Seeds two final-approved lines at status 4, each with finalApprovedQty 6.
        seedDemand(4, 4);
        MainActivity main = login();
        View v = openMenu(main, "SM6").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_final_approved_list);
        waitFor(() -> groups(list) == 1);
        assertEquals("Final Approved Qty :: 6", ((TextView) child(list, 1).findViewById(R.id.tv_ir_final_approved_qty)).getText().toString());

        header(list).findViewById(R.id.ir_approve_submit).performClick();
        confirm(latestDialog());
        // The snackbar names the issue by its udIssueNo, ISS-1.
        waitFor(() -> groups(list) == 0 && "Demand issued as ISS-1".equals(snackbarText(main)));
        JsonObject issue = server.store().table("issues").get(0);
        // The issue must go from the demand's demandToDept 1 to its demandForDept 2, with each
        // line at its final approved 6, and the demand line must move to status 5.
        assertEquals(1, issue.get("issueFromDept").getAsInt());
        assertEquals(2, issue.get("issueToDept").getAsInt());
        assertEquals(6, issue.getAsJsonArray("issueCHDList").get(1).getAsJsonObject().get("issueQty").getAsInt());
        assertEquals(5, line(0).get("verifyStatus").getAsInt());
    }

    @Test
    public void sm6DirectIssueFillsBothDepartmentLists() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM6");
        // Options-menu item 1 switches the frame to the direct-issue screen.
        shadowOf(main).clickMenuItem(1);
        idle();
        Fragment direct = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(direct instanceof DirectDmdIssueFragment);
        assertEquals("Internal Demand Direct Issue", main.getSupportActionBar().getTitle().toString());
        Spinner to = direct.getView().findViewById(R.id.sp_to_department);
        waitFor(() -> to.getAdapter() != null);
        // Checked once the to-department list has loaded: the from list has four entries, and the
        // to list starts with its prompt.
        assertEquals(4, ((Spinner) direct.getView().findViewById(R.id.sp_from_department)).getCount());
        assertEquals("Select To Dept", to.getItemAtPosition(0).toString());
    }

    @Test
    public void sm12ReceivesAnIssueAndMovesTheStock() throws Exception {
        // This is the same issue seedIssue builds with "\"hrRefNo\":601,": one line of 6 Cotton
        // Yarn, from department 1 to department 2.
        server.store().table("issues").add(new JsonParser().parse("{\"issueNo\":1,\"udIssueNo\":\"ISS-1\",\"issueFromDept\":1,"
                + "\"issueToDept\":2,\"demandNo\":1,\"hrRefNo\":601,\"spFlag\":\"P\",\"labelName\":\"Knit Polo Run\",\"received\":false,"
                + "\"issueCHDList\":[{\"itemNo\":1,\"itemName\":\"Cotton Yarn\",\"issueQty\":6,\"uomNo\":1,\"uomName\":\"KG\"}]}").getAsJsonObject());
        MainActivity main = login();
        View v = openMenu(main, "SM12").getView();
        ExpandableListView list = v.findViewById(R.id.issue_receive_expand_view);
        waitFor(() -> groups(list) == 1);
        assertEquals("Label :: Knit Polo Run", ((TextView) header(list).findViewById(R.id.tv_head_label_name)).getText().toString());

        header(list).findViewById(R.id.ir_approve_submit).performClick();
        confirm(latestDialog());
        waitFor(() -> groups(list) == 0 && "Issue ISS-1 received".equals(snackbarText(main)));
        // Receiving records one demandReceive and two stock moves, -6 out of department 1 and +6
        // into department 2, matching the issue's single line of 6; deptNo is compared as text.
        assertEquals(1, server.store().table("demandReceives").size());
        List<JsonObject> moves = server.store().table("stockMoves");
        assertEquals(2, moves.size());
        assertEquals("1", moves.get(0).get("deptNo").getAsString());
        assertEquals(-6, moves.get(0).get("qty").getAsInt());
        assertEquals("2", moves.get(1).get("deptNo").getAsString());
        assertEquals(6, moves.get(1).get("qty").getAsInt());
    }

    @Test
    public void sm4FormWithoutDepartmentListIsNotSent() throws Exception {
        // With the departments table empty, the form's department lists get no entries to choose
        // from.
        server.store().table("departments").clear();
        MainActivity main = login();
        Dialog form = fillForm(main);
        form.findViewById(R.id.fab_submit).performClick();
        idle();
        // The form must stay open and the demands table must stay empty.
        assertTrue(form.isShowing());
        assertTrue(server.store().table("demands").isEmpty());
    }

    @Test
    public void sm4LeavingBeforeTheSaveAnswers() throws Exception {
        MainActivity main = login();
        Dialog form = fillForm(main);
        Spinner to = form.findViewById(R.id.sp_to_department);
        // fillForm does not wait for the to-department list, so it is awaited here before
        // selecting.
        waitFor(() -> to.getAdapter() != null);
        select(form.findViewById(R.id.sp_from_department), "Dyeing");
        select(to, "Central Store");
        form.findViewById(R.id.fab_submit).performClick();
        whileServerHolds(() -> {
            confirm(latestDialog());
            // Both back presses close the form and the screen while the save is still held; the
            // demand must be stored exactly once all the same.
            form.onBackPressed();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertEquals(1, server.store().table("demands").size());
    }

    @Test
    public void sm5ShadesSkippedLinesOfTheirOwnDemandOnly() throws Exception {
        // Seeds two demands that share demandNo 1: the first has one line at 1 and one at 2, the
        // second a single line at 1.
        seedDemand(1, 2);
        seedDemand(1);
        MainActivity main = login();
        View v = openMenu(main, "SM5").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_list);
        v.findViewById(R.id.rb_check).performClick();
        waitFor(() -> groups(list) == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Builds the first group's view, expanded, before its children are built.
        adapter.getGroupView(0, true, null, list);
        assertNotNull(adapter.getChildView(0, 0, false, null, list).getBackground());
        // A shade on a child of the first demand must not carry over to the second demand's child
        // at the same position.
        assertNull(adapter.getChildView(1, 0, false, null, list).getBackground());
    }

    @Test
    public void sm5ReloadsOnceEveryLineAnswered() throws Exception {
        seedDemand(1, 1);
        MainActivity main = login();
        View v = openMenu(main, "SM5").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_list);
        v.findViewById(R.id.rb_check).performClick();
        waitFor(() -> groups(list) == 1);
        server.store().table("demands").get(0).getAsJsonArray("demandCHDList").remove(1);
        header(list).findViewById(R.id.ir_approve_submit).performClick();
        confirm(latestDialog());
        // The list must still empty once the answers are back, and the remaining line must reach
        // 2.
        waitFor(() -> groups(list) == 0);
        assertEquals(2, line(0).get("verifyStatus").getAsInt());
    }

    @Test
    public void sm5LeavingBeforeTheSaveAnswers() throws Exception {
        seedDemand(1);
        MainActivity main = login();
        View v = openMenu(main, "SM5").getView();
        ExpandableListView list = v.findViewById(R.id.internal_req_list);
        v.findViewById(R.id.rb_check).performClick();
        waitFor(() -> groups(list) == 1);
        header(list).findViewById(R.id.ir_approve_submit).performClick();
        // The check must still be stored with the screen gone, moving the line to 2.
        confirmAndLeave(main);
        assertEquals(2, line(0).get("verifyStatus").getAsInt());
    }

    @Test
    public void sm6LeavingBeforeTheIssueAnswers() throws Exception {
        seedDemand(4);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM6").getView().findViewById(R.id.internal_req_final_approved_list);
        waitFor(() -> groups(list) == 1);
        header(list).findViewById(R.id.ir_approve_submit).performClick();
        // The issue must still be stored once with the screen gone.
        confirmAndLeave(main);
        assertEquals(1, server.store().table("issues").size());
    }

    @Test
    public void sm12IssueWithoutRecordIsNotSent() throws Exception {
        // Seeds an issue without an hrRefNo field.
        seedIssue("");
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM12").getView().findViewById(R.id.issue_receive_expand_view);
        waitFor(() -> groups(list) == 1);
        header(list).findViewById(R.id.ir_approve_submit).performClick();
        // A one-element array, because the lambda cannot assign a local variable.
        String[] shown = new String[1];
        // The failure shows while the stand-in still holds its answers: nothing was sent.
        whileServerHolds(() -> {
            confirm(latestDialog());
            shown[0] = snackbarText(main);
        });
        waitForCalls();
        // The failure snackbar was shown, and the issue stays in the list.
        assertEquals("Data Submission Failed.", shown[0]);
        assertEquals(1, groups(list));
    }

    @Test
    public void sm12LeavingBeforeTheReceiveAnswers() throws Exception {
        // Seeds the issue with hrRefNo 601, so its receive can be sent.
        seedIssue("\"hrRefNo\":601,");
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM12").getView().findViewById(R.id.issue_receive_expand_view);
        waitFor(() -> groups(list) == 1);
        header(list).findViewById(R.id.ir_approve_submit).performClick();
        confirmAndLeave(main);
        // The receive must still be stored once with the screen gone.
        assertEquals(1, server.store().table("demandReceives").size());
    }
}
