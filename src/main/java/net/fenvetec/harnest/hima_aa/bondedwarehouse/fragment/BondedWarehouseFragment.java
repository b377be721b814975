/*
 * A screen where the user builds a local list of product entries, each with a product, an amount
 * and a unit, and then submits it. On every resume it reads the saved token and fetches the unit
 * and product lists. Each fetch fills a spinner and puts a placeholder entry at position 0. Adding
 * an entry checks the three inputs, appends a Product to the fragment's list and rebinds the
 * recycler view. The floating button empties the list and reports it as submitted. A date field
 * starts at today's date and can be changed with a picker. The class is marked deprecated.
 */
package net.fenvetec.harnest.hima_aa.bondedwarehouse.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.bondedwarehouse.adapter.BondedWarehouseAdapter;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.UOM;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.Product;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class BondedWarehouseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, BondedWarehouseAdapter.OnItemClickListener
{
    /**
     * Sent as the type argument to the product requisition request.
     */
    public static final String REQUISITION_ITEM_TYPE = "R";
    /**
     * Shared toast text for an empty list or a failed response from either fetch.
     */
    public static final String NO_DATA_FOUND = "No Data Found!";


    private TextView tvDate;
    private SearchableSpinner spProduct, spKG;
    private EditText etNumber;
    private BondedWarehouseAdapter bondedWarehouseAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the entries added on this screen. The same instance is handed to the adapter, so
     * clearing it and calling notifyDataSetChanged empties the visible list.
     */
    private List<Product> list = new ArrayList<>();
    private ApiInterface api;
    private LinearLayout linearLayout;
    /**
     * Holds the value saved under "Token" by LoginActivity, which already includes the "bearer "
     * prefix.
     */
    private String token;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_bonded_warehouse, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be MainActivity. requireNonNull throws if the
        // fragment has no activity or the activity has no action bar.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Bonded WareHouse");
        // Uses the same client factory that LoginActivity uses for authenticated calls.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        tvDate = view.findViewById(R.id.tvDate);
        spProduct = view.findViewById(R.id.spProduct);
        etNumber = view.findViewById(R.id.etNetWeight);
        spKG = view.findViewById(R.id.spUnitName);
        ImageButton bAdd = view.findViewById(R.id.add);
        FloatingActionButton floatingActionButton = view.findViewById(R.id.fab);
        linearLayout = view.findViewById(R.id.linProduct);
        recyclerView = view.findViewById(R.id.list);
        tvDate.setOnClickListener(this);
        spProduct.setOnItemSelectedListener(this);
        spKG.setOnItemSelectedListener(this);
        bAdd.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        // Today's date as dd-MM-yyyy. Locale.US keeps the digits in Western form whatever the
        // device locale is.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        tvDate.setText(date);
        // The list section stays hidden until the first entry is added.
        linearLayout.setVisibility(View.GONE);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Read on each resume so that a newly saved token is used. If none is saved it falls back
        // to an empty string.
        token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token", "");
        // Both requests run at the same time. Each one that succeeds replaces its spinner's
        // adapter, so any earlier spinner selection is lost.
        getUnitList();
        getProductItem();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvDate:
                getDate();
                break;

            case R.id.add:
                // Position 0 is the placeholder added by the fetch. -1 means nothing is selected,
                // for example before any adapter is set, so <= 0 treats both cases as no product
                // chosen.
                if (spProduct.getSelectedItemPosition() <= 0)
                {
                    Toast.makeText(getActivity(), "Please Select Product.", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(etNumber.getText().toString()))
                {
                    etNumber.setError("Please Input Product Quantity");
                    etNumber.requestFocus();
                }
                else if (spKG.getSelectedItemPosition() <= 0)
                {
                    Toast.makeText(getActivity(), "Please Select Unit.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The quantity field combines the typed amount and the unit spinner item's
                    // toString. An amount of "5" with a unit text of "KG" gives "5 KG".
                    linearLayout.setVisibility(View.VISIBLE);
                    Product model = new Product();
                    String product = spProduct.getSelectedItem().toString();
                    String quan = etNumber.getText().toString();
                    String kgName = spKG.getSelectedItem().toString();
                    model.setName(product);
                    model.setQuantity(quan + " " + kgName);
                    list.add(model);
                    // The list has just been appended to, so this branch runs on every add, and
                    // setRecyclerData builds a new adapter each time.
                    if (!list.isEmpty())
                    {
                        setRecyclerData(list);
                    }
                    // Resets all three inputs so the next entry starts from the placeholders.
                    etNumber.setText("");
                    spProduct.setSelection(0);
                    spKG.setSelection(0);
                }
                break;

            case R.id.fab:
                // The list is only non-empty after an add, and that add also created the adapter,
                // so the adapter is not null when notifyDataSetChanged is called.
                if (!list.isEmpty())
                {
                    list.clear();
                    linearLayout.setVisibility(View.GONE);
                    bondedWarehouseAdapter.notifyDataSetChanged();
                    etNumber.setEnabled(true);
                    Toast.makeText(getActivity(), "Data Submitted", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Row taps are accepted but do nothing.
     */
    @Override
    public void onItemClick(int position)
    {

    }

    /**
     * Spinner selections are not tracked here. The add branch reads the selected positions
     * directly instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Opens a date picker set to today and writes the chosen date into tvDate as dd-MM-yyyy.
     */
    private void getDate()
    {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dateDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), (view, year1, month1, dayOfMonth) ->
        {
            String day1 = "" + dayOfMonth;
            // The picker's month is zero-based, so 1 is added. A month index of 2 with day 5
            // becomes "05-03-" followed by the year.
            String month2 = "" + (month1 + 1);

            // Pads single-digit days and months with a leading zero so the text matches the
            // dd-MM-yyyy default.
            if (dayOfMonth < 10)
            {
                day1 = "0" + day1;
            }
            if ((month1 + 1) < 10)
            {
                month2 = "0" + month2;
            }

            String date = day1 + "-" + month2 + "-" + year1;
            tvDate.setText(date);

        }, year, month, day);
        dateDialog.show();
    }

    /**
     * Wraps the given list without copying it and sets a fresh vertical layout manager on each
     * call.
     */
    public void setRecyclerData(List<Product> models)
    {
        bondedWarehouseAdapter = new BondedWarehouseAdapter(models, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the recycler that adapter changes do not change its own size, so it can skip a
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bondedWarehouseAdapter);
    }

    private void getUnitList()
    {
        // Fetches the units with the stored token and fills the unit spinner.
        api.getAllUom(token).enqueue(new Callback<List<UOM>>()
        {
            @Override
            public void onResponse(Call<List<UOM>> call, Response<List<UOM>> response)
            {
                // If the fragment has left its activity before the reply arrives, the reply is
                // dropped, which avoids using a null context.
                if (getActivity() == null)
                {
                    return;
                }
                if (response.isSuccessful())
                {
                    List<UOM> list1 = response.body();
                    if (!list1.isEmpty())
                    {
                        // The placeholder at index 0 is the reason the add branch treats position
                        // 0 as no unit chosen.
                        UOM model = new UOM();
                        model.setUomName("UOM Name");
                        list1.add(0, model);
                        ArrayAdapter<UOM> arrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, list1);
                        // The dropdown rows use the same simple layout as the closed spinner.
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                        spKG.setAdapter(arrayAdapter);
                    }
                    else
                    {
                        // On an empty list the spinner keeps its previous adapter, if it had one.
                        Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<UOM>> call, Throwable t)
            {
                if (getActivity() == null)
                {
                    return;
                }
                // Shows the transport error message, for example when there is no connection.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getUnitList, but for products of type "R", with a "Select Product" placeholder.
     */
    private void getProductItem()
    {
        api.getProductRequisition(token, REQUISITION_ITEM_TYPE).enqueue(new Callback<List<Item>>()
        {
            @Override
            public void onResponse(Call<List<Item>> call, Response<List<Item>> response)
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (response.isSuccessful())
                {
                    List<Item> itemList = response.body();
                    if (!itemList.isEmpty())
                    {
                        Item item = new Item();
                        item.setItemName("Select Product");
                        itemList.add(0, item);
                        ArrayAdapter<Item> arrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_item, itemList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                        spProduct.setAdapter(arrayAdapter);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), NO_DATA_FOUND, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Item>> call, Throwable t)
            {
                if (getActivity() == null)
                {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }
}
