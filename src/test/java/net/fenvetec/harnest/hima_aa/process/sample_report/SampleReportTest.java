/*
 * Tests the sample report screen without seeding anything, so every result depends on the samples
 * the store starts with. Each search opens the screen from its menu entry and picks both dates
 * through SampleTest.pickDate before tapping search. A February 2026 range yields one row and a
 * 2025 range yields the no-data snackbar. Running the empty search after a filled one must leave
 * the list with zero rows. The last test leaves the screen while a search is held.
 */
package net.fenvetec.harnest.hima_aa.process.sample_report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;

import org.junit.Test;

import static net.fenvetec.harnest.hima_aa.process.sample_status.SampleTest.layout;
import static net.fenvetec.harnest.hima_aa.process.sample_status.SampleTest.pickDate;
import static org.junit.Assert.assertEquals;

public class SampleReportTest extends AppTestBase {

    @Test
    public void aRangeHoldingASampleListsIt() throws Exception {
        MainActivity main = login();
        View report = search(main, "2026-02-01", "2026-02-28");
        RecyclerView rows = report.findViewById(R.id.sample_report_list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list has to be measured and laid out before getChildAt(0) returns a row.
        layout(rows);
        View row = rows.getChildAt(0);
        assertEquals("Item Name :: Rib Fabric", text(row, R.id.tv_item_name));
        assertEquals("Garment Name :: Sunrise Denim", text(row, R.id.tv_garment_name));
        assertEquals("Machine Name :: Knitting Section", text(row, R.id.tv_machine_name));
        assertEquals("Exe Name :: Nadia Akter", text(row, R.id.tv_exe_name));
        // The net weight is shown with its unit in parentheses, in the same "label :: value"
        // format as the other fields.
        assertEquals("Net Weight :: 30 (PCS)", text(row, R.id.tv_sales_qty));
        assertEquals("Delivery Date :: 2026-02-15", text(row, R.id.tv_sales_date));
    }

    @Test
    public void aRangeWithoutSamplesShowsItsMessage() throws Exception {
        MainActivity main = login();
        search(main, "2025-01-01", "2025-12-31");
        waitFor(() -> snackbarText(main) != null);
        // The sample report uses the same no-data message text as the delivery report.
        assertEquals("Delivery report data is not available", snackbarText(main));
    }

    @Test
    public void anEmptyRangeAfterRowsClearsThem() throws Exception {
        MainActivity main = login();
        View report = search(main, "2026-02-01", "2026-02-28");
        RecyclerView rows = report.findViewById(R.id.sample_report_list);
        waitFor(() -> rows.getAdapter() != null);
        pickDate(report.findViewById(R.id.from), "2025-01-01");
        pickDate(report.findViewById(R.id.to), "2025-12-31");
        report.findViewById(R.id.search).performClick();
        waitFor(() -> snackbarText(main) != null);
        // The earlier February rows must be cleared, not kept beside the snackbar.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileASearchIsPendingDoesNotCrash() throws Exception {
        MainActivity main = login();
        whileServerHolds(() -> {
            search(main, "2025-01-01", "2025-12-31");
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }

    /**
     * Reopens the screen on every call, so each search starts from a freshly shown report.
     */
    private View search(MainActivity main, String from, String to) {
        View report = openMenu(main, "SM14").getView();
        pickDate(report.findViewById(R.id.from), from);
        pickDate(report.findViewById(R.id.to), to);
        report.findViewById(R.id.search).performClick();
        return report;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
