/*
 * Robolectric tests cover the purchase requisition form ("SM1") and the requisition approval
 * screen ("SM16") against the same test server store as the order tests. The form test fills
 * spinners and lines, and checks the refusal of an empty save, the removal of a line and the saved
 * fields. The approval tests seed requisitions, then drive stage buttons, the line dialog, and the
 * group submit button, found through the checkList and submit helpers. Each test checks the
 * verifyStatus and quantities written back to the seeded objects, or checks that the app survives
 * leaving a screen while requests are held.
 */
package net.fenvetec.harnest.hima_aa.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PurchaseRequisitionTest extends PurchaseTestBase {

    @Test
    public void requisitionFormRefusesNoLinesThenSavesItsLinesAfterConfirm() throws Exception {
        MainActivity main = login();
        Fragment form = openMenu(main, "SM1");
        assertEquals("Purchase Requisition Form", main.getSupportActionBar().getTitle().toString());
        View root = form.getView();
        SearchableSpinner from = root.findViewById(R.id.sp_from_department);
        SearchableSpinner to = root.findViewById(R.id.sp_to_department);
        SearchableSpinner machine = root.findViewById(R.id.sp_machine);
        SearchableSpinner item = root.findViewById(R.id.item_list);
        // The test waits until four entries are in each department spinner, three in machine and
        // three in item before selecting anything.
        waitFor(() -> from.getCount() == 4 && to.getCount() == 4 && machine.getCount() == 3 && item.getCount() == 3);
        from.setSelection(1);
        to.setSelection(2);
        machine.setSelection(2);

        root.findViewById(R.id.fabSavePurchaseReq).performClick();
        waitFor(() -> "Please add at least one product".equals(snackbarText(main)));

        addLine(root, 1, R.id.et_demand_qty, "10");
        addLine(root, 2, R.id.et_demand_qty, "4");
        RecyclerView lines = root.findViewById(R.id.pr_child_list_recycler);
        tapMinus(lines, 1);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, lines.getAdapter().getItemCount());
        assertTrue(server.store().table("purchaseRequisitions").isEmpty());

        root.findViewById(R.id.fabSavePurchaseReq).performClick();
        latestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Purchase requisition PR-1 saved".equals(snackbarText(main)));

        List<JsonObject> stored = server.store().table("purchaseRequisitions");
        assertEquals(1, stored.size());
        JsonObject requisition = stored.get(0);
        assertEquals(1, requisition.get("demandForDept").getAsInt());
        assertEquals(2, requisition.get("demandToDept").getAsInt());
        // machineSec is stored as the string "2", not a number, unlike the department fields.
        assertEquals("2", requisition.get("machineSec").getAsString());
        assertEquals("E000000000101", requisition.get("entryBy").getAsString());
        JsonArray demandLines = requisition.getAsJsonArray("demandCHDitems");
        assertEquals(1, demandLines.size());
        JsonObject line = demandLines.get(0).getAsJsonObject();
        assertEquals("Cotton Yarn", line.get("itemName").getAsString());
        assertEquals(10, line.get("demandQty").getAsInt());
        assertEquals(1, line.get("verifyStatus").getAsInt());
        // The form is cleared.
        assertEquals(0, lines.getAdapter().getItemCount());
        assertEquals(0, from.getSelectedItemPosition());
        assertEquals(0, machine.getSelectedItemPosition());
    }

    @Test
    public void checkApproveAndFinalApproveMoveTheLineThroughItsStages() throws Exception {
        JsonObject requisition = seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: [{demandChdNo: 11,"
                + " itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', demandQty: 10, verifyStatus: 1}]}");
        MainActivity main = login();
        Fragment screen = openMenu(main, "SM16");
        runStages(screen, R.id.purchase_req_list, new int[]{R.id.rb_check, R.id.rb_approve, R.id.rb_final_approve});
        waitFor(() -> "Purchase requisition item updated".equals(snackbarText(main)));

        JsonObject line = requisition.getAsJsonArray("demandCHDitems").get(0).getAsJsonObject();
        assertEquals(4, line.get("verifyStatus").getAsInt());
        assertEquals(8, line.get("checkQty").getAsInt());
        assertEquals(6, line.get("approvedQty").getAsInt());
        assertEquals(5, line.get("finalApprovedQty").getAsInt());
        assertEquals("E000000000101", line.get("finalApprovedBy").getAsString());
    }

    @Test
    public void skipLeavesALineAtItsStageAndRemoveCancelsIt() throws Exception {
        JsonObject requisition = seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: ["
                + "{demandChdNo: 11, itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', demandQty: 10, verifyStatus: 1},"
                + "{demandChdNo: 12, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', demandQty: 3, verifyStatus: 1},"
                + "{demandChdNo: 13, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', demandQty: 2, verifyStatus: 1}]}");
        MainActivity main = login();
        Fragment screen = openMenu(main, "SM16");
        skipRemoveAndSubmit(screen, R.id.purchase_req_list, R.id.rb_check);

        JsonArray lines = requisition.getAsJsonArray("demandCHDitems");
        assertEquals(1, lines.get(0).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals(0, lines.get(1).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals("E000000000101", lines.get(1).getAsJsonObject().get("updateBy").getAsString());
        assertEquals(2, lines.get(2).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals(2, lines.get(2).getAsJsonObject().get("checkQty").getAsInt());
    }

    private ExpandableListView checkList(MainActivity main) {
        // The helper opens the approval screen, selects the check stage, and returns once the list
        // has an adapter, so callers can use group 0 at once.
        Fragment screen = openMenu(main, "SM16");
        ExpandableListView list = screen.getView().findViewById(R.id.purchase_req_list);
        screen.getView().findViewById(R.id.rb_check).performClick();
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static View submit(ExpandableListView list) {
        // The submit button is found on a freshly built view of group 0, not on a row shown on
        // screen.
        return list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit);
    }

    @Test
    public void aLineTheServerRefusesStillLetsTheListReload() throws Exception {
        JsonObject requisition = seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: ["
                + "{demandChdNo: 11, itemName: 'Cotton Yarn', demandQty: 10, verifyStatus: 1},"
                + "{demandChdNo: 12, itemName: 'Reactive Dye', demandQty: 3, verifyStatus: 1}]}");
        MainActivity main = login();
        ExpandableListView list = checkList(main);
        ExpandableListAdapter shown = list.getExpandableListAdapter();
        requisition.getAsJsonArray("demandCHDitems").remove(1);
        submit(list).performClick();
        waitForCalls();
        assertNotSame(shown, list.getExpandableListAdapter());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Purchase Requisition Not save", snackbarText(main));
    }

    @Test
    public void aQuantityTooLargeIsRefusedAndTrailingBlanksAreDropped() throws Exception {
        JsonObject requisition = seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: ["
                + "{demandChdNo: 11, itemName: 'Cotton Yarn', demandQty: 10, verifyStatus: 1}]}");
        MainActivity main = login();
        ExpandableListView list = checkList(main);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        Dialog dialog = latestDialog();
        EditText qty = dialog.findViewById(R.id.pr_qty);
        // 99999999999 exceeds the int range (2147483647). The dialog stays open and shows the
        // error on pr_qty_layout.
        qty.setText("99999999999");
        dialog.findViewById(R.id.pr_submit).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Quantity should be at least one", ((TextInputLayout) dialog.findViewById(R.id.pr_qty_layout)).getError().toString());
        // "7 " with a trailing blank is accepted, and the group submit stores checkQty 7.
        qty.setText("7 ");
        dialog.findViewById(R.id.pr_submit).performClick();
        submit(list).performClick();
        waitForCalls();
        assertEquals(7, requisition.getAsJsonArray("demandCHDitems").get(0).getAsJsonObject().get("checkQty").getAsInt());
    }

    @Test
    public void eachGroupMarksSkippedLinesByItsOwnLines() throws Exception {
        // Requisition 7 mixes stages 2 and 1, and requisition 8 has a single line at stage 1.
        // Drawing group 0 between checks of group 1 must not move group 0's mark onto requisition
        // 8's line.
        seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: ["
                + "{demandChdNo: 11, itemName: 'Cotton Yarn', demandQty: 10, verifyStatus: 2},"
                + "{demandChdNo: 12, itemName: 'Reactive Dye', demandQty: 3, verifyStatus: 1}]}");
        seed("purchaseRequisitions", "{prDemandNo: 8, demandCHDitems: ["
                + "{demandChdNo: 13, itemName: 'Cotton Yarn', demandQty: 4, verifyStatus: 1}]}");
        MainActivity main = login();
        ExpandableListView list = checkList(main);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getGroupView(1, true, null, list);
        assertNull(adapter.getChildView(1, 0, false, null, list).getBackground());
        adapter.getGroupView(0, true, null, list);
        assertNotNull(adapter.getChildView(0, 1, false, null, list).getBackground());
        assertNull(adapter.getChildView(1, 0, false, null, list).getBackground());
    }

    @Test
    public void leavingWhileLinesAreSavedKeepsTheAppRunning() throws Exception {
        JsonObject requisition = seed("purchaseRequisitions", "{prDemandNo: 7, demandCHDitems: ["
                + "{demandChdNo: 11, itemName: 'Cotton Yarn', demandQty: 10, verifyStatus: 1}]}");
        MainActivity main = login();
        ExpandableListView list = checkList(main);
        // Back is pressed while the line save is held. After the calls finish, the line must still
        // have moved to stage 2.
        whileServerHolds(() -> {
            submit(list).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertEquals(2, requisition.getAsJsonArray("demandCHDitems").get(0).getAsJsonObject().get("verifyStatus").getAsInt());
    }

    @Test
    public void leavingTheFormBeforeItsListsArriveKeepsTheAppRunning() throws Exception {
        MainActivity main = login();
        // The test leaves the form while its spinner lists are still loading. It passes if no
        // error occurs when the late responses arrive.
        whileServerHolds(() -> {
            openMenu(main, "SM1");
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }
}
