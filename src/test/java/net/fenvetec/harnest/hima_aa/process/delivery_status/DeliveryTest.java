/*
 * Tests the finished-goods delivery screens against the test server's in-memory store. The first
 * test seeds one approved QC record and finds it as the only row of the deliverable list. Tapping
 * that row opens DeliveryStatusFragment with the approved quantity already filled in. The form
 * must refuse a missing date and a quantity above the approved one, then store exactly one sale
 * once the input is valid. The other tests seed a sale and check how the report renders its rows
 * and its empty-range message, and that leaving the report during a held search does not crash.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_status;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.process.delivery_status.fragment.DeliveryStatusFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static net.fenvetec.harnest.hima_aa.quality_control.QcTest.row;
import static net.fenvetec.harnest.hima_aa.quality_control.QcTest.submittedRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeliveryTest extends AppTestBase {

    @Test
    public void approvedGoodsOpenTheDeliveryFormWhichRefusesBadInputAndStoresTheSale() throws Exception {
        // The record is marked approved with quantity 150; that number reappears as the form's
        // prefilled quantity and is the ceiling the quantity check uses.
        JsonObject approved = submittedRecord();
        approved.addProperty("qcAProveFlag", "Y");
        approved.addProperty("qcAProveQty", 150);
        approved.addProperty("qcAProveDate", "2024-05-21");
        server.store().table("finishedGoodsQc").add(approved);
        MainActivity main = login();
        RecyclerView goods = openMenu(main, "SM13").getView().findViewById(R.id.deliverablePList);
        // Exactly one row is expected, so the seeded record must be the only deliverable item.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1);
        row(goods, 0).performClick();
        idle();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DeliveryStatusFragment);
        TextView date = form.findViewById(R.id.delivery_date);
        EditText qty = form.findViewById(R.id.qty);
        View save = form.findViewById(R.id.fabSubmitDeliveryReport);
        assertEquals("150", qty.getText().toString());

        // Two taps with no date: the date field must switch to its prompt text and the progress
        // bar must stay GONE, so a repeated refused tap never leaves a spinner showing.
        save.performClick();
        save.performClick();
        assertEquals("Please select delivery date", date.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.progressbar).getVisibility());
        // 151 is one more than the approved 150, which triggers the over-approval error.
        qty.setText("151");
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so 4 is May; the stored salesDate is therefore
        // 2024-05-22.
        picker.updateDate(2024, 4, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        save.performClick();
        assertEquals("You are trying to increase sales quantity than approve quantity",
                ((TextInputLayout) form.findViewById(R.id.qty_layout)).getError().toString());
        // Neither refused tap may reach the server.
        assertEquals(0, server.store().table("finishedGoodSales").size());

        qty.setText("100");
        // Tapping deliveryNo is what makes the stored deliveryStatus "No".
        form.findViewById(R.id.deliveryNo).performClick();
        ((EditText) form.findViewById(R.id.sample_delivery_note)).setText("First lot");
        save.performClick();
        waitFor(() -> "Finished goods sale saved".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sale = server.store().table("finishedGoodSales").get(0);
        assertEquals("2024-05-22", sale.get("salesDate").getAsString());
        assertEquals(100, sale.get("salesQty").getAsInt());
        assertEquals("No", sale.get("deliveryStatus").getAsString());
        assertEquals("First lot", sale.get("remarks").getAsString());
        // Neither hrRefNo nor entryBy is entered on the form, yet both must be filled on the
        // stored sale.
        assertEquals("501", sale.get("hrRefNo").getAsString());
        assertEquals("E000000000101", sale.get("entryBy").getAsString());
    }

    @Test
    public void deliveryReportListsTheSalesBetweenTheDates() throws Exception {
        JsonObject sale = new JsonObject();
        sale.addProperty("salesDate", "2024-05-22");
        sale.addProperty("salesQty", 100);
        sale.addProperty("deliveryStatus", "Yes");
        sale.addProperty("itemName", "Polo Shirt");
        sale.addProperty("garmentName", "Sunrise Knit");
        sale.addProperty("exeName", "Karim Uddin");
        sale.addProperty("uomName", "PCS");
        server.store().table("finishedGoodSales").add(sale);
        MainActivity main = login();
        View report = openMenu(main, "SM15").getView();
        RecyclerView list = report.findViewById(R.id.delivery_report_list);
        ((TextView) report.findViewById(R.id.from)).setText("2024-05-01");
        ((TextView) report.findViewById(R.id.to)).setText("2024-05-31");
        report.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Item Name :: Polo Shirt", text(row, R.id.tv_item_name));
        assertEquals("Garment Name :: Sunrise Knit", text(row, R.id.tv_garment_name));
        assertEquals("Exe Name :: Karim Uddin", text(row, R.id.tv_exe_name));
        assertEquals("Delivery Status :: Yes", text(row, R.id.tv_delivery_status));
        assertEquals("Sales Qty :: 100 (PCS)", text(row, R.id.tv_sales_qty));
        assertEquals("Sales Date :: 2024-05-22", text(row, R.id.tv_sales_date));

        ((TextView) report.findViewById(R.id.from)).setText("2024-06-01");
        ((TextView) report.findViewById(R.id.to)).setText("2024-06-30");
        report.findViewById(R.id.search).performClick();
        waitFor(() -> "Delivery report data is not available".equals(snackbarText(main)));
    }

    @Test
    public void leavingTheReportWhileASearchIsPendingDoesNotCrash() throws Exception {
        MainActivity main = login();
        // The search is sent and the screen is left while the server holds its answer, so the
        // answer is handled after the fragment is gone.
        whileServerHolds(() -> {
            openMenu(main, "SM15").getView().findViewById(R.id.search).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }

    /**
     * Reads the visible text of the TextView with this id inside a row; a non-TextView id fails
     * with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
