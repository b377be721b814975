/*
 * Lists final-approved purchase orders from the server in an expandable list and lets the user
 * record a receipt for a whole order. Each order's line items are first verified in a per-item
 * dialog, which stores an expected delivery date, batch number and remarks on the item. The
 * order's receive dialog then copies those stored values into the receipt lines it builds. The
 * token read at creation, the shared API client and the order list are used by every request and
 * dialog. Every network callback checks that the fragment still has an activity before touching
 * views, and a successful save reloads the list.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.fragments;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import net.fenvetec.harnest.hima_aa.common.model.MarketingReference;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.adapter.FinalApprovedOrderListAdapter;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model.ProductOrderRcvCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model.ProductOrderRcvMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter calls back into this fragment through the OrderReceiveListener methods when an
 * order's receive button or a line item is tapped.
 */
public class PurchaseOrderRcvList extends Fragment implements FinalApprovedOrderListAdapter.OrderReceiveListener {
    private static final String TAG = "PurchaseOrderRcvList";
    /**
     * Starts as an empty list and is replaced by the response body on each successful load, so
     * item dialogs edit whichever list the current adapter shows.
     */
    private List<PurchaseOrderMST> poFinalApprovedList = new ArrayList<>();
    /**
     * Position of the group expanded most recently; -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    private ExpandableListView orderRcvExpandView;
    /**
     * Built anew on every load response, so it is null until the first response arrives.
     */
    private FinalApprovedOrderListAdapter adapter;
    private ApiInterface api;
    private ProgressBar progressBar;
    /**
     * Read once from default shared preferences under "Token", falling back to an empty string,
     * and sent with every API call.
     */
    private String token;
    /**
     * Serves as the parent when inflating both dialogs and as the anchor for save-result
     * snackbars.
     */
    private FrameLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Objects.requireNonNull throws if the fragment has no activity or the activity has no
        // support action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Purchase Order Receive ");
        View view = inflater.inflate(R.layout.fragment_purchase_order_rcv_list, container, false);

        // Required so the framework calls onCreateOptionsMenu and adds the "Direct Rcv" item.
        setHasOptionsMenu(true);
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        SharedPreferences prefsToken = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = prefsToken.getString("Token", "");

        orderRcvExpandView = view.findViewById(R.id.purchase_order_rcv_list);
        progressBar = view.findViewById(R.id.progressbar);
        rootLayout = view.findViewById(R.id.order_rcv_layout);

        // The load is only enqueued here, so the list stays empty behind the progress bar until
        // the callback sets the adapter.
        getAllAProvedOrderList();
        configureExpandGroup();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value onOptionsItemSelected matches to open the direct-receive screen.
        menu.add(0, 1, 0, "Direct Rcv")
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            if (getActivity() != null) {
                // The current screen is replaced in the R.id.frame container and added to the back
                // stack, so Back returns to this list.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, new DirectOrderRcvFrag());
                ft.addToBackStack(null);
                ft.commit();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void configureExpandGroup() {
        // Keeps at most one group open: expanding a different group collapses the one recorded in
        // lastExpandedPosition.
        orderRcvExpandView
                .setOnGroupExpandListener(groupPosition -> {
                    // Re-expanding the same group, or the first expansion while the value is still
                    // -1, collapses nothing.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        orderRcvExpandView.collapseGroup(lastExpandedPosition);
                        orderRcvExpandView.smoothScrollToPosition(21);
                    }
                    lastExpandedPosition = groupPosition;
                });
    }

    private void getAllAProvedOrderList() {
        progressBar.setVisibility(View.VISIBLE);
        // Requests only orders with the final-approved status constant defined in
        // PurchaseOrderApproval.
        api.getCheckAbleAProvableOrderList(token, PurchaseOrderApproval.FINAL_APPROVED_PURCHASE_ORDER).enqueue(new Callback<List<PurchaseOrderMST>>() {
            @Override
            public void onResponse(Call<List<PurchaseOrderMST>> call, Response<List<PurchaseOrderMST>> response) {
                // A null activity means the fragment is detached, so the response is dropped
                // rather than updating views that are gone.
                if (getActivity() == null) {
                    return;
                }
                // A failed call, a null body and an empty list are all handled as "no data".
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    poFinalApprovedList = response.body();
                } else {
                    // Clearing empties whatever list is current, so a reload that returns nothing
                    // leaves the view empty rather than showing stale orders.
                    poFinalApprovedList.clear();
                    Toast.makeText(getActivity(), "No data Found!", Toast.LENGTH_SHORT).show();
                }
                // The adapter is rebuilt with the current list, which also resets which groups are
                // expanded on screen.
                adapter = new FinalApprovedOrderListAdapter(poFinalApprovedList, PurchaseOrderRcvList.this, getActivity());
                orderRcvExpandView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<PurchaseOrderMST>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "No data Found!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getAllAProvedOrderList onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onReceiveButtonClick(PurchaseOrderMST item, int position) {
        orderReceiveDialog(item, position);
    }

    @Override
    public void onOrderItemClick(PurchaseOrderCHD item, int groupPosition, int childPosition) {
        orderItemDialog(item, groupPosition, childPosition);
    }

    private void orderReceiveDialog(PurchaseOrderMST purchaseOrderMST, int position) {
        // Builds the receipt header and its lines from the tapped order and submits them; the
        // marketing reference and challan number are required, remarks are optional.
        AlertDialog.Builder alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.order_rcv_dialog, rootLayout, false);
        alert.setView(dialogView);
        final AlertDialog dialog = alert.create();
        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        TextView prDialogTitle = dialogView.findViewById(R.id.pr_dialog_title);
        EditText tvRemarks = dialogView.findViewById(R.id.remarks);
        SearchableSpinner spMarketingReference = dialogView.findViewById(R.id.sp_list);
        TextInputLayout challanLayout = dialogView.findViewById(R.id.challan_layout);
        EditText tvChallanNo = dialogView.findViewById(R.id.tvChallanNo);
        MaterialButton prCancel = dialogView.findViewById(R.id.pr_cancel);
        MaterialButton prSubmit = dialogView.findViewById(R.id.pr_submit);
        prDialogTitle.setText("Receive Order");
        prSubmit.setText("Receive");
        // The spinner fills asynchronously, so it may still have no adapter when the user taps
        // Receive.
        getMktReferenceInfo(spMarketingReference);

        tvChallanNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Clears the challan error as soon as the field holds any non-blank text, so the
                // error from a failed submit goes away while the user types.
                String challanNo = tvChallanNo.getText() == null ? "" : tvChallanNo.getText().toString().trim();
                if (challanNo.length() > 0) {
                    challanLayout.setError(null);
                    challanLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        prSubmit.setOnClickListener(v -> {
            // The challan number is trimmed, so a value made only of spaces counts as empty.
            String challanNo = tvChallanNo.getText() == null ? "" : tvChallanNo.getText().toString().trim();
            // Index 0 is the "Select Marketing Reference" placeholder added when the list loads,
            // and -1 means it has not loaded, so submitting needs a real reference. The error text
            // is written into the selected row's view.
            if (spMarketingReference.getSelectedItemPosition() <= 0) {
                setError((TextView) spMarketingReference.getSelectedView(), "Please select marketing reference");
            } else if (challanNo.length() == 0) {
                // Checked only after a reference is chosen, so at most one of the two errors is
                // shown per tap.
                challanLayout.setError("Please enter chalan no");
            } else {
                // The order's line items keep the values set in the item dialog, which is how a
                // verified batch and date reach the receipt.
                List<PurchaseOrderCHD> purchaseOrderCHDList = purchaseOrderMST.getPoChdList();
                List<ProductOrderRcvCHD> productOrderRcvCHDList = new ArrayList<>();
                ProductOrderRcvMST productOrderRcvMST = new ProductOrderRcvMST();

                MarketingReference marketingReference = (MarketingReference) spMarketingReference.getSelectedItem();
                String remarks = tvRemarks.getText() == null ? "" : tvRemarks.getText().toString();

                // An order with no line list still submits, with an empty line list.
                if (purchaseOrderCHDList != null) {
                    for (PurchaseOrderCHD purchaseOrderCHD : purchaseOrderCHDList) {
                        // A missing unit price is sent as 0.0.
                        double unitPrice = purchaseOrderCHD.getUnitPrice() == null ? 0.0 : purchaseOrderCHD.getUnitPrice().doubleValue();
                        ProductOrderRcvCHD productOrderRcvCHD = new ProductOrderRcvCHD();
                        // The item number is converted through its string form, so it must be a
                        // whole number within int range or parseInt throws.
                        productOrderRcvCHD.setItemNo(Integer.parseInt(purchaseOrderCHD.getItemNo().toString()));
                        // The received quantity is always the final approved quantity; this dialog
                        // offers no partial receipt.
                        productOrderRcvCHD.setRcvQty(purchaseOrderCHD.getFinalApprovedQty());
                        productOrderRcvCHD.setUomNo(purchaseOrderCHD.getUomNo());
                        productOrderRcvCHD.setUnitPrice(unitPrice);
                        productOrderRcvCHD.setRemarks(purchaseOrderCHD.getRemarks());
                        // Lines whose item dialog was never confirmed pass on null date and batch
                        // values here.
                        productOrderRcvCHD.setExpireDate(purchaseOrderCHD.getTempExpDeliveryDate());
                        productOrderRcvCHD.setBatchNo(purchaseOrderCHD.getTempBatchNo());
                        productOrderRcvCHD.setCreateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                        productOrderRcvCHD.setTempPoChdNo(purchaseOrderCHD.getPoChdno());
                        productOrderRcvCHDList.add(productOrderRcvCHD);
                    }
                }

                productOrderRcvMST.setOrderNo(purchaseOrderMST.getOrderNo());
                productOrderRcvMST.setHrRefNo(purchaseOrderMST.getHrRefNo());
                productOrderRcvMST.setSupplierNo(purchaseOrderMST.getSupplierNo());
                productOrderRcvMST.setRemarks(remarks);
                // The placeholder row never reaches this line because position 0 is rejected
                // above; the chosen reference's id must be a decimal integer string for
                // BigInteger.
                productOrderRcvMST.setMkrRefNo(new BigInteger(marketingReference.getExeInfoId()));
                productOrderRcvMST.setProdOrderChdList(productOrderRcvCHDList);
                productOrderRcvMST.setChalanNo(challanNo);
                productOrderRcvMST.setRcvType("P");
                productOrderRcvMST.setCreateBy(PrefUtils.getPrefEmployeeNo(getActivity()));

                saveOrderReceive(productOrderRcvMST);
                // The dialog closes right after the request is enqueued, and the outcome is
                // reported later by a snackbar on rootLayout.
                dialog.dismiss();
            }
        });

        prCancel.setOnClickListener(v -> dialog.dismiss());

        btnClose.setOnClickListener(v -> dialog.dismiss());

        // The window animation style has to be set on the dialog's window before show().
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    private void saveOrderReceive(ProductOrderRcvMST productOrderRcvMST) {
        progressBar.setVisibility(View.VISIBLE);
        api.saveOrderReceive(token, productOrderRcvMST).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) {
                    return;
                }
                // Only HTTP 201 counts as saved, so another 2xx code such as 200 gets the "not
                // saved" snackbar.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    // The success text comes from the "SuccessMsg" response header, and
                    // requireNonNull throws if the server leaves it out.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    // Reloading makes the list match the server after the receipt is saved.
                    getAllAProvedOrderList();
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Order receive not saved", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
                // The progress bar is hidden on both branches; a detached fragment returns early
                // and leaves it alone.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                call.cancel();
                DialogUtils.setSnackBar(rootLayout, "Order receive not saved", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "saveOrderReceive onFailure: " + t.getMessage());
            }
        });
    }

    private void orderItemDialog(PurchaseOrderCHD item, int groupPosition, int childPosition) {
        // Edits one line item in place: the date is chosen through a date picker, and both the
        // date and a batch number are required before Verify accepts the values.
        AlertDialog.Builder alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.order_rcv_item_dialog, rootLayout, false);
        alert.setView(dialogView);
        final AlertDialog dialog = alert.create();
        TextView prDialogTitle = dialogView.findViewById(R.id.pr_dialog_title);
        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        TextView tvExpDeliveryDate = dialogView.findViewById(R.id.tv_exp_delivery_date);
        TextInputLayout batchLayout = dialogView.findViewById(R.id.batch_layout);
        EditText tvBatchNo = dialogView.findViewById(R.id.tv_batchNo);
        EditText tvRemarks = dialogView.findViewById(R.id.remarks);
        MaterialButton prCancel = dialogView.findViewById(R.id.pr_cancel);
        MaterialButton prSubmit = dialogView.findViewById(R.id.pr_submit);
        prDialogTitle.setText("Add Order Item Info");
        prSubmit.setText("Verify");

        // Pre-fills values from an earlier verification, or shows placeholder text when no date
        // has been chosen.
        String expDate = item.getTempExpDeliveryDate() == null ? "Select delivery date" : item.getTempExpDeliveryDate();
        String batch = item.getTempBatchNo() == null ? "" : item.getTempBatchNo();
        tvExpDeliveryDate.setText(expDate);
        tvBatchNo.setText(batch);

        tvExpDeliveryDate.setOnClickListener(v -> datePicker(tvExpDeliveryDate));

        tvBatchNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Same clearing rule as the challan field: any non-blank text removes the batch
                // error.
                String batch = tvBatchNo.getText() == null ? "" : tvBatchNo.getText().toString().trim();
                if (batch.length() > 0) {
                    batchLayout.setError(null);
                    batchLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        prCancel.setOnClickListener(v -> dialog.dismiss());

        btnClose.setOnClickListener(v -> dialog.dismiss());

        prSubmit.setOnClickListener(v -> {
            String remarks = tvRemarks.getText() == null ? "" : tvRemarks.getText().toString();
            String batchNo = tvBatchNo.getText() == null ? "" : tvBatchNo.getText().toString().trim();
            String expDeliveryDate = tvExpDeliveryDate.getText() == null ? "" : tvExpDeliveryDate.getText().toString();
            // Only text shaped like yyyy-MM-dd passes, so the placeholder, or an error message
            // written into this view by setError, is rejected until a date is picked.
            if (!expDeliveryDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
                setError(tvExpDeliveryDate, "Please select expected delivery date");
            } else if (batchNo.length() == 0) {
                batchLayout.setError("Add batch no");
            } else {
                // The values are written onto the tapped item object itself before it is put back
                // in the list.
                item.setRemarks(remarks);
                item.setTempBatchNo(batchNo);
                item.setTempExpDeliveryDate(expDeliveryDate);
                // Skipped when the list is empty, for example after a reload that found no data.
                if (!poFinalApprovedList.isEmpty()) {
                    // The edited item is put back at the same child index, and
                    // notifyDataSetChanged redraws the list.
                    poFinalApprovedList.get(groupPosition).getPoChdList().remove(childPosition);
                    poFinalApprovedList.get(groupPosition).getPoChdList().add(childPosition, item);
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    /**
     * Marks a view as invalid by setting an error on it, turning its text red and replacing its
     * text with the message.
     */
    private void setError(TextView textView, String msg) {
        // A spinner whose list never loaded has no selected view, so the message is shown as a
        // toast.
        if (textView == null) {
            // A spinner with no adapter has no selected view, so the message goes to a toast
            // instead.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty error string still sets an error state on the view; setError(null) in the date
        // picker is what clears it.
        textView.setError("");
        textView.setTextColor(Color.RED);
        textView.setText(msg);
    }

    private void datePicker(TextView tvResultDate) {
        // The picker always opens on today's date, not on a date chosen earlier.
        Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Day and month are zero-padded and the 0-based month has 1 added: monthOfYear
                    // 2 and dayOfMonth 5 become "03" and "05", so the text ends in -03-05 and
                    // passes the submit check.
                    String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                    String month = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                    // Locale.US keeps the year in ASCII digits whatever the device locale is.
                    tvResultDate.setText(String.format(Locale.US, "%d-%s-%s", year, month, day));
                    tvResultDate.setError(null);
                    // Sets the colour back to black after setError turned it red.
                    tvResultDate.setTextColor(Color.BLACK);
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    //getMarketing Reference Info
    private void getMktReferenceInfo(SearchableSpinner mktRefSpinner) {
        // Fills the given spinner with marketing references; this runs every time a receive dialog
        // opens.
        api.getAllExecutive(token).enqueue(new Callback<List<MarketingReference>>() {
            @Override
            public void onResponse(Call<List<MarketingReference>> call, Response<List<MarketingReference>> response) {
                if (getActivity() == null) {
                    return;
                }
                // The server's list is modified in place by inserting the placeholder.
                List<MarketingReference> mktInfo = response.body();
                if (response.isSuccessful() && mktInfo != null && !mktInfo.isEmpty()) {
                    MarketingReference item = new MarketingReference();
                    item.setExeName("Select Marketing Reference");
                    // A placeholder with only a name is put at index 0, which is why the receive
                    // dialog rejects selected positions of 0 or less.
                    mktInfo.add(0, item);

                    // ArrayAdapter shows each element through its toString().
                    ArrayAdapter<MarketingReference> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                            android.R.layout.simple_spinner_item,
                            mktInfo);
                    // The drop-down rows use the same simple layout as the selected row.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    mktRefSpinner.setAdapter(adapter);
                } else {
                    // The spinner is left without an adapter, so Receive is blocked by the
                    // reference check and setError falls back to a toast.
                    Toast.makeText(getActivity(), "Marketing Data Not Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<MarketingReference>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The call is cancelled after the failure, and the spinner stays unfilled.
                call.cancel();
                Toast.makeText(getActivity(), "Marketing Data Not Found", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "getMktReferenceInfo onFailure: " + t.getMessage());
            }
        });
    }
}
