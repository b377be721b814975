package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.UserInfo;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.adapter.PurchaseReqCheckApproveAdapter;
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
 * Class representing the Purchase Requisition Check Approve Fragment.
 * Implements PurchaseReqCheckApproveAdapter.RequisitionListener interface for event handling.
 */
public class PurchaseReqCheckApprove extends Fragment implements PurchaseReqCheckApproveAdapter.RequisitionListener {

    private static final String TAG = "PurchaseReqCheckApprove";


    //status key use in every where
    public static final Integer CHECKABLE_FLAG = 1;
    public static final Integer APPROVAL_FLAG = 2;
    public static final Integer FINAL_APPROVAL_FLAG = 3;

    public static final Integer CANCELED_PURCHASE_REQUISITION = 0;
    /**
     * Each stage's resulting status equals the next stage's flag (checked = 2 = APPROVAL_FLAG,
     * approved = 3 = FINAL_APPROVAL_FLAG), so changing a flag value also changes the status that
     * the previous stage writes.
     */
    public static final Integer CHECKED_PURCHASE_REQUISITION = APPROVAL_FLAG;
    public static final Integer APPROVED_PURCHASE_REQUISITION = FINAL_APPROVAL_FLAG;
    public static final Integer FINAL_APPROVED_PURCHASE_REQUISITION = 4;

    private PurchaseReqCheckApproveAdapter adapter; // Adapter for purchase requisition list
    private ExpandableListView orderablePurchaseReqList;
    private RadioGroup radioGroup;

    private int lastExpandedPosition = -1;
    private FrameLayout rootLayout;

    private List<PurchaseRequisitionDemandMST> mstList = new ArrayList<>();

    private ProgressBar progressBar;
    private ApiInterface api;



    private String token;


    private int childCount;
    private int loopCount;
    private boolean saveFailed;


    public PurchaseReqCheckApprove() {
        // Required empty public constructor
    }


    /**
     * Inflate the layout for this fragment.
     *
     * @param inflater           LayoutInflater to inflate the layout.
     * @param container          Container that will hold the inflated layout.
     * @param savedInstanceState Previously saved state, if any.
     * @return The root view for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set the title for the support action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle("Purchase Requisition List");

        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_purchase_req_check_approve, container, false);

        // Initialize API interface for Retrofit.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        // Retrieve the token from shared preferences for network requests.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = pref.getString("Token", "");



        orderablePurchaseReqList = view.findViewById(R.id.purchase_req_list);
        progressBar = view.findViewById(R.id.progressbar);
        radioGroup = view.findViewById(R.id.rg_pr_multiple_role);
        rootLayout = view.findViewById(R.id.pr_item_layout);

        String userString = pref.getString("User", "");
        Gson gson = new Gson();
        // Gson returns null for an empty string, so with no stored user nothing is loaded and the
        // role buttons stay hidden.
        UserInfo info = gson.fromJson(userString, UserInfo.class);

        if (info != null) {
            // "Admin Production" chooses the stage with the radio buttons, and nothing loads until
            // one is checked. "Super Admin" loads the check stage directly. Any other role loads
            // nothing.
            if (info.getRoleName().equalsIgnoreCase("Admin Production")) {
                radioGroupSelection();
            } else if (info.getRoleName().equalsIgnoreCase("Super Admin")) {
                getCheckAbleAProvableProductList(CHECKABLE_FLAG);
            }
        }
        // Only registers the expand listener, so it can run before any adapter is set.
        configureExpandGroup();
        return view;


    }

    /**
     * Submit every child item of the given requisition with the status for the given flag.
     *
     * @param list The parent requisition whose child items are submitted.
     * @param flag The current check/approval stage.
     */
    @Override
    public void onSubmitButtonClick(PurchaseRequisitionDemandMST list, Integer flag) {


        //purchase requisition child list;
        if (list != null) {

            if (list.getDemandCHDitems() != null) {


                // Read at submit time, so children removed with "Skip" are not counted. Added to
                // the replies still due from an earlier submit; the list is reloaded once all of
                // them have come back.
                childCount += list.getDemandCHDitems().size();
                for (PurchaseRequisitionDemandCHD data : list.getDemandCHDitems()) {

                    data.setDemandChdNo(data.getDemandChdNo());
                    //cancell all child objects.......................
                    if (Objects.equals(data.getVerifyStatus(), CANCELED_PURCHASE_REQUISITION)) {
                        data.setUpdateBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                    }
                    //pass all project parent for checkable...................
                    else if (Objects.equals(flag, CHECKABLE_FLAG)) {

                        // A quantity left unset in the dialog defaults to the previous stage's
                        // quantity. For example, demand 10 with no check entered is sent as
                        // checkQty 10.
                        if (data.getCheckQty() == null) {
                            data.setCheckQty(data.getDemandQty());
                        }
                        data.setVerifyStatus(CHECKED_PURCHASE_REQUISITION);
                        data.setCheckBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    }
                    //pass all project parent for approval...................
                    else if (Objects.equals(flag, APPROVAL_FLAG)) {

                        // Defaults to the checked quantity, the value the approval dialog also
                        // pre-fills.
                        if (data.getApprovedQty() == null) {
                            data.setApprovedQty(data.getCheckQty());
                        }
                        data.setVerifyStatus(APPROVED_PURCHASE_REQUISITION);
                        data.setApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    }
                    //pass all project parent for final approval...................
                    else if (Objects.equals(flag, FINAL_APPROVAL_FLAG)) {

                        // Defaults to the approved quantity, the value the final approval dialog
                        // also pre-fills.
                        if (data.getFinalApprovedQty() == null) {
                            data.setFinalApprovedQty(data.getApprovedQty());
                        }
                        data.setVerifyStatus(FINAL_APPROVED_PURCHASE_REQUISITION);
                        data.setFinalApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    }
                    // Sends one request per child, without waiting for the previous one. Each call
                    // shows the progress bar, and the first response hides it.
                    updatePurchaseRequisitionItem(data, flag);

                }

            }
        }

    }

    /**
     * Handle click event for the remove item in the child list.
     *
     * @param child    Child requisition item that was clicked.
     * @param groupPos The position of the parent group.
     * @param childPos The position of the child item.
     */
    @Override
    public void onRemoveClick(PurchaseRequisitionDemandCHD child, int groupPos, int childPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity())); // Create an AlertDialog builder.
        View view1 = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false); // Inflate the layout for the dialog.
        builder.setView(view1); // Set the inflated view as the dialog's view.
        final AlertDialog alertDialog = builder.create(); // Create the final AlertDialog.
        final ImageButton close = view1.findViewById(R.id.btn_close); // Find the close button in the custom dialog.
        final TextView title = view1.findViewById(R.id.alert_dialog_title); // Find the title TextView in the custom dialog.
        final TextView text = view1.findViewById(R.id.alert_body); // Find the text TextView in the custom dialog.
        final MaterialButton cancel = view1.findViewById(R.id.btn_cancel); // Find the cancel button in the custom dialog.
        final MaterialButton save = view1.findViewById(R.id.btn_submit); // Find the submit button in the custom dialog.


        title.setText("Requisition Skip/Remove Alert");
        text.setText("Are you sure to skip or remove this item?");
        cancel.setText("Skip");
        save.setText("Remove");

        // Skip: drop the item from the list without submitting it
        cancel.setOnClickListener(v -> {
            // Skip only drops the item from the local list, so it is neither counted nor sent on
            // submit. Later children shift down one index.
            mstList.get(groupPos).getDemandCHDitems().remove(childPos);
            adapter.notifyDataSetChanged(); // Notify the adapter that the data set has changed.
            alertDialog.dismiss(); // Dismiss the dialog.
        });
        // Remove: mark the item as canceled so it is submitted as such
        save.setOnClickListener(v -> {
            // Status 0 makes the submit loop send this item through its cancel branch instead of
            // the stage branches.
            PurchaseRequisitionDemandCHD data = mstList.get(groupPos).getDemandCHDitems().get(childPos);
            data.setVerifyStatus(CANCELED_PURCHASE_REQUISITION);
            adapter.notifyDataSetChanged();
            alertDialog.dismiss();
        });
        close.setOnClickListener(view -> alertDialog.dismiss()); // Set an OnClickListener for the close button to dismiss the dialog.
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation; // Set animation styles for the dialog window.
        alertDialog.show(); // Show the dialog.


    }


    @Override

    public void onRequisitionItemClick(PurchaseRequisitionDemandCHD data, Integer flag, int groupPos, int childPos) {

        // Opens the quantity dialog for the stage the current list was loaded for.
        submitQtyDialog(data, flag, groupPos, childPos);


    }

    private void radioGroupSelection() {

        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_check) {
                getCheckAbleAProvableProductList(CHECKABLE_FLAG);
            } else if (checkedId == R.id.rb_approve) {
                getCheckAbleAProvableProductList(APPROVAL_FLAG);
            } else if (checkedId == R.id.rb_final_approve) {

                getCheckAbleAProvableProductList(FINAL_APPROVAL_FLAG);
            }
        });

    }

    /**
     * Configure the behavior for expanding/collapsing groups in the expandable list view.
     */
    private void configureExpandGroup() {
        // Set an OnGroupExpandListener to handle group expansion
        orderablePurchaseReqList.setOnGroupExpandListener(groupPosition -> {
            // -1 means no group has been expanded yet, so there is nothing to collapse.
            if (lastExpandedPosition != -1
                    && groupPosition != lastExpandedPosition) {
                // Collapse the previously expanded group if a different group is being expanded
                orderablePurchaseReqList.collapseGroup(lastExpandedPosition);

                // Scrolls to the group that was expanded.
                orderablePurchaseReqList.smoothScrollToPosition(groupPosition);
            }
                /*
                Update the last expanded position
                  to the current group position */
            lastExpandedPosition = groupPosition;

        });
    }

    /**
     * Fetches the requisitions for one stage, then replaces mstList and the adapter with the
     * result.
     */
    private void getCheckAbleAProvableProductList(Integer flag) {

        progressBar.setVisibility(View.VISIBLE);
        api.getCheckAbleAProvableProductList(token, flag)
                .enqueue(new Callback<List<PurchaseRequisitionDemandMST>>() {
                    @Override
                    public void onResponse(Call<List<PurchaseRequisitionDemandMST>> call, Response<List<PurchaseRequisitionDemandMST>> response) {
                        if (getActivity() == null) return;
                        // On an unsuccessful or empty response, the list stays cleared and a new
                        // adapter is built over it, so the previous rows are removed. onFailure
                        // leaves the current list and adapter as they were.
                        mstList.clear();
                        if (response.isSuccessful() && response.body() != null) {
                            mstList = response.body();
                        } else {
                            Toast.makeText(getActivity(), "No data Found!", Toast.LENGTH_SHORT).show();
                        }

                        // A new adapter is built on every load so that it carries the flag of the
                        // stage this list was fetched for.
                        adapter = new PurchaseReqCheckApproveAdapter(mstList, PurchaseReqCheckApprove.this, flag, getActivity());
                        orderablePurchaseReqList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<PurchaseRequisitionDemandMST>> call, Throwable t) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        Log.e(TAG, "getCheckAbleAProvableProductList onFailure: " + t.getMessage());
                    }
                });
    }

    private void submitQtyDialog(PurchaseRequisitionDemandCHD data, Integer flag, int groupPos, int childPos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity())); // Create an AlertDialog builder.
        View view1 = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.prod_req_item_qty_submit_dialog, rootLayout, false); // Inflate the layout for the dialog.
        builder.setView(view1); // Set the inflated view as the dialog's view.
        final AlertDialog alertDialog = builder.create(); // Create the final AlertDialog.
        final ImageButton close = view1.findViewById(R.id.btn_close); // Find the close button in the custom dialog.
        final TextView title = view1.findViewById(R.id.pr_dialog_title); // Find the title TextView in the custom dialog.
        final TextInputLayout qty_layout = view1.findViewById(R.id.pr_qty_layout); // Find the quantity input layout in the custom dialog.
        final EditText txt_qty = view1.findViewById(R.id.pr_qty); // Find the quantity EditText in the custom dialog.
        final MaterialButton cancel = view1.findViewById(R.id.pr_cancel); // Find the cancel button in the custom dialog.
        final MaterialButton save = view1.findViewById(R.id.pr_submit); // Find the submit button in the custom dialog.


        // Pre-fills the quantity carried from the previous stage: demand for check, checked for
        // approval, approved for final approval.
        String strqty = "0";
        String titleText = "";
        String btnText = "";
        String qtyLayoutIntHint = "";
        if (flag.equals(CHECKABLE_FLAG)) {
            strqty = String.valueOf(data.getDemandQty());
            titleText = "Check purchase requisition";
            btnText = "Check";
            qtyLayoutIntHint = "Enter check quantity";
        } else if (flag.equals(APPROVAL_FLAG)) {
            strqty = String.valueOf(data.getCheckQty());
            titleText = "Approve purchase requisition";
            btnText = "Approve";
            qtyLayoutIntHint = "Enter approve quantity";
        } else if (flag.equals(FINAL_APPROVAL_FLAG)) {
            strqty = String.valueOf(data.getApprovedQty());
            titleText = "Final approve purchase requisition";
            btnText = "Final Approve";
            qtyLayoutIntHint = "Enter final approve quantity";
        }
        title.setText(titleText);
        qty_layout.setHint(qtyLayoutIntHint);
        save.setText(btnText);

        txt_qty.setText(strqty);

        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only clears the error once a positive number is entered. The error is set only
                // by the submit button.
                int qty;
                try {
                    qty = (txt_qty.getText() == null || txt_qty.getText().toString().trim().equals(""))
                            ? 0 : Integer.parseInt(txt_qty.getText().toString().trim());
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty > 0) {
                    qty_layout.setError(null);
                    qty_layout.setErrorEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        save.setOnClickListener(view -> {
            // Empty or blank input, or text that is no int (too large, "null"), counts as 0.
            Integer qty;
            try {
                qty = (txt_qty.getText() == null || txt_qty.getText().toString().trim().equals(""))
                        ? 0 : Integer.parseInt(txt_qty.getText().toString().trim());
            } catch (NumberFormatException e) {
                qty = 0;
            }
            // A quantity of 0 is rejected here, and the dialog stays open.
            if (qty == 0) {
                qty_layout.setError("Quantity should be at least one");

            } else {
                // This changes only the local item. Nothing is sent until the group's submit
                // button is pressed. Because the quantity is now set, the submit loop will not
                // default it.
                if (flag.equals(CHECKABLE_FLAG)) {
                    data.setCheckBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    data.setCheckQty(qty);
                } else if (flag.equals(APPROVAL_FLAG)) {
                    data.setApprovedQty(qty);
                    data.setApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                } else if (flag.equals(FINAL_APPROVAL_FLAG)) {

                    data.setFinalApprovedQty(qty);
                    data.setFinalApprovedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                }


                // Removes and re-inserts the same edited object at the same index, so the child
                // order is unchanged.
                mstList.get(groupPos).getDemandCHDitems().remove(childPos);

                mstList.get(groupPos).getDemandCHDitems().add(childPos, data);
                adapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }

        });
        cancel.setOnClickListener(v -> {
            alertDialog.dismiss(); // Dismiss the dialog.
        });
        close.setOnClickListener(view -> alertDialog.dismiss()); // Set an OnClickListener for the close button to dismiss the dialog.
        Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation; // Set animation styles for the dialog window.
        alertDialog.show(); // Show the dialog.


    }

    /**
     * Saves one child item. Every reply is counted, so the list is reloaded once, after the last
     * reply of all submits still running.
     */
    private void updatePurchaseRequisitionItem(PurchaseRequisitionDemandCHD data, Integer flag) {

        progressBar.setVisibility(View.VISIBLE);
        api.saveOrUpdatePRItem(token, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Counted first, also after the screen was left, so that childCount stays right.
                loopCount++;
                if (getActivity() == null) return;

                progressBar.setVisibility(View.GONE);

                // Only a 201 is a save. Any other response, including other 2xx codes, shows the
                // error.
                if (!response.isSuccessful() || response.code() != HttpURLConnection.HTTP_CREATED) {
                    saveFailed = true;
                    DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save",
                            ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));

                }
                // Reload the list once every child item has replied
                if (loopCount == childCount) {
                    loopCount = 0;
                    childCount = 0;
                    getCheckAbleAProvableProductList(flag);

                    // Without a failed save, the last response is a 201 and carries the
                    // "SuccessMsg" header; after one, its error stays shown.
                    if (!saveFailed) {
                        DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")),
                                ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    }
                    saveFailed = false;
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                loopCount++;
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                saveFailed = true;
                DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save",
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                Log.e(TAG, "savePurchaseRequisition onFailure: " + t.getMessage());
                if (loopCount == childCount) {
                    loopCount = 0;
                    childCount = 0;
                    saveFailed = false;
                    getCheckAbleAProvableProductList(flag);
                }

            }
        });

    }

}
