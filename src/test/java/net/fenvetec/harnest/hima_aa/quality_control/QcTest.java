/*
 * Drives the quality-control screens end to end through the app's UI against the server's store.
 * These are the SM7 checklist, whose rows open a submission sheet, and the SM8 approval list,
 * whose rows open a quantity dialog. Each test logs in, opens a menu screen and waits for its
 * list. It then acts through views and checks both what the screen shows and what reached the
 * finishedGoodsQc table. Approval tests seed a record with submittedRecord before login. Several
 * tests tap and leave inside whileServerHolds and then call waitForCalls, so the reply reaches a
 * screen that is already closed.
 */
package net.fenvetec.harnest.hima_aa.quality_control;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.quality_control.fragment.QcSubmissionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class QcTest extends AppTestBase {

    @Test
    public void checklistOrderOpensThePreQcSheetWhichSubmitsAndReloadsTheChecklist() throws Exception {
        MainActivity main = login();
        View list = openMenu(main, "SM7").getView();
        RecyclerView orders = list.findViewById(R.id.recyclerView);
        // Two orders are expected at first; after a submit the later checks count down from two to
        // one.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        assertEquals("QC Checklist", main.getSupportActionBar().getTitle().toString());
        // row lays the list out first, because no view holder exists to click before layout.
        row(orders, 0).performClick();
        idle();
        QcSubmissionFragment sheet = (QcSubmissionFragment) main.getSupportFragmentManager().findFragmentByTag("");
        View view = sheet.getView();
        assertEquals("HR Ref :: 501", ((TextView) view.findViewById(R.id.hrRef)).getText().toString());
        Spinner uom = view.findViewById(R.id.uom);
        // The unit choices arrive after the sheet opens, so the test waits for the adapter before
        // it selects or submits anything.
        waitFor(() -> uom.getAdapter() != null);
        ((EditText) view.findViewById(R.id.editNetWeight)).setText("280");
        ((EditText) view.findViewById(R.id.editPeice)).setText("290");

        // The unit spinner still sits at position 0, so this submit must be refused with a toast
        // and store nothing.
        view.findViewById(R.id.submit).performClick();
        assertEquals("Please Select UOM", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().table("finishedGoodsQc").size());

        // Position 1 is the entry that is saved below as uomNo "1".
        uom.setSelection(1);
        idle();
        view.findViewById(R.id.submit).performClick();
        Dialog dialog = sheet.getDialog();
        // The confirmation is a snackbar inside the sheet's own dialog window, not the activity's,
        // so the test searches for it in the dialog's decor view.
        waitFor(() -> dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals("QC checklist submitted", ((TextView) dialog.getWindow().getDecorView()
                .findViewById(R.id.snackbar_text)).getText().toString());
        JsonObject qc = server.store().table("finishedGoodsQc").get(0);
        assertEquals("501", qc.get("hrRefNo").getAsString());
        // The net-weight field (280) is stored as qcAProveQty and the pieces field (290) as
        // preQcQty, so the stored names do not match the fields one to one.
        assertEquals(280, qc.get("qcAProveQty").getAsInt());
        assertEquals(290, qc.get("preQcQty").getAsInt());
        assertEquals("1", qc.get("uomNo").getAsString());
        // entryBy carries the logged-in user's id, the same value that approval later stores in
        // qcAProveBy.
        assertEquals("E000000000101", qc.get("entryBy").getAsString());
        // The checklist reloads behind the sheet and the submitted order drops out, taking the
        // count from 2 to 1.
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // The dialog is only expected to be gone once the main looper has been run 800 ms ahead,
        // so its closing is not checked straight after the snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void approvalPostsTheTypedQuantityByTheUserAndEmptiesTheList() throws Exception {
        // The record is seeded before login so that the SM8 list loads it as its only row.
        server.store().table("finishedGoodsQc").add(submittedRecord());
        MainActivity main = login();
        View list = openMenu(main, "SM8").getView();
        RecyclerView records = list.findViewById(R.id.recyclerView);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1);
        // Here the row's deliveryDate view holds the QC quantity label; the 200 comes from
        // qcAProveQty in submittedRecord.
        assertEquals("QC Qty :: 200", ((TextView) row(records, 0).findViewById(R.id.deliveryDate)).getText().toString());
        row(records, 0).findViewById(R.id.qcApprove).performClick();
        Dialog dialog = latestDialog();
        EditText qty = dialog.findViewById(R.id.editQcQty);

        // An empty quantity must set an error on the field and leave the stored flag at N.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Please give  qty", qty.getError().toString());
        assertEquals("N", server.store().table("finishedGoodsQc").get(0).get("qcAProveFlag").getAsString());

        qty.setText("150");
        // Typing alone updates the wastage: 150 approved of the 200 recorded leaves 50, and 50 /
        // 200 gives the 25 % expected.
        assertEquals("25 %", ((TextView) dialog.findViewById(R.id.tvWastage)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        JsonObject qc = server.store().table("finishedGoodsQc").get(0);
        // After approval the flag reads Y and the list ends with no adapter at all rather than an
        // empty one, so the test waits for both together.
        waitFor(() -> "Y".equals(qc.get("qcAProveFlag").getAsString()) && records.getAdapter() == null);
        // The typed 150 replaces the 200 that was first recorded.
        assertEquals(150, qc.get("qcAProveQty").getAsInt());
        assertEquals("E000000000101", qc.get("qcAProveBy").getAsString());
        assertEquals("QC approved", snackbarText(main));
    }

    @Test
    public void checklistRowsAreLabelledAndTheSheetTakesTapsAfterItsSubmit() throws Exception {
        MainActivity main = login();
        RecyclerView orders = openMenu(main, "SM7").getView().findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        View first = row(orders, 0);
        // The ids show other labels than their names: buyerName shows the buyer id, deliveryDate
        // the order quantity and qty the HR reference.
        assertEquals("Buyer ID :: 1", text(first, R.id.buyerName));
        assertEquals("Order Qty :: 300", text(first, R.id.deliveryDate));
        assertEquals("HR Ref :: 501", text(first, R.id.qty));
        View view = openSheet(main, orders).getView();
        // The first submit stores a record and the list drops to one order; the second tap after
        // that must store nothing more, as the count of 1 below shows.
        view.findViewById(R.id.submit).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        view.findViewById(R.id.submit).performClick();
        view.findViewById(R.id.cancel).performClick();
        // The looper is run 800 ms ahead so that any work left by the second tap and the cancel is
        // done before the table is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, server.store().table("finishedGoodsQc").size());
    }

    @Test
    public void sheetClosedBeforeTheServerAnswers() throws Exception {
        MainActivity main = login();
        RecyclerView orders = openMenu(main, "SM7").getView().findViewById(R.id.recyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        View view = openSheet(main, orders).getView();
        // Submit and cancel both happen while the server holds its reply, so the answer arrives at
        // a sheet that is already closed.
        whileServerHolds(() -> {
            view.findViewById(R.id.submit).performClick();
            view.findViewById(R.id.cancel).performClick();
            idle();
        });
        waitForCalls();
        // Closing early does not lose the submit: the record is stored once and the checklist
        // still reloads to one order.
        assertEquals(1, server.store().table("finishedGoodsQc").size());
        assertEquals(1, orders.getAdapter().getItemCount());
    }

    @Test
    public void approvalRefusesALonePointAndOutlivesLeavingTheScreen() throws Exception {
        server.store().table("finishedGoodsQc").add(submittedRecord());
        MainActivity main = login();
        RecyclerView records = openMenu(main, "SM8").getView().findViewById(R.id.recyclerView);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1);
        row(records, 0).findViewById(R.id.qcApprove).performClick();
        Dialog dialog = latestDialog();
        EditText qty = dialog.findViewById(R.id.editQcQty);
        // A lone point is not a number, so it must be refused with the same error as an empty
        // field.
        qty.setText(".");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Please give  qty", qty.getError().toString());
        qty.setText("150");
        // The back press leaves the approval screen before the held reply arrives.
        whileServerHolds(() -> {
            dialog.findViewById(R.id.submit).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        // The flag still turns to Y once the held call completes, even though the screen was left
        // first.
        assertEquals("Y", server.store().table("finishedGoodsQc").get(0).get("qcAProveFlag").getAsString());
    }

    /** Opens the first order's sheet and fills it with a weight, pieces and the first unit. */
    private QcSubmissionFragment openSheet(MainActivity main, RecyclerView orders) {
        row(orders, 0).performClick();
        idle();
        QcSubmissionFragment sheet = (QcSubmissionFragment) main.getSupportFragmentManager().findFragmentByTag("");
        Spinner uom = sheet.getView().findViewById(R.id.uom);
        waitFor(() -> uom.getAdapter() != null);
        ((EditText) sheet.getView().findViewById(R.id.editNetWeight)).setText("280");
        ((EditText) sheet.getView().findViewById(R.id.editPeice)).setText("290");
        // Position 1 is a real unit; at position 0 the submit is refused with a toast, as the
        // first test shows.
        uom.setSelection(1);
        idle();
        return sheet;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A pre-QC record as the sheet leaves it in the store, awaiting approval. */
    public static JsonObject submittedRecord() {
        JsonObject qc = new JsonObject();
        qc.addProperty("qcId", 1);
        qc.addProperty("hrRefNo", 501);
        qc.addProperty("mkrRefNo", 1);
        qc.addProperty("uomNo", 2);
        qc.addProperty("itemNo", "3");
        qc.addProperty("garmentNo", 1);
        qc.addProperty("spFlag", "P");
        // The approval list shows this quantity, and the wastage figure is worked out from it;
        // approval overwrites it with the typed amount.
        qc.addProperty("qcAProveQty", 200);
        // N keeps the record in the approval list; the list is expected to empty once this turns
        // to Y.
        qc.addProperty("qcAProveFlag", "N");
        qc.addProperty("preQcDate", "2024-05-20");
        qc.addProperty("itemName", "Polo Shirt");
        qc.addProperty("garmentName", "Sunrise Knit");
        qc.addProperty("mkrUserName", "Karim Uddin");
        qc.addProperty("uomName", "PCS");
        return qc;
    }

    /** The row view at a position, laid out if the list has not been yet. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only when laid out, so the list is first measured
        // and laid out on a 1080 by 1920 area. If a position's row falls outside that height, it
        // has no holder and reading .itemView throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
