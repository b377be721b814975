/*
 * Shows demands that have reached final approval in an expandable list and lets the user issue
 * one. The adapter calls onIssueClick, which opens a confirm dialog. Pressing Issue turns the
 * demand into an IssueMST with bindIssueModel and posts it with submitIssueDemand, which reloads
 * the list through getFinalApprovedInterReq on success. Both requests read the api and token
 * fields, which are set in onViewCreated, so neither request may run before that. Each request
 * shows the progress bar, and its callbacks hide it.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.internal_requisiton.adapter.DemandIssueAdapter;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DemandIssueFragment extends Fragment implements DemandIssueAdapter.DemandIssueListener {
    private static final String TAG = "DemandIssueFragment";
    /**
     * Rows handed to the adapter. A successful load replaces them with the response body, and an
     * unsuccessful reply leaves them cleared.
     */
    private List<DemandMST> interReqList = new ArrayList<>();
    private DemandIssueAdapter adapter;
    private ExpandableListView expandableListView;
    private FrameLayout rootLayout;
    private ProgressBar progressBar;

    private ApiInterface api;
    private String token;

    public DemandIssueFragment() {
        // Required empty public constructor
    }

    /**
     * Turning on the options menu is what makes onCreateOptionsMenu run and add the Direct Issue
     * item. The layout is inflated unattached because the container attaches it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_demand_issue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws if the fragment has no activity, if the activity is not an AppCompatActivity, or
        // if it has no support action bar.
        Objects.requireNonNull(((AppCompatActivity)Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Demand Issue");
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // Reads the saved token, or an empty string when none is stored. It is sent unchanged as
        // the first argument of each API call.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        rootLayout = view.findViewById(R.id.demand_issue_root_layout);
        progressBar = view.findViewById(R.id.progressBar);
        expandableListView = view.findViewById(R.id.internal_req_final_approved_list);
        // Runs last because its callbacks use expandableListView and progressBar, which must
        // already be found.
        getFinalApprovedInterReq();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 here is the id that onOptionsItemSelected checks for.
        menu.add(0, 1, 0, "Direct Issue").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == 1) {
            if (getActivity() != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever fills R.id.frame. Adding the transaction to the back stack
                // lets Back return to this list.
                fragmentTransaction.replace(R.id.frame, new DirectDmdIssueFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            // The tap counts as handled even when the fragment has no activity and nothing was
            // opened.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests demands filtered by status and rebuilds the adapter from the reply. It runs when
     * the view is created and again after each successful issue.
     */
    private void getFinalApprovedInterReq() {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, Integer> queryMap = new HashMap<>();
        // The status value is InternalReqApproval's final-approved constant, so only demands at
        // that stage are requested.
        queryMap.put("verifyStatus", InternalReqApproval.FINAL_APPROVED_INTERNAL_REQUISITION);

        api.getCheckableApprovalInterReq(token, queryMap).enqueue(new Callback<List<DemandMST>>() {
            @Override
            public void onResponse(@NonNull Call<List<DemandMST>> call, @NonNull Response<List<DemandMST>> response) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the code below needs getActivity().
                if (getActivity() == null) {
                    return;
                }

                // Clearing first means a reply that is not successful leaves an empty list, so the
                // new adapter shows no groups over the placeholder image.
                interReqList.clear();
                if (response.isSuccessful() && response.body() != null) {
                    // Removes the no_information placeholder. A successful but empty body also
                    // removes it and leaves a blank list.
                    expandableListView.setBackground(null);
                    interReqList = response.body();
                } else {
                    expandableListView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
                }

                // A new adapter is built on each load with this fragment as its listener, so issue
                // taps reach onIssueClick.
                adapter = new DemandIssueAdapter(interReqList, getActivity(), DemandIssueFragment.this);
                expandableListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<DemandMST>> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // A failed call, unlike a bad response, keeps the earlier adapter and rows and
                // only puts the placeholder behind them.
                expandableListView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getFinalApprovedInterReq onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onIssueClick(DemandMST demandMST) {
        // Nothing is sent until Issue is pressed in the dialog.
        issueSubmitDialog(demandMST);
    }

    // for demand issue submission dialog...
    private void issueSubmitDialog(@NonNull DemandMST demandMST) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // rootLayout supplies only layout params. Passing false leaves the view to be attached by
        // the dialog.
        final View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        // dialog views
        final ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        final TextView alertTitle = dialogView.findViewById(R.id.alert_dialog_title);
        final TextView alertBody = dialogView.findViewById(R.id.alert_body);
        final MaterialButton btnCancel = dialogView.findViewById(R.id.btn_cancel);
        final MaterialButton btnSubmit = dialogView.findViewById(R.id.btn_submit);

        alertTitle.setText("Internal Requisition demand Issue");
        alertBody.setText("Are you sure to issue this demand?");
        btnSubmit.setText("Issue");

        // for alert dialog button action
        btnCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        btnClose.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        // Builds and posts the issue, then closes the dialog at once. The result shows later as a
        // snackbar on rootLayout.
        btnSubmit.setOnClickListener(view -> {
            IssueMST issueMST = bindIssueModel(demandMST);
            submitIssueDemand(issueMST);
            alertDialog.dismiss();
        });
        // for alert dialog animation
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        alertDialog.show();
    }


    // builds the issue model from an approved demand
    private IssueMST bindIssueModel(@NonNull DemandMST demandMST) {
        // Each demand line becomes one issue line whose quantity is the final approved quantity.
        // For example, a demand with three lines gives an issue with three lines in the same
        // order.
        List<IssueCHD> issueChdList = new ArrayList<>();
        for (DemandCHD demandCHD : demandMST.getDemandCHDList()) {
            IssueCHD issueCHD = new IssueCHD();
            issueCHD.setItemNo(demandCHD.getItemNo());
            issueCHD.setIssueQty(demandCHD.getFinalApprovedQty()); // final approved qty
            // The unit number is rebuilt as a BigInteger from its decimal string, so 12 becomes
            // "12" and then 12. A string that is not a plain integer throws NumberFormatException.
            issueCHD.setUomNo(new BigInteger(String.valueOf(demandCHD.getUomNo())));
            issueCHD.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            // Links each issue line back to its demand line by the demand child number.
            issueCHD.setTempDmdChdId(demandCHD.getDemandChildNo());
            issueChdList.add(issueCHD);
        }

        IssueMST issueMST = new IssueMST();
        // The departments swap roles: the department the demand was sent to issues the goods, and
        // the department it was raised for receives them.
        issueMST.setIssueFromDept(demandMST.getDemandToDept());
        issueMST.setIssueToDept(demandMST.getDemandForDept());
        issueMST.setDemandNo(demandMST.getDemandNo());
        issueMST.setHrRefNo(demandMST.getHrRefNo());
        issueMST.setMkrRefNo(demandMST.getMkrRefNo());
        issueMST.setMachineRef(demandMST.getMachineRef());
        issueMST.setMachineSec(demandMST.getMachineSec());
        issueMST.setOptByNo(demandMST.getOptByNo());
        issueMST.setCollectBy(demandMST.getCollectBy());
        issueMST.setIssueType("R");
        issueMST.setSpFlag(demandMST.getDemandType());
        // The master and every line record the employee number from preferences as entryBy.
        issueMST.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
        issueMST.setIssueCHDList(issueChdList);

        return issueMST;
    }

    // submit demand issue data to server
    private void submitIssueDemand(IssueMST issueMST) {
        progressBar.setVisibility(View.VISIBLE);
        // Posts the issue. Only the reply's status and headers are read.
        api.submitApproveData(token, issueMST).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The success text comes from the SuccessMsg response header, and
                    // requireNonNull throws if the server leaves it out. The list is then reloaded
                    // to match the server's state.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    getFinalApprovedInterReq();
                } else {
                    // A non-2xx reply only shows an error, and the list is not reloaded.
                    DialogUtils.setSnackBar(rootLayout, "Data Submission Failed.", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "submitIssueDemand onFailure: ==>>> " + t.getMessage());
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }
}
