/*
 * Collects one sample record (marketing user, client, production section, product, UOM, net
 * weight, dyeing status, sample and delivery dates) and posts it through Retrofit. Creating the
 * view binds the widgets and starts asynchronous loads of executives, machines, product categories
 * and UOMs; the client list loads on every resume. Each loaded list gets a placeholder at index 0,
 * so position 0 or below means nothing chosen, which both validators rely on. Fragment arguments
 * preselect and lock matching entries. A menu item opens a full-screen dialog for adding a client,
 * and the shared alertDialog field decides which spinner the executive list fills.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.Buyers;
import net.fenvetec.harnest.hima_aa.common.model.Machine;
import net.fenvetec.harnest.hima_aa.common.model.MarketingReference;
import net.fenvetec.harnest.hima_aa.common.model.UOM;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.CategoryInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.GarmentGroupInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.GarmentInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.Sample;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher so that one listener instance clears the errors of the net weight field
 * and of all six text fields in the new-client dialog.
 */
public class SampleStatusFragment extends Fragment implements TextWatcher {

    private TextView sampleDate;
    private TextView deliveryDate;
    private SearchableSpinner clientGarmentSpinner;
    private SearchableSpinner marketingUserNameSpinner;
    private ProgressBar progressBar;
    private SearchableSpinner productionSpinner;
    private TextInputLayout netWeightLayout;
    private SearchableSpinner product;
    private EditText netWeight;
    private RadioGroup dyingGroup;
    private FrameLayout rootLayout;
    private SearchableSpinner uomSpinner;
    /**
     * Built in init and built again by populateUOMSpinner. Every request, from the main form or
     * the dialog, goes through whichever instance was assigned last.
     */
    private ApiInterface api;
    /**
     * Read from default shared preferences under "Token", or an empty string if none is stored,
     * and passed as the first argument of every API call.
     */
    private String token;
    //for create garment info
    private AlertDialog alertDialog;
    /**
     * The executive spinner inside the new-client dialog. setUpExeSpinner fills it only while
     * alertDialog is non-null.
     */
    private SearchableSpinner dialogExeSpinner;
    private SearchableSpinner buyerSpinner;
    private SearchableSpinner garmentGroupSpinner;
    private TextInputLayout garmentGroupNameLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout garmentSubGroupNameLayout;
    private TextInputLayout subAddressLayout;
    private TextInputLayout subMobileLayout;
    private EditText etGarmentGroupName;
    private EditText etGarmentGroupAddress;
    private EditText etGarmentGroupMobile;
    private EditText etGarmentSubGroupName;
    private EditText etGarmentSubGroupAddress;
    private EditText etGarmentSubGroupMobile;
    /**
     * A ProgressBar inside the dialog layout, not a dialog. The buyer, group and save-garment
     * calls show and hide it, so they need dialogInit to have run first.
     */
    private ProgressBar progressDialog;
    /**
     * The three names come from fragment arguments. setUpExeSpinner, setUpClientSpinner and
     * setUpProductSpinner compare them case-insensitively against entry names to preselect and
     * disable a spinner. clientName and productName also decide whether the add-client menu item
     * appears.
     */
    private String marketingUser;
    private String clientName;
    private String productName;
    /**
     * The inflated form root. init and submitForm look up views through it, including the checked
     * dyeing radio button.
     */
    private View mainView;
    private static final String TAG = "SampleStatusActivity";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Objects.requireNonNull throws if the fragment has no activity or the activity has no
        // support action bar, and the cast fails unless the host is an AppCompatActivity.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Sample Status");
        mainView = inflater.inflate(R.layout.fragment_sample_status, container, false);
        // A dialog built for an earlier view of this fragment is gone, so the executive list
        // below fills this view's form spinner.
        alertDialog = null;
        // Without this call onCreateOptionsMenu is never invoked, and the add-client item never
        // appears.
        setHasOptionsMenu(true);
        // Must run before the loads below, because they read api, token, progressBar and the
        // spinner fields that init assigns.
        init();
        // These four requests are queued together and may finish in any order. Three of them share
        // progressBar, so whichever finishes first hides it while the others may still be pending.
        getExecutiveInfo();
        getMachineList();
        getAllActiveProductCategory();
        populateUOMSpinner();
        // Reading the arguments after the requests are queued still works: Retrofit on Android
        // delivers callbacks on the main thread, and this method runs there, so no callback can
        // run before the preset names are stored.
        if (getArguments() != null) {
            marketingUser = getArguments().getString("mktUser");
            clientName = getArguments().getString("clientName");
            productName = getArguments().getString("product");
            String delDate = getArguments().getString("deliveryDate");
            // Without a preset the field keeps its layout text, which submitForm compares with the
            // select_delivery_date string to detect that no date was picked.
            if (delDate != null)
                deliveryDate.setText(delDate);
        }
        return mainView;
    }

    private void init() {
        sampleDate = mainView.findViewById(R.id.sample_date);
        deliveryDate = mainView.findViewById(R.id.sample_delivery_date);
        clientGarmentSpinner = mainView.findViewById(R.id.buyer_name);
        marketingUserNameSpinner = mainView.findViewById(R.id.marketing_user_name);
        progressBar = mainView.findViewById(R.id.progressbar);
        FloatingActionButton fabSaveSampleStatus = mainView.findViewById(R.id.fabSaveSampleStatus);
        productionSpinner = mainView.findViewById(R.id.production_selection);
        netWeightLayout = mainView.findViewById(R.id.net_weight_layout);
        product = mainView.findViewById(R.id.product);
        netWeight = mainView.findViewById(R.id.net_weight);
        dyingGroup = mainView.findViewById(R.id.dyingGroup);
        rootLayout = mainView.findViewById(R.id.sample_root);
        uomSpinner = mainView.findViewById(R.id.sp_uom_no);

        // Main-form requests made before any UOM response use this instance.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");

        sampleDate.setOnClickListener(view -> datePicker(sampleDate));
        deliveryDate.setOnClickListener(view -> datePicker(deliveryDate));
        // Only the net weight field is watched here. The dialog fields get the same listener in
        // dialogInit.
        netWeight.addTextChangedListener(this);
        fabSaveSampleStatus.setOnClickListener(view -> submitForm());

    }


    /**
     * The client list is requested here instead of in onCreateView, so it is fetched again and its
     * adapter replaced each time the fragment resumes, including the first time after the view is
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllActiveGarment();
    }


    /**
     * The checks run in a fixed order and stop at the first failure, so one press shows at most
     * one error. A position of 0 is the placeholder, and -1 means the spinner has no adapter yet.
     * The sample date is unset while its text still equals the select_sample_date string, ignoring
     * case.
     */
    private void submitForm() {
        if (marketingUserNameSpinner.getSelectedItemPosition() <= 0)
            setError((TextView) marketingUserNameSpinner.getSelectedView(), "Please select marketing user");
        else if (clientGarmentSpinner.getSelectedItemPosition() <= 0)
            setError((TextView) clientGarmentSpinner.getSelectedView(), "Please select client");
        else if (productionSpinner.getSelectedItemPosition() <= 0)
            setError((TextView) productionSpinner.getSelectedView(), "Please select production");
        else if (sampleDate.getText().toString().equalsIgnoreCase(getString(R.string.select_sample_date)))
            setError(sampleDate, "Please select sample date");
        else if (product.getSelectedItemPosition() <= 0)
            setError((TextView) product.getSelectedView(), "Please select product");
        else if (netWeight.getText().toString().trim().length() == 0)
            netWeightLayout.setError("Please enter net weight");
        else if (uomSpinner.getSelectedItemPosition() <= 0)
            setError((TextView) uomSpinner.getSelectedView(), "Please select uom");
        else if (deliveryDate.getText().toString().equalsIgnoreCase(getString(R.string.select_delivery_date)))
            setError(deliveryDate, "Please select delivery date");
        else {
            // The checked radio button's label becomes the dyeing status. clearForm checks
            // dyingYes again after each successful save.
            RadioButton radioButton = mainView.findViewById(dyingGroup.getCheckedRadioButtonId());
            Sample sample = new Sample();
            MarketingReference marketingReference = (MarketingReference) marketingUserNameSpinner.getSelectedItem();
            // Every id is converted to BigInteger from its string form. Placeholder entries, which
            // carry only a display name, cannot reach this point because position 0 was refused
            // above.
            sample.setMkrRefNo(new BigInteger(marketingReference.getExeInfoId()));
            GarmentInfo garmentInfo = (GarmentInfo) clientGarmentSpinner.getSelectedItem();
            sample.setGarmentNo(new BigInteger(String.valueOf(garmentInfo.getGarmentInfoId())));
            Machine machine = (Machine) productionSpinner.getSelectedItem();
            sample.setProdSectionNo(new BigInteger(machine.getMachineId()));
            sample.setSampleDate(sampleDate.getText().toString());
            CategoryInfo categoryInfo = (CategoryInfo) product.getSelectedItem();
            sample.setItemNo(new BigInteger(categoryInfo.getCategoryId().toString()));
            UOM uom = (UOM) uomSpinner.getSelectedItem();
            sample.setUomNo(new BigInteger(uom.getUomNo()));
            // Net weight must parse as an int once trimmed. Text that does not, such as "12.5",
            // is refused like an empty field.
            try {
                // For example " 40 " is trimmed to "40" and stored as 40.
                sample.setNetWeight(Integer.parseInt(netWeight.getText().toString().trim()));
            } catch (NumberFormatException e) {
                netWeightLayout.setError("Please enter net weight");
                return;
            }
            sample.setDyeingStatus(radioButton.getText().toString());
            sample.setDeliveryDate(deliveryDate.getText().toString());
            // The form is cleared only when the server answers 201. On any other outcome the
            // entered values stay so the user can send them again.
            saveSample(sample);
        }
    }

    /**
     * Unlike the other loaders, this one never touches progressBar. On failure it only logs and
     * shows no toast.
     */
    private void populateUOMSpinner() {

        // Replaces the instance created in init, so every later call in this fragment uses this
        // one.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        Call<List<UOM>> list = api.getAllUom(token);
        list.enqueue(new Callback<List<UOM>>() {
            @Override
            public void onResponse(@NonNull Call<List<UOM>> call, @NonNull Response<List<UOM>> response) {
                if (getActivity() == null) return;
                List<UOM> uomList = response.body();
                // A UOM carrying only a name is inserted at index 0 as the placeholder, so
                // submitForm refuses position 0 before the selected UOM number is ever read.
                if (response.isSuccessful() && uomList != null) {
                    UOM uom = new UOM();
                    uom.setUomName("Select UOM");
                    uomList.add(0, uom);
                    ArrayAdapter<UOM> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, uomList);
                    // The drop-down rows use the same simple_spinner_item layout as the closed
                    // spinner.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    uomSpinner.setAdapter(adapter);
                    uomSpinner.setTitle("Select UOM");
                } else
                    Toast.makeText(getActivity(), "No UOM Found!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<List<UOM>> call, @NonNull Throwable t) {
                // If the fragment is no longer attached, the callback returns at once and touches
                // neither toasts nor views. Every callback in this fragment starts with this
                // guard.
                if (getActivity() == null) return;
                call.cancel();
                Log.e(TAG, "populateUOMSpinner onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * An empty error string shows the error icon without a popup message. The message itself
     * replaces the view's text in red, which for a spinner is its selected view. A spinner whose
     * list did not load has no selected view, so the message is shown as a toast instead.
     */
    private void setError(TextView textView, String error) {
        if (textView == null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        textView.setError("");
        textView.setTextColor(Color.RED);
        textView.setText(error);
    }

    /**
     * Resets every field that submitForm validates back to its placeholder, except the UOM
     * spinner and the spinners locked on a preset entry, whose selections are kept.
     */
    private void clearForm() {

        // A spinner disabled because its preset entry was matched keeps that entry, so the next
        // sample reuses the same user, client or product.
        if (marketingUserNameSpinner.isEnabled()) marketingUserNameSpinner.setSelection(0);
        if (clientGarmentSpinner.isEnabled()) clientGarmentSpinner.setSelection(0);
        productionSpinner.setSelection(0);
        // Puts back the exact placeholder strings that submitForm compares against, so the next
        // submit demands new dates.
        sampleDate.setText(getString(R.string.select_sample_date));
        if (product.isEnabled()) product.setSelection(0);
        netWeight.getText().clear();
        // Restores the default dyeing choice. The UOM selection is not reset at all.
        dyingGroup.check(R.id.dyingYes);
        deliveryDate.setText(getString(R.string.select_delivery_date));
    }

    /**
     * Opens a picker set to today's date. On confirmation it writes the chosen date into the given
     * field as year-month-day with two-digit month and day.
     */
    private void datePicker(final TextView dateTextView) {
        Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                (view, year, month, dayOfMonth) -> {
                    String day, monthOfYear;
                    String getDay = String.valueOf(dayOfMonth);
                    // DatePicker months are zero-based, so 1 is added. For example month index 2
                    // becomes "3" and then "03", and day 7 becomes "07".
                    String getMonthOfYear = String.valueOf(month + 1);
                    day = dayOfMonth < 10 ? "0" + getDay : getDay;
                    monthOfYear = month + 1 < 10 ? "0" + getMonthOfYear : getMonthOfYear;
                    dateTextView.setText(String.format(Locale.US, "%d-%s-%s", year, monthOfYear, day));
                    // Removes the error icon and the red text that setError may have left, so the
                    // field looks normal again once a date is chosen.
                    dateTextView.setError(null);
                    dateTextView.setTextColor(Color.BLACK);
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The item is added unless both a client and a product were passed in as arguments. Its
        // item id of 1 is what onOptionsItemSelected tests.
        if (clientName == null || productName == null)
            menu.add(Menu.NONE, 1, Menu.NONE, "Add New Client").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 1 is the add-client item created in onCreateOptionsMenu. All other items go to the
        // default handling.
        if (item.getItemId() == 1) {
            newGarmentEntryFormDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //get alerdialog api calls
    private void getBuyerList() {

        // Shows and hides the dialog's progressDialog and fills buyerSpinner, so it is only valid
        // after dialogInit has bound those views.
        progressDialog.setVisibility(View.VISIBLE);
        Call<List<Buyers>> call = api.getAllBuyerInfo(token);
        call.enqueue(new Callback<List<Buyers>>() {
            @Override
            public void onResponse(@NonNull Call<List<Buyers>> call, @NonNull Response<List<Buyers>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    Buyers buyers = new Buyers();
                    buyers.setBuyerName("Select buyer Name");
                    // The placeholder buyer goes into the response list itself, and the adapter is
                    // built on that same list, so index 0 is the "Select buyer Name" entry.
                    response.body().add(0, buyers);
                    ArrayAdapter<Buyers> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, response.body());
                    buyerSpinner.setAdapter(adapter);
                } else
                    Toast.makeText(getActivity(), "No buyer Info Found", Toast.LENGTH_SHORT).show();
                // Runs on both the success and the "no data" branch, so the spinner stops after
                // any HTTP response.
                progressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<Buyers>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                progressDialog.setVisibility(View.GONE);
                Log.e(TAG, "getClientList onFailure: " + t.getMessage());
            }
        });
    }

    private void getAllActiveGarment() {

        // Shows the main form's progressBar. The callback hands a non-null body to
        // setUpClientSpinner and hides the bar again on every path.
        progressBar.setVisibility(View.VISIBLE);
        Call<List<GarmentInfo>> call = api.getAllActiveGarment(token);
        call.enqueue(new Callback<List<GarmentInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<GarmentInfo>> call, @NonNull Response<List<GarmentInfo>> response) {
                if (getActivity() == null) return;
                List<GarmentInfo> clientList = response.body();
                if (response.isSuccessful() && clientList != null) {
                    setUpClientSpinner(clientList);
                } else
                    Toast.makeText(getActivity(), "No Clients Info Found", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<GarmentInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getAllActiveGarment onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Inserts the placeholder client and installs a new adapter, so the list of a previous load is
     * discarded. With a preset clientName, each entry whose name matches case-insensitively sets
     * the selection to its index and disables the spinner, which clearForm then leaves untouched.
     */
    private void setUpClientSpinner(List<GarmentInfo> clientList) {

        GarmentInfo client = new GarmentInfo();
        client.setGarmentName("Select Client Name");
        clientList.add(0, client);
        ArrayAdapter<GarmentInfo> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, clientList);
        clientGarmentSpinner.setAdapter(adapter);
        clientGarmentSpinner.setTitle("Select Client Name");
        if (clientName != null) {
            for (GarmentInfo clients : clientList) {
                if (clients.getGarmentName().equalsIgnoreCase(clientName)) {
                    int index = clientList.indexOf(clients);
                    if (index > -1) {
                        clientGarmentSpinner.setSelection(index);
                        clientGarmentSpinner.setEnabled(false);
                    }
                }
            }
        }
    }

    private void getAllActiveGarmentGroup() {

        // Like getBuyerList, it depends on dialogInit having bound progressDialog and
        // garmentGroupSpinner.
        progressDialog.setVisibility(View.VISIBLE);
        Call<List<GarmentGroupInfo>> call = api.getAllActiveGarmentGroup(token);
        call.enqueue(new Callback<List<GarmentGroupInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<GarmentGroupInfo>> call, @NonNull Response<List<GarmentGroupInfo>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    GarmentGroupInfo garmentGroupInfo = new GarmentGroupInfo();
                    garmentGroupInfo.setGrpGarmentName("Select existing garment group");
                    // The placeholder at index 0 stands for "no existing group chosen".
                    // bindGarmentGroupInfo refuses that position when the new-group form is
                    // hidden.
                    response.body().add(0, garmentGroupInfo);
                    ArrayAdapter<GarmentGroupInfo> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, response.body());
                    garmentGroupSpinner.setAdapter(adapter);
                } else
                    Toast.makeText(getActivity(), "No garment group Info Found", Toast.LENGTH_SHORT).show();
                progressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<GarmentGroupInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                progressDialog.setVisibility(View.GONE);
                Log.e(TAG, "getAllActiveGarmentGroup onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Called once from onCreateView for the main form and again each time the new-client dialog is
     * built. Either way it uses the main progressBar, and setUpExeSpinner picks the target
     * spinner.
     */
    private void getExecutiveInfo() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<MarketingReference>> call = api.getAllExecutive(token);
        call.enqueue(new Callback<List<MarketingReference>>() {
            @Override
            public void onResponse(@NonNull Call<List<MarketingReference>> call, @NonNull Response<List<MarketingReference>> response) {
                if (getActivity() == null) return;
                List<MarketingReference> marketingsRefList = response.body();
                if (response.isSuccessful() && marketingsRefList != null)
                    setUpExeSpinner(marketingsRefList);
                else {
                    Toast.makeText(getActivity(), "No executive Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<MarketingReference>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                Toast.makeText(getActivity(), "No executive Found!", Toast.LENGTH_LONG).show();
                Log.e(TAG, "getExecutiveInfo onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setUpExeSpinner(List<MarketingReference> marketingsRefList) {

        // Only the placeholder's display name is set. Its position, 0, is what both validators
        // refuse.
        MarketingReference marketingReference = new MarketingReference();
        marketingReference.setExeName("Select Marketing User");
        marketingsRefList.add(0, marketingReference);
        ArrayAdapter<MarketingReference> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, marketingsRefList); // creating the adapter from data list
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // alertDialog is assigned when the new-client dialog is built and cleared when the view
        // is created. Before the dialog, executive data fills the main form spinner. From then
        // on, every executive load of this view fills the dialog spinner and leaves the main
        // spinner's adapter as it was.
        if (alertDialog == null) {
            marketingUserNameSpinner.setAdapter(adapter); // setting the adapter
            marketingUserNameSpinner.setTitle("Select Marketing User");
            // Only the main spinner is matched against the preset user and can be locked. The
            // dialog spinner is never preselected.
            if (marketingUser != null) {
                for (MarketingReference marketingReferences : marketingsRefList) {
                    if (marketingReferences.getExeName().equalsIgnoreCase(marketingUser)) {
                        int index = marketingsRefList.indexOf(marketingReferences);
                        if (index > -1) {
                            marketingUserNameSpinner.setSelection(index);
                            marketingUserNameSpinner.setEnabled(false);
                        }
                    }
                }
            }
        } else {
            dialogExeSpinner.setAdapter(adapter); // setting the adapter
            dialogExeSpinner.setTitle("Select Marketing User");
        }
    }

    /**
     * Fills the production-section spinner, which has no preset. submitForm needs a choice other
     * than the placeholder, and clearForm resets it after every save.
     */
    private void getMachineList() {

        progressBar.setVisibility(View.VISIBLE);
        Call<List<Machine>> call = api.getAllMachine(token);
        call.enqueue(new Callback<List<Machine>>() {
            @Override
            public void onResponse(@NonNull Call<List<Machine>> call, @NonNull Response<List<Machine>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    List<Machine> machineList = response.body();
                    Machine machine = new Machine();
                    // The placeholder machine carries only its type text. Its missing id is never
                    // parsed, because position 0 is refused first.
                    machine.setMachineType("Select Production Section");
                    machineList.add(0, machine);
                    ArrayAdapter<Machine> machineArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, machineList);
                    machineArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    productionSpinner.setAdapter(machineArrayAdapter);
                    productionSpinner.setTitle("Select Production Section");
                } else
                    Toast.makeText(getActivity(), "No Data Found!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<Machine>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
                Log.e(TAG, "getMachineList onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same pattern as the executive load. A non-null body goes to setUpProductSpinner, and any
     * failure shows a "No product Found!" toast and hides progressBar.
     */
    private void getAllActiveProductCategory() {

        progressBar.setVisibility(View.VISIBLE);
        Call<List<CategoryInfo>> call = api.getAllActiveCategory(token);
        call.enqueue(new Callback<List<CategoryInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategoryInfo>> call, @NonNull Response<List<CategoryInfo>> response) {
                if (getActivity() == null) return;
                List<CategoryInfo> productList = response.body();
                if (response.isSuccessful() && productList != null)
                    setUpProductSpinner(productList);
                else {
                    Toast.makeText(getActivity(), "No product Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<CategoryInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                Toast.makeText(getActivity(), "No product Found!", Toast.LENGTH_LONG).show();
                Log.e(TAG, "getAllActiveProductCategory onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With a preset productName, each entry whose name matches case-insensitively selects its
     * index and disables the spinner, so the product stays fixed across clearForm. Without a match
     * the placeholder stays selected and the spinner remains editable.
     */
    private void setUpProductSpinner(List<CategoryInfo> productList) {

        CategoryInfo category = new CategoryInfo();
        category.setCategoryName("Select product");
        productList.add(0, category);
        ArrayAdapter<CategoryInfo> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, productList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        product.setAdapter(adapter);
        product.setTitle("Select product");
        if (productName != null) {
            for (CategoryInfo category1 : productList) {
                if (category1.getCategoryName().equalsIgnoreCase(productName)) {
                    int index = productList.indexOf(category1);
                    if (index > -1) {
                        product.setSelection(index);
                        product.setEnabled(false);
                    }
                }
            }
        }

    }

    /**
     * Required by TextWatcher. Only onTextChanged has work to do.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The listener ignores which field changed and checks them all again. Typing in any watched
     * field clears the error of every watched field that currently holds non-blank text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (netWeight.getText().toString().trim().length() > 0)
            netWeightLayout.setError(null);
        // The dialog's text fields are assigned only after alertDialog is created. This null test
        // keeps the main form's net weight field from reading them before any dialog exists.
        if (alertDialog != null) {
            if (etGarmentGroupName.getText().toString().trim().length() > 0)
                garmentGroupNameLayout.setError(null);
            if (etGarmentGroupAddress.getText().toString().trim().length() > 0)
                addressLayout.setError(null);
            if (etGarmentGroupMobile.getText().toString().trim().length() > 0)
                mobileLayout.setError(null);
            if (etGarmentSubGroupName.getText().toString().trim().length() > 0)
                garmentSubGroupNameLayout.setError(null);
            if (etGarmentSubGroupAddress.getText().toString().trim().length() > 0)
                subAddressLayout.setError(null);
            if (etGarmentSubGroupMobile.getText().toString().trim().length() > 0)
                subMobileLayout.setError(null);
        }
    }

    private void newGarmentEntryFormDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.FullScreenDialog);
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.dialog_new_garment_entry, rootLayout, false);
        builder.setView(view);
        // Assigned before getExecutiveInfo is called below, so the executive response fills
        // dialogExeSpinner instead of the main spinner. The field is never cleared on dismiss,
        // only when the view is created again.
        alertDialog = builder.create();
        ImageButton btnClose = view.findViewById(R.id.btn_close);
        LinearLayout garmentGroupForm = view.findViewById(R.id.garment_group_form);
        FloatingActionButton fabNewGarmentEntry = view.findViewById(R.id.submit_garment);
        EditText etGarmentSubGroupFax = view.findViewById(R.id.garment_sub_group_fax);
        TextView createNewGarmentGroup = view.findViewById(R.id.create_new_group);
        EditText etGarmentGroupFax = view.findViewById(R.id.garment_group_fax);
        // Must come before the three loads, because they write into the dialog spinners and
        // progressDialog that dialogInit binds.
        dialogInit(view, garmentGroupForm);
        getBuyerList();
        getAllActiveGarmentGroup();
        getExecutiveInfo();

        // Showing the group form switches saving to "create a new group", both in
        // garmentGroupValidation and in bindGarmentGroupInfo.
        createNewGarmentGroup.setOnClickListener(view1 -> garmentGroupForm.setVisibility(View.VISIBLE));

        fabNewGarmentEntry.setOnClickListener(view12 -> {
            // This marks the first empty field of a new group; its result stops the save below.
            boolean groupValid = garmentGroupValidation(garmentGroupForm);
            // The sub-group fields, executive and buyer are checked in order, and the first
            // failure stops the chain. The group check above has already run, so its error can
            // appear together with one of these, and the later requestFocus decides where the
            // cursor lands.
            if (etGarmentSubGroupName.getText().toString().trim().length() == 0) {
                garmentSubGroupNameLayout.setError("Garment sub group name can't be empty");
                etGarmentSubGroupName.requestFocus();
            } else if (etGarmentSubGroupAddress.getText().toString().trim().length() == 0) {
                subAddressLayout.setError("Garment sub group address can't be empty");
                etGarmentSubGroupAddress.requestFocus();
            } else if (etGarmentSubGroupMobile.getText().toString().trim().length() == 0) {
                subMobileLayout.setError("Garment sub group Mobile No can't be empty");
                etGarmentSubGroupMobile.requestFocus();
            } else if (dialogExeSpinner.getSelectedItemPosition() <= 0)
                setError((TextView) dialogExeSpinner.getSelectedView(), "Please select marketing user");
            else if (buyerSpinner.getSelectedItemPosition() <= 0)
                setError((TextView) buyerSpinner.getSelectedView(), "Please select buyer");
            else if (groupValid) {
                GarmentGroupInfo garmentGroupInfo = bindGarmentGroupInfo(garmentGroupForm, etGarmentSubGroupFax, etGarmentGroupFax);
                // Null means no existing group was chosen while the new-group form was hidden.
                // setError has already flagged the spinner, and the dialog stays open.
                if (garmentGroupInfo == null) return;
                //create new garment
                createNewGarment(garmentGroupInfo);
                // The dialog closes right after the request is queued. The result arrives later as
                // a toast, and the progressDialog shown meanwhile belongs to the closed dialog.
                alertDialog.dismiss();
            }
        });

        // Closing does not reset alertDialog, so later executive loads of this view keep filling
        // the dialog spinner.
        btnClose.setOnClickListener(view13 -> alertDialog.dismiss());

        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        alertDialog.show();

    }

    private boolean garmentGroupValidation(LinearLayout garmentGroupForm) {

        // With the new-group form hidden there is nothing to check here, and true is returned. The
        // group then has to come from garmentGroupSpinner, which bindGarmentGroupInfo checks.
        if (garmentGroupForm.getVisibility() == View.VISIBLE) {
            if (etGarmentGroupName.getText().toString().trim().length() == 0) {
                garmentGroupNameLayout.setError("Group name can't be empty");
                etGarmentGroupName.requestFocus();
                return false;
            } else if (etGarmentGroupAddress.getText().toString().trim().length() == 0) {
                addressLayout.setError("Address can't be empty");
                etGarmentGroupAddress.requestFocus();
                return false;
            } else if (etGarmentGroupMobile.getText().toString().trim().length() == 0) {
                mobileLayout.setError("Mobile No can't be empty");
                etGarmentGroupMobile.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the request body in one of two modes. With the group form visible it fills a new
     * group's name, address, mobile and fax and sets no id. Otherwise it takes the id of the
     * chosen existing group, or refuses position 0. In both modes the group carries a list holding
     * exactly one client built from the sub-group fields.
     */
    private GarmentGroupInfo bindGarmentGroupInfo(LinearLayout garmentGroupForm, EditText etGarmentSubGroupFax, EditText etGarmentGroupFax) {

        Integer id;
        GarmentGroupInfo garmentGroupInfo = new GarmentGroupInfo();
        GarmentInfo garmentInfo = new GarmentInfo();
        if (garmentGroupForm.getVisibility() == View.VISIBLE) {
            garmentGroupInfo.setGrpGarmentName(etGarmentGroupName.getText().toString());
            garmentGroupInfo.setAddress(etGarmentGroupAddress.getText().toString());
            garmentGroupInfo.setMobile(etGarmentGroupMobile.getText().toString());
            garmentGroupInfo.setFax(etGarmentGroupFax.getText().toString());

        } else {

            if (garmentGroupSpinner.getSelectedItemPosition() <= 0) {
                setError((TextView) garmentGroupSpinner.getSelectedView(), "Please select garment group");
                return null;
            } else {
                GarmentGroupInfo groupGarmentInfo = (GarmentGroupInfo) garmentGroupSpinner.getSelectedItem();
                // The group id goes through toString and is parsed as an int. A missing selected
                // item or a missing id gives 0; for example an id of 12 is stored as "12" on the
                // client and as 12 on the group.
                id = groupGarmentInfo != null && groupGarmentInfo.getGrpGarmentInfoId() != null ?
                        Integer.parseInt(groupGarmentInfo.getGrpGarmentInfoId().toString()) : 0;
                garmentInfo.setUdGrpGarmentId(String.valueOf(id));
                garmentGroupInfo.setGrpGarmentInfoId(id);
            }
        }
        garmentInfo.setGarmentName(etGarmentSubGroupName.getText().toString());
        garmentInfo.setAddress(etGarmentSubGroupAddress.getText().toString());
        garmentInfo.setMobile(etGarmentSubGroupMobile.getText().toString());
        garmentInfo.setFax(etGarmentSubGroupFax.getText().toString());
        // The buyer and executive positions were checked above 0 before this method runs, so these
        // casts read real list entries and not placeholders.
        Buyers buyers = (Buyers) buyerSpinner.getSelectedItem();
        garmentInfo.setUdBuyerID(buyers.getBuyerInfoId());
        MarketingReference marketingReference = (MarketingReference) dialogExeSpinner.getSelectedItem();
        garmentInfo.setUdExeId(marketingReference.getExeInfoId());
        List<GarmentInfo> garmentInfoList = new ArrayList<>();
        garmentInfoList.add(garmentInfo);
        garmentGroupInfo.setGarmentInfoList(garmentInfoList);
        return garmentGroupInfo;
    }

    private void dialogInit(View view, LinearLayout garmentGroupForm) {

        garmentGroupNameLayout = view.findViewById(R.id.garment_group_name_layout);
        addressLayout = view.findViewById(R.id.address_layout);
        mobileLayout = view.findViewById(R.id.mobile_layout);
        garmentSubGroupNameLayout = view.findViewById(R.id.garment_group_sub_name_layout);
        subAddressLayout = view.findViewById(R.id.sub_address_layout);
        subMobileLayout = view.findViewById(R.id.sub_mobile_layout);
        etGarmentGroupName = view.findViewById(R.id.garment_group_name);
        etGarmentGroupAddress = view.findViewById(R.id.garment_group_address);
        etGarmentGroupMobile = view.findViewById(R.id.garment_group_mobile);
        etGarmentSubGroupName = view.findViewById(R.id.garment_sub_group_name);
        etGarmentSubGroupAddress = view.findViewById(R.id.garment_sub_group_address);
        etGarmentSubGroupMobile = view.findViewById(R.id.garment_sub_group_mobile);
        buyerSpinner = view.findViewById(R.id.buyer_list);
        dialogExeSpinner = view.findViewById(R.id.exe_list);
        garmentGroupSpinner = view.findViewById(R.id.garment_group);
        progressDialog = view.findViewById(R.id.progressbar);

        // These six fields share the fragment's watcher with net weight, which is why
        // onTextChanged must test alertDialog before reading them.
        etGarmentGroupName.addTextChangedListener(this);
        etGarmentGroupAddress.addTextChangedListener(this);
        etGarmentGroupMobile.addTextChangedListener(this);
        etGarmentSubGroupName.addTextChangedListener(this);
        etGarmentSubGroupAddress.addTextChangedListener(this);
        etGarmentSubGroupMobile.addTextChangedListener(this);

        garmentGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real group hides the new-group form, so saving switches to the
                // existing-group mode. Choosing the placeholder again does not show the form; only
                // the create-new-group link does that.
                if (i > 0) garmentGroupForm.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void createNewGarment(GarmentGroupInfo garmentGroupInfo) {

        progressDialog.setVisibility(View.VISIBLE);
        // Only a 201 response counts as success, and its message is read from the "SuccessMsg"
        // response header. Every other response shows the same fixed failure toast.
        Call<Void> call = api.saveGarment(token, garmentGroupInfo);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED)
                    Toast.makeText(getActivity(), response.headers().get("SuccessMsg"), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "No garment group Info Found", Toast.LENGTH_SHORT).show();
                progressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                progressDialog.setVisibility(View.GONE);
                Log.e(TAG, "createNewGarment onFailure: " + t.getMessage());
            }
        });
    }

    private void saveSample(Sample sample) {

        progressBar.setVisibility(View.VISIBLE);
        // Like createNewGarment, success requires status 201 and the toast text comes from the
        // "SuccessMsg" header. Only then does clearForm reset the form for the next sample.
        Call<Void> call = api.saveSample(token, sample);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    Toast.makeText(getActivity(), response.headers().get("SuccessMsg"), Toast.LENGTH_SHORT).show();
                    clearForm();
                } else
                    Toast.makeText(getActivity(), "Sample saved failed", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                call.cancel();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Sample saved failed", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "saveSample onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Required by TextWatcher and left empty; errors are cleared in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
