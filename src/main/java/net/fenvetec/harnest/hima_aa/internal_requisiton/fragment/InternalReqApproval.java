/*
 * Shows internal requisitions waiting at one of three review stages (check, approve, final
 * approve), lets the user edit quantities and submit them. Picking a stage in the radio group
 * calls getCheckableApprovalInterReq, which fetches the requisitions for that stage and hands them
 * to InternalReqApprovalAdapter. The adapter calls back into this fragment through
 * InterReqListener for quantity edits, skip/remove and submit. Quantity edits and removals only
 * change interReqList in memory. Submitting stamps each child with the next status and sends one
 * save request per child. The shared counters childCount and loopCount tie those saves together,
 * so the list is fetched again once every save has answered.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.internal_requisiton.adapter.InternalReqApprovalAdapter;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * As the adapter's listener, this fragment receives the item, remove and submit callbacks, and
 * they edit the same interReqList the adapter displays.
 */
public class InternalReqApproval extends Fragment implements InternalReqApprovalAdapter.InterReqListener {

    private static final String TAG = "InternalReqApproval";
    private ApiInterface api;
    private String token;
    private FrameLayout rootLayout;
    private ProgressBar progressBar;
    private ExpandableListView internalReqExpandView;
    private RadioGroup radioGroup;
    /**
     * Replaced by the response body on each successful fetch, and the adapter is rebuilt around
     * it, so edits made through the dialogs below last only until the next fetch.
     */
    private List<DemandMST> interReqList =new ArrayList<>();
    private InternalReqApprovalAdapter adapter;
    /**
     * -1 means no group has been expanded yet; the expand listener uses this to know whether there
     * is a previous group to collapse.
     */
    private int lastExpandedPosition = -1;

    /**
     * Stage flags sent to the server as verifyStatus when fetching, and used by the dialogs to
     * pick their labels and which quantity field to read or edit.
     */
    public static final Integer CHECKABLE_FLAG = 1;
    public static final Integer APPROVAL_FLAG = 2;
    public static final Integer FINAL_APPROVAL_FLAG = 3;

    /**
     * Statuses written onto children on submit: the status written after a stage equals the flag
     * of the next stage (check writes 2, approve writes 3), final approve writes 4, and 0 marks a
     * line the user removed.
     */
    public static final Integer CANCELED_INTERNAL_REQUISITION = 0 ;
    public static final Integer CHECKED_INTERNAL_REQUISITION = APPROVAL_FLAG;
    public static final Integer APPROVED_INTERNAL_REQUISITION = FINAL_APPROVAL_FLAG;
    public static final Integer FINAL_APPROVED_INTERNAL_REQUISITION = 4;
    /**
     * Size of the batch being submitted and the number of replies received so far; every save
     * callback of one submit reads and updates these.
     */
    private int childCount;
    private int loopCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.internal_req_approval, container, false);

        // The cast requires the host to be MainActivity, and requireNonNull throws at once if the
        // activity or its action bar is missing.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity()))
                .getSupportActionBar()).setTitle("Internal Requisition Approval");
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // The token is sent with every request below; if none is stored, an empty string is used.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("Token", "");

        rootLayout = view.findViewById(R.id.internal_approve_layout);
        progressBar = view.findViewById(R.id.progressbar);
        internalReqExpandView = view.findViewById(R.id.internal_req_list);
        radioGroup = view.findViewById(R.id.rg_inter_multiple_role);

        // No fetch happens here, so the list stays empty until the user picks a stage.
        configureExpandGroup();
        radioGroupSelection();

        return view;
    }

    /**
     * Shows the stage picker and wires each choice to a fresh fetch; clicking the button that is
     * already checked fires no change and so does not refetch.
     */
    private void radioGroupSelection() {
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each radio button maps to one stage flag; any other id does nothing.
            if (checkedId == R.id.rb_check) {
                getCheckableApprovalInterReq(CHECKABLE_FLAG);
            }
            else if(checkedId== R.id.rb_approve){
                getCheckableApprovalInterReq(APPROVAL_FLAG);
            }
            else if(checkedId== R.id.rb_final_approve){
                getCheckableApprovalInterReq(FINAL_APPROVAL_FLAG);
            }

        });
    }

    private void configureExpandGroup() {
        // Expanding a different group collapses the previous one and scrolls to the new one, so
        // only one group stays open; expanding the same group again only records it.
        internalReqExpandView.setOnGroupExpandListener(groupPosition -> {
            if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
                internalReqExpandView.collapseGroup(lastExpandedPosition);
                internalReqExpandView.smoothScrollToPosition(groupPosition);
            }
            lastExpandedPosition=groupPosition;
        });
    }

    /**
     * Loads the requisitions for one stage and rebuilds the adapter; called by the radio group and
     * again when a submit batch has fully answered.
     */
    private void getCheckableApprovalInterReq(final Integer reqFlag) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, Integer> reqMap = new HashMap<>();
        // The stage is sent as a map entry; for example, choosing Approve sends verifyStatus=2.
        reqMap.put("verifyStatus", reqFlag);
        api.getCheckableApprovalInterReq(token, reqMap).enqueue(new Callback<List<DemandMST>>() {
            @Override
            public void onResponse(Call<List<DemandMST>> call, Response<List<DemandMST>> response) {
                // A reply that arrives after the fragment is detached is dropped, since there is
                // no activity to draw into.
                if (getActivity() == null) {
                    return;
                }
                // Clearing first means an unsuccessful or empty-bodied reply leaves an empty list,
                // shown with the no-information background and a toast.
                interReqList.clear();
                if(response.isSuccessful() && response.body()!= null){
                    internalReqExpandView.setBackground(null);
                    // The field now points at the server's list, so the dialogs below edit those
                    // objects directly.
                    interReqList = response.body();
                }else {
                    internalReqExpandView.setBackground(Objects.requireNonNull(getActivity()).getResources()
                            .getDrawable(R.drawable.no_information));
                    Toast.makeText(getActivity(), "No data Found!", Toast.LENGTH_SHORT).show();
                }

                // A new adapter is built for every fetch, carrying the current stage flag.
                adapter = new InternalReqApprovalAdapter(interReqList,
                        getActivity(), InternalReqApproval.this, reqFlag);
                internalReqExpandView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<DemandMST>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // On a network failure the previous list and adapter stay as they were; only the
                // background and spinner change.
                internalReqExpandView.setBackground(Objects.requireNonNull(getActivity()).getResources()
                        .getDrawable(R.drawable.no_information));
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getCheckAbleAProvableProductList onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onSubmitButtonClick(DemandMST demandMST,final Integer flagType) {
        // Reuses the delete alert layout as a confirmation dialog whose title, body and button
        // text depend on the stage.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater()
                .inflate(R.layout.delete_alert_dialog, rootLayout, false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        ImageButton closeButton = dialogView.findViewById(R.id.btn_close);
        TextView title = dialogView.findViewById(R.id.alert_dialog_title);
        TextView alertBody = dialogView.findViewById(R.id.alert_body);
        MaterialButton submit = dialogView.findViewById(R.id.btn_submit);
        MaterialButton cancel = dialogView.findViewById(R.id.btn_cancel);

        String t = "";
        String body = "";
        String post = "";
        // An unknown flag leaves all three texts empty.
        if (Objects.equals(flagType, CHECKABLE_FLAG)) {
            t = "Internal Requisition Check";
            body = "Are you sure to check requisition?";
            post = "Check";
        }
        else if (Objects.equals(flagType, APPROVAL_FLAG)) {
            t = "Internal Requisition Approve";
            body = "Are you sure to approve requisition?";
            post = "Approve";
        }
        else if (Objects.equals(flagType, FINAL_APPROVAL_FLAG)) {
            t = "Internal Requisition Final Approve";
            body = "Are you sure to final approve requisition?";
            post = "Final Approve";
        }
        title.setText(t);
        alertBody.setText(body);
        submit.setText(post);

        cancel.setOnClickListener(v -> dialog.dismiss());

        submit.setOnClickListener(v -> {

            // A null requisition or a null child list only closes the dialog, without sending
            // anything.
            if(demandMST!=null){
                if(demandMST.getDemandCHDList() != null){
                    // These must be set before the saves are queued, because each callback compares
                    // its running count against childCount.
                    childCount = demandMST.getDemandCHDList().size();
                    // With an empty child list childCount is 0 and no request is queued, so the
                    // list is not fetched again.
                    loopCount = 0;
                    for (DemandCHD chd: demandMST.getDemandCHDList()){
                        if (Objects.equals(chd.getVerifyStatus(), CANCELED_INTERNAL_REQUISITION)) {
                            // A removed line is sent with its cancelled status kept.
                        }
                        else if (Objects.equals(flagType, CHECKABLE_FLAG)) {
                            // An untouched line defaults to the previous stage's quantity; for
                            // example, demand 10 with no check entered is checked as 10.
                            if(chd.getCheckQty()==null){
                                chd.setCheckQty(chd.getDemandQty());
                            }
                            chd.setVerifyStatus(CHECKED_INTERNAL_REQUISITION);
                        }
                        else if (Objects.equals(flagType, APPROVAL_FLAG)) {
                            // Approve defaults from the checked quantity and final approve from
                            // the approved one, so an untouched line carries its demand through
                            // all three stages.
                            if(chd.getApprovedQty()==null){
                                chd.setApprovedQty(chd.getCheckQty());
                            }
                            chd.setVerifyStatus(APPROVED_INTERNAL_REQUISITION);
                        }
                        else if (Objects.equals(flagType, FINAL_APPROVAL_FLAG)) {
                            if(chd.getFinalApprovedQty()==null){
                                chd.setFinalApprovedQty(chd.getApprovedQty());
                            }
                            chd.setVerifyStatus(FINAL_APPROVED_INTERNAL_REQUISITION);
                        }
                        // Every child, cancelled ones included, is stamped with the current
                        // employee and saved, so the number of replies matches childCount.
                        chd.setUpdateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                        // One request per child is queued inside the loop. Replies can come back
                        // in any order, which is why completion is counted, not tied to the last
                        // child.
                        updateInternalRequisitionItem(chd, flagType);
                    }
                }
            }
            // The dialog closes straight after queuing, and the results appear later as snackbars.
            dialog.dismiss();
        });
        closeButton.setOnClickListener(v -> dialog.dismiss());
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    /**
     * Saves one child. loopCount is shared across the batch and drives the reload once every child
     * has answered.
     */
    private void updateInternalRequisitionItem(DemandCHD demandCHD , final Integer flagType) {
        progressBar.setVisibility(View.VISIBLE);
        api.saveDemandChild(token , demandCHD).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (getActivity() == null) {
                    return;
                }
                // The first reply to arrive hides the spinner, even while other saves of the batch
                // are still pending.
                progressBar.setVisibility(View.GONE);
                // Every reply is counted. Only status 201 counts as saved. Any other code, even
                // another 2xx, shows the error snackbar.
                loopCount = loopCount + 1;
                if(!(response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED)){
                    DialogUtils.setSnackBar(rootLayout,
                            "Internal Requisition Not save",
                            ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

                // The list is reloaded only once every child in the batch has answered.
                // For example, with 3 children, the third reply makes loopCount 3, equal to
                // childCount, so it is reset to 0 and the same stage is fetched again.
                if(loopCount ==childCount){
                    loopCount =0;
                    getCheckableApprovalInterReq(flagType);
                    // The green snackbar depends only on the code of the reply that completes the
                    // batch, with its text taken from that reply's SuccessMsg header; earlier
                    // failures have already shown red snackbars.
                    if(response.code() == HttpURLConnection.HTTP_CREATED){
                        DialogUtils.setSnackBar(rootLayout,
                                Objects.requireNonNull(response.headers().get("SuccessMsg")),
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    }
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Internal Requisition Not save",
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "updateInternalRequisitionItem onFailure: " + t.getMessage());
                // Network failures are counted too, so a batch with some failed saves still
                // reloads once every reply is in.
                loopCount = loopCount + 1;
                if(loopCount ==childCount){
                    loopCount =0;
                    getCheckableApprovalInterReq(flagType);
                }
            }
        });
    }

    @Override
    public void onRemoveClick(DemandCHD demandCHD,final int groupPosition, final int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater()
                .inflate(R.layout.delete_alert_dialog, rootLayout, false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        ImageButton closeButton = dialogView.findViewById(R.id.btn_close);
        TextView title = dialogView.findViewById(R.id.alert_dialog_title);
        TextView alertBody = dialogView.findViewById(R.id.alert_body);
        MaterialButton submit = dialogView.findViewById(R.id.btn_submit);
        MaterialButton cancel = dialogView.findViewById(R.id.btn_cancel);

        String t = "Requisition Skip/Remove Alert";
        String body = "Are you sure to skip or remove this item?";
        String skip ="Skip";
        String remove ="Remove";
        title.setText(t);
        alertBody.setText(body);
        // The dialog's cancel button is relabelled Skip and its submit button Remove.
        cancel.setText(skip);
        submit.setText(remove);

        cancel.setOnClickListener(v -> {
            // Skip drops the child from the in-memory list, so it is no longer shown or sent on
            // submit.
            interReqList.get(groupPosition).getDemandCHDList().remove(childPosition);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            // Remove keeps the child but marks it cancelled; submit then sends it with status 0
            // instead of advancing it.
            interReqList.get(groupPosition).getDemandCHDList().get(childPosition).setVerifyStatus(CANCELED_INTERNAL_REQUISITION);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });

        closeButton.setOnClickListener(v -> dialog.dismiss());

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    @Override
    public void onRequisitionItemClick(DemandCHD demandCHD, final Integer flagType, final int groupPosition, final int childPosition) {
        submitQtyDialog(demandCHD, flagType, groupPosition, childPosition);
    }

    /**
     * Edits one child's quantity for the current stage in memory only; nothing is sent until the
     * whole requisition is submitted.
     */
    private void submitQtyDialog(final DemandCHD demandCHD ,final Integer flagType, final int groupPosition, final int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater()
                .inflate(R.layout.prod_req_item_qty_submit_dialog, rootLayout, false);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        ImageButton closeButton = dialogView.findViewById(R.id.btn_close);
        TextView title = dialogView.findViewById(R.id.pr_dialog_title);
        TextInputLayout qtyLayout = dialogView.findViewById(R.id.pr_qty_layout);
        EditText prQty = dialogView.findViewById(R.id.pr_qty);
        MaterialButton cancel = dialogView.findViewById(R.id.pr_cancel);
        MaterialButton submit = dialogView.findViewById(R.id.pr_submit);

        String t = "";
        String hint = "";
        String submitTitle = "";
        String q = "0";

        // The field is prefilled with the previous stage's quantity: demand for check, checked
        // quantity for approve, approved quantity for final approve. A null checked or approved
        // quantity shows as the text null, which parses to 0.
        if (flagType.equals(CHECKABLE_FLAG)) {
            t = "Check internal requisition";
            hint = "Enter check quantity";
            submitTitle = "Check";
            q = String.valueOf(demandCHD.getDemandQty());
        }
        else if (flagType.equals(APPROVAL_FLAG)) {
            t = "Approve internal requisition";
            hint = "Enter approve quantity";
            submitTitle = "Approve";
            q = String.valueOf(demandCHD.getCheckQty());
        }
        else if (flagType.equals(FINAL_APPROVAL_FLAG)) {
            t = "Final approve internal requisition";
            hint = "Enter final approve quantity";
            submitTitle = "Final Approve";
            q = String.valueOf(demandCHD.getApprovedQty());
        }

        title.setText(t);
        qtyLayout.setHint(hint);
        prQty.setText(q);
        submit.setText(submitTitle);

        // Typing only clears an error once the value parses to a positive number; it never sets
        // one.
        prQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qty;
                try {
                    qty = prQty.getText()!= null &&
                            !prQty.getText().toString().trim().equals("") ?
                            Integer.parseInt(prQty.getText().toString().trim()) :
                            0;
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if(qty > 0) {
                    qtyLayout.setError(null);
                    qtyLayout.setErrorEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Parses the same way as the watcher, so text that is empty, blank or not a number gives
        // 0.
        submit.setOnClickListener(v -> {
            Integer qty;
            try {
                qty = prQty.getText()!= null &&
                        !prQty.getText().toString().trim().equals("") ?
                        Integer.parseInt(prQty.getText().toString().trim()) :
                        0;
            } catch (NumberFormatException e) {
                qty = 0;
            }
            // An empty, blank or unreadable field counts as 0. Submitting it shows the error and
            // leaves the dialog open.
            if (qty == 0) {
                qtyLayout.setError("Quantity should be at least one");
            }
            else {
                // Only the quantity and reviewer for the current stage change here; verifyStatus
                // is set later, on submit.
                if (flagType.equals(CHECKABLE_FLAG)) {
                    demandCHD.setCheckBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    demandCHD.setCheckQty(qty);
                }
                else if (flagType.equals(APPROVAL_FLAG)) {
                    demandCHD.setApprovedQty(qty);
                    demandCHD.setApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                }
                else if (flagType.equals(FINAL_APPROVAL_FLAG)) {
                    demandCHD.setFinalApprovedQty(qty);
                    demandCHD.setFinalApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                }

                // The edited child is put back at childPosition so it keeps its place in the
                // group, and the adapter is redrawn to show the new quantity.
                interReqList.get(groupPosition).getDemandCHDList().remove(childPosition);
                interReqList.get(groupPosition).getDemandCHDList().add(childPosition, demandCHD);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // Cancel and close leave the child untouched, since it is changed only on a valid submit.
        cancel.setOnClickListener(v -> dialog.dismiss());

        closeButton.setOnClickListener(v -> dialog.dismiss());

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }


}
