/*
 * Builds and submits a purchase order. Supplier and raw-material lists are fetched in the
 * background into two searchable spinners, each with a name-only placeholder at position 0. Each
 * validated item, quantity and price entry becomes a child line in orderCHDList, which the
 * recycler shows. On confirmation, a master record holding the selected supplier, the remarks and
 * that same list is posted. One shared text watcher clears the quantity and price errors as the
 * user types, and the adapter exists only after the first line is added, so every path that
 * notifies it runs after that.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.button.MaterialButton;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.SupplierInfo;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter.NewOrderChdAdapter;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.storage.PrefUtils;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the row listener for the child list, through onMinusClick, and as the text watcher
 * attached to both the quantity and price fields.
 */
public class PurchaseOrderFragment extends Fragment implements NewOrderChdAdapter.ItemListener,TextWatcher {
    private static final String TAG = "PurchaseOrderFragment";
    /**
     * Created in onCreateView and used by all three requests, each of which sends the token read
     * alongside it.
     */
    private ApiInterface api;
    private String token;

    private SearchableSpinner supplierSpinner;
    private SearchableSpinner itemSpinner;
    private TextView uomName;
    private EditText poQty;
    private TextInputLayout poQtyLayout;
    private EditText price;
    private TextInputLayout priceLayout;
    private EditText remarks;

    /**
     * The one list of order lines that every adapter built in addToRecyclerView and the submitted
     * master both receive; add, remove and clear all act on it directly.
     */
    private List<PurchaseOrderCHD> orderCHDList = new ArrayList<>();
    /**
     * Null until the first line is added, then replaced by a fresh adapter on every add.
     */
    private NewOrderChdAdapter adapter;
    private RecyclerView orderChildRecycler;
    private ProgressBar progressBar;
    private CoordinatorLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("New Order Form");

        View root = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        progressBar = root.findViewById(R.id.progressbar);
        supplierSpinner = root.findViewById(R.id.sp_list);
        itemSpinner = root.findViewById(R.id.item_list);
        uomName = root.findViewById(R.id.tvUOMName);
        poQty = root.findViewById(R.id.et_po_qty);
        poQtyLayout = root.findViewById(R.id.po_qty_layout);
        orderChildRecycler = root.findViewById(R.id.order_child_list_recycler);
        ImageButton btnAdd = root.findViewById(R.id.btnAdd);
        price = root.findViewById(R.id.et_price);
        priceLayout = root.findViewById(R.id.price_layout);
        FloatingActionButton fab = root.findViewById(R.id.fabSaveOrderReq);
        remarks = root.findViewById(R.id.et_remarks);
        rootLayout = root.findViewById(R.id.newPOLayout);

        // Both the API client and the token are set up before the loaders below run, because those
        // requests use them at once.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = prefs.getString("Token", "");

        poQty.addTextChangedListener(this);
        price.addTextChangedListener(this);

        // The two loads run concurrently and share one progress bar, so whichever finishes first
        // hides it even if the other is still loading.
        getAllActiveSupplierInfo();
        getRequisitionItemInfo();

        btnAdd.setOnClickListener(v -> addToRecyclerView());

        fab.setOnClickListener(v -> submitOrder());

        return root;

    }

    /**
     * Checks run in order, supplier then order lines, and only the first failure is reported; the
     * confirm dialog is built only when both pass.
     */
    private void submitOrder() {
        // A position of 0 is the placeholder, and -1 means no supplier list was ever set.
        if(supplierSpinner.getSelectedItemPosition() <= 0){
            setError((TextView) supplierSpinner.getSelectedView(), "Select supplier");
        }else if(orderCHDList.isEmpty()){
            DialogUtils.setSnackBar(rootLayout,"Please add at least one product", ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.sweet_red_dark));
        }else {
            PurchaseOrderMST mst = new PurchaseOrderMST();

            // The cast holds because position 0, the placeholder, and -1, no supplier list, were
            // rejected above.
            mst.setSupplierNo(((SupplierInfo)supplierSpinner.getSelectedItem()).getSuppId());
            mst.setRemarks(remarks.getText().toString());
            mst.setCreatedBy(PrefUtils.getPrefEmployeeNo(getActivity()));
            // Passes the live list rather than a snapshot, so clearForm after a successful save
            // empties the list this master holds.
            mst.setPoChdList(orderCHDList);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            // Reuses the delete-confirmation layout; its title, body and button text are
            // overwritten just below.
            View dialogLayout = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog,rootLayout,false);
            alertDialog.setView(dialogLayout);
            AlertDialog dialog = alertDialog.create();

            ImageButton close = dialogLayout.findViewById(R.id.btn_close);
            TextView title = dialogLayout.findViewById(R.id.alert_dialog_title);
            TextView body = dialogLayout.findViewById(R.id.alert_body);
            MaterialButton cancel = dialogLayout.findViewById(R.id.btn_cancel);
            MaterialButton submit = dialogLayout.findViewById(R.id.btn_submit);

            title.setText("Order Form Submit");
            body.setText("Are you sure to submit order?");
            submit.setText("Submit");

            cancel.setOnClickListener(c -> dialog.dismiss());
            // saveOrder only enqueues the request, so the dialog closes at once while the result
            // arrives later in the callbacks.
            submit.setOnClickListener(s -> {
                saveOrder(mst);
                dialog.dismiss();
            });
            close.setOnClickListener(c -> dialog.dismiss());

            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
            dialog.show();
        }
    }

    /**
     * Shows the spinner, then handles the reply on the main thread, where the form is cleared only
     * on success.
     */
    private void saveOrder(PurchaseOrderMST mst) {
        progressBar.setVisibility(View.VISIBLE);
        api.saveOrder(token, mst).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Returns early when the fragment is no longer attached, so its views and context
                // are not touched after it leaves its activity.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Success is narrowed to status 201 exactly; any other code, including another 2xx
                // such as 200, takes the failure message and keeps the form filled.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_CREATED){
                    clearForm();
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.grass));
                }else {
                    DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save",ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Purchase Requisition Not save",ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.sweet_red_dark));
                Log.e(TAG, "savePurchaseRequisition onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * adapter is non-null here because this runs only after a save, a save needs a non-empty list,
     * and only addToRecyclerView fills that list and creates the adapter. The item spinner and
     * amount fields are left alone, since clearSubForm already reset them after the last add.
     */
    private void clearForm() {
        supplierSpinner.setSelection(0);
        remarks.getText().clear();
        orderCHDList.clear();
        adapter.notifyDataSetChanged();
    }

    private void addToRecyclerView() {
        // Text of exactly "0" is treated as empty, so "0" is refused like a blank field, while "
        // 12 " trims to "12".
        String qty = poQty.getText() == null || poQty.getText().toString().equals("0") ? "" : poQty.getText().toString().trim();
        String poPrice = price.getText() == null || price.getText().toString().equals("0") ? "" : price.getText().toString().trim();

        // Only the first failing check is reported, in this order: item, then quantity, then
        // price.
        if (itemSpinner.getSelectedItemPosition() <= 0) {
            setError((TextView) itemSpinner.getSelectedView(), "Select raw material");
        } else if (qty.length() == 0) {
            poQtyLayout.setError("Please enter product qty at least one");
        }else if (poPrice.length() == 0){
            priceLayout.setError("Please enter price");
        } else {

            Item item = (Item) itemSpinner.getSelectedItem();

            PurchaseOrderCHD child = new PurchaseOrderCHD();
            // Position 0 is the placeholder Item, which has only a name set, and -1 means no item
            // list. The check above keeps these parses from ever running on either.
            child.setItemNo(Integer.parseInt(item.getItemNo()));
            child.setItemName(item.getItemName());
            // The unit number arrives as text and is stored as a BigInteger.
            child.setUomNo(new BigInteger(item.getUomNo()));
            child.setUomName(item.getUomName());
            // Text that does not parse, such as a price of just ".", is refused like an empty field.
            try {
                child.setPoQty(Integer.parseInt(qty));
            } catch (NumberFormatException e) {
                poQtyLayout.setError("Please enter product qty at least one");
                return;
            }
            try {
                // For example, "12.5" becomes 12.5, while "abc" falls into the catch below and no
                // line is added.
                child.setUnitPrice(Double.parseDouble(poPrice));
            } catch (NumberFormatException e) {
                priceLayout.setError("Please enter price");
                return;
            }
            child.setCreateBy(PrefUtils.getPrefEmployeeNo(Objects.requireNonNull(getActivity())));

            // No duplicate check is made, so adding the same item twice gives two separate lines.
            orderCHDList.add(child);

            // The adapter and recycler setup are rebuilt on every add, with the new adapter
            // wrapping the same list.
            adapter = new NewOrderChdAdapter(orderCHDList, this, Objects.requireNonNull(getActivity()));
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            orderChildRecycler.setLayoutManager(mLayoutManager);
            orderChildRecycler.setHasFixedSize(true);
            orderChildRecycler.setItemAnimator(new DefaultItemAnimator());
            orderChildRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Runs only after a line was added, so a failed entry keeps what the user typed.
            clearSubForm();
        }
    }

    private void clearSubForm() {
        // Going back to the placeholder, when it changes the selection, fires the item listener,
        // which resets the unit label to "UOM Name".
        itemSpinner.setSelection(0);
        price.getText().clear();
        poQty.getText().clear();
    }

    /**
     * Marks a spinner's selected row view as invalid. An empty error string still shows the error
     * icon, and the message replaces the row text in red. A spinner with no list has no row to
     * mark.
     */
    private void setError(TextView view, String error) {
        if (view == null) return;

        view.setError("");
        view.setTextColor(Color.RED);
        view.setText(error);

    }

    /**
     * Prepends a name-only placeholder to the returned list; a non-null but empty list still gets
     * one, which leaves the spinner with just the placeholder.
     */
    private void getAllActiveSupplierInfo() {
        progressBar.setVisibility(View.VISIBLE);
        api.getAllActiveSupplierInfo(token).enqueue(new Callback<List<SupplierInfo>>() {
            @Override
            public void onResponse(Call<List<SupplierInfo>> call, Response<List<SupplierInfo>> response) {
                if (getActivity() == null) return;
                List<SupplierInfo> supp = response.body();

                // A failed or bodiless reply leaves the spinner with no adapter, so later submits
                // see position -1 and are refused.
                if (response.isSuccessful() && response.body() != null) {

                    SupplierInfo info = new SupplierInfo();
                    info.setSuppName("Select supplier");

                    supp.add(0, info);

                    ArrayAdapter<SupplierInfo> spinnerArrayAdapter = new ArrayAdapter<>(
                            Objects.requireNonNull(getActivity()),
                            android.R.layout.simple_spinner_item, supp); //selected item will look like a spinner set from XML
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout
                            .simple_spinner_item);
                    supplierSpinner.setAdapter(spinnerArrayAdapter);
                    // Sets the heading of the spinner's search dialog.
                    supplierSpinner.setTitle("Select supplier");
                } else {
                    Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SupplierInfo>> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getAllActiveSupplierInfo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Loads items for the flag "R" as passed, unlike the supplier loader, which accepts an empty
     * list. This one rejects an empty list and then sets neither adapter nor listener.
     */
    private void getRequisitionItemInfo() {
        progressBar.setVisibility(View.VISIBLE);
        api.getItemTypeFlagAll(token, "R").enqueue(new Callback<List<Item>>() {
            @Override
            public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                if (getActivity() == null) return;
                List<Item> items = response.body();

                if (response.isSuccessful() && (items != null && !items.isEmpty())) {

                    Item item = new Item();
                    item.setItemName("Select Raw Material");

                    // Inserting the placeholder into the same list the listener reads keeps
                    // spinner positions and list indexes aligned.
                    items.add(0, item);

                    ArrayAdapter<Item> spinnerArrayAdapter = new ArrayAdapter<>(
                            Objects.requireNonNull(getActivity()),
                            android.R.layout.simple_spinner_item, items); //selected item will look like a spinner set from XML
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout
                            .simple_spinner_item);
                    itemSpinner.setAdapter(spinnerArrayAdapter);

                    itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // i indexes the list with the placeholder, so i equal to 0 is the
                            // placeholder and gets the default label instead of its missing unit
                            // name.
                            Item item = items.get(i);
                            if (item != null){

                                if(i == 0){
                                    uomName.setText("UOM Name");
                                }else {
                                    uomName.setText(item.getUomName());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Item>> call, Throwable t) {
                if (getActivity() == null) return;
                // Cancels the failed call before reporting it; the progress bar is hidden last so
                // the message shows first.
                call.cancel();
                Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "getRequisitionItemInfo onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMinusClick(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setMessage("Are you sure to remove this item?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            orderCHDList.remove(position);
            // The whole list is redrawn, so later rows shift up and take the removed row's place.
            adapter.notifyDataSetChanged();
            dialog.cancel();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String qty = poQty.getText()==null || poQty.getText().toString().equals("0") ? "" : poQty.getText().toString().trim();
        String poPrice = price.getText()==null || price.getText().toString().equals("0") ? "" : price.getText().toString().trim();

        if (qty.length() > 0) {
            poQtyLayout.setError(null);
            // Disabling the error as well as nulling it also collapses the space the layout kept
            // for the message.
            poQtyLayout.setErrorEnabled(false);
        }
        if (poPrice.length() > 0){
            priceLayout.setError(null);
            priceLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
