/*
 * Shows a full-screen dialog for entering pre-QC figures for one production order and posts them
 * to the server. The order arrives as a parcelable argument and fills the header text; each resume
 * reloads the auth token, builds the API client and fetches the units of measure into the
 * searchable spinner. Tapping submit validates pieces, net weight and unit in that order, builds a
 * FinishedGoodsQC record and enqueues it. On success the order is cleared, the dialog closes after
 * a short delay and the target PreQcListFragment is asked to reload its checklist.
 */
package net.fenvetec.harnest.hima_aa.quality_control.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.math.BigInteger;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;
import net.fenvetec.harnest.hima_aa.common.model.UOM;
import net.fenvetec.harnest.hima_aa.quality_control.model.ProdOrderDTLMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QcSubmissionFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Public so other screens can show the same toast text when a list comes back empty.
     */
    public static final String NO_DATA_FOUND = "No Data Found!";

    private EditText editPeace, editNetWeight;

    private SearchableSpinner uom;

    /**
     * Read from the "QC_DATA" argument in onViewCreated and set to null after a successful
     * submission, which makes later submit taps do nothing.
     */
    private ProdOrderDTLMST prodOrder;

    /**
     * Both are filled in onResume, so any network call must run after the fragment has resumed at
     * least once.
     */
    private ApiInterface api;
    private String token;
    private LinearLayout rootLayout;
    private TextInputLayout peace, netWeight;
    /**
     * The uomNo of the chosen spinner row; doValidate turns it into a BigInteger for the record.
     */
    private String unitMeasure;
    /**
     * Starts at 0, which is also the index of the placeholder row, so submit is refused until the
     * user picks a real unit.
     */
    private int unitSpiPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FullScreenDialog style makes the dialog cover the screen instead of floating as a
        // small window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qc_checklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if the fragment has no activity or the activity has no support action bar;
        // getActivity is cast to AppCompatActivity without a check.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("QC Checklist");

        rootLayout = view.findViewById(R.id.rootlayout);
        Toolbar toolbar = view.findViewById(R.id.toolBar);

        TextView buyerName = view.findViewById(R.id.buyerName);
        TextView hrRef = view.findViewById(R.id.hrRef);
        peace = view.findViewById(R.id.peice);
        editPeace = view.findViewById(R.id.editPeice);
        TextView orderQty = view.findViewById(R.id.orderQty);
        netWeight = view.findViewById(R.id.netWeight);
        editNetWeight = view.findViewById(R.id.editNetWeight);
        uom = view.findViewById(R.id.uom);
        TextView marketRef = view.findViewById(R.id.spMarketRef);
        MaterialButton cancelBtn = view.findViewById(R.id.cancel);
        MaterialButton submitBtn = view.findViewById(R.id.submit);

        toolbar.setTitle("Pre - QC Checklist");

        // Throws if no arguments were supplied; the caller must put the order under the "QC_DATA"
        // key.
        prodOrder = Objects.requireNonNull(getArguments()).getParcelable("QC_DATA");

        // Every header line wraps the getter in String.valueOf, so a null field shows as the text
        // "null" instead of failing.
        buyerName.setText(String.format("Buyer ID :: %s", String.valueOf(Objects.requireNonNull(prodOrder).getBuyerId())));
        hrRef.setText(String.format("HR Ref :: %s", String.valueOf(Objects.requireNonNull(prodOrder).getReferenceNo())));
        marketRef.setText(String.format("MKT Ref :: %s", String.valueOf(Objects.requireNonNull(prodOrder).getMarkExe())));
        orderQty.setText(String.format("Qty :: %s", String.valueOf(Objects.requireNonNull(prodOrder).getTotalQty())));

        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        uom.setOnItemSelectedListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so a token saved while the dialog was paused is picked up; a
        // missing token becomes the empty string.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // Enqueued on every resume, so returning to the dialog rebuilds the spinner and the
        // earlier choice is lost.
        getUnitName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Dismissing through the Dialog rather than the fragment leaves the DialogFragment
                // to react through its own dismiss listener.
                getDialog().dismiss();
                break;

            case R.id.submit:
                doValidate();
                break;
        }
    }

    private void doValidate() {
        // The order is cleared once its submission succeeds, so a later tap sends nothing.
        if (prodOrder == null) {
            return;
        }
        // Checks run in screen order and stop at the first failure, so only one error appears at a
        // time.
        if (TextUtils.isEmpty(editPeace.getText().toString().trim())) {
            peace.setError("Please Give pieces");
            peace.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(editNetWeight.getText().toString().trim())) {
            netWeight.setError("Please Give Weight");
            netWeight.requestFocus();
            return;
        }

        // Position 0 is the "UOM Name" placeholder added by getUnitName, so 0 means no real unit
        // is chosen.
        if (unitSpiPosition == 0) {
            Toast.makeText(getActivity(), "Please Select UOM", Toast.LENGTH_SHORT).show();
            uom.requestFocus();
            return;
        }

        final FinishedGoodsQC fQC = new FinishedGoodsQC();

        // The reference and market numbers must be whole decimal strings; a value such as "12A"
        // throws NumberFormatException here.
        fQC.setHrRefNo(new BigInteger(prodOrder.getReferenceNo()));
        fQC.setMkrRefNo(new BigInteger(prodOrder.getMarkExe()));
        fQC.setUomNo(new BigInteger(unitMeasure));
        // The net weight text is parsed as an int and stored as the approved quantity, so "25"
        // becomes 25 and "25.5" throws.
        fQC.setQcAProveQty(Integer.parseInt(editNetWeight.getText().toString())); // take input net wgt
        fQC.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
        // The pre-QC and approval flags start as "N", with empty approver and date, since no
        // approval exists yet.
        fQC.setPreQcFlag("N");
        fQC.setPreQcQty(Integer.parseInt(editPeace.getText().toString()));
        fQC.setPreQcuomNo(BigInteger.valueOf(0));
        fQC.setQcAProveBy("");
        fQC.setQcAProveDate("");
        fQC.setQcAProveFlag("N");
        fQC.setUpdateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
        fQC.setRemarks("----");

        submitQcCheckList(fQC);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.uom:
                // Kept only for the placeholder test in doValidate; the item at that position
                // supplies unitMeasure.
                unitSpiPosition = parent.getSelectedItemPosition();
                unitMeasure = ((UOM) parent.getItemAtPosition(position)).getUomNo();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private void getUnitName() {
        // The callback runs on the main thread, so it may touch views, but only while an activity
        // is still attached.
        api.getAllUom(token).enqueue(new Callback<List<UOM>>() {
            @Override
            public void onResponse(@NonNull Call<List<UOM>> call, @NonNull Response<List<UOM>> response) {
                if (getActivity() == null) {
                    return;
                }
                // An empty list counts as no data, so the spinner keeps whatever adapter it had
                // and a toast is shown.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    // Inserting the placeholder first shifts every real unit down by one; for
                    // three units the spinner holds four rows, indexes 1 to 3 being real.
                    response.body().add(0, new UOM("UOM Name"));

                    ArrayAdapter<UOM> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, response.body());
                    // The dropdown reuses the plain item layout, so open and closed rows look the
                    // same.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    uom.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<UOM>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Shows the exception message, for example a timeout or an unreachable host.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitQcCheckList(FinishedGoodsQC data) {

        api.submitQcChecklist(token, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) {
                    // The sheet was closed meanwhile; the checklist that opened it still reloads.
                    if (response.isSuccessful() && getTargetFragment() != null && getTargetFragment().isAdded()) {
                        ((PreQcListFragment) getTargetFragment()).getQcCheckListData();
                    }
                    return;
                }
                if (response.isSuccessful()) {
                    prodOrder = null;
                    // The success text comes from the "successMsg" response header; requireNonNull
                    // throws if the server omits it.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("successMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));

                    final Handler handler = new Handler();
                    // The 700 ms delay leaves the snackbar visible briefly before the dialog
                    // closes.
                    handler.postDelayed(() -> {
                        // The dialog is gone if the user closed it meanwhile.
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }, 700);

                    // refresh the checklist that opened this sheet
                    PreQcListFragment pqFrag = (PreQcListFragment) getTargetFragment();
                    // The cast needs the caller to have set a PreQcListFragment as target before
                    // showing this dialog.
                    pqFrag.getQcCheckListData();
                } else {
                    // A non-2xx reply keeps prodOrder, so the user can correct the input and
                    // submit again.
                    DialogUtils.setSnackBar(rootLayout, "Data Submission Failed.", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Reached on network errors or when the response cannot be read; the entered
                // values stay for a retry.
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }
}
