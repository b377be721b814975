/*
 * Checks the SM9 stock report, which shows one card per department with opening, incoming and
 * closing figures for each item. One test writes stock movements dated yesterday and today
 * straight into the server's store and reads each card's columns through the row helper. A second
 * test leaves the screen while its data is held back. The cards are measured and laid out before
 * they are read, because their children exist only after layout.
 */
package net.fenvetec.harnest.hima_aa.reports;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Store;

import static org.junit.Assert.assertEquals;

public class WarehouseReportTest extends AppTestBase {

    /** The texts of a card's item, opening, incoming and closing columns at a row. */
    private static String row(View card, int index) {
        StringBuilder texts = new StringBuilder();
        // Each column container holds one TextView per item, so the same child index across the
        // four columns forms one row; the parts are joined with " | " and the first part gets no
        // separator.
        for (int column : new int[]{R.id.productLayout, R.id.opLayout, R.id.prLayout, R.id.crLayout}) {
            TextView cell = (TextView) ((ViewGroup) card.findViewById(column)).getChildAt(index);
            texts.append(texts.length() == 0 ? "" : " | ").append(cell.getText());
        }
        return texts.toString();
    }

    @Test
    public void sm9ShowsOpeningIncomingAndClosingPerDepartment() throws Exception {
        // 86400000 ms is one day, so this is yesterday's date in yyyy-MM-dd form.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Store store = server.store();
        // The first argument picks the department card and the second the item row, as the
        // assertions below pair them; yesterday's +10 and -4 give Cotton Yarn an opening of 6.
        store.moveStock(1, 1, 10, yesterday);
        store.moveStock(1, 1, -4, yesterday);
        // Today's receives of two items, and an issue of one.
        store.moveStock(1, 1, 5, Store.today());
        // Incoming shows only today's receipt of 5, while closing also takes off the issue: 6 + 5
        // - 2 = 9.
        store.moveStock(1, 1, -2, Store.today());
        store.moveStock(1, 2, 3, Store.today());
        store.moveStock(3, 1, 7, Store.today());

        MainActivity main = login();
        Fragment screen = openMenu(main, "SM9");
        RecyclerView cards = screen.getView().findViewById(R.id.recyclerView);
        waitFor(() -> cards.getAdapter() != null);
        // Only departments 1 and 3 have movements, so there are two cards.
        assertEquals(2, cards.getAdapter().getItemCount());
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);

        View store1 = cards.getChildAt(0);
        assertEquals("Central Store", ((TextView) store1.findViewById(R.id.deptName)).getText().toString());
        assertEquals("Cotton Yarn | 6.0 | 5.0 | 9.0", row(store1, 0));
        // Reactive Dye has no movement from yesterday, so it opens at 0.0 and closes at the 3.0
        // received.
        assertEquals("Reactive Dye | 0.0 | 3.0 | 3.0", row(store1, 1));
        View knitting = cards.getChildAt(1);
        assertEquals("Knitting", ((TextView) knitting.findViewById(R.id.deptName)).getText().toString());
        assertEquals("Cotton Yarn | 0.0 | 7.0 | 7.0", row(knitting, 0));
    }

    @Test
    public void leavingTheReportBeforeItArrivesKeepsTheAppRunning() throws Exception {
        MainActivity main = login();
        // The report is opened and left while the server holds its reply, so the answer arrives
        // after the screen is gone.
        whileServerHolds(() -> {
            openMenu(main, "SM9");
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        // After the held call completes, the app must still be running with one back-stack entry
        // left.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
