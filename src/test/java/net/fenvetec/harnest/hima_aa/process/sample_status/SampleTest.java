/*
 * Tests the sample list (SampleDataFragment) and the sample form (SampleStatusFragment), which is
 * reached through menu item 1 of the list screen. Menu item 1 pressed while the form is showing
 * opens the new-client dialog instead. Every helper shares the activity in main, which
 * openSampleList sets and openNewSampleForm reuses. The assertions imply a store that starts with
 * two samples, one garment group and two garments, so new records appear at index 2, 1 and 2. The
 * form's spinners fill asynchronously, so the helpers wait for adapters or selections before tests
 * pick entries, and select idles after each choice so the listeners run.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.fenvetec.harnest.hima_aa.AppTestBase;
import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.process.sample_status.fragment.SampleDataFragment;
import net.fenvetec.harnest.hima_aa.process.sample_status.fragment.SampleStatusFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SampleTest extends AppTestBase {

    /**
     * JUnit creates a new instance for each test, so main starts out null and is set by
     * openSampleList.
     */
    private MainActivity main;

    @Test
    public void sampleRecordsOfTheRangeAreListedAndATapOpensTheFormPreselected() throws Exception {
        Fragment list = openSampleList();
        View root = list.getView();
        pickDate(root.findViewById(R.id.from), "2026-01-01");
        pickDate(root.findViewById(R.id.to), "2026-01-31");
        root.findViewById(R.id.search).performClick();
        RecyclerView rows = root.findViewById(R.id.sampleList);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        layout(rows);
        // The row's id is spelled lebelName in the layout; only the single January sample is
        // listed.
        assertEquals("Label Name :: Single Jersey", text(rows.getChildAt(0), R.id.lebelName));

        rows.getChildAt(0).performClick();
        idle();
        View form = currentScreen(SampleStatusFragment.class).getView();
        Spinner exe = form.findViewById(R.id.marketing_user_name);
        Spinner client = form.findViewById(R.id.buyer_name);
        Spinner product = form.findViewById(R.id.product);
        // Preset choices arrive asynchronously, so the wait lasts until all three spinners have
        // moved off position 0.
        waitFor(() -> exe.getSelectedItemPosition() > 0 && client.getSelectedItemPosition() > 0
                && product.getSelectedItemPosition() > 0);
        assertEquals("Karim Uddin", exe.getSelectedItem().toString());
        assertEquals("Sunrise Knit", client.getSelectedItem().toString());
        assertEquals("Single Jersey", product.getSelectedItem().toString());
        // The client of a preset sample is locked and cannot be changed.
        assertFalse(client.isEnabled());
        assertEquals("2026-01-20", text(form, R.id.sample_delivery_date));
    }

    @Test
    public void newSampleIsSavedAndTheFormClears() throws Exception {
        View form = openNewSampleForm();
        fillForm(form, true);
        form.findViewById(R.id.fabSaveSampleStatus).performClick();
        List<JsonObject> samples = server.store().table("samples");
        waitFor(() -> "Sample saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Two starting samples plus the new one, so index 2 holds the saved record.
        assertEquals(3, samples.size());
        JsonObject saved = samples.get(2);
        // The stored record carries ids for the chosen entries, not the names picked in the
        // spinners.
        assertEquals("1", saved.get("mkrRefNo").getAsString());
        assertEquals("2", saved.get("garmentNo").getAsString());
        assertEquals("2", saved.get("buyerNo").getAsString());
        assertEquals("2", saved.get("itemNo").getAsString());
        assertEquals(15, saved.get("netWeight").getAsInt());
        assertEquals("2026-03-02", saved.get("sampleDate").getAsString());
        assertEquals("2026-03-09", saved.get("deliveryDate").getAsString());
        assertEquals("Yes", saved.get("dyeingStatus").getAsString());
        // After a successful save the form resets: the sample date shows its prompt again, the
        // weight is empty and the client returns to position 0.
        assertEquals(main.getString(R.string.select_sample_date), text(form, R.id.sample_date));
        assertEquals("", text(form, R.id.net_weight));
        assertEquals(0, ((Spinner) form.findViewById(R.id.buyer_name)).getSelectedItemPosition());
    }

    @Test
    public void aSampleWithoutSampleDateIsRefusedOnEveryTap() throws Exception {
        View form = openNewSampleForm();
        fillForm(form, false);
        // Two taps check that the refusal repeats and that neither tap sends a request; the count
        // stays at the starting two.
        for (int tap = 0; tap < 2; tap++) {
            form.findViewById(R.id.fabSaveSampleStatus).performClick();
            idle();
            assertEquals("Please select sample date", text(form, R.id.sample_date));
        }
        waitForCalls();
        assertEquals(2, server.store().table("samples").size());
    }

    @Test
    public void newClientWithANewGroupIsStoredAndCanBePicked() throws Exception {
        openNewSampleForm();
        Dialog dialog = openNewClientDialog();
        fillNewClient(dialog, "Moon Group");
        dialog.findViewById(R.id.submit_garment).performClick();
        waitFor(() -> "Client saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new group follows the single starting group at index 1. The new garment is at index
        // 2 and points to that group through id "2". udBuyerID is checked as a number while the
        // other ids are checked as strings.
        assertEquals("Moon Group", server.store().table("garmentGroups").get(1).get("grpGarmentName").getAsString());
        JsonObject garment = server.store().table("garments").get(2);
        assertEquals("Moon Knit", garment.get("garmentName").getAsString());
        assertEquals("2", garment.get("udGrpGarmentId").getAsString());
        assertEquals(2, garment.get("udBuyerID").getAsInt());
        assertEquals("1", garment.get("udExeId").getAsString());

        // The form reloads its clients when it is shown again.
        main.onBackPressed();
        idle();
        select(openNewSampleForm().findViewById(R.id.buyer_name), "Moon Knit");
    }

    @Test
    public void aNewGroupWithoutNameIsRefused() throws Exception {
        openNewSampleForm();
        Dialog dialog = openNewClientDialog();
        fillNewClient(dialog, "");
        dialog.findViewById(R.id.submit_garment).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Group name can't be empty",
                ((android.support.design.widget.TextInputLayout) dialog.findViewById(R.id.garment_group_name_layout)).getError().toString());
        waitForCalls();
        // A refused group name must add neither a group nor a garment.
        assertEquals(1, server.store().table("garmentGroups").size());
        assertEquals(2, server.store().table("garments").size());
    }

    @Test
    public void aPresetSampleKeepsItsLockedChoicesAndSavesAgain() throws Exception {
        View form = openPresetForm();
        // Each pass adds one record to the two starting samples, so the count goes to 3 and then
        // 4. The unlocked fields are filled again on every pass because a save clears them.
        for (int saved = 3; saved <= 4; saved++) {
            select(form.findViewById(R.id.production_selection), "Dyeing Section");
            pickDate(form.findViewById(R.id.sample_date), "2026-03-02");
            ((EditText) form.findViewById(R.id.net_weight)).setText("15");
            select(form.findViewById(R.id.sp_uom_no), "KG");
            pickDate(form.findViewById(R.id.sample_delivery_date), "2026-03-09");
            form.findViewById(R.id.fabSaveSampleStatus).performClick();
            waitForCalls();
            assertEquals(saved, server.store().table("samples").size());
        }
        // The preset executive survives both saves.
        assertEquals("Karim Uddin", ((Spinner) form.findViewById(R.id.marketing_user_name)).getSelectedItem().toString());
    }

    @Test
    public void netWeightIsTrimmedAndADecimalIsRefused() throws Exception {
        View form = openNewSampleForm();
        fillForm(form, true);
        EditText weight = form.findViewById(R.id.net_weight);
        // "12.5" is refused with the net-weight error. " 15 " is then accepted after trimming and
        // stored as 15.
        weight.setText("12.5");
        form.findViewById(R.id.fabSaveSampleStatus).performClick();
        idle();
        assertEquals("Please enter net weight",
                ((TextInputLayout) form.findViewById(R.id.net_weight_layout)).getError().toString());
        weight.setText(" 15 ");
        form.findViewById(R.id.fabSaveSampleStatus).performClick();
        waitForCalls();
        assertEquals(15, server.store().table("samples").get(2).get("netWeight").getAsInt());
    }

    @Test
    public void listsThatFailedToLoadStopTheSubmitWithoutACrash() throws Exception {
        openSampleList();
        // The store is reset before the form opens. The save then stops with the marketing-user
        // toast, and the sample count stays at two.
        server.store().reset();
        shadowOf(main).clickMenuItem(1);
        waitForCalls();
        View form = currentScreen(SampleStatusFragment.class).getView();
        pickDate(form.findViewById(R.id.sample_date), "2026-03-02");
        ((EditText) form.findViewById(R.id.net_weight)).setText("15");
        pickDate(form.findViewById(R.id.sample_delivery_date), "2026-03-09");
        form.findViewById(R.id.fabSaveSampleStatus).performClick();
        idle();
        assertEquals("Please select marketing user", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().table("samples").size());
    }

    @Test
    public void theFormGetsItsExecutivesAgainWhenShownAfterTheClientDialog() throws Exception {
        openNewSampleForm();
        // The dialog is closed, another screen is opened and the user goes back, so the form is
        // shown again and must still list its executives.
        openNewClientDialog().findViewById(R.id.btn_close).performClick();
        openMenu(main, "SM14");
        main.onBackPressed();
        waitForCalls();
        select(currentScreen(SampleStatusFragment.class).getView().findViewById(R.id.marketing_user_name), "Karim Uddin");
    }

    @Test
    public void leavingTheFormBeforeItsListsArriveDoesNotCrash() throws Exception {
        openSampleList();
        whileServerHolds(() -> {
            // The form is opened and left before its list requests are answered; afterwards the
            // list screen must be current again.
            shadowOf(main).clickMenuItem(1);
            idle();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
        currentScreen(SampleDataFragment.class);
    }

    /** Searches January's samples, taps the first and waits until the form shows its preset choices. */
    private View openPresetForm() throws Exception {
        View root = openSampleList().getView();
        pickDate(root.findViewById(R.id.from), "2026-01-01");
        pickDate(root.findViewById(R.id.to), "2026-01-31");
        root.findViewById(R.id.search).performClick();
        RecyclerView rows = root.findViewById(R.id.sampleList);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows);
        rows.getChildAt(0).performClick();
        idle();
        View form = currentScreen(SampleStatusFragment.class).getView();
        // The lambda captures a fresh effectively-final spinner on each iteration, and the waits
        // run one spinner after another.
        for (int id : new int[]{R.id.marketing_user_name, R.id.buyer_name, R.id.product}) {
            Spinner spinner = form.findViewById(id);
            waitFor(() -> spinner.getSelectedItemPosition() > 0);
        }
        return form;
    }

    private Fragment openSampleList() throws Exception {
        main = login();
        openMenu(main, "SM11");
        return currentScreen(SampleDataFragment.class);
    }

    /** The list's "New Sample" item, then waits until the form's lists are loaded. */
    private View openNewSampleForm() throws Exception {
        // Reuses the activity from an earlier openSampleList instead of logging in a second time.
        if (main == null) {
            openSampleList();
        }
        shadowOf(main).clickMenuItem(1);
        idle();
        View form = currentScreen(SampleStatusFragment.class).getView();
        // Only the adapters are awaited, not any selection, because a new form has no preset
        // choices.
        int[] spinners = {R.id.marketing_user_name, R.id.buyer_name, R.id.production_selection, R.id.product, R.id.sp_uom_no};
        for (int id : spinners) {
            Spinner spinner = form.findViewById(id);
            waitFor(() -> spinner.getAdapter() != null);
        }
        return form;
    }

    private void fillForm(View form, boolean withSampleDate) {
        select(form.findViewById(R.id.marketing_user_name), "Karim Uddin");
        select(form.findViewById(R.id.buyer_name), "Sunrise Denim");
        select(form.findViewById(R.id.production_selection), "Dyeing Section");
        // Passing false leaves the sample date at its prompt, which the refusal test relies on.
        if (withSampleDate) {
            pickDate(form.findViewById(R.id.sample_date), "2026-03-02");
        }
        select(form.findViewById(R.id.product), "Rib Fabric");
        ((EditText) form.findViewById(R.id.net_weight)).setText("15");
        select(form.findViewById(R.id.sp_uom_no), "KG");
        pickDate(form.findViewById(R.id.sample_delivery_date), "2026-03-09");
    }

    private Dialog openNewClientDialog() {
        // With the form showing, menu item 1 opens the new-client dialog; the three spinners
        // inside it load separately.
        shadowOf(main).clickMenuItem(1);
        Dialog dialog = latestDialog();
        for (int id : new int[]{R.id.exe_list, R.id.buyer_list, R.id.garment_group}) {
            Spinner spinner = dialog.findViewById(id);
            waitFor(() -> spinner.getAdapter() != null);
        }
        return dialog;
    }

    private void fillNewClient(Dialog dialog, String groupName) {
        // create_new_group is tapped first so the typed group fields are used, rather than an
        // existing group being picked.
        dialog.findViewById(R.id.create_new_group).performClick();
        type(dialog, R.id.garment_group_name, groupName);
        type(dialog, R.id.garment_group_address, "12 Moon Road");
        type(dialog, R.id.garment_group_mobile, "0171000000");
        type(dialog, R.id.garment_sub_group_name, "Moon Knit");
        type(dialog, R.id.garment_sub_group_address, "14 Moon Road");
        type(dialog, R.id.garment_sub_group_mobile, "0171000001");
        select(dialog.findViewById(R.id.exe_list), "Karim Uddin");
        select(dialog.findViewById(R.id.buyer_list), "Blue Bay Fashion");
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Fails the test unless the fragment in R.id.frame is of the given type, then returns it so
     * callers can read its view.
     */
    private Fragment currentScreen(Class<? extends Fragment> type) {
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(type.isInstance(screen));
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a date field and sets "yyyy-MM-dd" in its picker. */
    public static void pickDate(View field, String date) {
        // For example, "2026-03-02" splits into 2026, 3 and 2. The month is lowered to 2 because
        // DatePickerDialog months are zero-based. Confirming and then idling the main looper lets
        // the field receive the chosen date.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String[] parts = date.split("-");
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist and take taps. */
    public static void layout(View list) {
        // Uses an exact 1080x1920 size; without measure and layout a RecyclerView has no child
        // rows to read or tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void select(Spinner spinner, String text) {
        // Compares String.valueOf of each item and picks the first match, idling so the selection
        // listeners run. If nothing matches it throws an AssertionError naming the missing entry.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No entry " + text);
    }

    @Test
    public void leavingTheListBeforeItsSearchIsAnsweredDoesNotCrash() throws Exception {
        // The search is sent and the list is left before the held answer arrives; waitForCalls
        // then lets that answer arrive after the screen is gone.
        View root = openSampleList().getView();
        whileServerHolds(() -> {
            root.findViewById(R.id.search).performClick();
            main.onBackPressed();
            idle();
        });
        waitForCalls();
    }
}
