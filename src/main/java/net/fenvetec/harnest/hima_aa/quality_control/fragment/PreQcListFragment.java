/*
 * Shows one of two quality-control lists in a single RecyclerView, chosen by the "QCType"
 * argument: "PreQC", the default, loads production orders into QcCheckListAdapter with approve
 * buttons hidden, while "QCApprove" loads FinishedGoodsQC records into QcApproveAdapter. Tapping a
 * checklist row opens QcSubmissionFragment as a dialog carrying that order. Tapping an approve
 * button opens a dialog where an approved quantity is entered, stamped with the current employee
 * and date, and posted, and a successful post reloads the approve list. The API client, token and
 * views are set in onViewCreated, and each network callback first checks that the fragment is
 * still attached.
 */
package net.fenvetec.harnest.hima_aa.quality_control.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;
import net.fenvetec.harnest.hima_aa.quality_control.adapter.QcApproveAdapter;
import net.fenvetec.harnest.hima_aa.quality_control.adapter.QcCheckListAdapter;
import net.fenvetec.harnest.hima_aa.quality_control.model.ProdOrderDTLMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreQcListFragment extends Fragment implements QcCheckListAdapter.QcCheckListListener, QcApproveAdapter.QcCheckListListener {
    /**
     * Built in onViewCreated from getRetrofitInstance2; the public load methods use it, the token
     * and the views, so calling them before onViewCreated fails with a NullPointerException.
     */
    private ApiInterface api;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;
    /**
     * Read from the "Token" key of the default shared preferences, empty when absent, and passed
     * unchanged as the first argument of every API call.
     */
    private String token;
    /**
     * Defaults to "PreQC" when no arguments are supplied; onItemClick checks it again so only the
     * checklist opens the submission sheet.
     */
    private String typeTag = "PreQC";

    public PreQcListFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the progressBar, rootlayout and recyclerView ids that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_demand_issue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = prf.getString("Token", "");
        progressBar = view.findViewById(R.id.progressBar);
        rootLayout = view.findViewById(R.id.rootlayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        Bundle args = getArguments();
        if (args != null) {
            // When arguments exist, "QCType" must be set or requireNonNull throws. A value
            // matching neither case below sets no title and loads nothing.
            typeTag = Objects.requireNonNull(args.getString("QCType"));
        }
        switch (typeTag) {
            case "PreQC":
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("QC Checklist");
                getQcCheckListData();
                break;
            case "QCApprove":
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("QC Approve");
                getApprovedData();
                break;
        }

    }


    public void getQcCheckListData() {
        // Both callbacks hide the spinner again, except when the fragment has been detached and
        // they return early.
        progressBar.setVisibility(View.VISIBLE);
        Call<List<ProdOrderDTLMST>> call = api.getPreQcFinisGoodsData(token);
        call.enqueue(new Callback<List<ProdOrderDTLMST>>() {
            @Override
            public void onResponse(Call<List<ProdOrderDTLMST>> call, Response<List<ProdOrderDTLMST>> response) {
                // A reply can arrive after the fragment has left its activity; returning here
                // avoids touching views and showing a toast without a context.
                if (getActivity() == null) {
                    return;
                }
                // The body is read only after isSuccessful passes. An empty list or an error shows
                // the toast and empties the list.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    // "CL" hides the approve button in every row, so a row tap is the only action
                    // on this list.
                    addRecyclerView(response.body(), "CL");
                } else {
                    // Clearing the adapter removes rows from an earlier load, so a stale list is
                    // not left under the toast.
                    recyclerView.setAdapter(null);
                    Toast.makeText(getActivity(), "No Submitted Item Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ProdOrderDTLMST>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getApprovedData() {
        progressBar.setVisibility(View.VISIBLE);
        // The second argument is the fixed string "preQC".
        Call<List<FinishedGoodsQC>> call = api.getPreQcApproveData(token, "preQC");
        call.enqueue(new Callback<List<FinishedGoodsQC>>() {
            @Override
            public void onResponse(Call<List<FinishedGoodsQC>> call, Response<List<FinishedGoodsQC>> response) {
                if (getActivity() == null) {
                    return;
                }
                // Uses the same success test as getQcCheckListData, but fills the list through
                // QcApproveAdapter.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    qcApproveRecycler(response.body());
                } else {
                    recyclerView.setAdapter(null);
                    Toast.makeText(getActivity(), "No Submitted Item Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<FinishedGoodsQC>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Posts the record already filled in by qcApproveDialog; the reply body is Void, so only the
     * status and headers are read.
     */
    private void submitQcCheckList(FinishedGoodsQC qc) {
        Call<Void> call = api.submitQcChecklist(token, qc);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The success text comes from the "successmsg" response header, and
                    // requireNonNull throws if it is absent. The approve list is then reloaded so
                    // it matches the server's data.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("successmsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    getApprovedData();
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Data Submission Failed.", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }

    /**
     * Each load builds a fresh adapter and layout manager, so nothing from the previous list
     * carries over.
     */
    private void addRecyclerView(List<ProdOrderDTLMST> list, String flag) {
        final QcCheckListAdapter mAdapter = new QcCheckListAdapter(list, flag,this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void qcApproveRecycler(List<FinishedGoodsQC> list) {
        final QcApproveAdapter mAdapter = new QcApproveAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the record's current qcAProveQty as the required quantity and takes the approved
     * quantity as typed input. rootLayout is passed to inflate only for layout parameters, since
     * attachToRoot is false.
     */
    private void qcApproveDialog(@NonNull FinishedGoodsQC qc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.qc_approve_dialog, rootLayout, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        MaterialButton cancel = view.findViewById(R.id.cancel);
        MaterialButton submit = view.findViewById(R.id.submit);
        TextView editRQty = view.findViewById(R.id.reqQty);
        EditText editQcQty = view.findViewById(R.id.editQcQty);
        editRQty.setText(String.valueOf(qc.getQcAProveQty()));
        TextView wastage = view.findViewById(R.id.tvWastage);

        editQcQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is acted on; clearing the field leaves the last wastage
                // figure on screen.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    double req, qcQty;
                    try {
                        req = Double.parseDouble(editRQty.getText().toString());
                        qcQty = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as "." alone, counts as no input.
                        return;
                    }
                    // A quantity above the required one sets an error and leaves the wastage text
                    // unchanged, for example required 200 and typed 250.
                    if (qcQty > req) {
                        editQcQty.setError("Please give valid qty");
                        editQcQty.requestFocus();
                        return;
                    }
                    // The "###.##" pattern keeps at most two decimals: required 3 and typed 1 give
                    // 66.666..., shown as "66.67 %".
                    wastage.setText(String.format("%s %%", new DecimalFormat("###.##").format(calculatePercentage(req, qcQty))));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // Only empty or non-whole-number input blocks submission here.
            if (TextUtils.isEmpty(editQcQty.getText().toString().trim())) {
                editQcQty.setError("Please give  qty");
                editQcQty.requestFocus();
                return;
            }
            try {
                // Integer.valueOf accepts whole numbers only, so "12.5", which the live check
                // above accepts, is rejected here.
                qc.setQcAProveQty(Integer.valueOf(editQcQty.getText().toString().trim()));
            } catch (NumberFormatException e) {
                editQcQty.setError("Please give  qty");
                editQcQty.requestFocus();
                return;
            }
            // Approver and updater are both the stored employee number; the date uses Locale.US so
            // its digits stay ASCII whatever the device locale.
            qc.setQcAProveBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            qc.setQcAProveDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            // These setters change the same object the approve adapter holds, so after a failed
            // post that list entry keeps the new values until the next reload.
            qc.setQcAProveFlag("Y");
            qc.setUpdateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            submitQcCheckList(qc);
            // The dialog closes right after the post is queued; the outcome appears later as a
            // snackbar on rootLayout.
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onItemClick(ProdOrderDTLMST dtlmst) {
        // Opens the submission sheet from the checklist, which reloads when a submit succeeds.
        if (typeTag.equals("PreQC")) {
            QcSubmissionFragment submissionFragment = new QcSubmissionFragment();
            submissionFragment.setTargetFragment(this, 0);
            Bundle bundle = new Bundle();
            // The whole order is passed as a Parcelable under "QC_DATA" for the submission sheet
            // to read.
            bundle.putParcelable("QC_DATA", dtlmst);
            submissionFragment.setArguments(bundle);
            submissionFragment.show(Objects.requireNonNull(getFragmentManager()), "");
        }
    }

    @Override
    public void onApproveClick(FinishedGoodsQC qc) {
        // Only the approve list's button reaches here, because checklist rows report through
        // onItemClick.
        qcApproveDialog(qc);
    }

    /**
     * Returns the percentage of actual not covered by input: actual 200 and input 150 give 100 -
     * 15000 / 200 = 25. The caller rejects input above actual, so for a positive actual the result
     * stays at or above 0.
     */
    private double calculatePercentage(double actual, double input) {

        return 100 - ((input * 100) / actual);
    }
}
