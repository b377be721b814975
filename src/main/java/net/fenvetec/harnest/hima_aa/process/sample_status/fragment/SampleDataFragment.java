/*
 * Lists sample records for a date range held in two text fields and opens the status screen for
 * one of them or for a new sample. onCreateView sets both fields to today in yyyy-MM-dd form,
 * reads the saved token and builds the API client. The search button sends both field texts as
 * startDate and endDate through getBetweenDate. A non-empty result is shown through a fresh
 * SampleListAdapter; an empty or failed result shows a red snackbar. A row click or the New Sample
 * menu item replaces the frame container with SampleStatusFragment and adds it to the back stack.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status.fragment;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.model.SampleProdInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.adapter.SampleListAdapter;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static net.fenvetec.harnest.hima_aa.process.sample_status.commons.SampleConstant.CLIENT_NAME;
import static net.fenvetec.harnest.hima_aa.process.sample_status.commons.SampleConstant.DELIVERY_DATE;
import static net.fenvetec.harnest.hima_aa.process.sample_status.commons.SampleConstant.MARKETING_USER_NAME;
import static net.fenvetec.harnest.hima_aa.process.sample_status.commons.SampleConstant.PRODUCT;

/**
 *  fragment for data sample
 */
public class SampleDataFragment extends Fragment implements SampleListAdapter.OnItemClickListener {

    /**
     * Read once in onCreateView from the default preferences under the key Token and sent with
     * every search.
     */
    private String token;
    private FrameLayout rootLayout;
    private ApiInterface api;
    private TextView fromDate, toDate;
    private RecyclerView sampleList;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host activity is an AppCompatActivity with a support action bar;
        // otherwise this throws.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Sample Status Data List");
        View rootView = inflater.inflate(R.layout.fragment_sample_data, container, false);
        // Without this call onCreateOptionsMenu is never invoked and the New Sample item does not
        // appear.
        setHasOptionsMenu(true);

        fromDate = rootView.findViewById(R.id.from);
        toDate = rootView.findViewById(R.id.to);
        rootLayout = rootView.findViewById(R.id.sample_data_root);
        sampleList = rootView.findViewById(R.id.sampleList);
        Button search = rootView.findViewById(R.id.search);

        SharedPreferences prefe = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = prefe.getString("Token", "");
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        // Both fields start on the current day, so a search made without picking dates covers only
        // today.
        fromDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        toDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

        fromDate.setOnClickListener(v -> getDateFromUserInput(fromDate));
        toDate.setOnClickListener(v -> getDateFromUserInput(toDate));
        // Each tap sends a new request; earlier requests are not cancelled.
        search.setOnClickListener(v -> getSampleData());

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value onOptionsItemSelected checks for.
        menu.add(0, 1, 0, "New Sample").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            // Opens the status screen with no arguments bundle.
            gotToSampleStatusFragmentWithoutData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void gotToSampleStatusFragmentWithoutData() {

        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.frame, new SampleStatusFragment(), "SampleStatus");
        // Adding to the back stack lets the back button return to this list.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The dialog always opens on today's date, not on the date already in the field.
     */
    private void getDateFromUserInput(TextView edText) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                (view, year1, monthOfYear, dayOfMonth) -> {

                    // The picker gives a zero-based month, so one is added, and single digits are
                    // zero-padded: monthOfYear 2 and dayOfMonth 5 become "03" and "05", matching
                    // the yyyy-MM-dd form set at start.
                    String dayS = dayOfMonth + "";
                    if (dayOfMonth < 10) dayS = "0" + dayS;
                    String monthS = (monthOfYear + 1) + "";
                    if (monthOfYear + 1 < 10) monthS = "0" + monthS;
                    String date = year1 + "-" + monthS + "-" + dayS;
                    edText.setText(date);
                }, year, month, day);
        datePickerDialog.show();
    }

    private void getSampleData() {
        Map<String, String> params = new HashMap<>();
        params.put("startDate", fromDate.getText().toString());
        params.put("endDate", toDate.getText().toString());

        Objects.requireNonNull(api.getBetweenDate(token, params)).enqueue(new Callback<List<SampleProdInfo>>() {
            @Override
            public void onResponse(@NonNull Call<List<SampleProdInfo>> call, @NonNull Response<List<SampleProdInfo>> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids using a missing context.
                if (getActivity() == null) return;
                // An unsuccessful response short-circuits before the body is read; a successful
                // empty list falls through to the Data Not Available message.
                if (response.isSuccessful() && !Objects.requireNonNull(response.body()).isEmpty()) {
                    setProductRecyclerData(response.body());
                } else {
                    DialogUtils.setSnackBar(rootLayout, "Data Not Available", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<SampleProdInfo>> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }

    private void setProductRecyclerData(List<SampleProdInfo> list) {
        // A new adapter is built per search, replacing the previous results instead of merging
        // with them.
        SampleListAdapter sampleListAdapter = new SampleListAdapter(getActivity(), list, this);
        LinearLayoutManager reCyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        sampleList.setLayoutManager(reCyclerViewLayoutManager);
        sampleList.setHasFixedSize(true);
        sampleList.setAdapter(sampleListAdapter);
        sampleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickProduct(@NonNull SampleProdInfo sampleProdInfo, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(MARKETING_USER_NAME, sampleProdInfo.getExeName());
        // The client name key carries the garment name, and the product key below carries the
        // label name.
        bundle.putString(CLIENT_NAME, sampleProdInfo.getGarmentName());
        bundle.putString(PRODUCT, sampleProdInfo.getLabelName());
        bundle.putString(DELIVERY_DATE, sampleProdInfo.getDeliveryDate());
        // set Fragmentclass Arguments
        SampleStatusFragment fragobj = new SampleStatusFragment();
        fragobj.setArguments(bundle);
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The same tag as the new-sample path, so either screen is found under SampleStatus.
        ft.replace(R.id.frame, fragobj, "SampleStatus");
        ft.addToBackStack(null);
        ft.commit();
    }
}
