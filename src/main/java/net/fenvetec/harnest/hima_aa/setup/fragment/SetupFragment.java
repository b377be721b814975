/*
 * Lets a user manage lookup categories and their detail entries, and create items, through a
 * remote API that is authorized with a token read from default shared preferences. On view
 * creation it fetches the lookup entries and groups them by lookup name into a map. That map feeds
 * the expandable list adapter and is also kept so the item form can fill its type, color and count
 * spinners. The adapter calls back through LookupListener to open one shared add/edit dialog. A
 * save posts to the API, and on a 201 response the list is reloaded and the group that was touched
 * is expanded again.
 */
package net.fenvetec.harnest.hima_aa.setup.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.UOM;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.setup.adapter.LookupAdapter;
import net.fenvetec.harnest.hima_aa.setup.model.Lookup;
import net.fenvetec.harnest.hima_aa.setup.model.LookupDtl;
import net.fenvetec.harnest.hima_aa.setup.model.LookupModel;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own TextWatcher, but only onTextChanged does any work, and it reads the
 * nameInput field rather than the text it is passed.
 */
public class SetupFragment extends Fragment implements LookupAdapter.LookupListener, TextWatcher {

    private static final String TAG = "SetupFragment";

    /**
     * These three fields are reassigned each time addOrEditLookUpDataDialog runs, so they always
     * point at the views of the most recently opened lookup dialog.
     */
    private TextInputLayout nameInputLayout;
    /**
     * The spinner fields stay null until itemSaveFormDialog first runs. Each opening rebinds them
     * to the new dialog, so the asynchronous populate callbacks fill whichever form is current.
     */
    private SearchableSpinner uomSpinner;
    private SearchableSpinner deptSpinner;
    private SearchableSpinner itemTypeSpinner;
    private SearchableSpinner itemColorSpinner;
    private SearchableSpinner itemCountSpinner;

    private TextInputEditText nameInput;
    private TextInputEditText remarksInput;

    private FrameLayout rootLayout;
    private String token;
    /**
     * Both lists are replaced by the server response with a placeholder inserted at index 0. A
     * spinner position is therefore also a list index: position 2 selects deptList.get(2), the
     * second real department.
     */
    private List<UOM> uomList = new ArrayList<>();
    private List<DepartmentInfo> deptList = new ArrayList<>();
    /**
     * This map is set as a side effect of convertLookupDataListToMap. Until a lookup fetch
     * succeeds it stays empty, and the item form's type, color and count spinners then show only
     * their prompt.
     */
    private Map<String, List<LookupModel>> lookupMapForSpinner = new HashMap<>();

    private ExpandableListView lookupExpand;
    /**
     * A value of -1 means no group is recorded as expanded. It is also passed to the first fetch,
     * so the initial load expands nothing.
     */
    private int lastExpandedPosition = -1;
    private ProgressBar progressbar;

    /**
     * These are the action keys for addOrEditLookUpDataDialog. Any other string, such as the empty
     * string onEditClick passes, selects edit mode.
     */
    private static final String ADD_NEW_CATEGORY_LOOKUP = "addParentLookup";
    private static final String ADD_NEW_CHILD_LOOKUP = "addChildLookup";

    /**
     * This is the name of the response header whose value is shown in the success snackbar.
     */
    private static final String SUCCESS_MSG = "SuccessMsg";
    private static final String CONNECTIVITY_FAILED = "Server Connectivity Failed";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        init(view);
        // The fetch is asynchronous and attaches the adapter only in its callback, so the expand
        // listener registered next is already in place when data arrives.
        getAllLookUpInfoByLookUpNo(lastExpandedPosition);
        configureExpandGroup();
        Button btnNewCat = view.findViewById(R.id.btnNewCat);
        btnNewCat.setOnClickListener(v -> {
            // A null model and position 0 are passed because a category has no existing row; the
            // category branch reads neither.
            addOrEditLookUpDataDialog(null, ADD_NEW_CATEGORY_LOOKUP, 0);
        });
        return view;
    }

    private void init(View view) {
        lookupExpand = view.findViewById(R.id.look_up_item_expand);
        progressbar = view.findViewById(R.id.progressbar);
        FloatingActionButton fabAddItem = view.findViewById(R.id.fab_add_item);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If no "Token" is stored this is the empty string, and it is still sent with every call.
        token = sharedPref.getString("Token", "");
        rootLayout = view.findViewById(R.id.lookup_root);

        fabAddItem.setOnClickListener(v -> {
            itemSaveFormDialog();
        });

    }

    private void configureExpandGroup() {
        // This gives accordion behaviour. With group 1 open, expanding group 3 collapses 1,
        // scrolls to 3 and records 3. Re-expanding the same group, or the first expansion, only
        // records the position.
        lookupExpand.setOnGroupExpandListener(groupPosition -> {
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                lookupExpand.collapseGroup(lastExpandedPosition);
                lookupExpand.smoothScrollToPosition(groupPosition);
            }
            lastExpandedPosition = groupPosition;
        });

    }

    private void getAllLookUpInfoByLookUpNo(final int gPosition) {
        progressbar.setVisibility(View.VISIBLE);
        // An empty lookup number is sent, and the result is grouped by lookup name below, so the
        // response is treated as entries across many lookups.
        Call<List<LookupModel>> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).getAllLookUpInfoByLookUpNo(token, "");
        call.enqueue(new Callback<List<LookupModel>>() {
            @Override
            public void onResponse(Call<List<LookupModel>> call, Response<List<LookupModel>> response) {
                // A null activity means the fragment was detached while the call was in flight.
                // Returning early avoids touching its views or needing a context.
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                // Only exactly 200 counts as success here; any other code, including other 2xx
                // codes, shows the error snackbar.
                if (response.code() == 200) {
                    // Each load builds a fresh adapter, which drops the previous expansion state.
                    // That is why the requested group is expanded again and lastExpandedPosition
                    // is resynced.
                    LookupAdapter adb = new LookupAdapter(convertLookupDataListToMap(response.body()), getActivity(), SetupFragment.this);
                    lookupExpand.setAdapter(adb);
                    // The initial load and the category save pass -1, which leaves every group
                    // collapsed.
                    if (gPosition > -1) {
                        lookupExpand.expandGroup(gPosition);
                        lastExpandedPosition = gPosition;
                    }

                } else {
                    DialogUtils.setSnackBar(rootLayout, "Lookup Info Not Found", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

            }

            @Override
            public void onFailure(Call<List<LookupModel>> call, Throwable t) {
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, CONNECTIVITY_FAILED, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "getAllLookUpInfoByLookUpNo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Groups entries by lookup name, keeping response order inside each group. For example,
     * (Color, Red), (Count, 1), (Color, Blue) gives {Color=[Red, Blue], Count=[1]}. Being a
     * HashMap, it defines no order between groups.
     */
    private Map<String, List<LookupModel>> convertLookupDataListToMap(List<LookupModel> models) {
        Map<String, List<LookupModel>> lookupDataList = new HashMap<>();
        for (LookupModel model : models) {
            // The singleton list is copied into an ArrayList because Collections.singletonList is
            // immutable and later entries must be appended to it.
            if (!lookupDataList.containsKey(model.getLookupName()))
                lookupDataList.put(model.getLookupName(), new ArrayList<>(Collections.singletonList(model)));
            else {
                lookupDataList.get(model.getLookupName()).add(model);
            }
        }
        lookupMapForSpinner = lookupDataList;
        return lookupDataList;
    }

    @Override
    public void onAddNewItem(LookupModel model, int gPosition) {
        // This adapter callback opens the dialog in child-add mode for the group of the given
        // model.
        addOrEditLookUpDataDialog(model, ADD_NEW_CHILD_LOOKUP, gPosition);
    }


    @Override
    public void onEditClick(LookupModel model, int gPosition) {
        // This adapter callback passes an empty action, which falls through to the edit branch of
        // the dialog.
        addOrEditLookUpDataDialog(model, "", gPosition);
    }

    //Add item Save
    private void itemSaveFormDialog() {
        // The full-screen style is used here, unlike the lookup dialog, which uses the default
        // style.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.FullScreenDialog);
        View dialogLayout = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.dialog_item_save, rootLayout, false);
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        ImageButton btnClose = dialogLayout.findViewById(R.id.btn_close);
        // Rebinding the shared spinner fields here lets the populate callbacks and the submit
        // checks act on this dialog's views.
        deptSpinner = dialogLayout.findViewById(R.id.item_sp_dep_no);
        uomSpinner = dialogLayout.findViewById(R.id.item_sp_uom_no);
        itemTypeSpinner = dialogLayout.findViewById(R.id.item_sp_item_type);
        itemColorSpinner = dialogLayout.findViewById(R.id.item_sp_item_color);
        itemCountSpinner = dialogLayout.findViewById(R.id.item_sp_item_count);
        FloatingActionButton fabSubmit = dialogLayout.findViewById(R.id.fab_item_submit);
        TextInputEditText editTextDes = dialogLayout.findViewById(R.id.item_des);
        TextInputEditText editTextRemarks = dialogLayout.findViewById(R.id.item_remarks);
        ProgressBar progressBar = dialogLayout.findViewById(R.id.progressbar);

        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // UOM and department arrive asynchronously, while the lookup spinners are filled at once
        // from the cached map. If submit is pressed before a list arrives, that spinner has no
        // adapter, its position is -1 and it has no selected view, so the check below shows a
        // toast.
        populateUOMSpinner();
        populateDepartmentSpinner();
        populateLookUpSpinner();

        fabSubmit.setOnClickListener(v -> {
            // Position 0 is the "Select ..." prompt inserted by valueList. Type and color always
            // receive an adapter, so == 0 is enough for them, while department and UOM use <= 0 to
            // also catch the no-adapter case.
            if (itemTypeSpinner.getSelectedItemPosition() == 0) {
                setErrorOnSpinner((TextView) itemTypeSpinner.getSelectedView(), "Please select item type");
                return;
            } else if (itemColorSpinner.getSelectedItemPosition() == 0) {
                setErrorOnSpinner((TextView) itemColorSpinner.getSelectedView(), "Please select item color");
                return;
            } else if (deptSpinner.getSelectedItemPosition() <= 0) {
                setErrorOnSpinner((TextView) deptSpinner.getSelectedView(), "Please select department");
                return;
            } else if (uomSpinner.getSelectedItemPosition() <= 0) {
                setErrorOnSpinner((TextView) uomSpinner.getSelectedView(), "Please select UOM");
                return;
            }

            // The employee number stored in preferences is recorded as the creator of the item.
            String entryBy = PrefUtils.getPrefEmployeeNo(Objects.requireNonNull(getActivity()));

            String des = editTextDes.getText() == null ? "" : editTextDes.getText().toString();
            String remarks = editTextRemarks.getText() == null ? "" : editTextRemarks.getText().toString();

            // Direct indexing works because the placeholder at index 0 keeps list and spinner
            // positions aligned, and position 0 was already rejected.
            Integer itemDept = deptList.get(deptSpinner.getSelectedItemPosition()).getDeptNo();
            String itemUom = uomList.get(uomSpinner.getSelectedItemPosition()).getUomNo();
            String itemType = itemTypeSpinner.getSelectedItem().toString();
            String itemColor = itemColorSpinner.getSelectedItem().toString();

            // Count is optional: leaving it on the prompt sends an empty string instead of the
            // prompt text.
            String itemCount = itemCountSpinner.getSelectedItemPosition() == 0 ? "" : itemCountSpinner.getSelectedItem().toString();

            Item item = new Item();
            item.setDescription(des);
            item.setRemarks(remarks);
            item.setItemDept(String.valueOf(itemDept));
            item.setUomNo(itemUom);
            item.setItemType(itemType);
            item.setItemColor(itemColor);
            item.setItemCount(itemCount);
            item.setEntryBy(entryBy);

            saveItem(item, progressBar);
            // The dialog closes at once, and the outcome of the save appears as a snackbar on the
            // fragment root.
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    //Item save
    private void saveItem(Item item, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        Call<Void> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).saveItem(token, item);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Success requires 201 Created. The snackbar text is then the SuccessMsg header
                // value, which must be present.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get(SUCCESS_MSG)), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Item Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, CONNECTIVITY_FAILED, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "saveItem onFailure: " + t.getMessage());
            }
        });

    }

    //Set an Error on Spinner if nothing is selected
    private void setErrorOnSpinner(TextView tv, String message) {
        // A spinner whose list came back empty has no selected view; the message is toasted.
        if (tv == null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty error string marks the view with the error icon only. The red message then
        // replaces the prompt text, but the selection stays at 0, so the same check fails again on
        // the next submit.
        tv.setError("");
        tv.setTextColor(Color.RED); //just to highlight that this is an error
        tv.setText(message); //changes the selected item text to this
    }

    //Populate UOM Spinner.
    private void populateUOMSpinner() {
        Call<List<UOM>> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).getAllUom(token);
        call.enqueue(new Callback<List<UOM>>() {
            @Override
            public void onResponse(@NonNull Call<List<UOM>> call, @NonNull Response<List<UOM>> response) {
                if (getActivity() == null) return;
                // On an empty list no adapter is set and a toast is shown, so later validation
                // still reports "Please select UOM".
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    uomList = response.body();
                    // This placeholder gets only a name. Its uomNo is never read, because submit
                    // rejects position 0.
                    UOM uomModel = new UOM();
                    uomModel.setUomName("Select UOM");
                    uomList.add(0, uomModel);
                    // ArrayAdapter displays each element's toString(), so the spinner text comes
                    // from UOM's toString().
                    ArrayAdapter<UOM> adapterUOM = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, uomList);
                    // The drop-down rows reuse the same simple_spinner_item layout as the closed
                    // spinner.
                    adapterUOM.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    uomSpinner.setAdapter(adapterUOM);
                    uomSpinner.setTitle("Select UOM");
                } else {
                    Toast.makeText(getActivity(), "No UOM Found!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<UOM>> call, Throwable t) {
                if (getActivity() == null) return;
                // A failure is only logged. The spinner keeps its previous state, so without data
                // submit reports the missing UOM.
                Log.e(TAG, "populateUOMSpinner onFailure: " + t.getMessage());
            }
        });

    }

    //Populate Department Spinner.
    private void populateDepartmentSpinner() {
        // This mirrors populateUOMSpinner: the list is replaced and a placeholder goes at index 0
        // so positions line up with deptList.
        Call<List<DepartmentInfo>> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).getALlDeptInfo(token);
        call.enqueue(new Callback<List<DepartmentInfo>>() {
            @Override
            public void onResponse(Call<List<DepartmentInfo>> call, Response<List<DepartmentInfo>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    deptList = response.body();
                    // This placeholder holds only a display name, and validation never lets its
                    // position be submitted.
                    DepartmentInfo departmentInfo = new DepartmentInfo("Select Department");
                    deptList.add(0, departmentInfo);
                    ArrayAdapter<DepartmentInfo> adapterDept = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, deptList);
                    adapterDept.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    deptSpinner.setAdapter(adapterDept);
                    deptSpinner.setTitle("Select Department");
                } else {
                    Toast.makeText(getActivity(), "No department Found!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<DepartmentInfo>> call, Throwable t) {
                // A failure is only logged, with no message shown to the user.
                if (getActivity() == null) return;
                Log.e(TAG, "populateDepartmentSpinner onFailure: " + t.getMessage());


            }
        });

    }

    //Populate Look Up Item Spinner.
    private void populateLookUpSpinner() {
        // Fresh lists are built on every opening, so prompts and entries are never duplicated
        // across openings.
        List<String> itemType = new ArrayList<>();
        List<String> itemColor = new ArrayList<>();
        List<String> itemCount = new ArrayList<>();

        if (!lookupMapForSpinner.isEmpty()) {
            for (Map.Entry<String, List<LookupModel>> lookupModelEntry : lookupMapForSpinner.entrySet()) {

                // Keys are compared case-insensitively. "Color" feeds the color list and "Count"
                // the count list, and every other lookup name is merged into item type. For
                // example, {Color=[Red], Size=[S], Shape=[Round]} yields the type list [S, Round]
                // in map iteration order.
                if (lookupModelEntry.getKey().equalsIgnoreCase("Color"))
                    generateStringList(itemColor, lookupModelEntry);
                else if (lookupModelEntry.getKey().equalsIgnoreCase("Count"))
                    generateStringList(itemCount, lookupModelEntry);
                else
                    generateStringList(itemType, lookupModelEntry);
            }
        }

        valueList(itemType, "Item Type", itemTypeSpinner);
        valueList(itemColor, "Color", itemColorSpinner);
        valueList(itemCount, "Count", itemCountSpinner);
    }

    /**
     * Only entries whose activeFlag is exactly 1 are added. Null or 0 flags are skipped, so
     * deactivated entries still show in the expandable list but not in the form.
     */
    private void generateStringList(List<String> strList, Map.Entry<String, List<LookupModel>> lookupModelEntry) {
        for (LookupModel model : lookupModelEntry.getValue()) {
            if (model.getActiveFlag() != null && model.getActiveFlag() == 1)
                strList.add(model.getDtlName());
        }
    }

    //Value List of Spinner
    private void valueList(List<String> strList, String spinnerName, SearchableSpinner spinner) {
        // For example, "Item Type" becomes "Select Item Type". It is inserted at index 0, the
        // position the submit checks treat as nothing chosen.
        String defaultTxt = "Select " + spinnerName;
        strList.add(0, defaultTxt);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, strList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
        spinner.setTitle(defaultTxt);
    }

    //Add Or Edit Look Up Item
    private void addOrEditLookUpDataDialog(LookupModel model, String actionToDo, int gPosition) {

        // The dialog has three modes: child add, category add, and edit for any other action.
        // Child add and edit require a non-null model, while category add receives null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.lookup_add_edit_child_dialog, rootLayout, false);
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        ImageButton btnClose = dialogLayout.findViewById(R.id.btn_close);
        MaterialButton btnPositive = dialogLayout.findViewById(R.id.btnPositive);
        MaterialButton btnNegative = dialogLayout.findViewById(R.id.btnNegative);

        TextView viewHeader = dialogLayout.findViewById(R.id.lookup_dialog_title);
        CheckBox activeFlagCheckBox = dialogLayout.findViewById(R.id.active_flag);
        // Rebinding the shared fields lets the text watcher and the error messages act on this
        // dialog's inputs.
        nameInputLayout = dialogLayout.findViewById(R.id.lookup_dialog_dtl_name_layout);
        nameInput = dialogLayout.findViewById(R.id.lookup_dialog_dtl_name);
        remarksInput = dialogLayout.findViewById(R.id.lookup_dialog_remarks);

        String title = "";
        if (actionToDo.equalsIgnoreCase(ADD_NEW_CHILD_LOOKUP)) {
            // Child add shares its save handler with edit. The action argument tells the handler
            // to fill only entryBy instead of the update fields.
            validationChildItem(model, gPosition, dialog, btnPositive, activeFlagCheckBox, nameInput, ADD_NEW_CHILD_LOOKUP);
            title = "Add verified new item";
        } else if (actionToDo.equalsIgnoreCase(ADD_NEW_CATEGORY_LOOKUP)) {
            title = "Add verified new category";
            btnPositive.setOnClickListener(view -> {
                Lookup lookup = new Lookup();

                // Trimming makes a whitespace-only name count as empty, which keeps the dialog
                // open with an error.
                String name = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();
                String remarks = remarksInput.getText() == null ? "" : remarksInput.getText().toString().trim();
                String entryBy = PrefUtils.getPrefEmployeeNo(Objects.requireNonNull(getActivity()));

                if (name.length() == 0) {
                    nameInputLayout.setError("Category name can't be empty");
                } else {
                    lookup.setLookupName(name);
                    lookup.setRemarks(remarks);
                    lookup.setEntryBy(entryBy);
                    // A new category has no group position yet, so it is saved without one and the
                    // reload expands nothing.
                    saveOrUpdateLookupParent(lookup);
                    dialog.dismiss();
                }
            });
        } else {
            // The title uses the entry's lookup name, while the name field below is prefilled with
            // its detail name.
            title = String.format("Update %s", model.getLookupName());
            btnPositive.setText(Objects.requireNonNull(getActivity()).getString(R.string.update));
            //active flag checkbox is only shown when editing
            activeFlagCheckBox.setVisibility(View.VISIBLE);
            CompoundButtonCompat.setButtonTintList(activeFlagCheckBox, ContextCompat.getColorStateList(Objects.requireNonNull(getActivity()), R.color.grass));
            // The box is ticked only when the flag is exactly 1. A null or other value leaves it
            // unticked, and saving without ticking sends 0.
            if (model.getActiveFlag() != null && model.getActiveFlag() == 1)
                activeFlagCheckBox.setChecked(true); //lookupDTL ActiveFlag check or not..
            nameInput.setText(model.getDtlName());
            validationChildItem(model, gPosition, dialog, btnPositive, activeFlagCheckBox, nameInput, "");
        }

        // The watcher is added after the prefill setText, so prefilling does not trigger it.
        nameInput.addTextChangedListener(this);
        viewHeader.setText(title);
        btnNegative.setOnClickListener(v -> dialog.dismiss());
        btnClose.setOnClickListener(v -> dialog.dismiss());
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    //ChildItem Validation code
    private void validationChildItem(LookupModel model, int gPosition, AlertDialog dialog, MaterialButton btnPositive, CheckBox activeFlagCheckBox, TextInputEditText nameInput, String actionToDo) {
        // Both child modes post to the same endpoint and differ only in the fields they fill. Add
        // sets entryBy; edit sets lookupDtlNo, the active flag from the checkbox, and updateBy.
        btnPositive.setOnClickListener(view -> {
            LookupDtl lookupDtl = new LookupDtl();
            String entryBy = PrefUtils.getPrefEmployeeNo(Objects.requireNonNull(getActivity()));
            String remarks = remarksInput.getText() == null ? "" : remarksInput.getText().toString().trim();

            if (actionToDo.equalsIgnoreCase(ADD_NEW_CHILD_LOOKUP)) {
                lookupDtl.setEntryBy(entryBy);
            } else {
                lookupDtl.setLookupDtlNo(model.getLookupDtlNo());
                if (activeFlagCheckBox.isChecked()) lookupDtl.setActiveFlag(1);
                else lookupDtl.setActiveFlag(0);
                lookupDtl.setUpdateBy(entryBy);
            }

            // A blank or whitespace-only name sets the layout error and leaves the dialog open;
            // otherwise the dialog closes before the server answers.
            String name = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();

            if (name.length() == 0) {
                nameInputLayout.setError("DTL name can't be empty");
            } else {
                // The lookup number comes from the model the adapter passed, which ties the new or
                // edited entry to that group's lookup.
                lookupDtl.setLookupNo(model.getLookupNo());
                lookupDtl.setDtlName(name);
                lookupDtl.setRemarks(remarks);
                // gPosition is carried through so the reload after success can expand the same
                // group again.
                saveOrUpdateLookupDtl(lookupDtl, gPosition);
                dialog.dismiss();
            }
        });
    }

    //save or update child lookup item
    private void saveOrUpdateLookupDtl(LookupDtl lookupDtl, int gPosition) {
        // The fragment-level progress bar is used because the dialog has already been dismissed
        // when the call is made.
        progressbar.setVisibility(View.VISIBLE);
        Call<Void> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).saveLookupDTLInfo(token, lookupDtl);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get(SUCCESS_MSG)), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    // Reloading with the group position expands the group that was just changed,
                    // so the new or updated entry is visible.
                    getAllLookUpInfoByLookUpNo(gPosition);
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Lookup DTL Info Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, CONNECTIVITY_FAILED, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "saveOrUpdateLookupDtl onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Saves a new category. On a 201 response it reloads with -1, so no group is expanded
     * afterwards.
     */
    private void saveOrUpdateLookupParent(Lookup lookup) {
        progressbar.setVisibility(View.VISIBLE);
        Call<Void> call = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class).saveLookupInfo(token, lookup);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get(SUCCESS_MSG)), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    // Passing -1 skips re-expansion and leaves every group collapsed after the
                    // reload.
                    getAllLookUpInfoByLookUpNo(-1);
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Category Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                progressbar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, CONNECTIVITY_FAILED, ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "saveOrUpdateLookupParent onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * This method is required by TextWatcher and does nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the nameInput field, which points at the latest dialog's field. The error is
        // cleared as soon as the name is non-blank; clearing the text does not bring it back,
        // because only the positive button sets it.
        String name = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();
        if (name.length() > 0)
            nameInputLayout.setError(null);
    }

    /**
     * This method is required by TextWatcher and does nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
