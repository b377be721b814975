/*
 * Lists sample or production records between two dates and lets the user raise an internal
 * requisition against one of them. A search sends the two date fields to one of two server calls,
 * picked by the chosen record type, and the reply fills the main RecyclerView. Tapping a row opens
 * a full-screen form dialog. The form loads departments, machines and raw items, and caches each
 * list in a field so later forms skip the request; item rows gather in cardItems. Submitting
 * validates the form, builds one DemandMST holding those rows and posts it after a confirmation
 * dialog, and only a successful post clears the form.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.Machine;
import net.fenvetec.harnest.hima_aa.internal_requisiton.adapter.InterReqCardItemAdapter;
import net.fenvetec.harnest.hima_aa.internal_requisiton.adapter.ProductionListAdapter;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;
import net.fenvetec.harnest.hima_aa.process.model.SampleProdInfo;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the radio group, the buttons, list rows, card-row removal and the
 * form's text fields, so every UI callback lands in this one object and works on its shared
 * fields.
 */
public class InternalRequisitionList extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ProductionListAdapter.OnItemClickListener,
        InterReqCardItemAdapter.InterRequisitionListener,
        TextWatcher {

    /**
     * The pattern matches the text the date picker writes back, so both date fields always use
     * one format.
     */
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * Auth token read once in init and passed to every server call; it is an empty string when the
     * preference is absent.
     */
    private String token;

    /**
     * Values of requestTag; the same letter goes to the server as both the demand type and the
     * flag of a submitted requisition.
     */
    public static final String SAMPLE = "S";
    public static final String PRODUCTION = "P";

    /**
     * Chooses which search call runs and is copied into each DemandMST; it starts as SAMPLE and
     * changes only in onCheckedChanged.
     */
    private String requestTag = SAMPLE;
    private TextView from, to;
    private RecyclerView recyclerView, internalReqChdRecycler;
    private ProductionListAdapter adapter;
    /**
     * Rows shown in the main list; a successful search replaces it with the server's list, so a
     * later clear() empties that list.
     */
    private List<SampleProdInfo> infoList = new ArrayList<>();

    private static final String TAG = "InternalRequisitionList";
    private ProgressBar progressbar;
    /**
     * Progress bar inside the form dialog, rebound by initView each time a form opens; the machine
     * fetch, item fetch and submit all show and hide this one bar, so whichever callback finishes
     * first hides it.
     */
    ProgressBar dialogProgressBar;
    private ApiInterface api;
    FrameLayout rootLayout;

    /**
     * Raw items grouped by item type, filled once by getItemInfo and reused by every later form
     * while it stays non-empty.
     */
    private Map<String, List<Item>> itemMap = new HashMap<>();
    /**
     * Item rows of the requisition being built. Being a field, it outlives a form dialog: rows
     * added to a form that is closed without submitting show up again in the next form, and only
     * clearForm empties it.
     */
    private List<DemandCHD> cardItems = new ArrayList<>();
    /**
     * Server lists cached for the fragment's life; an empty list means not loaded yet, so a failed
     * or empty reply makes the next form ask again.
     */
    private List<Machine> machineList = new ArrayList<>();
    private List<DepartmentInfo> deptList = new ArrayList<>();

    private InterReqCardItemAdapter cardItemAdapter;

    /**
     * These views belong to the current form dialog and are reassigned by initView on each open,
     * so they always point at the newest dialog.
     */
    private SearchableSpinner spMachine,  spFromDepartment, spToDepartment, spFilteredItem, spRawItemType;
    private TextInputLayout machineRefLayout, operatorNameLayout, collectByLayout, quantityLayout;
    private TextInputEditText etMachineRef, etOperatorName, etCollectedBy, etNetWeight;

    private TextView tvUom;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_product_list, container, false);
        // Assumes the host is MainActivity with a support action bar; requireNonNull throws if
        // either the activity or the bar is missing.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity()))
                .getSupportActionBar()).setTitle("Internal Requisition");
        init(v);
        return v;
    }

    private void init(View v) {
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        // One service object per view creation; every server call below goes through it.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        RadioGroup rg = v.findViewById(R.id.rg1);
        from = v.findViewById(R.id.from);
        progressbar = v.findViewById(R.id.progressbar);
        to = v.findViewById(R.id.to);

        Button search = v.findViewById(R.id.search);
        recyclerView = v.findViewById(R.id.sample_data);
        rootLayout = v.findViewById(R.id.internal_list_root_layout);

        // The fragment itself handles the radio group and the three clickable views, and onClick
        // tells them apart by view id.
        rg.setOnCheckedChangeListener(this);
        from.setOnClickListener(this);
        to.setOnClickListener(this);
        search.setOnClickListener(this);

        // Both fields start at today's date in the same pattern the picker writes, so a search
        // made at once sends today as both start and end date.
        String dateNow = new SimpleDateFormat(YYYY_MM_DD, Locale.US).format(new Date());
        from.setText(dateNow);
        to.setText(dateNow);
    }

    private void getDateFromUserSelection(final TextView tv) {
        // The picker opens on the current date, not on the date already shown in the field.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog= new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year, monthOfYear, dayOfMonth) -> {
            String day, month;
            // Picker days and months come unpadded and months count from zero, so day 5 with month
            // index 2 becomes 05 and 03, giving year-03-05, which matches YYYY_MM_DD.
            day = dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth + "";
            monthOfYear = monthOfYear + 1;
            month = monthOfYear < 10 ? 0 + "" + monthOfYear : monthOfYear + "";
            String dt = year + "-" + month + "-" + day;
            tv.setText(dt);

        }, mYear, mMonth, mDay);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.from:
                getDateFromUserSelection(from);
                break;

            case R.id.to:
                getDateFromUserSelection(to);
                break;

            // Search reads the dates straight from the two text views, so whatever they show is
            // what is sent.
            case R.id.search:
                getInternalRequisitionData();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // Switching type empties the old results and removes the no-data image, so rows of one
        // type never stay on screen under the other; the new type takes effect at the next search.
        infoList.clear();
        recyclerView.setBackground(null);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        switch (resId) {
            case R.id.rgSample:
                requestTag = SAMPLE;
                break;

            case R.id.rgProduction:
                requestTag = PRODUCTION;
                break;
        }
    }

    @Override
    public void onItemClickProduct(SampleProdInfo info, int position) {
       // Each tapped row opens a new form for that record.
       requisitionFormDialog(info);
    }


    /**
     * Shows the progress bar, then picks the sample or production call by requestTag; both calls
     * take the same startDate/endDate map and return the same row type.
     */
    private void getInternalRequisitionData() {
        progressbar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();

        map.put("startDate", from.getText().toString());
        map.put("endDate", to.getText().toString());

        Call<List<SampleProdInfo>> serverCall = requestTag.equalsIgnoreCase(SAMPLE) ?
                 api.getBetweenDate(token, map) : api.getProductionBetweenDate(token, map);

        Objects.requireNonNull(serverCall).enqueue(new Callback<List<SampleProdInfo>>() {
            @Override
            public void onResponse(Call<List<SampleProdInfo>> call, Response<List<SampleProdInfo>> response) {
                // Callbacks can arrive after the fragment has left its activity; returning early
                // avoids touching views then. The same guard starts every server callback below.
                if (getActivity() == null) {
                    return;
                }
                // A successful but empty reply is handled like an error: the list clears and the
                // no-information image takes its place.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    // The reply list becomes infoList, and setProductRecyclerData builds a new
                    // adapter around it.
                    infoList = response.body();
                    recyclerView.setBackground(null);
                    setProductRecyclerData();

                } else {
                    // Clearing the existing list and notifying the current adapter empties the
                    // screen without building a new adapter.
                    infoList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
                }
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SampleProdInfo>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressbar.setVisibility(View.GONE);
                // After a failure the list clears and shows the no-information image, the same as
                // after an empty reply.
                call.cancel();
                infoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Log.e(TAG, "getInternalRequisitionData onFailure: ==>>> " + t.getMessage());
                recyclerView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
            }
        });
    }


    /**
     * Creates a new adapter and layout manager on every successful search instead of updating the
     * old adapter, so the adapter field always wraps the current infoList.
     */
    public void setProductRecyclerData() {
        adapter = new ProductionListAdapter(infoList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: initView must bind the form's views before setProductInfo, the three loaders,
     * the card adapter and the text watchers use those fields.
     */
    private void requisitionFormDialog(SampleProdInfo info) {
        AlertDialog.Builder formDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.FullScreenDialog);
        // rootLayout is passed only for layout params; attachToRoot is false, so the dialog holds
        // the view, not the fragment layout.
        View v = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.internal_requisition_form_dialog, rootLayout, false);
        formDialog.setView(v);
        initView(v);

        final AlertDialog dialog = formDialog.create();

        ImageButton close = v.findViewById(R.id.btn_close);
        TextView title = v.findViewById(R.id.alert_dialog_title);
        FloatingActionButton submit = v.findViewById(R.id.fab_submit);
        ImageButton add = v.findViewById(R.id.add_chd_item);

        title.setText("Internal Requisition");

        setProductInfo(v, info);
        // The three loads run asynchronously, so the spinners stay empty until each reply arrives
        // or until the cached list is reused.
        getDepartmentList();
        getMachineRefInfo();
        getItemInfo();
        initCardItemAdapter();

        // One watcher, this fragment, serves all four fields; onTextChanged clears their errors.
        etNetWeight.addTextChangedListener(this);
        etMachineRef.addTextChangedListener(this);
        etOperatorName.addTextChangedListener(this);
        etCollectedBy.addTextChangedListener(this);

        // info is captured so the submitted master points back at the tapped record.
        submit.setOnClickListener(view -> formValidation(info, dialog, v));
        add.setOnClickListener(view -> addToChdCardList());
        close.setOnClickListener(view -> dialog.dismiss());

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    private void formValidation(SampleProdInfo info,  AlertDialog dialog, View v) {

        // trim makes text of only spaces count as empty.
        String machineRef = etMachineRef.getText() == null ? "" : etMachineRef.getText().toString().trim();
        String operatorName = etOperatorName.getText() == null ? "" : etOperatorName.getText().toString().trim();
        String collectBY = etCollectedBy.getText() == null ? "" : etCollectedBy.getText().toString().trim();

        // Position 0 is always the placeholder row added when the spinner was filled, so position
        // 0 means nothing was chosen, and -1 that the list never loaded. Only the first failing
        // check is reported. setError needs the selected row view to be a TextView, which the
        // simple_spinner_item layout provides.
        if (spFromDepartment.getSelectedItemPosition() <= 0){
            setError((TextView) spFromDepartment.getSelectedView(), "Select from dept");
            spFromDepartment.requestFocus();

        }else if (spToDepartment.getSelectedItemPosition() <= 0){
            setError((TextView) spToDepartment.getSelectedView(), "Select to dept");
            spToDepartment.requestFocus();

        }else    if (spMachine.getSelectedItemPosition() <= 0){
            setError((TextView) spMachine.getSelectedView(), "please select machine");
            spMachine.requestFocus();

        }else if (machineRef.length() == 0){
            machineRefLayout.setError("Please enter machine reference");
            machineRefLayout.requestFocus();

        }else if (operatorName.length() == 0){
            operatorNameLayout.setError("Please enter operator name");
            operatorNameLayout.requestFocus();

        }else if (collectBY.length() == 0){
            collectByLayout.setError("Please enter who collect this item");
            collectByLayout.requestFocus();

        }else if (cardItems.isEmpty()){
            DialogUtils.setSnackBar(v, "Please add at least one item in card list",
                    ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));

        }else {
            // Every check passed, so the selected objects below are real server rows rather than
            // the placeholders at position 0.
            DemandMST mst = new DemandMST();
            Machine machine = (Machine) spMachine.getSelectedItem();
            DepartmentInfo fromDept = (DepartmentInfo) spFromDepartment.getSelectedItem();
            DepartmentInfo toDept = (DepartmentInfo) spToDepartment.getSelectedItem();

            // The reference ids come from the tapped row; demand type and flag both take
            // requestTag, S or P.
            mst.setHrRefNo(info.getSampleMstId());
            mst.setMkrRefNo(info.getExeId());
            mst.setBuyerNo(info.getBuyerNo());
            mst.setMachineRef(machineRef);
            mst.setMachineSec(machine.getMachineId());
            mst.setOptByNo(operatorName);
            mst.setCollectBy(collectBY);
            mst.setDemandForDept(fromDept.getDeptNo());
            mst.setDemandToDept(toDept.getDeptNo());
            mst.setDemandType(requestTag);
            mst.setSpFlag(requestTag);
            mst.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            mst.setGarmentNo(info.getGarmentNo());
            mst.setDemandCHDList(cardItems);
            submitInternalRequisition(mst, dialog, v);
        }
    }

    /**
     * Confirms before posting. The form dialog stays open under the confirmation, so a failed post
     * can be sent again without re-entering data.
     */
    private void submitInternalRequisition(DemandMST master, AlertDialog dialog, View layout) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false);
        deleteDialog.setView(view);

        final AlertDialog alert = deleteDialog.create();

        ImageButton close = view.findViewById(R.id.btn_close);
        TextView title = view.findViewById(R.id.alert_dialog_title);
        TextView body = view.findViewById(R.id.alert_body);
        MaterialButton cancel = view.findViewById(R.id.btn_cancel);
        MaterialButton submit = view.findViewById(R.id.btn_submit);

        title.setText("Internal Requisition Form Submit");
        body.setText("Are you sure to submit requisition?");
        submit.setText("Submit");

        cancel.setOnClickListener(view1 -> alert.dismiss());
        // On confirm, the post starts and the confirmation closes at once without waiting for the
        // reply; the form's progress bar shows the wait.
        submit.setOnClickListener(view12 -> {
            dialogProgressBar.setVisibility(View.VISIBLE);
            api.saveProdDemand(token, master).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Success is reported on the fragment's root layout because the form dialog is
                    // about to close, and its text comes from the SuccessMsg response header;
                    // failures go to the form layout, which stays open.
                    if (response.isSuccessful()) {
                        DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")),
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                        clearForm();
                        dialog.dismiss();
                    } else {
                        DialogUtils.setSnackBar(layout, "Data Submission Failed",
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                    // A timeout gets its own message so the user knows a retry may work; any other
                    // failure shares the message used for a rejected reply.
                    if (t instanceof SocketTimeoutException) {
                        DialogUtils.setSnackBar(layout, "Time out, please try again",
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                    }else {
                        DialogUtils.setSnackBar(layout, "Data Submission Failed",
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                    }
                    call.cancel();
                    Log.e(TAG, "submitInternalRequisition onFailure: =>>> " + t.getMessage());

                }
            });
            alert.dismiss();
        });
        close.setOnClickListener(view13 -> alert.dismiss());
        Objects.requireNonNull(alert.getWindow()).getAttributes().windowAnimations = R.style.animation;
        alert.show();
    }

    /**
     * Runs after a successful post, just before the form dialog is dismissed, so the spinners
     * return to their placeholders and cardItems is empty for the next form.
     */
    final void clearForm(){

        spFromDepartment.setSelection(0);
        spToDepartment.setSelection(0);
        spMachine.setSelection(0);
        etMachineRef.setText("");
        etCollectedBy.setText("");
        etOperatorName.setText("");
        spRawItemType.setSelection(0);
        cardItems.clear();

    }

    /**
     * Builds one DemandCHD from the item spinners and quantity and appends it to cardItems; only
     * the first failing check is reported.
     */
    private void addToChdCardList() {

        // An empty quantity counts as 0 and is rejected below.
        int qty = (etNetWeight.getText() == null || etNetWeight.getText().toString().equals(""))
                ? 0 : Integer.parseInt(etNetWeight.getText().toString());

        if(spRawItemType.getSelectedItemPosition() <= 0){
            setError((TextView) spRawItemType.getSelectedView(), "Please select raw item first");

        }else if(spFilteredItem.getSelectedItemPosition() == 0){
            setError((TextView) spFilteredItem.getSelectedView(), "Please select item");

        }else if(qty == 0){
            quantityLayout.setError("Please enter quantity");

        }else {

            Item item = (Item) spFilteredItem.getSelectedItem();
            String itemName = item.getItemName() == null ? "" : item.getItemName();
            // Item and UOM numbers arrive as strings and are parsed to Integer, with null becoming
            // 0; an item whose uomNo is "12" stores 12, and one with no uomNo stores 0.
            Integer itemNo = item.getItemNo() == null ? 0 : Integer.parseInt(item.getItemNo());
            String uom = item.getUomName() == null ? "" : item.getUomName();
            Integer uomNo = item.getUomNo() == null ? 0 : Integer.parseInt(item.getUomNo());

            DemandCHD chd = new DemandCHD();
            chd.setItemName(itemName);
            chd.setItemNo(itemNo);
            chd.setDemandQty(qty);
            chd.setUomName(uom);
            chd.setUomNo(uomNo);
            chd.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));

            cardItems.add(chd);
            cardItemAdapter.notifyDataSetChanged();

            // The raw type stays selected, so several items of one type can be added in a row.
            clearCardFiled();
        }
    }

    private void clearCardFiled(){
        spFilteredItem.setSelection(0);
        etNetWeight.setText("");
        tvUom.setText("");
    }

    /**
     * Marks a spinner's selected row: the empty error shows the error icon, and the row's text
     * turns red and is replaced by the message.
     */
    private void setError(TextView error, String msg){
        // A spinner whose list never loaded has no row view to mark.
        if (error == null) {
            return;
        }
        error.setError("");
        error.setTextColor(Color.RED);
        error.setText(msg);
    }

    private void setProductInfo(View v, SampleProdInfo info) {

        TextView tvRefNo = v.findViewById(R.id.tv_hr_ref_no);
        TextView tvDeliveryDate = v.findViewById(R.id.tv_delivery_date);
        TextView tvLabelName = v.findViewById(R.id.tv_label_name);
        TextView tvBuyerName = v.findViewById(R.id.tv_buyer_name);
        TextView tvGarmentName = v.findViewById(R.id.tv_garment_name);
        TextView tvExeName = v.findViewById(R.id.tv_exe_name);

        // With no record, the header views keep their layout text.
        if(info != null){
            // Only the reference line lacks a bold label; the others pass through Html.fromHtml,
            // so their b tags render the label in bold.
            String refNo = String.format(Locale.US, "Ref :: %s", info.getSampleMstId().toString());
            String labelName = String.format("<b>Label Name :: </b>%s", info.getLabelName() == null ? "" : info.getLabelName());
            String deliveryDate = String.format("<b>Delivery Date :: </b>%s", info.getDeliveryDate() == null ? "" : info.getDeliveryDate());
            String exeName = String.format("<b>Executive Name :: </b>%s", info.getExeName() == null ? "" : info.getExeName());
            String buyerName = String.format("<b>Buyer Name :: </b>%s", info.getBuyerName() == null ? "" : info.getBuyerName());
            String garmentName = String.format("<b>Garment Name :: </b>%s", info.getGarmentName() == null ? "" : info.getGarmentName());

            tvRefNo.setText(android.text.Html.fromHtml(refNo));
            tvDeliveryDate.setText(android.text.Html.fromHtml(deliveryDate));
            tvLabelName.setText(android.text.Html.fromHtml(labelName));
            tvBuyerName.setText(android.text.Html.fromHtml(buyerName));
            tvGarmentName.setText(android.text.Html.fromHtml(garmentName));
            tvExeName.setText(android.text.Html.fromHtml(exeName));
        }

    }


    /**
     * Fetches departments only while deptList is empty and otherwise rebuilds the two spinners
     * from the cache. Unlike the machine and item loads, it shows no progress bar.
     */
    private void getDepartmentList() {

        if(deptList.isEmpty()){
            api.getALlDeptInfo(token).enqueue(new Callback<List<DepartmentInfo>>() {
                @Override
                public void onResponse(@NonNull Call<List<DepartmentInfo>> call, @NonNull Response<List<DepartmentInfo>> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful() && !response.body().isEmpty()) {

                        deptList = response.body();
                        generateDeptSpinner();

                    } else {
                        Toast.makeText(getActivity(), "Department Data Not Found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<DepartmentInfo>> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    call.cancel();
                    Toast.makeText(getActivity(), "Server Connectivity Failed", Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            generateDeptSpinner();
        }

    }

    private void generateDeptSpinner() {

        // Each spinner gets its own copy with its own placeholder at index 0, which keeps deptList
        // free of placeholders and the two adapters independent; with n departments each spinner
        // has n+1 rows, with the real ones at 1 to n.
        List<DepartmentInfo> fromDeptList = new ArrayList<>(deptList);
        fromDeptList.add(0, new DepartmentInfo("Select From Dept"));
        // ArrayAdapter shows each row through DepartmentInfo's toString.
        ArrayAdapter<DepartmentInfo> deptArrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_item, fromDeptList);
        deptArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spFromDepartment.setAdapter(deptArrayAdapter);

        List<DepartmentInfo> toDeptList = new ArrayList<>(deptList);
        toDeptList.add(0, new DepartmentInfo("Select To Dept"));
        ArrayAdapter<DepartmentInfo> deptArrayAdapter2 = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_item, toDeptList);
        deptArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spToDepartment.setAdapter(deptArrayAdapter2);
    }

    private void getMachineRefInfo() {

        // Asks the server only while machineList is empty, otherwise rebuilds the spinner from the
        // cache.
        if(machineList.isEmpty()){
            dialogProgressBar.setVisibility(View.VISIBLE);
            api.getAllMachine(token).enqueue(new Callback<List<Machine>>() {
                @Override
                public void onResponse(@NonNull Call<List<Machine>> call, @NonNull Response<List<Machine>> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if(response.isSuccessful() && !response.body().isEmpty()){

                        machineList = response.body();
                        generateMachineSpinner();

                    }else {
                        Toast.makeText(getActivity(), "No machine Found!", Toast.LENGTH_SHORT).show();
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<List<Machine>> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No machine Found!", Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            generateMachineSpinner();
        }
    }

    private void generateMachineSpinner() {

        // The placeholder is a bare Machine with only its type set; validation rejects it by its
        // position 0, not by its content.
        Machine machine = new Machine();
        machine.setMachineType("Select Machine Section");

        // Copy so the placeholder is not stored in the cached list
        List<Machine> machines = new ArrayList<>(machineList);
        machines.add(0, machine);
        ArrayAdapter<Machine> machineRefNoAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_item, machines);
        machineRefNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spMachine.setAdapter(machineRefNoAdapter);

    }

    private void getItemInfo() {

        // All raw items come in one call with flag R and are grouped by type into itemMap.
        if(itemMap.isEmpty()){
            dialogProgressBar.setVisibility(View.VISIBLE);
            api.getItemTypeFlagAll(token,"R").enqueue(new Callback<List<Item>>() {
                @Override
                public void onResponse(@NonNull Call<List<Item>> call, @NonNull Response<List<Item>> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if(response.isSuccessful() && !response.body().isEmpty()){
                        itemMap = generateItemMap(response.body());
                        itemSpinnerInit();
                    }else{
                        Toast.makeText(getActivity(), "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<List<Item>> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    dialogProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            itemSpinnerInit();
        }

    }

    private void itemSpinnerInit() {

        // HashMap key order is not defined, so raw types can appear in any order; the placeholder
        // at index 0 keeps each list index equal to its spinner position.
        List<String> itemTypeList = new ArrayList<>(itemMap.keySet());
        itemTypeList.add(0,"Select Raw Material Type");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_item, itemTypeList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spRawItemType.setAdapter(arrayAdapter);

        // A new listener is set each time this runs, replacing the previous one.
        spRawItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder leaves the item spinner as it was.
                if(i != 0){
                    String itemType = itemTypeList.get(i);
                    List<Item> typeItems = itemMap.get(itemType);
                    if(typeItems != null){
                        // Copy so the placeholder is not stored in the cached map
                        List<Item> items = new ArrayList<>(typeItems);
                        Item item = new Item();
                        item.setItemName("Select Item");
                        items.add(0, item);

                        // Each type change installs a new item adapter, so the item choice goes
                        // back to its placeholder.
                        ArrayAdapter<Item> spitem = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                                android.R.layout.simple_spinner_item, items);
                        spitem.setDropDownViewResource(android.R.layout.simple_spinner_item);
                        spFilteredItem.setAdapter(spitem);

                        spFilteredItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                                // Only real items update the UOM label; reselecting the
                                // placeholder keeps the last text until clearCardFiled blanks it.
                                if(position != 0){
                                    Item selectedItem = (Item) spFilteredItem.getSelectedItem();
                                    String uom = selectedItem.getUomName() == null ? "" : selectedItem.getUomName();
                                    tvUom.setText(uom);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) { }
                        });
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

    }

    /**
     * Groups items by getItemType in one pass and keeps server order inside each group; for types
     * A, B, A the result maps A to items 1 and 3 and B to item 2.
     */
    private Map<String, List<Item>> generateItemMap(List<Item> body) {
        Map<String, List<Item>> map = new HashMap<>();
        for (Item item : body) {
            String key = item.getItemType();
            if (!map.containsKey(key)) {
                List<Item> items = new ArrayList<>();
                items.add(item);
                map.put(key, items);
            } else {
                List<Item> items = map.get(key);
                items.add(item);
                map.put(key, items);
            }
        }
        return map;
    }

    /**
     * Binds the fields used by validation, card entry and the text watcher to the newest form
     * view; it must run before anything else touches them.
     */
    private void initView(View view){

        spFromDepartment = view.findViewById(R.id.sp_from_department);
        spToDepartment = view.findViewById(R.id.sp_to_department);
        spMachine = view.findViewById(R.id.sp_machine);
        machineRefLayout = view.findViewById(R.id.machine_ref_layout);
        etMachineRef = view.findViewById(R.id.et_machine_ref);
        operatorNameLayout = view.findViewById(R.id.operator_name_layout);
        etOperatorName = view.findViewById(R.id.et_operator_name);
        collectByLayout = view.findViewById(R.id.collect_by_layout);
        etCollectedBy = view.findViewById(R.id.et_collected_by);

        spRawItemType = view.findViewById(R.id.sp_raw_item_type);
        spFilteredItem = view.findViewById(R.id.sp_filtered_item);
        etNetWeight = view.findViewById(R.id.etNetWeight);

        tvUom = view.findViewById(R.id.tv_uom);
        internalReqChdRecycler = view.findViewById(R.id.internal_req_chd_recycler);
        dialogProgressBar = view.findViewById(R.id.progressBar);

        quantityLayout = view.findViewById(R.id.quantity_layout);

    }

    private void initCardItemAdapter() {
        // The adapter wraps cardItems itself, so adding or removing rows and then calling
        // notifyDataSetChanged updates the card list; rows left from an earlier form appear at
        // once.
        cardItemAdapter = new InterReqCardItemAdapter(cardItems, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        internalReqChdRecycler.setLayoutManager(layoutManager);
        internalReqChdRecycler.setHasFixedSize(true);
        internalReqChdRecycler.setAdapter(cardItemAdapter);
    }

    @Override
    public void onMinusClick(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setMessage("Are you sure to remove this item?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    // The int overload removes by index, not by value.
                    cardItems.remove(position);
                    cardItemAdapter.notifyDataSetChanged();
                    dialog.cancel();
                });

        builder.setNegativeButton(
                "No",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    @Override
    public void onTextChanged(CharSequence cs, int i, int i1, int i2) {

        String   machineRef = etMachineRef.getText() == null ? "" : etMachineRef.getText().toString().trim();
        String operatorName = etOperatorName.getText() == null ? "" : etOperatorName.getText().toString().trim();
        String collectBY = etCollectedBy.getText() == null ? "" : etCollectedBy.getText().toString().trim();

        int qty = (etNetWeight.getText() == null || etNetWeight.getText().toString().equals(""))
                ? 0 : Integer.parseInt(etNetWeight.getText().toString());

        if (machineRef.length() > 0){
            // setErrorEnabled(false) also drops the space the error line took.
            machineRefLayout.setError(null);
            machineRefLayout.setErrorEnabled(false);
        }

        if (operatorName.length() > 0){
            operatorNameLayout.setError(null);
            operatorNameLayout.setErrorEnabled(false);
        }

        if (collectBY.length() > 0){
            collectByLayout.setError(null);
            collectByLayout.setErrorEnabled(false);
        }

        if (qty > 0){
            quantityLayout.setError(null);
            quantityLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) { }

    @Override
    public void afterTextChanged(Editable editable) { }



}
