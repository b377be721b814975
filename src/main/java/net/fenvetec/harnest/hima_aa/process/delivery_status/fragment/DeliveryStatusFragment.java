/*
 * Shows one finished-goods QC record, passed in the arguments under key "p", and lets the user
 * record a sale of it: pick a delivery date, set a quantity no greater than the approved quantity,
 * choose a delivery status and add a note, then post a FinishedGoodSales record through Retrofit.
 * onCreateView builds the API client and reads the auth token, init looks up the views and wires
 * their listeners, and setValueOnView fills the labels and stores the approved quantity as the
 * upper bound. submitForm checks the input against that bound, builds the record, sends it
 * asynchronously and resets the form. The fragment also watches the quantity field and clears its
 * error once the value is back in range.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_status.fragment;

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
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;
import net.fenvetec.harnest.hima_aa.process.delivery_status.model.FinishedGoodSales;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the TextWatcher for the quantity field itself, so onTextChanged shares
 * originalApproveQty with submitForm.
 */
public class DeliveryStatusFragment extends Fragment implements TextWatcher {

    /**
     * Tag for the log line written when the save request fails.
     */
    private static final String TAG = "DeliveryReportActivity";
    private View mainView;
    private ProgressBar progressBar;
    private TextView tvClientName, tvItemName, tvMkrUserName, tvUomName, approveQty, deliveryDate;
    private TextInputLayout qtyLayout;
    private RadioGroup deliveryRadioGroup;
    private EditText sampleDeliveryNote;
    private ApiInterface api;
    private String token;
    /**
     * Upper bound for the sales quantity, taken from the QC record in setValueOnView and read by
     * both submitForm and onTextChanged.
     */
    private Integer originalApproveQty;
    /**
     * The QC record from the arguments; its reference numbers are copied into each sales record
     * built on submit.
     */
    private FinishedGoodsQC approveQc;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no activity or the activity has no support
        // action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity()))
                .getSupportActionBar()).setTitle("Delivery Report");
        mainView = inflater.inflate(R.layout.fragment_delivery_status, container, false);
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // Token from default shared preferences under "Token", or an empty string if none is
        // stored; it is sent with every save call.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        // init must run first, because setValueOnView writes into the views that init looks up.
        init();

        if(getArguments() != null){
            approveQc = getArguments().getParcelable("p");
            setValueOnView();
        }

        return mainView;
    }

    private void init() {
        deliveryDate = mainView.findViewById(R.id.delivery_date);
        deliveryDate.setOnClickListener(view -> datePicker(deliveryDate));
        progressBar = mainView.findViewById(R.id.progressbar);
        tvClientName = mainView.findViewById(R.id.tvClientName);
        approveQty = mainView.findViewById(R.id.qty);
        qtyLayout = mainView.findViewById(R.id.qty_layout);
        tvUomName = mainView.findViewById(R.id.tvUomName);
        tvMkrUserName = mainView.findViewById(R.id.tvMkrUserName);
        tvItemName = mainView.findViewById(R.id.tvItemName);
        deliveryRadioGroup = mainView.findViewById(R.id.delivery_radio_group);
        sampleDeliveryNote = mainView.findViewById(R.id.sample_delivery_note);
        // The watcher is attached before setValueOnView fills the field, so that first setText
        // already calls onTextChanged; the bound is assigned before the text, so it is set by
        // then.
        approveQty.addTextChangedListener(this);
        FloatingActionButton fabSubmitDeliveryReport = mainView.findViewById(R.id.fabSubmitDeliveryReport);
        fabSubmitDeliveryReport.setOnClickListener(view -> submitForm());
    }

    private void setValueOnView() {
        if(approveQc != null){
            String itemNameStr = String.format("<b>Item Name :: </b>%s", approveQc.getItemName());
            String clientNameStr = String.format("<b>Client Name :: </b>%s", approveQc.getGarmentName());
            String mkrUserNameStr = String.format("<b>Marketing User :: </b>%s", approveQc.getMkrUserName());
            String uomNameStr = String.format("<b>UOM :: </b>%s", approveQc.getUomName());
            // A null approved quantity becomes 0. For an approved quantity of 50, the field shows
            // "50" and the bound is 50.
            Integer qcApproveQty = approveQc.getQcAProveQty() != null ? approveQc.getQcAProveQty() : 0;

            originalApproveQty = qcApproveQty;
            // Html.fromHtml turns the <b> tags in each label into bold text.
            tvItemName.setText(Html.fromHtml(itemNameStr));
            tvMkrUserName.setText(Html.fromHtml(mkrUserNameStr));
            tvUomName.setText(Html.fromHtml(uomNameStr));
            tvClientName.setText(Html.fromHtml(clientNameStr));
            approveQty.setText(String.valueOf(qcApproveQty));
        }
    }

    private void submitForm() {
        // An empty field counts as 0, so it fails the zero check below and does not fail parsing.
        int qty = Integer.parseInt(approveQty.getText().toString().equals("") ? "0" : approveQty.getText().toString());
        // Text still equal to the placeholder means no date has been picked yet.
        if (deliveryDate.getText().toString().equalsIgnoreCase(getString(R.string.select_delivery_date))) {
            setError(deliveryDate, "Please select delivery date");
        } else if(qty > originalApproveQty) {
            qtyLayout.setError("You are trying to increase sales quantity than approve quantity");
        } else if (qty == 0) {
            qtyLayout.setError("Sales at least one product");
        } else {
            // The checked button is found in mainView by its id, and its label becomes the
            // delivery status.
            RadioButton radioButton = mainView.findViewById(deliveryRadioGroup.getCheckedRadioButtonId());
            FinishedGoodSales finishedGoodSales = new FinishedGoodSales();
            finishedGoodSales.setMkrRefNo(approveQc.getMkrRefNo());
            finishedGoodSales.setItemNo(approveQc.getItemNo());
            finishedGoodSales.setSalesQty(qty);
            finishedGoodSales.setUomNo(approveQc.getUomNo());
            finishedGoodSales.setRemarks(sampleDeliveryNote.getText().toString());
            finishedGoodSales.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            finishedGoodSales.setGarmentNo(approveQc.getGarmentNo());
            finishedGoodSales.setSpFlag(approveQc.getSpFlag());
            finishedGoodSales.setDeliveryStatus(radioButton.getText().toString());
            // The date is the yyyy-MM-dd text that the picker wrote into the view.
            finishedGoodSales.setSalesDate(deliveryDate.getText().toString());
            finishedGoodSales.setHrRefNo(approveQc.getHrRefNo());
            saveFGSales(finishedGoodSales);
            // The form is reset right after the call is queued, without waiting for the response.
            // The quantity field is not reset, so it keeps the value just sent.
            clearForm();
        }


    }

    private void saveFGSales(FinishedGoodSales finishedGoodSales) {
        progressBar.setVisibility(View.VISIBLE);
        api.saveSales(token, finishedGoodSales)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        // The response can arrive after the fragment has detached; with no
                        // activity there is no context for the toast, so the callback returns
                        // early.
                        if (getActivity() == null) return;
                        // Only HTTP 201 counts as success, so any other 2xx code also shows the
                        // failure toast. The success text comes from the "SuccessMsg" response
                        // header.
                        if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                            Toast.makeText(getActivity(), response.headers()
                                    .get("SuccessMsg"), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "Finished goods sales not save", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        if (getActivity() == null) return;
                        call.cancel();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Finished goods sales not save", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "saveFGSales onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * The empty error string only shows the error icon; the message itself replaces the view's
     * text in red until a picked date restores it.
     */
    private void setError(TextView tx, String errorText) {
        tx.setError("");
        tx.setTextColor(Color.RED);
        tx.setText(errorText);
    }

    private void clearForm() {
        deliveryDate.setText(getString(R.string.select_delivery_date));
        // The radio group goes back to the deliveryYes option, not to no selection.
        deliveryRadioGroup.check(R.id.deliveryYes);
        sampleDeliveryNote.getText().clear();
    }

    private void datePicker(TextView dateText) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                (view, year, monthOfYear, dayOfMonth) -> {
                    // show the picked date as year-month-day in the text view
                    dateText.setText(String.format(Locale.US, "%d-%s-%s", year,
                            ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) :
                                    (monthOfYear + 1) + ""), (dayOfMonth < 10 ? "0" + dayOfMonth :
                                    dayOfMonth + "")));
                    // The lambda pads month and day to two digits and adds one to the zero-based
                    // month: monthOfYear 2 gives "03" and day 7 gives "07". These two lines undo
                    // the error icon and red text set by setError.
                    dateText.setError(null);
                    dateText.setTextColor(Color.BLACK);

                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Left empty; TextWatcher requires it, and only onTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-reads the whole field instead of using s, with the same empty-as-zero rule as
        // submitForm.
        int qty = Integer.parseInt(approveQty.getText().toString().equals("") ? "0" : approveQty.getText().toString());
        // This only clears the quantity error, once the value is between 1 and the bound; errors
        // are set only on submit.
        if(qty <= originalApproveQty && qty != 0)
            qtyLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
