/*
 * Shows final-approved purchase requisitions in an expandable list of masters and their child
 * items, and turns them into purchase orders. onCreateView sets the API client and token, then
 * getFinalAProvableProductList loads the masters and builds the adapter. The adapter calls back
 * into onOrderItemClick, whose dialog stores a temp price, order quantity and remarks on one
 * child, and into onOrderClick, whose dialog loads suppliers and builds a PurchaseOrderMST from
 * the priced children. saveOrder posts that order and reloads the list on success. The
 * orderableList and adapter fields are shared by all of these, and an order is sent only after
 * each child of the master has been given a positive price.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment;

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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.SupplierInfo;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter.OrderableProductAdapter;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderablePurRequisitionList extends Fragment implements OrderableProductAdapter.OrderableListener {

    /**
     * Index of the group expanded last, or -1 before any group has been expanded.
     * configureExpandGroup reads it to collapse the previous group.
     */
    private int lastExpandedPosition = -1;
    private ExpandableListView orderablePurchaseReqList;
    /**
     * Masters shown by the adapter. A successful load replaces it with the response body, and both
     * dialogs edit it in place at the group and child indexes the adapter passes back.
     */
    private List<PurchaseRequisitionDemandMST> orderableList = new ArrayList<>();
    private static final String TAG = "OrderablePurRequisition";

    private FrameLayout rootLayout;
    private OrderableProductAdapter adapter;
    private ApiInterface api;
    private ProgressBar progressBar;
    /**
     * Read from the default shared preferences under "Token" (empty string if absent) and passed
     * with every API call in this class.
     */
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no activity or the activity has no support
        // action bar.
        Objects.requireNonNull((((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar())).setTitle("Requisition Orderable List");
        View rootView = inflater.inflate(R.layout.fragment_orderable_pur_requisition_list, container, false);
        // Without this, onCreateOptionsMenu is not called and the "New Order" item never appears.
        setHasOptionsMenu(true);

        // api call
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");

        orderablePurchaseReqList = rootView.findViewById(R.id.orderable_purchase_req);
        progressBar = rootView.findViewById(R.id.progressbar);
        rootLayout = rootView.findViewById(R.id.orderable_pr_layout);
        // The load is asynchronous, so adapter stays null and the list has no adapter until the
        // response arrives.
        getFinalAProvableProductList();
        configureExpandGroup();
        return rootView;
    }

    /*
     * This method use to change adapter list default Expand feature to one on expand other on collapse
     * */
    private void configureExpandGroup() {
        // Keeps one group open at a time. Example: group 0 is open and group 2 is expanded, so
        // group 0 collapses, the list scrolls to 2, and lastExpandedPosition becomes 2. Expanding
        // the same group again changes nothing, because its position equals lastExpandedPosition.
        orderablePurchaseReqList.setOnGroupExpandListener(groupPosition -> {
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                orderablePurchaseReqList.collapseGroup(lastExpandedPosition);
                orderablePurchaseReqList.smoothScrollToPosition(groupPosition);
            }
            lastExpandedPosition = groupPosition;
        });
    }

    /*
     * This method get final approved master list from server API
     * */
    private void getFinalAProvableProductList() {
        // Both callbacks hide the bar again.
        progressBar.setVisibility(View.VISIBLE);
        // Asks the server for masters in the status given by
        // PurchaseReqCheckApprove.FINAL_APPROVED_PURCHASE_REQUISITION.
        Call<List<PurchaseRequisitionDemandMST>> call = api.getCheckAbleAProvableProductList(token, PurchaseReqCheckApprove.FINAL_APPROVED_PURCHASE_REQUISITION);
        call.enqueue(new Callback<List<PurchaseRequisitionDemandMST>>() {
            @Override
            public void onResponse(@NonNull Call<List<PurchaseRequisitionDemandMST>> call, @NonNull Response<List<PurchaseRequisitionDemandMST>> response) {
                // The response can arrive after the fragment has left its activity. Returning
                // early keeps the Toast and the views from being used without a context.
                if (getActivity() == null) return;
                // An empty list is handled like a failed response: the list is cleared and a toast
                // is shown, but an adapter is still built so the view shows no groups.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    orderableList = response.body();
                } else {
                    orderableList.clear();
                    Toast.makeText(getActivity(), "No final approved data Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                // A fresh adapter is built on each load over the current list, so temp prices and
                // quantities set on objects from an earlier load are no longer shown.
                adapter = new OrderableProductAdapter(orderableList, OrderablePurRequisitionList.this, getActivity());
                orderablePurchaseReqList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<List<PurchaseRequisitionDemandMST>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                // On a network failure the previous list and adapter are left as they were.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getFinalAProvableProductList onFailure: " + t.getMessage());
            }
        });
    }

    /*
     * This method use to add the "New Order" menu item
     * */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Item id 1 is the one matched in onOptionsItemSelected.
        menu.add(0, 1, 0, "New Order").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Id 1 opens PurchaseOrderFragment in place of this one; any other id goes to the default
        // handling.
        if (id == 1) {
            replaceFragment(new PurchaseOrderFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * This interface method opens the order dialog when user clicks order on a parent group
     * */
    @Override
    public void onOrderClick(PurchaseRequisitionDemandMST demandMST, int position) {
        // position is the group index in orderableList. submitOrderDialog uses it to put the
        // edited master back.
        submitOrderDialog(demandMST, position);
    }

    @Override
    public void onOrderItemClick(PurchaseRequisitionDemandCHD childData, int position, int itemPosition) {
        // position is the group index and itemPosition is the child index inside that group's
        // child list.
        submitPriceDialog(childData, position, itemPosition);
    }

    /**
     * Dialog for setting price and order quantity on child item
     *
     * @param chd
     */

    private void submitPriceDialog(PurchaseRequisitionDemandCHD chd, int position, int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        // rootLayout supplies layout parameters only. attachToRoot is false, so the view belongs
        // to the dialog.
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.order_item_dialog, rootLayout, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        //ini view
        ImageButton btnClose = view.findViewById(R.id.btn_close);

        TextView dialogTitle = view.findViewById(R.id.pr_dialog_title);
        TextInputLayout orderQty = view.findViewById(R.id.order_qty_layout);
        EditText orderQuantity = view.findViewById(R.id.orderQty);
        TextInputLayout priceHint = view.findViewById(R.id.price_chd_layout);

        EditText price = view.findViewById(R.id.price);
        EditText notes = view.findViewById(R.id.remarks);
        MaterialButton btnCancel = view.findViewById(R.id.pr_cancel);
        MaterialButton btnSubmit = view.findViewById(R.id.pr_submit);

        dialogTitle.setText("Purchase requisition item price");
        priceHint.setHint("Enter item price");
        orderQty.setHint("Enter order quantity");
        btnSubmit.setText("Add price");
        // The field is pre-filled with the final approved quantity, or "0" when that is null.
        // Submitting without an edit therefore orders the approved quantity, and a null quantity
        // is rejected unless the user types one.
        orderQuantity.setText(chd.getFinalApprovedQty() == null ? "0" : chd.getFinalApprovedQty().toString());

        //price change listener
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clears the error once the typed price is positive. An empty field, or one
                // that is not a number yet (such as "."), counts as 0 and leaves any error shown.
                double priceText;
                try {
                    priceText = (price.getText() == null || price.getText().toString().trim().equals("")) ? 0 : Double.parseDouble(price.getText().toString().trim());
                } catch (NumberFormatException e) {
                    priceText = 0;
                }
                if (priceText > 0) {
                    priceHint.setError(null);
                    priceHint.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Example: a quantity of "5" and a price of "12.5" store 12.5 and 5 on the child. A
        // quantity of "2.5" fails Integer.parseInt, becomes 0 and shows the quantity error.
        btnSubmit.setOnClickListener(v -> {
            // An empty quantity or price, or one that does not parse, counts as 0 and is rejected
            // below.
            int prQuantity;
            double priceTxt;
            try {
                prQuantity = (orderQuantity.getText() == null ||
                        orderQuantity.getText().toString().trim().equals("")) ? 0 : Integer.parseInt(orderQuantity.getText().toString().trim());
            } catch (NumberFormatException e) {
                prQuantity = 0;
            }
            try {
                priceTxt = (price.getText() == null ||
                        price.getText().toString().trim().equals("")) ? 0 : Double.parseDouble(price.getText().toString().trim());
            } catch (NumberFormatException e) {
                priceTxt = 0;
            }
            // Only one error is shown per click, with the quantity checked first. The text watcher
            // clears only the price error, so a quantity error stays until a later valid submit
            // closes the dialog.
            if (prQuantity == 0) {
                orderQty.setError("Order quantity can,t be empty");
            } else if (priceTxt == 0) {
                priceHint.setError("Price can,t be empty");
            } else {
                chd.setTempPrice(priceTxt);
                chd.setTempOrderQty(prQuantity);
                chd.setRemarks(notes.getText().toString());
                // The child is put back at the same index in its group, and then the adapter is
                // notified so the row shows the new values.
                orderableList.get(position).getDemandCHDitems().remove(itemPosition);
                orderableList.get(position).getDemandCHDitems().add(itemPosition, chd);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnClose.setOnClickListener(v -> dialog.dismiss());
        // The window animation is set before show() so it applies when the dialog opens.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }


    /**
     * Dialog for submitting a purchase order to a selected supplier
     *
     * @param mst
     */

    private void submitOrderDialog(PurchaseRequisitionDemandMST mst, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        // rootLayout supplies layout parameters only, and the view belongs to the dialog.
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.order_submit_dialog, rootLayout, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        //ini view
        ImageButton btnClose = view.findViewById(R.id.btn_close);

        TextView dialogTitle = view.findViewById(R.id.pr_dialog_title);
        TextView remarks = view.findViewById(R.id.remarks);

        SearchableSpinner supplierSpinner = view.findViewById(R.id.sp_list);

        MaterialButton btnCancel = view.findViewById(R.id.pr_cancel);
        MaterialButton btnSubmit = view.findViewById(R.id.pr_submit);

        dialogTitle.setText("Submit Order");
        btnSubmit.setText("Order");

        //Call api
        getAllActiveSupplierInfo(supplierSpinner);

        /*
        * Builds the purchase order from priced child items; marks unpriced items with -1
        * */
        btnSubmit.setOnClickListener(v -> {
            // Position 0 is the "Select supplier" entry inserted in getAllActiveSupplierInfo, so
            // it means no supplier was chosen; -1 means the supplier list is not loaded, and there
            // is no row to mark.
            if (supplierSpinner.getSelectedItemPosition() <= 0) {
                // The selected row's text is replaced in red with a prompt. The dialog stays open
                // so a supplier can be picked.
                TextView selectedSupplier = (TextView) supplierSpinner.getSelectedView();
                if (selectedSupplier != null) {
                    selectedSupplier.setError("");
                    selectedSupplier.setTextColor(Color.RED);
                    selectedSupplier.setText("Please select supplier user");
                }
            } else {
                // Each child is copied into newDemandCHDList whether or not it is priced, so the
                // master can be rebuilt with the markers.
                List<PurchaseRequisitionDemandCHD> demandCHDList = mst.getDemandCHDitems();
                List<PurchaseRequisitionDemandCHD> newDemandCHDList = new ArrayList<>();
                boolean isPriceUpdate = false;
                PurchaseOrderMST purchaseOrderMST = new PurchaseOrderMST();
                SupplierInfo selectSupplier = (SupplierInfo) supplierSpinner.getSelectedItem();
                List<PurchaseOrderCHD> purchaseOrderCHDList = new ArrayList<>();
                if (demandCHDList != null) {
                    for (PurchaseRequisitionDemandCHD chd : demandCHDList) {
                        // A null temp price is treated as 0. Only a positive temp price turns a
                        // child into an order line; -1 marks one left unpriced.
                        double unitPrice = chd.getTempPrice() == null ? 0 : chd.getTempPrice();
                        if (unitPrice > 0) {
                            PurchaseOrderCHD purchaseOrderCHD = new PurchaseOrderCHD();
                            // The item number is converted to int through its string form.
                            purchaseOrderCHD.setItemNo(Integer.parseInt(chd.getItemNo().toString()));
                            purchaseOrderCHD.setPoQty(chd.getTempOrderQty());
                            purchaseOrderCHD.setUomNo(chd.getUomNo());
                            purchaseOrderCHD.setUnitPrice(unitPrice);
                            purchaseOrderCHD.setRemarks(chd.getRemarks());
                            purchaseOrderCHD.setDemandChdNo(chd.getDemandChdNo());
                            // The creator is the employee number that PrefUtils stores for the
                            // signed-in user.
                            purchaseOrderCHD.setCreateBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                            purchaseOrderCHDList.add(purchaseOrderCHD);
                        } else {
                            // Example: children priced 10, null and 4 give order lines for the
                            // first and third, while the second is set to -1. isPriceUpdate
                            // becomes true, so nothing is sent. A master with a null or empty
                            // child list leaves the flag false, and an order with no lines is
                            // sent.
                            isPriceUpdate = true;
                            chd.setTempPrice(-1.00);
                        }
                        newDemandCHDList.add(chd);
                    }
                }
                // The order is sent only when every child had a positive temp price. Its lines use
                // the order quantity typed in the price dialog.
                if (!isPriceUpdate) {
                    purchaseOrderMST.setHrRefNo(mst.getHrRefNo());
                    purchaseOrderMST.setPrDemandNo(mst.getPrDemandNo());
                    // The supplier id comes from the SupplierInfo at the chosen spinner position,
                    // which is 1 or more at this point.
                    purchaseOrderMST.setSupplierNo(selectSupplier.getSuppId());
                    purchaseOrderMST.setRemarks(remarks.getText().toString());
                    purchaseOrderMST.setPoChdList(purchaseOrderCHDList);
                    purchaseOrderMST.setCreatedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
                    saveOrder(purchaseOrderMST);
                } else {
                    // The children, including the -1 markers, are written back into the master at
                    // pos, and the adapter is refreshed so the list shows them.
                    mst.setDemandCHDitems(newDemandCHDList);
                    orderableList.remove(pos);
                    orderableList.add(pos, mst);
                    adapter.notifyDataSetChanged();
                    DialogUtils.setSnackBar(rootLayout, "Price missing, order not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
                // Once a supplier is chosen, the dialog closes whether the order was sent or not.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnClose.setOnClickListener(v -> dialog.dismiss());
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
        dialog.show();
    }

    /**
     * Only HTTP 201 counts as a saved order. Any other status, even another 2xx, shows the failure
     * snackbar and leaves the list as it is.
     */
    private void saveOrder(PurchaseOrderMST purchaseOrderMST) {
        progressBar.setVisibility(View.VISIBLE);
        Call<Void> call = api.saveOrder(token, purchaseOrderMST);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED) {
                    // The success text is taken from the "SuccessMsg" response header.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    // Reloading replaces the list and adapter with fresh server data, so the
                    // ordered master is shown as the server now returns it.
                    getFinalAProvableProductList();
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Purchase order Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Purchase order Not save", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                // Network failures show the same snackbar as a rejected save and are logged under
                // TAG.
                Log.e(TAG, "savePurchaseRequisition onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * This api call for get all supplier user for order assigning
     *
     * @param supplierSpinner
     */

    private void getAllActiveSupplierInfo(SearchableSpinner supplierSpinner) {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<SupplierInfo>> call = api.getAllActiveSupplierInfo(token);
        call.enqueue(new Callback<List<SupplierInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<SupplierInfo>> call, @NonNull Response<List<SupplierInfo>> response) {
                if (getActivity() == null) return;
                // The server's list is used as the adapter's data, with a placeholder added at its
                // head.
                List<SupplierInfo> supplierInfoList = response.body();
                if (response.isSuccessful() && response.body() != null) {
                    SupplierInfo supplierInfo = new SupplierInfo();
                    supplierInfo.setSuppName("Select supplier");
                    // The placeholder has only a name and takes position 0, so real suppliers
                    // start at 1. The submit check in submitOrderDialog treats position 0 or less
                    // as no choice.
                    supplierInfoList.add(0, supplierInfo);
                    // ArrayAdapter shows each SupplierInfo through its toString text.
                    ArrayAdapter dataAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, supplierInfoList);
                    // Dropdown rows use the same plain layout as the selected row.
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    supplierSpinner.setAdapter(dataAdapter);
                    supplierSpinner.setTitle("Select supplier");
                } else {
                    // On failure the spinner keeps no adapter, so submit can only show the
                    // no-supplier prompt.
                    Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<SupplierInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                // A network failure shows the same message as an empty or unsuccessful response.
                Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getAllActiveSupplierInfo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * This method use to replace fragment
     */
    private void replaceFragment(Fragment fragment) {
        // The transaction runs on the activity's support fragment manager, so it needs the
        // fragment to be attached.
        FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        // The content of the activity's R.id.frame container is replaced. Adding to the back stack
        // lets Back return to this list.
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
