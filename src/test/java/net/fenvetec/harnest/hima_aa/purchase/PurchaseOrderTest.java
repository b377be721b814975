/*
 * Robolectric tests drive the purchase-order screens of MainActivity against a test server whose
 * store holds requisitions and orders as Gson objects. Each test seeds rows, logs in, and opens a
 * screen by menu code: "SM2" for final-approved requisitions ready to order (and, through options
 * item 1, the new order form), and "SM17" for order approval. It then taps views and dialogs and
 * waits for a snackbar text or an adapter swap before reading the store. Actions passed to
 * whileServerHolds run while requests are still in flight, which dropCall relies on, and
 * waitForCalls lets those requests finish before the assertions.
 */
package net.fenvetec.harnest.hima_aa.purchase;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderFragment;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import org.junit.Test;

import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseOrderTest extends PurchaseTestBase {

    private static final String FINAL_APPROVED_REQUISITION = "{prDemandNo: 5, hrRefNo: 9, demandCHDitems: ["
            + "{demandChdNo: 21, itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', demandQty: 10, finalApprovedQty: 10, verifyStatus: 4},"
            + "{demandChdNo: 22, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', demandQty: 3, finalApprovedQty: 3, verifyStatus: 4}]}";

    @Test
    public void orderingARequisitionSendsTheTypedQuantityAndPrice() throws Exception {
        // The returned object is kept because the last assertion reads the ordered flag from it,
        // so the test expects the server to update the seeded object itself.
        JsonObject requisition = seed("purchaseRequisitions", FINAL_APPROVED_REQUISITION);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM2").getView().findViewById(R.id.orderable_purchase_req);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));

        price(list, 0, "7", "12.5");
        price(list, 1, "3", "4");
        View line = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Order Qty :: 7", text(line, R.id.tv_approved_qty));
        // The row shows the price as a whole number (12.5 appears as 13), while the stored
        // unitPrice checked below keeps 12.5.
        assertEquals("Price :: 13", text(line, R.id.tv_final_approved_qty));

        SearchableSpinner supplier = openOrderDialog(list);
        // Position 2 is expected to become supplierNo 2. Position 0 is the prompt that the
        // unselected-supplier case shows.
        supplier.setSelection(2);
        latestDialog().findViewById(R.id.pr_submit).performClick();
        waitFor(() -> "Purchase order PO-1 saved".equals(snackbarText(main)));
        // A new adapter instance shows that the list was reloaded after the save. It then has no
        // groups because both lines were ordered.
        waitFor(() -> list.getExpandableListAdapter() != adapter);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        List<JsonObject> orders = server.store().table("purchaseOrders");
        assertEquals(1, orders.size());
        assertEquals(2, orders.get(0).get("supplierNo").getAsInt());
        assertEquals(5, orders.get(0).get("prDemandNo").getAsInt());
        JsonObject first = orders.get(0).getAsJsonArray("poChdList").get(0).getAsJsonObject();
        assertEquals(7, first.get("poQty").getAsInt());
        assertEquals(12.5, first.get("unitPrice").getAsDouble(), 0);
        assertEquals(21, first.get("demandChdNo").getAsInt());
        // A new order line starts at verifyStatus 1, the stage the approval tests seed their order
        // lines at.
        assertEquals(1, first.get("verifyStatus").getAsInt());
        assertTrue(requisition.getAsJsonArray("demandCHDitems").get(1).getAsJsonObject().get("ordered").getAsBoolean());
    }

    @Test
    public void orderIsRefusedForAnUnpricedLineAndWithoutSupplier() throws Exception {
        seed("purchaseRequisitions", FINAL_APPROVED_REQUISITION);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM2").getView().findViewById(R.id.orderable_purchase_req);
        waitFor(() -> list.getExpandableListAdapter() != null);
        price(list, 0, "7", "12");

        openOrderDialog(list).setSelection(1);
        latestDialog().findViewById(R.id.pr_submit).performClick();
        waitFor(() -> "Price missing, order not save".equals(snackbarText(main)));
        View unpriced = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        // The refused unpriced line (child 1) is painted with the red_light colour.
        assertEquals(main.getResources().getColor(R.color.red_light), ((ColorDrawable) unpriced.getBackground()).getColor());

        // Unpriced lines stay refused when Order is tapped again.
        openOrderDialog(list).setSelection(1);
        latestDialog().findViewById(R.id.pr_submit).performClick();
        idle();

        // With both lines priced, the only remaining fault is the supplier. The new dialog is left
        // at its prompt entry.
        price(list, 1, "3", "4");
        SearchableSpinner supplier = openOrderDialog(list);
        latestDialog().findViewById(R.id.pr_submit).performClick();
        // After the refused submit, the spinner still shows the prompt text, and the store is
        // checked to be empty.
        assertEquals("Please select supplier user", ((TextView) supplier.getSelectedView()).getText().toString());
        idle();
        assertTrue(server.store().table("purchaseOrders").isEmpty());
    }

    @Test
    public void newOrderFormSavesItsLinesAndRefusesNoLines() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM2");
        // Options-menu item 1 opens the new order form. idle lets the fragment transaction run
        // before the frame is queried.
        shadowOf(main).clickMenuItem(1);
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(form instanceof PurchaseOrderFragment);
        assertEquals("New Order Form", main.getSupportActionBar().getTitle().toString());
        View root = form.getView();
        SearchableSpinner supplier = root.findViewById(R.id.sp_list);
        SearchableSpinner item = root.findViewById(R.id.item_list);
        // Both spinners must hold three entries before selections are made; earlier selections
        // would land on an unfilled list.
        waitFor(() -> supplier.getCount() == 3 && item.getCount() == 3);
        supplier.setSelection(1);

        root.findViewById(R.id.fabSaveOrderReq).performClick();
        // Saving with no lines is refused with a snackbar before any dialog opens.
        waitFor(() -> "Please add at least one product".equals(snackbarText(main)));

        ((EditText) root.findViewById(R.id.et_price)).setText("20");
        addLine(root, 1, R.id.et_po_qty, "5");
        ((EditText) root.findViewById(R.id.et_price)).setText("9.5");
        addLine(root, 2, R.id.et_po_qty, "2");
        RecyclerView lines = root.findViewById(R.id.order_child_list_recycler);
        tapMinus(lines, 0);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, lines.getAdapter().getItemCount());

        root.findViewById(R.id.fabSaveOrderReq).performClick();
        latestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Purchase order PO-1 saved".equals(snackbarText(main)));

        List<JsonObject> orders = server.store().table("purchaseOrders");
        assertEquals(1, orders.size());
        assertEquals(1, orders.get(0).get("supplierNo").getAsInt());
        JsonArray orderLines = orders.get(0).getAsJsonArray("poChdList");
        assertEquals(1, orderLines.size());
        // The saved line is the remaining one: item 2, quantity 2, price 9.5.
        assertEquals(2, orderLines.get(0).getAsJsonObject().get("itemNo").getAsInt());
        assertEquals(2, orderLines.get(0).getAsJsonObject().get("poQty").getAsInt());
        assertEquals(9.5, orderLines.get(0).getAsJsonObject().get("unitPrice").getAsDouble(), 0);
        // After a successful save, the form is cleared: no lines, and the supplier is back at
        // position 0.
        assertEquals(0, lines.getAdapter().getItemCount());
        assertEquals(0, supplier.getSelectedItemPosition());
    }

    @Test
    public void checkApproveAndFinalApproveMoveTheOrderLineThroughItsStages() throws Exception {
        JsonObject order = seed("purchaseOrders", "{orderNo: 3, supplierNo: 1, poChdList: [{poChdno: 31, itemNo: 1,"
                + " itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', poQty: 10, unitPrice: 12, verifyStatus: 1}]}");
        MainActivity main = login();
        Fragment screen = openMenu(main, "SM17");
        runStages(screen, R.id.purchase_order_list, new int[]{R.id.rb_order_check, R.id.rb_order_approve, R.id.rb_order_final_approve});
        waitFor(() -> "Order item updated".equals(snackbarText(main)));

        JsonObject line = order.getAsJsonArray("poChdList").get(0).getAsJsonObject();
        assertEquals(4, line.get("verifyStatus").getAsInt());
        assertEquals(8, line.get("checkQty").getAsInt());
        assertEquals(6, line.get("approvedQty").getAsInt());
        assertEquals(5, line.get("finalApprovedQty").getAsInt());
    }

    @Test
    public void skipLeavesAnOrderLineAtItsStageAndRemoveCancelsIt() throws Exception {
        JsonObject order = seed("purchaseOrders", "{orderNo: 3, supplierNo: 1, poChdList: ["
                + "{poChdno: 31, itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', poQty: 10, unitPrice: 12, verifyStatus: 1},"
                + "{poChdno: 32, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', poQty: 3, unitPrice: 5, verifyStatus: 1},"
                + "{poChdno: 33, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', poQty: 2, unitPrice: 5, verifyStatus: 1}]}");
        MainActivity main = login();
        Fragment screen = openMenu(main, "SM17");
        skipRemoveAndSubmit(screen, R.id.purchase_order_list, R.id.rb_order_check);

        JsonArray lines = order.getAsJsonArray("poChdList");
        assertEquals(1, lines.get(0).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals(0, lines.get(1).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals(2, lines.get(2).getAsJsonObject().get("verifyStatus").getAsInt());
        assertEquals(2, lines.get(2).getAsJsonObject().get("checkQty").getAsInt());
    }

    @Test
    public void orderTappedBeforeTheSupplierListArrivesIsNotSent() throws Exception {
        seed("purchaseRequisitions", FINAL_APPROVED_REQUISITION);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM2").getView().findViewById(R.id.orderable_purchase_req);
        waitFor(() -> list.getExpandableListAdapter() != null);
        price(list, 0, "7", "12");
        price(list, 1, "3", "4");
        whileServerHolds(() -> {
            list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
            latestDialog().findViewById(R.id.pr_submit).performClick();
        });
        waitForCalls();
        assertTrue(server.store().table("purchaseOrders").isEmpty());
        ((SearchableSpinner) latestDialog().findViewById(R.id.sp_list)).setSelection(2);
        latestDialog().findViewById(R.id.pr_submit).performClick();
        waitFor(() -> "Purchase order PO-1 saved".equals(snackbarText(main)));
    }

    @Test
    public void newOrderIsNotSentWhenTheSupplierListFailedToLoad() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM2");
        whileServerHolds(() -> {
            openNewOrderForm(main);
            dropCall("getAllActiveSupplierInfo");
        });
        waitForCalls();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        ((EditText) root.findViewById(R.id.et_price)).setText("20");
        addLine(root, 1, R.id.et_po_qty, "5");
        root.findViewById(R.id.fabSaveOrderReq).performClick();
        waitForCalls();
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.order_child_list_recycler)).getAdapter().getItemCount());
        assertTrue(server.store().table("purchaseOrders").isEmpty());
    }

    @Test
    public void newOrderLineIsNotAddedWhenNoItemListLoaded() throws Exception {
        // Emptying the items table leaves the item spinner with nothing to pick. Add then creates
        // no adapter at all, so the recycler's adapter stays null.
        server.store().table("items").clear();
        MainActivity main = login();
        openMenu(main, "SM2");
        View root = openNewOrderForm(main).getView();
        waitForCalls();
        ((EditText) root.findViewById(R.id.et_po_qty)).setText("5");
        ((EditText) root.findViewById(R.id.et_price)).setText("20");
        root.findViewById(R.id.btnAdd).performClick();
        assertNull(((RecyclerView) root.findViewById(R.id.order_child_list_recycler)).getAdapter());
    }

    @Test
    public void newOrderLineWithAPriceOfJustAPointIsNotAdded() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM2");
        View root = openNewOrderForm(main).getView();
        waitForCalls();
        ((EditText) root.findViewById(R.id.et_price)).setText(".");
        addLine(root, 1, R.id.et_po_qty, "5");
        assertNull(((RecyclerView) root.findViewById(R.id.order_child_list_recycler)).getAdapter());
    }

    @Test
    public void leavingTheNewOrderFormMidCallKeepsTheAppAndTheOrder() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM2");
        whileServerHolds(() -> {
            openNewOrderForm(main);
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        View root = openNewOrderForm(main).getView();
        waitForCalls();
        ((SearchableSpinner) root.findViewById(R.id.sp_list)).setSelection(1);
        ((EditText) root.findViewById(R.id.et_price)).setText("20");
        addLine(root, 1, R.id.et_po_qty, "5");
        root.findViewById(R.id.fabSaveOrderReq).performClick();
        whileServerHolds(() -> {
            latestDialog().findViewById(R.id.btn_submit).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertEquals(1, server.store().table("purchaseOrders").size());
    }

    @Test
    public void leavingTheOrderListsBeforeTheyArriveKeepsTheApp() throws Exception {
        MainActivity main = login();
        openMenu(main, "SM17");
        whileServerHolds(() -> {
            openMenu(main, "SM2");
            main.onBackPressed();
            idle();
            openMenu(main, "SM17").getView().findViewById(R.id.rb_order_check).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PurchaseOrderApproval);
    }

    @Test
    public void aLineSaveThatFailsStillReloadsTheOrderList() throws Exception {
        seed("purchaseOrders", "{orderNo: 3, supplierNo: 1, poChdList: ["
                + "{poChdno: 31, itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', poQty: 10, unitPrice: 12, verifyStatus: 1},"
                + "{poChdno: 32, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', poQty: 3, unitPrice: 5, verifyStatus: 1}]}");
        MainActivity main = login();
        View screen = openMenu(main, "SM17").getView();
        ExpandableListView list = screen.findViewById(R.id.purchase_order_list);
        screen.findViewById(R.id.rb_order_check).performClick();
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        whileServerHolds(() -> {
            adapter.getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
            dropCall("saveOrUpdateOrderItem");
        });
        waitFor(() -> list.getExpandableListAdapter() != adapter);
    }

    @Test
    public void skipMarksFollowTheLinesOfTheirOwnOrder() throws Exception {
        seed("purchaseOrders", "{orderNo: 3, supplierNo: 1, poChdList: ["
                + "{poChdno: 31, itemNo: 1, itemName: 'Cotton Yarn', uomNo: 1, uomName: 'KG', poQty: 10, unitPrice: 12, verifyStatus: 2},"
                + "{poChdno: 32, itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', poQty: 3, unitPrice: 5, verifyStatus: 1}]}");
        StringBuilder lines = new StringBuilder();
        for (int no = 41; no < 61; no++) {
            lines.append(no == 41 ? "" : ",").append("{poChdno: ").append(no)
                    .append(", itemNo: 2, itemName: 'Reactive Dye', uomNo: 1, uomName: 'KG', poQty: 3, unitPrice: 5, verifyStatus: 1}");
        }
        seed("purchaseOrders", "{orderNo: 4, supplierNo: 1, poChdList: [" + lines + "]}");
        MainActivity main = login();
        View screen = openMenu(main, "SM17").getView();
        ExpandableListView list = screen.findViewById(R.id.purchase_order_list);
        screen.findViewById(R.id.rb_order_check).performClick();
        waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        idle();
        // Visible index 0 is group 0's header, and index 2 is its second line (32). That row
        // carries a background mark.
        assertTrue(list.getChildAt(2).getBackground() != null);
        list.expandGroup(1);
        // Flat position 4 is order 4's first line (0 is group 0, 1 and 2 are its lines, 3 is group
        // 1). After scrolling, every visible row belongs to order 4, and none may carry order 3's
        // mark.
        list.setSelectionFromTop(4, 0);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(list.getChildAt(i).getBackground());
        }
    }

    @Test
    public void aPriceTypedFromItsPointIsTaken() throws Exception {
        seed("purchaseRequisitions", FINAL_APPROVED_REQUISITION);
        MainActivity main = login();
        ExpandableListView list = openMenu(main, "SM2").getView().findViewById(R.id.orderable_purchase_req);
        waitFor(() -> list.getExpandableListAdapter() != null);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        EditText price = latestDialog().findViewById(R.id.price);
        // The price is typed from its point: "." then "9" gives ".9". The row shows it as a whole
        // number, 1.
        price.setText(".");
        price.append("9");
        latestDialog().findViewById(R.id.pr_submit).performClick();
        assertEquals("Price :: 1", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.tv_final_approved_qty));
    }

    /** Taps a requisition line and types its order quantity and price into the dialog. */
    private void price(ExpandableListView list, int child, String qty, String price) {
        // The helper always works on group 0. latestDialog returns the dialog this tap opened, so
        // the tap must come first.
        list.getExpandableListAdapter().getChildView(0, child, false, null, list).performClick();
        ((EditText) latestDialog().findViewById(R.id.orderQty)).setText(qty);
        ((EditText) latestDialog().findViewById(R.id.price)).setText(price);
        latestDialog().findViewById(R.id.pr_submit).performClick();
    }

    /** Taps the group's Order button and waits for the supplier list. */
    private SearchableSpinner openOrderDialog(ExpandableListView list) {
        // Group 0's Order button opens the dialog holding the supplier spinner. The helper waits
        // for three entries, from which the tests pick positions 1 and 2.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
        SearchableSpinner supplier = latestDialog().findViewById(R.id.sp_list);
        waitFor(() -> supplier.getCount() == 3);
        return supplier;
    }

    private static String text(View view, int id) {
        // The text is trimmed so that assertions can compare exact strings regardless of
        // surrounding blanks.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    private Fragment openNewOrderForm(MainActivity main) {
        shadowOf(main).clickMenuItem(1);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Drops the pending call to the named path, as a lost connection would. */
    private static void dropCall(String path) {
        // The OkHttp client behind getRetrofitInstance2's Retrofit is reached through its call
        // factory. Its Dispatcher lists the calls still running, the first one whose encoded path
        // ends with the given name is cancelled, and the helper returns. If none is running, the
        // test fails, so the helper must be called while the request is held open.
        Dispatcher calls = ((OkHttpClient) RetrofitClientInstance.getRetrofitInstance2().callFactory()).dispatcher();
        for (Call call : calls.runningCalls()) {
            if (call.request().url().encodedPath().endsWith(path)) {
                call.cancel();
                return;
            }
        }
        fail("No call to " + path);
    }
}
