/*
 * Covers the Setup screen's lookup categories and values, its item form, and the finished-goods,
 * QC report and bonded-warehouse screens opened from the same menu. Each test logs in through
 * openSetup, openBondedWarehouse or login directly, which also sets the main field that screen
 * reads. It then acts through views and dialogs and checks both the widgets and the server store's
 * tables. Rows of the expandable list are built from its adapter rather than taken from the
 * screen. select picks spinner entries by their text and fails the test when an entry is missing,
 * so every choice also asserts that the entry is offered.
 */
package net.fenvetec.harnest.hima_aa.setup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.bondedwarehouse.fragment.BondedWarehouseFragment;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.reports.fragment.FinishedGoodsFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.QCApprovedReportFragment;
import net.fenvetec.harnest.hima_aa.reports.fragment.QCCheckReportFragment;
import net.fenvetec.harnest.hima_aa.setup.fragment.SetupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetupTest extends AppTestBase {

    /**
     * Each test must set this before it calls screen, either directly from login or through
     * openSetup and openBondedWarehouse.
     */
    private MainActivity main;

    @Test
    public void lookupValuesAreListedByCategoryAndANewCategoryNeedsAName() throws Exception {
        ExpandableListView list = openSetup();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three categories are listed with Color first, and group 2 holds Yarn as its first value.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("Color", adapter.getGroup(0));
        assertEquals("Red", childName(list, 0, 0));
        assertEquals("Navy", childName(list, 0, 1));
        assertEquals("Yarn", childName(list, 2, 0));

        // The new-category button lies outside the list, so the test reaches it through the list's
        // root view.
        list.getRootView().findViewById(R.id.btnNewCat).performClick();
        Dialog dialog = latestDialog();
        // An empty name must put the error on the TextInputLayout and keep the dialog open.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("Category name can't be empty",
                ((TextInputLayout) dialog.findViewById(R.id.lookup_dialog_dtl_name_layout)).getError().toString());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.lookup_dialog_dtl_name)).setText("Size");
        dialog.findViewById(R.id.btnPositive).performClick();
        // The saved category becomes a fourth group at index 3 with no values, and the lookups
        // table grows to four rows.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("Size", list.getExpandableListAdapter().getGroup(3));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(3));
        assertEquals("Category saved", snackbarText(main));
        assertEquals(4, server.store().table("lookups").size());
    }

    @Test
    public void aValueAddedToACategoryIsListedUnderIt() throws Exception {
        ExpandableListView list = openSetup();
        // getGroupView builds a fresh group row from the adapter, which reaches the group's add
        // button without laying the list out.
        list.getExpandableListAdapter().getGroupView(1, false, null, list)
                .findViewById(R.id.lookup_group_add).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.lookup_dialog_dtl_name)).setText("20/1");
        dialog.findViewById(R.id.btnPositive).performClick();
        // Group 1 has two values before the add, so the new value becomes child 2 and the count
        // becomes 3.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 3);
        assertEquals("20/1", childName(list, 1, 2));
        // The group that the value was added to stays expanded.
        assertTrue(list.isGroupExpanded(1));
        JsonObject saved = server.store().find("lookupDtls", "dtlName", "20/1");
        // Group index 1 is stored as lookupNo 2, and a new value is saved active with flag 1.
        assertEquals(2, saved.get("lookupNo").getAsInt());
        assertEquals(1, saved.get("activeFlag").getAsInt());
    }

    @Test
    public void anEditedValueIsRenamedAndDeactivated() throws Exception {
        ExpandableListView list = openSetup();
        // Child 0 of group 0 is the value with lookupDtlNo 1; its edit dialog opens filled with
        // the name and with the active box ticked.
        child(list, 0, 0).findViewById(R.id.lookup_child_edit).performClick();
        Dialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.lookup_dialog_dtl_name);
        CheckBox active = dialog.findViewById(R.id.active_flag);
        assertEquals("Red", name.getText().toString());
        assertTrue(active.isChecked());
        name.setText("Crimson");
        // Unticking the box stores activeFlag 0, and the list then labels the value Inactive.
        active.setChecked(false);
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> "Crimson".equals(childName(list, 0, 0)));
        assertEquals("Inactive", ((TextView) child(list, 0, 0).findViewById(R.id.lookup_child_status)).getText().toString());
        JsonObject saved = server.store().find("lookupDtls", "lookupDtlNo", 1);
        assertEquals("Crimson", saved.get("dtlName").getAsString());
        assertEquals(0, saved.get("activeFlag").getAsInt());
    }

    @Test
    public void aNewRawItemIsStoredAndOfferedByTheRawMaterialPickers() throws Exception {
        openSetup();
        // The item form opens from the floating button on the activity, not from the list.
        main.findViewById(R.id.fab_add_item).performClick();
        Dialog form = latestDialog();
        Spinner dept = form.findViewById(R.id.item_sp_dep_no);
        Spinner uom = form.findViewById(R.id.item_sp_uom_no);
        // The department and unit lists load after the form opens, so the test waits for them
        // before selecting; the type, color and count spinners are used without waiting.
        waitFor(() -> dept.getAdapter() != null && uom.getAdapter() != null);
        select(form.findViewById(R.id.item_sp_item_type), "Yarn");
        select(form.findViewById(R.id.item_sp_item_color), "Navy");
        select(form.findViewById(R.id.item_sp_item_count), "40/1");
        select(dept, "Dyeing");
        select(uom, "KG");
        ((EditText) form.findViewById(R.id.item_des)).setText("Combed");
        form.findViewById(R.id.fab_item_submit).performClick();
        List<JsonObject> items = server.store().table("items");
        // items is read before the snackbar wait, but its last entry is taken only after the save
        // has been confirmed.
        waitFor(() -> "Item saved".equals(snackbarText(main)));
        JsonObject item = items.get(items.size() - 1);
        // The item name is built in the order color, count, type, description: Navy, 40/1, Yarn
        // and Combed.
        assertEquals("Navy 40/1 Yarn Combed", item.get("itemName").getAsString());
        assertEquals("R", item.get("itemTypeFlag").getAsString());
        assertEquals("KG", item.get("uomName").getAsString());
        // The department picked as Dyeing is stored as "2", and the item type is stored as R.
        assertEquals("2", item.get("itemDept").getAsString());

        // The bonded-warehouse product list must now offer the new item; select throws if it does
        // not.
        openMenu(main, "SM22");
        Spinner products = screen(BondedWarehouseFragment.class).getView().findViewById(R.id.spProduct);
        waitFor(() -> products.getAdapter() != null);
        select(products, "Navy 40/1 Yarn Combed");
    }

    @Test
    public void finishedGoodsListsLoadMissingInputIsRefusedAndSubmitResets() throws Exception {
        main = login();
        openMenu(main, "SM19");
        assertEquals("Finished Goods", main.getSupportActionBar().getTitle());
        View root = screen(FinishedGoodsFragment.class).getView();
        Spinner product = root.findViewById(R.id.spProduct);
        Spinner buyer = root.findViewById(R.id.spBuyer);
        Spinner reference = root.findViewById(R.id.spMarketRef);
        waitFor(() -> product.getAdapter() != null && buyer.getAdapter() != null && reference.getAdapter() != null);
        // Two products are offered, and position 0 is where the spinner returns after a submit, as
        // checked at the end.
        assertEquals(2, product.getCount());

        TextView date = root.findViewById(R.id.tvDate);
        // Tapping the date opens a DatePickerDialog. Its months count from zero, so 0 is January,
        // and the field shows two-digit day, two-digit month and then the year.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(2026, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07-01-2026", date.getText().toString());

        View fab = root.findViewById(R.id.fab);
        // The checks run in order and stop at the first gap: a missing product gives a toast, then
        // a missing weight sets an error on etWeight, then a missing checked-by name sets an error
        // on etCheckedBy.
        fab.performClick();
        assertEquals("Please Select Product.", ShadowToast.getTextOfLatestToast());
        select(product, "Polo Shirt");
        fab.performClick();
        assertEquals("Please Input Weight", ((EditText) root.findViewById(R.id.etWeight)).getError().toString());
        type(root, R.id.etWeight, "12");
        type(root, R.id.etPiece, "40");
        select(buyer, "North Apparel");
        select(reference, "Nadia Akter");
        type(root, R.id.etRack, "R-4");
        fab.performClick();
        assertEquals("Please Input Checked By", ((EditText) root.findViewById(R.id.etCheckedBy)).getError().toString());
        type(root, R.id.etCheckedBy, "Rafiq");
        fab.performClick();
        // A full submit shows a toast, resets product and buyer to position 0 and clears the rack
        // field.
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, product.getSelectedItemPosition());
        assertEquals(0, buyer.getSelectedItemPosition());
        assertEquals("", ((EditText) root.findViewById(R.id.etRack)).getText().toString());
    }

    @Test
    public void qcReportsOpenWithTheirTitles() throws Exception {
        main = login();
        openMenu(main, "SM20");
        // screen fails the test unless the frame holds the named fragment type.
        screen(QCApprovedReportFragment.class);
        assertEquals("QC Approved Report", main.getSupportActionBar().getTitle());
        openMenu(main, "SM21");
        screen(QCCheckReportFragment.class);
        assertEquals("QC Checklist Report", main.getSupportActionBar().getTitle());
    }

    @Test
    public void bondedWarehouseAddsARowAndSubmitClearsTheList() throws Exception {
        main = login();
        openMenu(main, "SM22");
        assertEquals("Bonded WareHouse", main.getSupportActionBar().getTitle());
        View root = screen(BondedWarehouseFragment.class).getView();
        Spinner product = root.findViewById(R.id.spProduct);
        Spinner unit = root.findViewById(R.id.spUnitName);
        waitFor(() -> product.getAdapter() != null && unit.getAdapter() != null);
        select(product, "Reactive Dye");
        type(root, R.id.etNetWeight, "5");
        select(unit, "KG");
        // Adding shows the linProduct section and puts one row in the list.
        root.findViewById(R.id.add).performClick();
        RecyclerView rows = root.findViewById(R.id.list);
        assertEquals(View.VISIBLE, root.findViewById(R.id.linProduct).getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list is not laid out, so a holder of view type 0 is created and bound by hand to
        // read the row.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("Reactive Dye", ((TextView) row.itemView.findViewById(R.id.product)).getText().toString());
        // The quantity is shown as the typed weight and the unit name joined by a space.
        assertEquals("5 KG", ((TextView) row.itemView.findViewById(R.id.pQuan)).getText().toString());

        // Submitting shows a toast, empties the list and hides linProduct again.
        root.findViewById(R.id.fab).performClick();
        assertEquals("Data Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.linProduct).getVisibility());
    }

    @Test
    public void bondedWarehouseTakesASecondRow() throws Exception {
        View root = openBondedWarehouse();
        Spinner product = root.findViewById(R.id.spProduct);
        Spinner unit = root.findViewById(R.id.spUnitName);
        select(product, "Reactive Dye");
        type(root, R.id.etNetWeight, "5");
        select(unit, "KG");
        root.findViewById(R.id.add).performClick();
        // The weight field stays enabled after an add, so a second row can be entered.
        assertTrue(root.findViewById(R.id.etNetWeight).isEnabled());
        select(product, "Cotton Yarn");
        type(root, R.id.etNetWeight, "3");
        select(unit, "KG");
        root.findViewById(R.id.add).performClick();
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void bondedWarehouseWithNoUnitsRefusesTheAdd() throws Exception {
        // With the units cleared there is nothing to select in the unit spinner, so the add stops
        // at the unit check with a toast and linProduct stays hidden.
        server.store().table("uoms").clear();
        View root = openBondedWarehouse();
        select(root.findViewById(R.id.spProduct), "Reactive Dye");
        type(root, R.id.etNetWeight, "5");
        root.findViewById(R.id.add).performClick();
        assertEquals("Please Select Unit.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.linProduct).getVisibility());
    }

    @Test
    public void bondedWarehouseWithNoProductsRefusesTheAdd() throws Exception {
        // With the items cleared, the product check refuses the add first, even though no unit was
        // selected either.
        server.store().table("items").clear();
        View root = openBondedWarehouse();
        type(root, R.id.etNetWeight, "5");
        root.findViewById(R.id.add).performClick();
        assertEquals("Please Select Product.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.linProduct).getVisibility());
    }

    @Test
    public void leavingScreensBeforeTheirListsArriveKeepsTheAppRunning() throws Exception {
        main = login();
        // Each screen is opened and left while its lists are held, and waitForCalls lets each held
        // call finish before the next screen opens.
        for (String code : new String[]{"SM22", "SM19"}) {
            whileServerHolds(() -> {
                openMenu(main, code);
                main.onBackPressed();
                idle();
            });
            waitForCalls();
        }
        // After both departures one entry must remain on the back stack.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingSetupWhileAValueSavesKeepsTheValue() throws Exception {
        ExpandableListView list = openSetup();
        list.getExpandableListAdapter().getGroupView(1, false, null, list)
                .findViewById(R.id.lookup_group_add).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.lookup_dialog_dtl_name)).setText("20/1");
        // The back press leaves Setup before the held save replies, and the value must still be
        // stored under lookupNo 2.
        whileServerHolds(() -> {
            dialog.findViewById(R.id.btnPositive).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        assertEquals(2, server.store().find("lookupDtls", "dtlName", "20/1").get("lookupNo").getAsInt());
    }

    @Test
    public void aValueWithNoActiveFlagOpensForEditUnticked() throws Exception {
        // Removing the flag from the first value's stored row shows that a missing activeFlag
        // opens unticked, the same as an inactive one.
        server.store().find("lookupDtls", "lookupDtlNo", 1).remove("activeFlag");
        ExpandableListView list = openSetup();
        child(list, 0, 0).findViewById(R.id.lookup_child_edit).performClick();
        Dialog dialog = latestDialog();
        assertEquals("Red", ((EditText) dialog.findViewById(R.id.lookup_dialog_dtl_name)).getText().toString());
        assertFalse(((CheckBox) dialog.findViewById(R.id.active_flag)).isChecked());
    }

    @Test
    public void anItemFormWithNoDepartmentsRefusesToSave() throws Exception {
        // Clearing the departments leaves the department spinner with no entries.
        server.store().table("departments").clear();
        openSetup();
        main.findViewById(R.id.fab_add_item).performClick();
        Dialog form = latestDialog();
        Spinner uom = form.findViewById(R.id.item_sp_uom_no);
        waitFor(() -> uom.getAdapter() != null);
        // Waiting for all calls after the unit list ensures the department load has finished too,
        // so the save sees the empty list.
        waitForCalls();
        select(form.findViewById(R.id.item_sp_item_type), "Yarn");
        select(form.findViewById(R.id.item_sp_item_color), "Navy");
        select(uom, "KG");
        form.findViewById(R.id.fab_item_submit).performClick();
        // The save is refused with a toast, the form stays open and the items table keeps its
        // three rows.
        assertEquals("Please select department", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertEquals(3, server.store().table("items").size());
    }

    /** Logs in, opens the bonded warehouse and waits for its lists. */
    private View openBondedWarehouse() throws Exception {
        main = login();
        openMenu(main, "SM22");
        // The helper waits for all calls rather than for adapters, so the spinners have settled
        // even in tests that empty a table.
        waitForCalls();
        return screen(BondedWarehouseFragment.class).getView();
    }

    /** Logs in, opens Setup and waits for the lookup list. */
    private ExpandableListView openSetup() throws Exception {
        main = login();
        openMenu(main, "SM18");
        ExpandableListView list = screen(SetupFragment.class).getView().findViewById(R.id.look_up_item_expand);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // The adapter builds this view without a recycled one, so it reflects the current data but
        // is not the view on screen.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String childName(ExpandableListView list, int group, int child) {
        return ((TextView) child(list, group, child).findViewById(R.id.lookup_child_name)).getText().toString();
    }

    private Fragment screen(Class<? extends Fragment> type) {
        // Screens are shown in the R.id.frame container; the assertion fails the test when a
        // fragment of another type is there.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(type.isInstance(screen));
        return screen;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void select(Spinner spinner, String text) {
        // Entries are matched by String.valueOf of each item, so an item's toString must equal the
        // label, and the first match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // The test idles after the selection so that the caller continues only once the
                // selection has been handled.
                idle();
                return;
            }
        }
        // A missing entry fails the test, so select also serves as a check that the entry is
        // offered.
        throw new AssertionError("No entry " + text);
    }
}
