/*
 * Builds and submits a direct order receive: a master record of market reference, challan,
 * department, supplier and remarks, plus item rows entered one at a time. On creation, four
 * independent server calls fill the reference, item, department and supplier spinners, and each
 * loader puts a placeholder at index 0. The item sub-form checks a row and appends it to chdList,
 * which backs the RecyclerView, and the adapter's minus callback removes rows. Submission checks
 * the master fields, asks for confirmation and posts the record. On a 201 response it clears the
 * master fields and the rows that were sent.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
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
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.MarketingReference;
import net.fenvetec.harnest.hima_aa.common.model.SupplierInfo;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.adapter.DirectOrderChdItemAdapter;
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
 * Serves as the adapter's ItemListener for removing rows and as one TextWatcher shared by the
 * batch, quantity, price and challan fields.
 */
public class DirectOrderRcvFrag extends Fragment implements DirectOrderChdItemAdapter.ItemListener, TextWatcher {
    private static final String TAG = "DirectOrderRcvFrag";
    private SearchableSpinner mktReference, itemSpinner, deptSpinner, supplierSpinner;
    private TextView expDeliveryDate, uomName;
    private TextInputLayout rcvQtyLayout, batchLayout, orderPriceLayout, challanLayout;
    private TextInputEditText batchNo, tvRcvQty, orderPrice, challan, remarks;
    private RecyclerView directRcvItemRecycler;
    private FrameLayout rootLayout;
    private ProgressBar progressbar;
    /**
     * Holds the rows waiting to be submitted, in the order they were added. Every adapter is given
     * this same list instance, so changes here show after notifyDataSetChanged.
     */
    private List<ProductOrderRcvCHD> chdList = new ArrayList<>();
    /**
     * Created only when a row is added, so it stays null until then. clearForm and onMinusClick
     * run only after at least one row exists, so they find it set.
     */
    private DirectOrderChdItemAdapter adapter;
    private ApiInterface api;
    /**
     * Read once in init and sent unchanged with every request. It is an empty string when no token
     * is stored.
     */
    private String token;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is an AppCompatActivity. requireNonNull throws if the fragment
        // has no activity or the activity has no action bar.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Direct order receive");

        View view = inflater.inflate(R.layout.fragment_direct_order_rcv, container, false);
        // init must run first, because the loaders below use the api, token and views it sets up.
        init(view);

        // The four loads run concurrently and may finish in any order. Each one fills only its own
        // spinner.
        getMktReferenceInfo();
        getRequisitionItemInfo();
        getDepartmentList();
        getAllActiveSupplierInfo();

        return view;
    }

    private void init(View view) {
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");

        mktReference = view.findViewById(R.id.mktReference);
        rootLayout = view.findViewById(R.id.direct_rcv_root_layout);
        uomName = view.findViewById(R.id.tv_uom_name);
        itemSpinner = view.findViewById(R.id.sp_item_no);
        deptSpinner = view.findViewById(R.id.sp_department);
        supplierSpinner = view.findViewById(R.id.sp_supplier);
        challanLayout = view.findViewById(R.id.challan_layout);
        challan = view.findViewById(R.id.challan);
        remarks = view.findViewById(R.id.remarks);
        expDeliveryDate = view.findViewById(R.id.tv_exp_delivery_date);
        batchLayout = view.findViewById(R.id.batch_layout);
        batchNo = view.findViewById(R.id.tv_batch_no);
        rcvQtyLayout = view.findViewById(R.id.rcv_qty_layout);
        tvRcvQty = view.findViewById(R.id.tv_rcv_qty);
        orderPriceLayout = view.findViewById(R.id.order_price_layout);
        orderPrice = view.findViewById(R.id.tv_order_price);
        ImageButton btnAddToRecyclerview = view.findViewById(R.id.btnAdd_recycler);
        directRcvItemRecycler = view.findViewById(R.id.direct_rcv_item_Recycler);
        FloatingActionButton fabSubmit = view.findViewById(R.id.fab_submit);
        progressbar = view.findViewById(R.id.progressBar);

        // One watcher instance serves all four fields, so onTextChanged rereads every field
        // instead of using the changed text.
        batchNo.addTextChangedListener(this);
        tvRcvQty.addTextChangedListener(this);
        orderPrice.addTextChangedListener(this);
        challan.addTextChangedListener(this);

        btnAddToRecyclerview.setOnClickListener(v -> addToRecyclerView());
        fabSubmit.setOnClickListener(v -> submitForm());
        expDeliveryDate.setOnClickListener(v -> datePicker(expDeliveryDate));
    }

    private void submitForm() {
        // A null Editable counts as empty, so a missing challan fails the check below.
        String receiveChallan = challan.getText() == null ? "" : challan.getText().toString().trim();

        // Position 0 is the placeholder that each loader puts at index 0, and -1 means the list
        // never loaded, so either means nothing was chosen. Only the first failing check is
        // reported.
        if (mktReference.getSelectedItemPosition() <= 0) {
            setError((TextView) mktReference.getSelectedView(), "Please select market reference");
        } else if (receiveChallan.length() == 0) {
            challanLayout.setError("Please enter challan no");
        } else if (deptSpinner.getSelectedItemPosition() <= 0) {
            setError((TextView) deptSpinner.getSelectedView(), "select department");
        } else if (supplierSpinner.getSelectedItemPosition() <= 0) {
            setError((TextView) supplierSpinner.getSelectedView(), "select supplier");
        } else if (chdList.isEmpty()) {
            DialogUtils.setSnackBar(rootLayout, "Please add at least one item", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
        } else {
            // These casts match the element types each loader put into its adapter. Position 0 and
            // below were rejected above, so a real record is returned, not the placeholder.
            MarketingReference reference = (MarketingReference) mktReference.getSelectedItem();
            String comments = remarks.getText() == null ? "" : remarks.getText().toString();
            DepartmentInfo selectedDept = (DepartmentInfo) deptSpinner.getSelectedItem();
            SupplierInfo selectedSupplier = (SupplierInfo) supplierSpinner.getSelectedItem();

            ProductOrderRcvMST productOrderRcvMST = new ProductOrderRcvMST();
            // getExeInfoId must be a decimal integer string, or the BigInteger constructor throws
            // NumberFormatException before any dialog is shown.
            productOrderRcvMST.setMkrRefNo(new BigInteger(reference.getExeInfoId()));
            productOrderRcvMST.setChalanNo(receiveChallan);
            // The department number becomes a BigInteger by way of its string form.
            productOrderRcvMST.setRcvDept(new BigInteger(selectedDept.getDeptNo().toString()));
            productOrderRcvMST.setSupplierNo(selectedSupplier.getSuppId());
            productOrderRcvMST.setRemarks(comments);
            // The receive type is fixed to "D" for every record sent from this screen.
            productOrderRcvMST.setRcvType("D");
            productOrderRcvMST.setCreateBy(PrefUtils.getPrefEmployeeNo(getActivity()));

            // A copy of chdList is attached, so rows added while the save is in flight are not
            // sent, and clearForm removes only the rows sent.
            productOrderRcvMST.setProdOrderChdList(new ArrayList<>(chdList));

            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

            // The dialog layout is reused and relabelled below. rootLayout only supplies layout
            // parameters, since attachToRoot is false.
            View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.delete_alert_dialog, rootLayout, false);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();

            ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
            final TextView alertTitle = dialogView.findViewById(R.id.alert_dialog_title);
            final TextView alertBody = dialogView.findViewById(R.id.alert_body);
            MaterialButton btnCancel = dialogView.findViewById(R.id.btn_cancel);
            final MaterialButton btnSubmit = dialogView.findViewById(R.id.btn_submit);

            alertTitle.setText("Direct Order Receive Alert");
            alertBody.setText("Are you sure to submit form?");
            btnSubmit.setText("Submit");

            btnCancel.setOnClickListener(v -> alertDialog.dismiss());
            // Only this button starts the save. Cancel and close just dismiss the dialog and leave
            // the form and rows as they are.
            btnSubmit.setOnClickListener(v -> {
                saveOrderReceive(productOrderRcvMST);
                alertDialog.dismiss();
            });

            btnClose.setOnClickListener(v -> alertDialog.dismiss());

            Objects.requireNonNull(alertDialog.getWindow()).getAttributes().windowAnimations = R.style.animation;
            alertDialog.show();

        }
    }

    /**
     * Shows the shared progress bar, posts the record asynchronously and reports the result in a
     * snackbar.
     */
    private void saveOrderReceive(final ProductOrderRcvMST productOrderRcvMST) {
        progressbar.setVisibility(View.VISIBLE);
        api.saveOrderReceive(token, productOrderRcvMST).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // The callback can arrive after the fragment is detached. Returning early avoids
                // using a null activity.
                if (getActivity() == null) {
                    return;
                }
                // Only HTTP 201 counts as saved. Any other status, including 200 or 204, is
                // reported as a failure and the form is kept.
                if (!response.isSuccessful() || response.code() != HttpURLConnection.HTTP_CREATED) {
                    DialogUtils.setSnackBar(rootLayout, "Order receive not saved", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                } else {
                    // The success text comes from the SuccessMsg response header. requireNonNull
                    // throws if the header is absent, and then clearForm is not reached.
                    DialogUtils.setSnackBar(rootLayout, Objects.requireNonNull(response.headers().get("SuccessMsg")), ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                    // The list passed here is the copy made in submitForm, so rows added during
                    // the request stay in chdList.
                    clearForm(productOrderRcvMST.getProdOrderChdList());
                }

                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                call.cancel();
                DialogUtils.setSnackBar(rootLayout, "Order receive not saved", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                progressbar.setVisibility(View.GONE);

                Log.e(TAG, "saveOrderReceive onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Only the master fields and the rows that were sent are reset here. The item sub-form was
     * already cleared when each row was added.
     */
    private void clearForm(List<ProductOrderRcvCHD> sent) {
        // Selecting position 0 shows each spinner's placeholder again, which submitForm treats as
        // no choice.
        mktReference.setSelection(0);
        challan.setText("");
        deptSpinner.setSelection(0);
        supplierSpinner.setSelection(0);
        remarks.setText("");

        // The copy holds the same row objects as chdList, so removeAll finds them even if rows
        // compare only by identity.
        chdList.removeAll(sent);
        // adapter is set here, because submitForm required at least one row and adding a row
        // creates an adapter.
        adapter.notifyDataSetChanged();

    }

    /**
     * Marks a spinner's selected view or the date text as invalid by replacing its text with the
     * message in red.
     */
    private void setError(TextView selectedView, String error) {
        // A spinner whose list never loaded has no selected view, so the message is shown as a
        // toast.
        if (selectedView == null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-null empty error shows the TextView's error icon, and the message itself goes into
        // the text.
        selectedView.setError("");
        selectedView.setTextColor(Color.RED);
        selectedView.setText(error);
    }

    /**
     * Checks the item sub-form, builds one row from it, appends the row to chdList and rebinds the
     * list. Only the first failing check is reported.
     */
    private void addToRecyclerView() {
        String batch_No;
        String expDate;
        String uomNam;
        double unitPrice;
        int rcvQty;

        batch_No = batchNo.getText() == null ? "" : batchNo.getText().toString().trim();
        expDate = expDeliveryDate.getText() == null ? "" : expDeliveryDate.getText().toString();
        uomNam = uomName.getText() == null ? "" : uomName.getText().toString();
        // Empty text, or text that Integer.parseInt cannot read, counts as 0, which the
        // quantity check below rejects.
        try {
            rcvQty = tvRcvQty.getText() == null || tvRcvQty.getText().toString().trim().equals("") ? 0 : Integer.parseInt(tvRcvQty.getText().toString().trim());
        } catch (NumberFormatException e) {
            // For input "1.5", Integer.parseInt throws, so rcvQty is 0 and "Enter Rcv Qty" is
            // shown.
            rcvQty = 0;
        }
        // Empty or unreadable text gives 0.0, which is rejected. Only exactly zero is refused, so
        // any other parsed value passes.
        try {
            unitPrice = orderPrice.getText() == null || orderPrice.getText().toString().trim().equals("") ? 0 : Double.parseDouble(orderPrice.getText().toString().trim());
        } catch (NumberFormatException e) {
            unitPrice = 0;
        }

        // Checks run in order: item, date, batch, quantity, price. The date must have the
        // four-two-two digit shape that datePicker writes, so an empty field after clearSubForm
        // fails.
        if (itemSpinner.getSelectedItemPosition() <= 0) {
            setError((TextView) itemSpinner.getSelectedView(), "Select item");

        } else if (!expDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            // The date TextView gets the red message as its own text. Choosing a date overwrites
            // that text and sets the colour back to black.
            setError(expDeliveryDate, "Select delivery date");

        } else if (batch_No.trim().length() == 0) {
            batchLayout.setError("Enter Batch No");

        } else if (rcvQty == 0) {
            rcvQtyLayout.setError("Enter Rcv Qty");

        } else if (unitPrice == 0.0) {
            orderPriceLayout.setError("Enter price");

        } else {
            Item item = (Item) itemSpinner.getSelectedItem();
            ProductOrderRcvCHD productOrderRcvCHD = new ProductOrderRcvCHD();
            // The item's number and UOM number must be decimal strings, or parsing throws here
            // before the row is added.
            productOrderRcvCHD.setItemNo(Integer.parseInt(item.getItemNo()));
            productOrderRcvCHD.setItemName(item.getItemName());
            // The UOM name comes from the label that the item spinner's listener filled in, not
            // from the Item object.
            productOrderRcvCHD.setUomName(uomNam);
            productOrderRcvCHD.setUomNo(new BigInteger(item.getUomNo()));
            productOrderRcvCHD.setExpireDate(expDate);
            productOrderRcvCHD.setBatchNo(batch_No);
            productOrderRcvCHD.setRcvQty(rcvQty);
            productOrderRcvCHD.setUnitPrice(unitPrice);
            productOrderRcvCHD.setCreateBy(PrefUtils.getPrefEmployeeNo(getActivity()));

            // Nothing checks whether the same item or batch is already in the list, so repeated
            // entries are kept as separate rows.
            chdList.add(productOrderRcvCHD);
            // A new adapter and layout manager are built on every add, all over the same chdList.
            // The notifyDataSetChanged that follows redraws the newly bound list.
            adapter = new DirectOrderChdItemAdapter(chdList, DirectOrderRcvFrag.this, getActivity());

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            directRcvItemRecycler.setLayoutManager(layoutManager);
            directRcvItemRecycler.setHasFixedSize(true);
            directRcvItemRecycler.setItemAnimator(new DefaultItemAnimator());
            directRcvItemRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The row fields are cleared only after a row is accepted, so a rejected entry keeps
            // its text for correction.
            clearSubForm();
        }
    }

    /**
     * Resets only the row fields and leaves the master fields alone. If the item selection changes
     * to 0, its listener restores the UOM label.
     */
    private void clearSubForm() {
        itemSpinner.setSelection(0);
        expDeliveryDate.setText("");
        batchNo.setText("");
        tvRcvQty.setText("");
        orderPrice.setText("");
    }

    /**
     * Opens a date picker set to today and writes the chosen date into the given TextView as
     * year-month-day, with a two-digit month and day.
     */
    private void datePicker(final TextView deliveryDate) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year, monthOfYear, dayOfMonth) -> {
            String date;
            String monthOfYear1;

            // Day and month are zero-padded by hand, and the month gets +1 because the picker's
            // month is zero-based. For month index 2 and day 5, the text ends in -03-05.
            date = dayOfMonth < 10 ? 0 + "" + dayOfMonth : dayOfMonth + "";
            monthOfYear1 = (monthOfYear + 1) < 10 ? 0 + "" + (monthOfYear + 1) : (monthOfYear + 1) + "";
            deliveryDate.setText(String.format(Locale.US, "%d-%s-%s", year, monthOfYear1, date));

            // Clears any error that setError left, and black undoes its red text colour.
            deliveryDate.setError(null);
            deliveryDate.setTextColor(Color.BLACK);

        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    /**
     * Fills the market reference spinner. On an empty or failed response the spinner gets no
     * adapter, so submitForm later reports through a toast.
     */
    private void getMktReferenceInfo() {
        api.getAllExecutive(token).enqueue(new Callback<List<MarketingReference>>() {
            @Override
            public void onResponse(Call<List<MarketingReference>> call, Response<List<MarketingReference>> response) {
                if (getActivity() == null) {
                    return;
                }
                List<MarketingReference> markRefList = response.body();

                if (!(response.isSuccessful()) || markRefList == null || markRefList.isEmpty()) {
                    Toast.makeText(getActivity(), "Marketing Data Not Found", Toast.LENGTH_SHORT).show();

                } else {
                    //add blank option label to the first index
                    final MarketingReference blankRef = new MarketingReference();
                    blankRef.setExeName("Select Marketing Reference");

                    // Inserting at 0 shifts every server entry up by one, so any position above 0
                    // is a real reference.
                    markRefList.add(0, blankRef);

                    ArrayAdapter refAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, markRefList);
                    refAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

                    mktReference.setAdapter(refAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<MarketingReference>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                call.cancel();
                Toast.makeText(getActivity(), "Marketing Data Not Found", Toast.LENGTH_SHORT).show();

                Log.e(TAG, "getMktReferenceInfo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Loads the items for flag "R" into the item spinner and, on success, attaches the listener
     * that shows the chosen item's UOM name.
     */
    private void getRequisitionItemInfo() {
        // The progress bar is shared with the supplier load and the save, so whichever finishes
        // first hides it for all of them.
        progressbar.setVisibility(View.VISIBLE);
        api.getItemTypeFlagAll(token, "R").enqueue(new Callback<List<Item>>() {
            @Override
            public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                if (getActivity() == null) {
                    return;
                }
                final List<Item> itemList = response.body();

                if (!(response.isSuccessful()) || itemList == null || itemList.isEmpty()) {
                    Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();

                } else {
                    //add blank option label to the first index
                    Item blank = new Item();
                    blank.setItemName("Select Raw Material");

                    itemList.add(0, blank);

                    ArrayAdapter itemAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, itemList);
                    itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    itemSpinner.setAdapter(itemAdapter);

                    itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes itemList directly; it is the same list given to the
                            // adapter, placeholder included.
                            Item item = itemList.get(position);

                            if (item != null) {
                                uomName.setText(item.getUomName());
                            }

                            // The placeholder has no real UOM, so a fixed label replaces whatever
                            // was set just above.
                            if (position == 0) {
                                uomName.setText("UOM Name");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Item>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                call.cancel();
                Toast.makeText(getActivity(), "No requisition item Data Found!", Toast.LENGTH_SHORT).show();

                Log.e(TAG, "getRequisitionItemInfo onFailure: " + t.getMessage());
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the department spinner from the server, or shows a snackbar when the result is empty
     * or the call fails.
     */
    private void getDepartmentList() {
        api.getALlDeptInfo(token).enqueue(new Callback<List<DepartmentInfo>>() {
            @Override
            public void onResponse(Call<List<DepartmentInfo>> call, Response<List<DepartmentInfo>> response) {
                if (getActivity() == null) {
                    return;
                }
                if (!(response.isSuccessful()) || response.body() == null || response.body().isEmpty()) {
                    DialogUtils.setSnackBar(rootLayout, "Department Data Not Found", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grass));
                } else {
                    //add blank option label to the first index
                    DepartmentInfo departmentBlank = new DepartmentInfo("Select Department");
                    // response.body() returns the same parsed list each time, so the adapter
                    // receives the list with this placeholder in it.
                    response.body().add(0, departmentBlank);

                    ArrayAdapter deptAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, response.body());
                    deptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    deptSpinner.setAdapter(deptAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<DepartmentInfo>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                call.cancel();

                Log.e(TAG, "getDepartmentList onFailure: " + t.getMessage());
                DialogUtils.setSnackBar(rootLayout, "Department Data Not Found", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }

    /**
     * Fills the supplier spinner. A successful empty list still gets the placeholder, leaving only
     * position 0, which submitForm rejects.
     */
    private void getAllActiveSupplierInfo() {
        progressbar.setVisibility(View.VISIBLE);
        api.getAllActiveSupplierInfo(token).enqueue(new Callback<List<SupplierInfo>>() {
            @Override
            public void onResponse(Call<List<SupplierInfo>> call, Response<List<SupplierInfo>> response) {
                if (getActivity() == null) {
                    return;
                }
                List<SupplierInfo> suppList = response.body();
                if (!(response.isSuccessful()) || response.body() == null) {
                    Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                } else {
                    SupplierInfo supplier = new SupplierInfo();
                    supplier.setSuppName("Select supplier");
                    suppList.add(0, supplier);

                    ArrayAdapter suppAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, suppList);
                    suppAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                    supplierSpinner.setAdapter(suppAdapter);

                    // Sets the heading that the SearchableSpinner shows in its search dialog.
                    supplierSpinner.setTitle("Select supplier");
                }

                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SupplierInfo>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "No supplier data Found!", Toast.LENGTH_SHORT).show();
                progressbar.setVisibility(View.GONE);

                Log.e(TAG, "getAllActiveSupplierInfo onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Called by the adapter when a row's minus control is tapped. The row is removed only after
     * the user confirms.
     */
    @Override
    public void onMinusClick(int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        alert.setMessage("Are you sure to remove this item?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes", (dia, which) -> {
            // position is the index passed when the dialog opened. Removing a row shifts the later
            // rows down by one, and the full refresh rebinds them.
            chdList.remove(position);
            adapter.notifyDataSetChanged();
            dia.cancel();
        });

        alert.setNegativeButton("No", (dialog, which) -> dialog.cancel());

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * TextWatcher requires this method; no work is needed before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on each keystroke in any of the four watched fields and rereads all of them. It only
     * clears errors for fields that are now valid and never sets one; setting errors is left to
     * the add and submit checks.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String batch_No = batchNo.getText() == null ? "" : batchNo.getText().toString().trim();
        String challan_No = challan.getText() == null ? "" : challan.getText().toString().trim();
        int rcvQty;
        double unitPrice;
        try {
            rcvQty = tvRcvQty.getText() == null || tvRcvQty.getText().toString().trim().equals("") ? 0 : Integer.parseInt(tvRcvQty.getText().toString().trim());
        } catch (NumberFormatException e) {
            rcvQty = 0;
        }
        try {
            unitPrice = orderPrice.getText() == null || orderPrice.getText().toString().trim().equals("") ? 0 : Double.parseDouble(orderPrice.getText().toString().trim());
        } catch (NumberFormatException e) {
            unitPrice = 0;
        }

        // Setting the error to null and disabling it removes the message area below the field.
        if (batch_No.length() > 0) {
            batchLayout.setError(null);
            batchLayout.setErrorEnabled(false);
        }
        if (challan_No.length() > 0) {
            challanLayout.setError(null);
            challanLayout.setErrorEnabled(false);
        }
        // Errors clear only for a positive quantity or price, so typing 0 leaves the message
        // shown.
        if (rcvQty > 0) {
            rcvQtyLayout.setError(null);
            rcvQtyLayout.setErrorEnabled(false);
        }
        if (unitPrice > 0.0) {
            orderPriceLayout.setError(null);
            orderPriceLayout.setErrorEnabled(false);
        }
    }

    /**
     * TextWatcher requires this method; all the work is done in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
