/*
 * Robolectric tests for receiving orders on the SM3 screen and on the Direct Rcv screen that menu
 * item 1 opens. Each test seeds or clears tables in the test server's store, logs in, drives views
 * and dialogs, then checks the stored orderReceives and stockMoves records. receive covers the
 * path where the submit is refused first and then accepted. whileServerHolds runs steps while a
 * reply is still pending, which lets tests leave a screen before its request is answered. Views
 * are laid out by hand before any test reads a spinner's selected view or a RecyclerView child.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.fragments.DirectOrderRcvFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiveTest extends AppTestBase {

    /** A final-approved order of requisition 1 (raised for dept 2), as saveOrder and its approvals store it. */
    private void seedOrder() {
        // The numbers here feed the assertions in the first test. Requisition 1 has demandForDept
        // 2, and line poChdno 3 has poQty 10 but finalApprovedQty 8 and verifyStatus 4. The stock
        // move is then expected to carry dept "2" and quantity 8.0.
        server.store().table("purchaseRequisitions").add(json("{\"prDemandNo\":1,\"demandForDept\":2,\"demandToDept\":1}"));
        server.store().table("purchaseOrders").add(json("{\"orderNo\":7,\"udOrderNo\":\"PO-7\",\"prDemandNo\":1,"
                + "\"hrRefNo\":601,\"supplierNo\":1,\"poDate\":\"2026-01-05\",\"poChdList\":[{\"poChdno\":3,"
                + "\"itemNo\":1,\"itemName\":\"Cotton Yarn\",\"uomNo\":1,\"uomName\":\"KG\",\"poQty\":10,"
                + "\"unitPrice\":5.0,\"finalApprovedQty\":8,\"verifyStatus\":4}]}"));
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private List<JsonObject> table(String name) {
        return server.store().table(name);
    }

    /**
     * DatePickerDialog months are zero-based, so the month argument 4 shows up one higher in the
     * stored expireDate. idle lets the chosen date reach the field.
     */
    private void pickDate(View field) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(2026, 4, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Matches entries by toString and calls idle so that the selection listeners run. If no entry
     * matches it throws AssertionError, which makes a missing fixture fail with the text that was
     * looked for.
     */
    private void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No entry " + text);
    }

    /**
     * An exact 1080 by 1920 measure and layout pass creates the spinner's selected view and the
     * RecyclerView's children, which later steps read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Returns -1 while no adapter is set, so a wait for 0 groups cannot pass before the list
        // has first loaded.
        return adapter == null ? -1 : adapter.getGroupCount();
    }

    /** Receives the first listed order, refused first without a marketing reference. */
    private void receive(MainActivity main, ExpandableListView list, int receiveNo) {
        // The header button of the first group opens the receive dialog.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
        Dialog receive = latestDialog();
        Spinner reference = receive.findViewById(R.id.sp_list);
        // The reference spinner fills only after its fetch returns.
        waitFor(() -> reference.getAdapter() != null);
        layout(reference);
        ((EditText) receive.findViewById(R.id.tvChallanNo)).setText("CH-" + receiveNo);
        receive.findViewById(R.id.pr_submit).performClick();
        // This refusal is written into the spinner's selected view, which is why the spinner was
        // laid out first, and the dialog stays open.
        assertEquals("Please select marketing reference", ((TextView) reference.getSelectedView()).getText().toString());
        assertTrue(receive.isShowing());
        select(reference, "Karim Uddin");
        receive.findViewById(R.id.pr_submit).performClick();
        // The receive number in the snackbar counts up from 1 within a test, which is why callers
        // pass 1 and then 2.
        waitFor(() -> ("Order received, receive no " + receiveNo).equals(snackbarText(main)));
    }

    @Test
    public void sm3VerifiesALineAndReceivesTheOrder() throws Exception {
        seedOrder();
        MainActivity main = login();
        Fragment screen = openMenu(main, "SM3");
        ExpandableListView list = screen.getView().findViewById(R.id.purchase_order_rcv_list);
        waitFor(() -> groups(list) == 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Order No :: 7", text(adapter.getGroupView(0, true, null, list), R.id.tv_header_item));
        View line = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Item Name :: Cotton Yarn", text(line, R.id.tv_item_name));
        // A ColorDrawable background marks a line that is not yet verified; the assertion after
        // the verify expects it to be gone.
        assertTrue(line.getBackground() instanceof ColorDrawable);

        // Verify: refused without a picked date, on every tap.
        line.performClick();
        Dialog verify = latestDialog();
        TextView date = verify.findViewById(R.id.tv_exp_delivery_date);
        ((EditText) verify.findViewById(R.id.tv_batchNo)).setText("B-7");
        // Tapping twice checks that the refusal repeats rather than letting the second tap
        // through.
        verify.findViewById(R.id.pr_submit).performClick();
        verify.findViewById(R.id.pr_submit).performClick();
        assertEquals("Please select expected delivery date", date.getText().toString());
        assertTrue(verify.isShowing());
        pickDate(date);
        verify.findViewById(R.id.pr_submit).performClick();
        // idle lets the verify call finish before the dialog is checked.
        idle();
        assertFalse(verify.isShowing());
        assertFalse(adapter.getChildView(0, 0, false, null, list).getBackground() instanceof ColorDrawable);

        // Receive: refused without a marketing reference, then stored.
        receive(main, list, 1);
        waitFor(() -> groups(list) == 0);

        JsonObject stored = table("orderReceives").get(0);
        assertEquals("P", stored.get("rcvType").getAsString());
        assertEquals("CH-1", stored.get("chalanNo").getAsString());
        // 1 is the reference number of the entry chosen inside receive.
        assertEquals(1, stored.get("mkrRefNo").getAsInt());
        JsonObject storedLine = stored.getAsJsonArray("prodOrderChdList").get(0).getAsJsonObject();
        assertEquals("B-7", storedLine.get("batchNo").getAsString());
        assertEquals("2026-05-31", storedLine.get("expireDate").getAsString());
        // tempPoChdNo 3 ties the received line back to poChdno 3 of the seeded order.
        assertEquals(3, storedLine.get("tempPoChdNo").getAsInt());
        JsonObject move = table("stockMoves").get(0);
        assertEquals("2", move.get("deptNo").getAsString());
        // Quantity 8 is the finalApprovedQty, not the poQty of 10, and dept "2" is the
        // requisition's demandForDept.
        assertEquals(8.0, move.get("qty").getAsDouble(), 0);
    }

    @Test
    public void sm3ListsALineFinalApprovedAfterItsOrderWasReceived() throws Exception {
        seedOrder();
        // This line has verifyStatus 3, unlike the seeded line's 4, and so it is not listed at
        // first, as the child count of 1 below shows.
        JsonObject later = json("{\"poChdno\":4,\"itemNo\":2,\"itemName\":\"Reactive Dye\",\"uomNo\":1,"
                + "\"poQty\":2,\"unitPrice\":20.0,\"finalApprovedQty\":2,\"verifyStatus\":3}");
        table("purchaseOrders").get(0).getAsJsonArray("poChdList").add(later);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM3").getView().findViewById(R.id.purchase_order_rcv_list);
        waitFor(() -> groups(list) == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        receive(main, list, 1);
        waitFor(() -> groups(list) == 0);

        // Final-approved after the receive, as SM17 stores it: listed alone, and received.
        later.addProperty("verifyStatus", 4);
        // Opening the menu again builds a new screen, so the old list reference is no longer used.
        ExpandableListView again = openMenu(main, "SM3").getView().findViewById(R.id.purchase_order_rcv_list);
        waitFor(() -> groups(again) == 1);
        ExpandableListAdapter adapter = again.getExpandableListAdapter();
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("Item Name :: Reactive Dye", text(adapter.getChildView(0, 0, false, null, again), R.id.tv_item_name));
        receive(main, again, 2);
        waitFor(() -> groups(again) == 0);
        JsonArray received = table("orderReceives").get(1).getAsJsonArray("prodOrderChdList");
        assertEquals(1, received.size());
        assertEquals(4, received.get(0).getAsJsonObject().get("tempPoChdNo").getAsInt());
    }

    @Test
    public void directRcvStoresTheLinesLeftAfterARemoval() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM3");
        // Menu item 1 switches the frame to the Direct Rcv fragment.
        shadowOf(main).clickMenuItem(1);
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(screen instanceof DirectOrderRcvFrag);
        View v = screen.getView();
        Spinner reference = v.findViewById(R.id.mktReference);
        Spinner item = v.findViewById(R.id.sp_item_no);
        Spinner dept = v.findViewById(R.id.sp_department);
        Spinner supplier = v.findViewById(R.id.sp_supplier);
        // All four spinners load from the server, so every adapter must be set before any entry
        // can be picked.
        waitFor(() -> reference.getAdapter() != null && item.getAdapter() != null
                && dept.getAdapter() != null && supplier.getAdapter() != null);
        layout(v);
        select(reference, "Karim Uddin");
        ((EditText) v.findViewById(R.id.challan)).setText("CH-9");
        select(dept, "Dyeing");
        select(supplier, "Color Chem Co");
        RecyclerView lines = v.findViewById(R.id.direct_rcv_item_Recycler);
        TextView date = v.findViewById(R.id.tv_exp_delivery_date);

        String[][] rows = {{"Cotton Yarn", "12", "4.5"}, {"Reactive Dye", "3", "20"}};
        for (String[] row : rows) {
            select(item, row[0]);
            ((EditText) v.findViewById(R.id.tv_batch_no)).setText("B-" + row[1]);
            ((EditText) v.findViewById(R.id.tv_rcv_qty)).setText(row[1]);
            ((EditText) v.findViewById(R.id.tv_order_price)).setText(row[2]);
            // This compares the array reference, so it is true only on the first pass.
            if (row == rows[0]) {
                // Add is refused without a picked date, on every tap.
                v.findViewById(R.id.btnAdd_recycler).performClick();
                v.findViewById(R.id.btnAdd_recycler).performClick();
                // The refusal text is written into the date field itself. The RecyclerView has no
                // adapter until the first row is accepted.
                assertEquals("Select delivery date", date.getText().toString());
                assertNull(lines.getAdapter());
            }
            // A date is picked before every add, not only once.
            pickDate(date);
            v.findViewById(R.id.btnAdd_recycler).performClick();
            idle();
        }
        assertEquals(2, lines.getAdapter().getItemCount());

        // A second layout pass makes the two added rows real children, so getChildAt(0) finds the
        // first row.
        layout(v);
        lines.getChildAt(0).findViewById(R.id.product_minus).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, lines.getAdapter().getItemCount());

        v.findViewById(R.id.fab_submit).performClick();
        latestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Order received, receive no 1".equals(snackbarText(main)));
        // After a save the rows are cleared but the adapter is kept, so the count is 0 rather than
        // the adapter being null.
        assertEquals(0, lines.getAdapter().getItemCount());

        JsonObject stored = table("orderReceives").get(0);
        assertEquals("D", stored.get("rcvType").getAsString());
        assertEquals(2, stored.get("rcvDept").getAsInt());
        assertEquals(2, stored.get("supplierNo").getAsInt());
        JsonArray storedLines = stored.getAsJsonArray("prodOrderChdList");
        assertEquals(1, storedLines.size());
        // Only the second item is left after the removal, and its quantity of 3 is the one that
        // reaches the stock move.
        assertEquals(2, storedLines.get(0).getAsJsonObject().get("itemNo").getAsInt());
        assertEquals("2026-05-31", storedLines.get(0).getAsJsonObject().get("expireDate").getAsString());
        JsonObject move = table("stockMoves").get(0);
        assertEquals("2", move.get("deptNo").getAsString());
        assertEquals(3.0, move.get("qty").getAsDouble(), 0);
    }

    private View openDirectRcv(MainActivity main) {
        openMenu(main, "SM3");
        shadowOf(main).clickMenuItem(1);
        // waitForCalls lets every spinner fetch finish before layout and selection.
        waitForCalls();
        View v = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        layout(v);
        return v;
    }

    private void fillHeader(View v) {
        select(v.findViewById(R.id.mktReference), "Karim Uddin");
        ((EditText) v.findViewById(R.id.challan)).setText("CH-9");
        select(v.findViewById(R.id.sp_department), "Dyeing");
        select(v.findViewById(R.id.sp_supplier), "Color Chem Co");
    }

    /**
     * The batch number is built from the quantity, so 12 becomes "B-12". A date is picked for each
     * row before add.
     */
    private void addRow(View v, String item, String qty, String price) {
        select(v.findViewById(R.id.sp_item_no), item);
        ((EditText) v.findViewById(R.id.tv_batch_no)).setText("B-" + qty);
        ((EditText) v.findViewById(R.id.tv_rcv_qty)).setText(qty);
        ((EditText) v.findViewById(R.id.tv_order_price)).setText(price);
        pickDate(v.findViewById(R.id.tv_exp_delivery_date));
        v.findViewById(R.id.btnAdd_recycler).performClick();
        idle();
    }

    /** Fills Direct Rcv with one row and confirms its save, running the steps before the reply. */
    private void saveOneRowWhile(MainActivity main, Runnable steps) {
        View v = openDirectRcv(main);
        fillHeader(v);
        addRow(v, "Cotton Yarn", "12", "4.5");
        v.findViewById(R.id.fab_submit).performClick();
        whileServerHolds(() -> {
            latestDialog().findViewById(R.id.btn_submit).performClick();
            steps.run();
        });
        waitForCalls();
    }

    private static int rows(View v) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) v.findViewById(R.id.direct_rcv_item_Recycler)).getAdapter();
        // Returns 0 while no adapter is set, since the adapter appears only after the first
        // accepted row.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void sm3ReceiveIsRefusedWhileNoMarketingReferenceIsListed() throws Exception {
        seedOrder();
        // With the executives table empty the reference spinner has no entries, and the refusal
        // now comes as a toast instead of text in the selected view.
        table("executives").clear();
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM3").getView().findViewById(R.id.purchase_order_rcv_list);
        waitFor(() -> groups(list) == 1);
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
        Dialog receive = latestDialog();
        // The dialog's fetches must finish before the submit is tried.
        waitForCalls();
        ((EditText) receive.findViewById(R.id.tvChallanNo)).setText("CH-1");
        receive.findViewById(R.id.pr_submit).performClick();
        idle();
        assertEquals("Please select marketing reference", ShadowToast.getTextOfLatestToast());
        assertTrue(receive.isShowing());
        assertTrue(table("orderReceives").isEmpty());
    }

    @Test
    public void sm3SurvivesLeavingBeforeTheReceiveIsAnswered() throws Exception {
        seedOrder();
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM3").getView().findViewById(R.id.purchase_order_rcv_list);
        waitFor(() -> groups(list) == 1);
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
        Dialog receive = latestDialog();
        Spinner reference = receive.findViewById(R.id.sp_list);
        waitFor(() -> reference.getAdapter() != null);
        select(reference, "Karim Uddin");
        ((EditText) receive.findViewById(R.id.tvChallanNo)).setText("CH-1");
        // Going back while the receive is pending checks that the late reply neither crashes nor
        // loses the stored record.
        whileServerHolds(() -> {
            receive.findViewById(R.id.pr_submit).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertEquals(1, table("orderReceives").size());
    }

    @Test
    public void directRcvIsRefusedWhileNoMarketingReferenceIsListed() throws Exception {
        table("executives").clear();
        MainActivity main = login();
        View v = openDirectRcv(main);
        ((EditText) v.findViewById(R.id.challan)).setText("CH-9");
        select(v.findViewById(R.id.sp_department), "Dyeing");
        select(v.findViewById(R.id.sp_supplier), "Color Chem Co");
        addRow(v, "Cotton Yarn", "12", "4.5");
        v.findViewById(R.id.fab_submit).performClick();
        idle();
        // The refusal comes as a toast, the row stays added, and nothing is stored.
        assertEquals("Please select market reference", ShadowToast.getTextOfLatestToast());
        assertTrue(table("orderReceives").isEmpty());
    }

    @Test
    public void directRcvAddIsRefusedWhileNoItemIsListed() throws Exception {
        // With no items listed, add is refused by toast even though every other field is filled.
        table("items").clear();
        MainActivity main = login();
        View v = openDirectRcv(main);
        ((EditText) v.findViewById(R.id.tv_batch_no)).setText("B-1");
        ((EditText) v.findViewById(R.id.tv_rcv_qty)).setText("1");
        ((EditText) v.findViewById(R.id.tv_order_price)).setText("2");
        pickDate(v.findViewById(R.id.tv_exp_delivery_date));
        v.findViewById(R.id.btnAdd_recycler).performClick();
        idle();
        assertEquals("Select item", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(v));
    }

    @Test
    public void directRcvRefusesAPriceOfADotAndKeepsRowsAddedDuringASave() throws Exception {
        MainActivity main = login();
        View v = openDirectRcv(main);
        fillHeader(v);
        // A price of only a dot is refused through the error on the price layout, and no row is
        // added.
        addRow(v, "Cotton Yarn", "12", ".");
        assertEquals("Enter price", ((TextInputLayout) v.findViewById(R.id.order_price_layout)).getError().toString());
        assertEquals(0, rows(v));
        ((EditText) v.findViewById(R.id.tv_order_price)).setText("4.5");
        v.findViewById(R.id.btnAdd_recycler).performClick();
        idle();
        assertEquals(1, rows(v));

        v.findViewById(R.id.fab_submit).performClick();
        // A row added while the save is pending is not sent with it. It stays in the list after
        // the reply, and the stored receive holds one line.
        whileServerHolds(() -> {
            latestDialog().findViewById(R.id.btn_submit).performClick();
            addRow(v, "Reactive Dye", "3", "20");
        });
        waitFor(() -> "Order received, receive no 1".equals(snackbarText(main)));
        assertEquals(1, rows(v));
        assertEquals(1, table("orderReceives").get(0).getAsJsonArray("prodOrderChdList").size());
    }

    @Test
    public void directRcvSurvivesLeavingBeforeReplies() throws Exception {
        MainActivity main = login();
        saveOneRowWhile(main, () -> {
            main.onBackPressed();
            idle();
        });
        assertEquals(1, table("orderReceives").size());
        // Reopens Direct Rcv and leaves it while its fetches are held, so those replies arrive
        // after the screen is gone.
        whileServerHolds(() -> {
            shadowOf(main).clickMenuItem(1);
            idle();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }

    @Test
    public void directRcvLeftForAnotherScreenDoesNotSendItsSavedRowsAgain() throws Exception {
        MainActivity main = login();
        // Opening another screen while the save is pending and then going back gives a fresh form.
        // With the header filled again but no rows, submit is refused with the snackbar, so the
        // saved row is not sent a second time.
        saveOneRowWhile(main, () -> openMenu(main, "SM9"));
        main.onBackPressed();
        waitForCalls();
        View back = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        layout(back);
        fillHeader(back);
        back.findViewById(R.id.fab_submit).performClick();
        idle();
        assertEquals("Please add at least one item", snackbarText(main));
    }
}
