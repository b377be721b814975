/*
 * Shared steps for the purchase requisition and order tests. seed adds parsed JSON to a table of
 * the test server's store, addLine fills a line form and taps add, and tapMinus drives one
 * RecyclerView row. runStages and skipRemoveAndSubmit walk an ExpandableListView through approval
 * stages. Both stage helpers tell that the list reloaded by waiting until the list's adapter
 * object changes, so they depend on the screen setting a new adapter after each fetch.
 */
package net.fenvetec.harnest.hima_aa.purchase;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Steps shared by the purchase requisition and purchase order tests. */
abstract class PurchaseTestBase extends AppTestBase {

    /**
     * Parses the JSON with Gson into a JsonObject, adds it to the named table and returns that
     * parsed object to the caller.
     */
    static JsonObject seed(String table, String json) {
        JsonObject record = new Gson().fromJson(json, JsonObject.class);
        server.store().table(table).add(record);
        return record;
    }

    /**
     * The spinner entry is chosen by position, not by text, and the quantity goes into whichever
     * field qtyField names; the add tap comes last so that it reads both values.
     */
    static void addLine(View form, int item, int qtyField, String qty) {
        ((SearchableSpinner) form.findViewById(R.id.item_list)).setSelection(item);
        ((EditText) form.findViewById(qtyField)).setText(qty);
        form.findViewById(R.id.btnAdd).performClick();
    }

    /** Binds the row as the list would and taps its minus button. */
    static void tapMinus(RecyclerView list, int position) {
        // The cast is unchecked, and view type 0 is passed, so this expects the adapter to build
        // its rows for type 0.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding the holder by hand gives a row view even when the RecyclerView has
        // not laid out any children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.product_minus).performClick();
    }

    /**
     * For each stage radio: the record is listed, its first line gets quantity 8, 6, 5 in the
     * dialog, the header button submits it, and the reloaded list no longer holds it.
     */
    void runStages(Fragment screen, int listId, int[] radios) {
        ExpandableListView list = screen.getView().findViewById(listId);
        // Indexed by stage, so radios may hold at most three entries; a fourth would go past the
        // end of this array.
        int[] quantities = {8, 6, 5};
        for (int stage = 0; stage < radios.length; stage++) {
            // Kept so that waitFor can tell the reload apart by object identity rather than by
            // contents.
            ExpandableListAdapter before = list.getExpandableListAdapter();
            screen.getView().findViewById(radios[stage]).performClick();
            waitFor(() -> list.getExpandableListAdapter() != before);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            assertEquals(1, adapter.getGroupCount());
            // A child view built without a convertView still carries the click handler that opens
            // the quantity dialog.
            adapter.getChildView(0, 0, false, null, list).performClick();
            Dialog dialog = latestDialog();
            ((EditText) dialog.findViewById(R.id.pr_qty)).setText(String.valueOf(quantities[stage]));
            dialog.findViewById(R.id.pr_submit).performClick();
            // The dialog closing shows that the quantity was accepted.
            assertFalse(dialog.isShowing());
            adapter.getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
            waitFor(() -> list.getExpandableListAdapter() != adapter);
            // An empty list means the record moved past this stage.
            assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        }
    }

    /** Skips the first line, removes the next one and submits the stage. */
    void skipRemoveAndSubmit(Fragment screen, int listId, int radio) {
        ExpandableListView list = screen.getView().findViewById(listId);
        screen.getView().findViewById(radio).performClick();
        // Waits for a non-null adapter, so the list must have had no adapter before the radio tap.
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getChildrenCount(0));
        // The long-click dialog is answered with cancel; the count then falls from 3 to 2, which
        // marks the first line as skipped.
        adapter.getChildView(0, 0, false, null, list).performLongClick();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, adapter.getChildrenCount(0));
        adapter.getChildView(0, 0, false, null, list).performLongClick();
        latestDialog().findViewById(R.id.btn_submit).performClick();
        // The removed line stays in the list but is shown disabled.
        assertFalse(adapter.getChildView(0, 0, false, null, list).isEnabled());
        adapter.getGroupView(0, true, null, list).findViewById(R.id.pr_approve_submit).performClick();
        waitFor(() -> list.getExpandableListAdapter() != adapter);
        // The skipped line is still waiting at this stage.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
