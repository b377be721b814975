/*
 * Builds a purchase requisition from a form and posts it to the server. onCreateView binds the
 * views, creates the API client, reads the stored token and starts three independent loads. These
 * fill the department, machine and item spinners, each headed by a placeholder at position 0. The
 * add button puts lines into demandCHDList and onMinusClick takes them out, while the adapter
 * displays that same list. submitRequisition validates and confirms, savePurchaseRequisition posts
 * the header, and clearForm resets the form only after the server answers 201.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.button.MaterialButton;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.Machine;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.adapter.PurchaseReqChdAdapter;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for entering a purchase requisition: pick the from and to departments and the machine
 * section, add raw-material lines with their demand quantity, then submit them as one
 * requisition. Its lines start the check / approve / final approve chain.
 */
public class PurchaseReqFragment extends Fragment implements PurchaseReqChdAdapter.ItemListener, TextWatcher {
    /**
     * Tag for the onFailure log lines.
     */
    private static final String TAG = "PurchaseReqFragment";
    private ApiInterface api;
    /**
     * Read once in onCreateView from the default shared preferences under "Token", empty if
     * absent, and sent with every call. It must be set before the loads start.
     */
    private String token;

    private SearchableSpinner fromDeptSpinner;
    private SearchableSpinner toDeptSpinner;
    private SearchableSpinner machineSpinner;
    private SearchableSpinner itemSpinner;
    private TextView uomName;
    private EditText demandQty;
    private TextInputLayout demandQtyLayout;
    private EditText remarks;

    /**
     * The single list of lines. The adapter displays it, and removal and clearing change it in
     * place, so the screen follows each change once the adapter is notified.
     */
    private List<PurchaseRequisitionDemandCHD> demandCHDList = new ArrayList<>();
    /**
     * Null until the first line is added, and rebuilt on every add. clearForm runs only after a
     * save, and a save needs at least one line, so the adapter is set by then.
     */
    private PurchaseReqChdAdapter adapter;
    private RecyclerView demandChildRecycler;
    private ProgressBar progressBar;
    private CoordinatorLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar; if either is null,
        // requireNonNull throws.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Purchase Requisition Form");

        View root = inflater.inflate(R.layout.fragment_purchase_req, container, false);
        progressBar = root.findViewById(R.id.progressbar);
        fromDeptSpinner = root.findViewById(R.id.sp_from_department);
        toDeptSpinner = root.findViewById(R.id.sp_to_department);
        machineSpinner = root.findViewById(R.id.sp_machine);
        itemSpinner = root.findViewById(R.id.item_list);
        uomName = root.findViewById(R.id.tvUOMName);
        demandQty = root.findViewById(R.id.et_demand_qty);
        demandQtyLayout = root.findViewById(R.id.demand_qty_layout);
        demandChildRecycler = root.findViewById(R.id.pr_child_list_recycler);
        ImageButton btnAdd = root.findViewById(R.id.btnAdd);
        FloatingActionButton fab = root.findViewById(R.id.fabSavePurchaseReq);
        remarks = root.findViewById(R.id.et_remarks);
        rootLayout = root.findViewById(R.id.newPRLayout);

        // Created before the loads below, since they all use it.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = prefs.getString("Token", "");

        demandQty.addTextChangedListener(this);

        // The three loads run concurrently. Each shows the shared progress bar and hides it when
        // it finishes, so the bar can disappear while another load is still pending.
        getDepartmentInfo();
        getMachineInfo();
        getRequisitionItemInfo();

        btnAdd.setOnClickListener(v -> addToRecyclerView());

        fab.setOnClickListener(v -> submitRequisition());

        return root;
    }

    /**
     * Validates the header, then asks for confirmation before sending. An empty line list is only
     * reported once the departments and the machine section are chosen.
     */
    private void submitRequisition() {
        // Position 0 is always the placeholder, so 0 means nothing is chosen. The checks run in
        // order and report only the first gap: with no from department chosen, a missing machine
        // section is not flagged yet.
        if (fromDeptSpinner.getSelectedItemPosition() == 0) {
            // The selected row is a TextView because the spinner rows use simple_spinner_item.
            setError((TextView) fromDeptSpinner.getSelectedView(), "Select from department");
        } else if (toDeptSpinner.getSelectedItemPosition() == 0) {
            setError((TextView) toDeptSpinner.getSelectedView(), "Select to department");
        } else if (machineSpinner.getSelectedItemPosition() == 0) {
            setError((TextView) machineSpinner.getSelectedView(), "Select machine section");
        } else if (demandCHDList.isEmpty()) {
            DialogUtils.setSnackBar(rootLayout, "Please add at least one product", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
        } else {
            PurchaseRequisitionDemandMST mst = new PurchaseRequisitionDemandMST();

            // The header uses BigInteger keys, so the department numbers are widened with valueOf.
            mst.setDemandForDept(BigInteger.valueOf(((DepartmentInfo) fromDeptSpinner.getSelectedItem()).getDeptNo()));
            mst.setDemandToDept(BigInteger.valueOf(((DepartmentInfo) toDeptSpinner.getSelectedItem()).getDeptNo()));
            mst.setMachineSec(((Machine) machineSpinner.getSelectedItem()).getMachineId());
            mst.setRemarks(remarks.getText().toString());
            mst.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            mst.setDemandCHDitems(demandCHDList);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            // A shared alert layout is reused and given this screen's title, body and button text.
            // Its parent is passed only for layout parameters, with attachToRoot false.
            View dialogLayout = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false);
            alertDialog.setView(dialogLayout);
            AlertDialog dialog = alertDialog.create();

            ImageButton close = dialogLayout.findViewById(R.id.btn_close);
            TextView title = dialogLayout.findViewById(R.id.alert_dialog_title);
            TextView body = dialogLayout.findViewById(R.id.alert_body);
            MaterialButton cancel = dialogLayout.findViewById(R.id.btn_cancel);
            MaterialButton submit = dialogLayout.findViewById(R.id.btn_submit);

            title.setText("Purchase Requisition Submit");
            body.setText("Are you sure to submit purchase requisition?");
            submit.setText("Submit");

            cancel.setOnClickListener(c -> dialog.dismiss());
            // The request is only queued here, so the dialog closes at once and the result arrives
            // later in the callback.
            submit.setOnClickListener(s -> {
                savePurchaseRequisition(mst);
                dialog.dismiss();
            });
            close.setOnClickListener(c -> dialog.dismiss());

            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
            dialog.show();
        }
    }

    /**
     * Sends the requisition with the stored token. The form is cleared only on a 201 response.
     */
    private void savePurchaseRequisition(PurchaseRequisitionDemandMST mst) {
        // The bar is hidden again in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        api.savePurchaseRequisition(token, mst).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // If the fragment is no longer attached, the callback returns before touching any
                // view or context.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Only 201 counts as saved. A 200, although isSuccessful, takes the error branch,
                // and the form keeps its lines.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    clearForm();
                    // The success text comes from the SuccessMsg response header; requireNonNull
                    // throws if that header is absent.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "savePurchaseRequisition onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Resets the header and the lines after a successful save.
     */
    private void clearForm() {
        // Selecting position 0 returns each spinner to its placeholder.
        fromDeptSpinner.setSelection(0);
        toDeptSpinner.setSelection(0);
        machineSpinner.setSelection(0);
        remarks.getText().clear();
        // The adapter shows this same list, so clearing it and notifying empties the displayed
        // lines.
        demandCHDList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one demand line from the sub-form and adds it to the list. A quantity text of exactly
     * "0" counts as empty.
     */
    private void addToRecyclerView() {
        // For example, "0" becomes "" and is refused, while "12 " is trimmed to "12". The
        // comparison with "0" runs before trimming.
        String qty = demandQty.getText() == null || demandQty.getText().toString().equals("0") ? "" : demandQty.getText().toString().trim();

        if (itemSpinner.getSelectedItemPosition() == 0) {
            setError((TextView) itemSpinner.getSelectedView(), "Select raw material");
        } else if (qty.length() == 0) {
            demandQtyLayout.setError("Please enter product qty at least one");
        } else {
            Item item = (Item) itemSpinner.getSelectedItem();

            PurchaseRequisitionDemandCHD child = new PurchaseRequisitionDemandCHD();
            // parseInt needs the item number as decimal text; anything else throws
            // NumberFormatException.
            child.setItemNo(Integer.parseInt(item.getItemNo()));
            child.setItemName(item.getItemName());
            child.setUomNo(new BigInteger(item.getUomNo()));
            child.setUomName(item.getUomName());
            // qty has already passed the empty check, but parseInt still throws on text that is
            // not a whole number within int range.
            child.setDemandQty(Integer.parseInt(qty));
            child.setEntryBy(PrefUtils.getPrefEmployeeNo(Objects.requireNonNull(getActivity())));

            demandCHDList.add(child);

            // A new adapter and layout manager are installed on every add. The field then points
            // at the newest adapter, which onMinusClick and clearForm notify.
            adapter = new PurchaseReqChdAdapter(demandCHDList, this, Objects.requireNonNull(getActivity()));
            demandChildRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            demandChildRecycler.setHasFixedSize(true);
            demandChildRecycler.setItemAnimator(new DefaultItemAnimator());
            demandChildRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Resetting to the placeholder and clearing the quantity readies the sub-form for the
            // next line. The clear triggers onTextChanged, which leaves the error state alone for
            // empty text.
            itemSpinner.setSelection(0);
            demandQty.getText().clear();
        }
    }

    /**
     * Marks a spinner's selected row view as invalid, the message in red in place of its text.
     */
    private void setError(TextView view, String error) {
        // An empty message still puts the TextView's error icon on the row, and the red message
        // replaces the row's label.
        view.setError("");
        view.setTextColor(Color.RED);
        view.setText(error);
    }

    /**
     * Loads the departments into the from and to spinners, each with its own placeholder first.
     */
    private void getDepartmentInfo() {
        progressBar.setVisibility(View.VISIBLE);
        api.getALlDeptInfo(token).enqueue(new Callback<List<DepartmentInfo>>() {
            @Override
            public void onResponse(Call<List<DepartmentInfo>> call, Response<List<DepartmentInfo>> response) {
                if (getActivity() == null) return;
                List<DepartmentInfo> departments = response.body();
                // An empty list is handled like a failure. One response fills both spinners:
                // departments [A, B] give [Select From Dept, A, B] and [Select To Dept, A, B],
                // because setSpinnerItems copies the list before inserting.
                if (response.isSuccessful() && departments != null && !departments.isEmpty()) {
                    setSpinnerItems(fromDeptSpinner, departments, new DepartmentInfo("Select From Dept"));
                    setSpinnerItems(toDeptSpinner, departments, new DepartmentInfo("Select To Dept"));
                } else {
                    Toast.makeText(getActivity(), "Department Data Not Found", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<DepartmentInfo>> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Department Data Not Found", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getALlDeptInfo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the machine sections into their spinner with a placeholder first.
     */
    private void getMachineInfo() {
        progressBar.setVisibility(View.VISIBLE);
        api.getAllMachine(token).enqueue(new Callback<List<Machine>>() {
            @Override
            public void onResponse(Call<List<Machine>> call, Response<List<Machine>> response) {
                if (getActivity() == null) return;
                List<Machine> machines = response.body();
                if (response.isSuccessful() && machines != null && !machines.isEmpty()) {
                    // The placeholder sets only its machine type. submitRequisition rejects
                    // position 0, so the placeholder is never sent.
                    Machine machine = new Machine();
                    machine.setMachineType("Select Machine Section");
                    setSpinnerItems(machineSpinner, machines, machine);
                } else {
                    Toast.makeText(getActivity(), "No machine Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Machine>> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "No machine Found!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getAllMachine onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Sets a copy of the list, the placeholder at position 0, as the spinner's items.
     */
    private <T> void setSpinnerItems(SearchableSpinner spinner, List<T> list, T placeholder) {
        // Copying leaves the caller's list unchanged, so one response can feed two spinners
        // without the first placeholder appearing in the second.
        List<T> items = new ArrayList<>(list);
        items.add(0, placeholder);
        ArrayAdapter<T> spinnerArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_item, items);
        // The open drop-down uses the same row layout as the closed spinner.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Loads the raw-material items into the spinner with a placeholder first, and shows the
     * selected item's UOM name.
     */
    private void getRequisitionItemInfo() {
        progressBar.setVisibility(View.VISIBLE);
        api.getItemTypeFlagAll(token, "R").enqueue(new Callback<List<Item>>() {
            @Override
            public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                if (getActivity() == null) return;
                List<Item> items = response.body();
                if (response.isSuccessful() && items != null && !items.isEmpty()) {
                    Item placeholder = new Item();
                    placeholder.setItemName("Select Raw Material");
                    // Here the placeholder goes into the response list itself. The selection
                    // listener indexes that same list, so its positions match the spinner's.
                    items.add(0, placeholder);

                    ArrayAdapter<Item> spinnerArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                            android.R.layout.simple_spinner_item, items);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    itemSpinner.setAdapter(spinnerArrayAdapter);

                    itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position 0 restores the UOM label; any other position reads the UOM
                            // of the item at that index.
                            uomName.setText(i == 0 ? "UOM Name" : items.get(i).getUomName());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Item>> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "getRequisitionItemInfo onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks before removing the line at the given adapter position.
     */
    @Override
    public void onMinusClick(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setMessage("Are you sure to remove this item?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // position is the index in demandCHDList that the adapter reported. The line is
            // removed only on Yes, and then the whole list redraws.
            demandCHDList.remove(position);
            adapter.notifyDataSetChanged();
            dialog.cancel();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    /**
     * Required by TextWatcher; nothing happens before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Clears the quantity error once the field holds something other than an empty text or "0".
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Uses the same normalization as addToRecyclerView. It only clears the error, so setting
        // the error is left to the add button.
        String qty = demandQty.getText() == null || demandQty.getText().toString().equals("0") ? "" : demandQty.getText().toString().trim();
        if (qty.length() > 0) {
            demandQtyLayout.setError(null);
            demandQtyLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
