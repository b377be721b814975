/*
 * Lists issues that can be received in an expandable list that keeps only one group open, and lets
 * the user receive one. The adapter calls onReceiveClick, which opens a confirm dialog. Pressing
 * Receive converts the issue with bindDemandReceiveMSTModel and posts it through saveDMDIssueRcv,
 * which reloads the list on success. onCreateView sets the views, api and token before it starts
 * the load, and both requests read those fields. Each request shows the progress bar, and its
 * callbacks hide it.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.internal_requisiton.adapter.IssueReceiveAdapter;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IRDemandReceiveCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IRDemandReceiveMST;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InternalDmdRcvFragment extends Fragment implements IssueReceiveAdapter.IssueRcvListener {
    private final static String TAG = "InternalDmdRcvFragment";
    /**
     * Rows handed to the adapter. A successful load replaces them with the response body, and an
     * unsuccessful reply leaves them cleared.
     */
    private List<IssueMST> receivableIssueList = new ArrayList<>();
    private IssueReceiveAdapter adapter;
    private ExpandableListView issueReceiveExpandView;
    /**
     * Position of the group opened last, or -1 before any group has been expanded.
     */
    private int lastExpandedPosition = -1;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;

    private ApiInterface api;

    private String token;

    public InternalDmdRcvFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View receiveRequest = inflater.inflate(R.layout.fragment_internal_dmd_rcv, container, false);
        // Casting to MainActivity throws if another activity hosts this fragment. requireNonNull
        // throws when there is no activity or no action bar.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Internal Demand Rcv");
        //------------------------------------------------------
        // initialization
        issueReceiveExpandView = receiveRequest.findViewById(R.id.issue_receive_expand_view);
        progressBar = receiveRequest.findViewById(R.id.progressBar);
        rootLayout = receiveRequest.findViewById(R.id.issue_receive_root);
        //---------------------------------------
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // The token is read before the load starts because the request sends it. An empty string
        // is used when none is saved.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        getReceiveAbleIssueList();
        // Retrofit on Android delivers callbacks on the main thread, so this listener is attached
        // before any reply can rebuild the adapter.
        configureExpandGroup();

        return receiveRequest;
    }

    // keeps only one group expanded at a time
    private void configureExpandGroup() {
        issueReceiveExpandView.setOnGroupExpandListener(groupPosition -> {
            // Example: with group 1 open, expanding group 4 collapses group 1, scrolls to group 4
            // and stores 4. The first expansion, or reopening the same group, collapses nothing.
            if (lastExpandedPosition != -1
                    && groupPosition != lastExpandedPosition) {
                issueReceiveExpandView.collapseGroup(lastExpandedPosition);
                issueReceiveExpandView.smoothScrollToPosition(groupPosition);
            }
            // Stored on every expansion, including the first, so the next expansion knows which
            // group to close.
            lastExpandedPosition = groupPosition;
        });
    }

    // this is for rcv data load on adapter
    private void getReceiveAbleIssueList() {
        progressBar.setVisibility(View.VISIBLE);
        api.getReceiveAbleIssueList(token).enqueue(new Callback<List<IssueMST>>() {
            @Override
            public void onResponse(@NonNull Call<List<IssueMST>> call, @NonNull Response<List<IssueMST>> response) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the code below needs getActivity().
                if (getActivity() == null) {
                    return;
                }
                // Clearing first means a reply that is not successful leaves an empty list, so the
                // new adapter shows no groups over the placeholder.
                receivableIssueList.clear();
                if (response.isSuccessful() && response.body() != null) {
                    // Removes the placeholder. A successful but empty body also removes it and
                    // leaves a blank list.
                    issueReceiveExpandView.setBackground(null);
                    receivableIssueList = response.body();
                } else {
                    issueReceiveExpandView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
                }
                // The adapter takes the listener first, then the context and the rows. Passing
                // this fragment as listener routes receive taps to onReceiveClick.
                adapter = new IssueReceiveAdapter(InternalDmdRcvFragment.this, getActivity(), receivableIssueList);
                issueReceiveExpandView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<IssueMST>> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // A failed call keeps the earlier adapter and rows and only puts the placeholder
                // behind them.
                issueReceiveExpandView.setBackground(Objects.requireNonNull(getActivity()).getResources().getDrawable(R.drawable.no_information));
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getReceiveAbleIssueList onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onReceiveClick(IssueMST issueMST) {
        // Nothing is sent until Receive is pressed in the dialog.
        issueReceiveDialog(issueMST);
    }

    private void issueReceiveDialog(@NonNull IssueMST issueMST) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // rootLayout supplies only layout params. Passing false leaves the view to be attached by
        // the dialog.
        final View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();

        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        final TextView title = dialogView.findViewById(R.id.alert_dialog_title);
        final TextView alertBody = dialogView.findViewById(R.id.alert_body);
        final MaterialButton cancelButton = dialogView.findViewById(R.id.btn_cancel);
        final MaterialButton submitButton = dialogView.findViewById(R.id.btn_submit);

        title.setText("Internal demand Receive");
        alertBody.setText("Are you sure to receive this demand?");
        submitButton.setText("Receive");

        // for cancel button alert dialog
        cancelButton.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        // for close button of alert dialog...
        btnClose.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        // for cancel button alert dialog
        cancelButton.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        // for submit button action of alert dialog
        submitButton.setOnClickListener(view -> {
            // A null result means a copy step threw. In that case nothing is posted and the error
            // snackbar shows.
            IRDemandReceiveMST rcvMST = bindDemandReceiveMSTModel(issueMST);
            if (rcvMST != null) {
                saveDMDIssueRcv(rcvMST);
            } else {
                DialogUtils.setSnackBar(rootLayout, "Data Submission Failed.", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
            // The dialog closes whether or not a request was sent.
            alertDialog.dismiss();
        });

        // for alert dialog animation
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        alertDialog.show();
    }

    // this is for rcv data binding
    private IRDemandReceiveMST bindDemandReceiveMSTModel(@NonNull IssueMST issueMST) {
        // If copying throws, no record is returned, so a partly filled one is never sent.
        IRDemandReceiveMST rcvMST = new IRDemandReceiveMST();
        // Every step that can throw sits in this try, so one missing value anywhere makes the
        // whole result null.
        try {
            List<IRDemandReceiveCHD> rcvChdList = new ArrayList<>();
            // A null line list throws inside the try and is logged.
            for (IssueCHD issueCHD : issueMST.getIssueCHDList()) {
                IRDemandReceiveCHD rcvChd = new IRDemandReceiveCHD();
                // The item number goes through intValue(), so only what fits in an int is kept. A
                // null item number throws and is caught below.
                rcvChd.setItemNo(BigInteger.valueOf(issueCHD.getItemNo().intValue()));
                rcvChd.setUomNo(issueCHD.getUomNo());
                // Each line is received in full: the received quantity equals the issued quantity.
                rcvChd.setRcvQty(issueCHD.getIssueQty());
                // The master and every line record the employee number from preferences as
                // entryBy.
                rcvChd.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                rcvChdList.add(rcvChd);
            }

            // The same intValue() narrowing applies to the department, issue, demand and HR
            // reference numbers. A null in any of them makes the method return null.
            rcvMST.setIssueFromDept(BigInteger.valueOf(issueMST.getIssueFromDept().intValue()));
            // The issue's to-department is recorded as the receiving department.
            rcvMST.setReceivedDept(BigInteger.valueOf(issueMST.getIssueToDept().intValue()));
            rcvMST.setIssueNo(BigInteger.valueOf(issueMST.getIssueNo().intValue()));
            rcvMST.setDemandNo(BigInteger.valueOf(issueMST.getDemandNo().intValue()));
            rcvMST.setHrRefNo(BigInteger.valueOf(issueMST.getHrRefNo().intValue()));
            rcvMST.setMachineSec(issueMST.getMachineSec());
            rcvMST.setOptByNo(issueMST.getOptByNo());
            rcvMST.setCollectBy(issueMST.getCollectBy());
            rcvMST.setEntryBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            rcvMST.setDemandRcvChdList(rcvChdList);

        } catch (Exception e) {
            // Only the exception message is logged. The caller shows the generic failure snackbar.
            Log.e(TAG, "bindDemandReceiveMSTModel: error ==>>>> " + e.getMessage());
            return null;
        }
        return rcvMST;
    }

    // submits the demand receive data to the server
    private void saveDMDIssueRcv(IRDemandReceiveMST rcvMST) {
        progressBar.setVisibility(View.VISIBLE);
        // Posts the receive record. Only the reply's status and headers are used.
        api.saveDMDIssueRcv(token, rcvMST).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The success text comes from the SuccessMsg header, and requireNonNull throws
                    // if the server leaves it out.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    getReceiveAbleIssueList(); // reload receivable issue list
                } else {
                    // A non-2xx reply shows the error and leaves the list as it is.
                    DialogUtils.setSnackBar(rootLayout, "Data Submission Failed.", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "saveDMDIssueRcv onFailure: ==>>> " + t.getMessage());
                // A connection failure only reports the problem. The dialog is already closed, so
                // receiving again needs a new tap on the row.
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }

}
