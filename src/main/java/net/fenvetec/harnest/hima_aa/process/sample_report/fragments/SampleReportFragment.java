/*
 * Lets the user pick a date range and lists the sample report returned by the server for it.
 * onCreateView reads the stored token, builds the API client and sets both date fields to today.
 * Each date field opens a picker that writes its choice back into that field. The search button
 * reads the text of both fields and sends the request asynchronously. The callback then replaces
 * the RecyclerView's adapter with the results, or with an empty list. The two TextViews are the
 * only state shared between the pickers and the search, and onCreateView must have run first
 * because api, token and the views are all set there.
 */
package net.fenvetec.harnest.hima_aa.process.sample_report.fragments;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.sample_report.adapter.SampleReportAdapter;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.Sample;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SampleReportFragment extends Fragment {

    private static final String TAG = "SampleReportFragment";
    private TextView fromDate;
    private TextView toDate;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;
    private RecyclerView sampleReportList;
    private ApiInterface api;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar())
               .setTitle("Sample Report List");

        View view = inflater.inflate(R.layout.fragment_sample_report, container, false);

        fromDate = view.findViewById(R.id.from);
        toDate = view.findViewById(R.id.to);
        rootLayout = view.findViewById(R.id.sample_report_layout);
        sampleReportList = view.findViewById(R.id.sample_report_list);
        Button btnSearch = view.findViewById(R.id.search);
        progressBar = view.findViewById(R.id.progressbar);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If no token is stored, an empty string is sent in its place.
        token = pref.getString("Token", "");

        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        // Locale.US keeps the digits ASCII whatever the device locale, matching the format the
        // picker writes later.
        fromDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        toDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

        fromDate.setOnClickListener(v -> getDateFromUserInput(fromDate));

        toDate.setOnClickListener(v -> getDateFromUserInput(toDate));

        btnSearch.setOnClickListener(v -> getSampleReportList());

        return view;
    }

    /**
     * There is no guard against repeated taps, so each tap enqueues another request; whichever
     * response arrives last decides what is shown.
     */
    private void getSampleReportList() {

        // Hidden again in both onResponse and onFailure.
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> data = new HashMap<>();
        // The field text is sent unchecked, so a start date after the end date goes to the server
        // as is.
        data.put("startDate", fromDate.getText().toString());
        data.put("endDate", toDate.getText().toString());

        Call<List<Sample>> userCall = Objects.requireNonNull(api.getSampleReportList(token, data));

        userCall.enqueue(new Callback<List<Sample>>() {
            @Override
            public void onResponse(Call<List<Sample>> call, Response<List<Sample>> response) {

                // The response can arrive after the fragment has left its activity; without an
                // activity the colour lookup and view updates below cannot run.
                if (getActivity() == null) return;

                // This local list shadows the RecyclerView field of the same name;
                // setSampleReportRecyclerData reaches the field through this.
                List<Sample> sampleReportList = response.body();

                // A successful but empty list is handled like an error: the snackbar shows and the
                // RecyclerView's earlier results are cleared.
                if (response.isSuccessful() && sampleReportList != null && !sampleReportList.isEmpty()) {

                    setSampleReportRecyclerData(sampleReportList);

                } else {
                    setSampleReportRecyclerData(new ArrayList<>());
                    DialogUtils.setSnackBar(rootLayout, "Delivery report data is not available",
                            ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Sample>> call, Throwable t) {

                // Unlike onResponse, failure leaves the previously shown results in place.
                if (getActivity() == null) return;

                progressBar.setVisibility(View.GONE);

                Log.e(TAG, "getDeliveryReportList onFailure: " + t.getMessage());

                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed",
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });
    }

    private void getDateFromUserInput(TextView date) {

        // The picker always opens on today's date, not on the date already in the field.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                (view, year1, monthOfYear, dayOfMonth) -> {

                    String dayLabel = dayOfMonth + "";

                    if (dayOfMonth < 10) {
                        dayLabel = "0" + dayLabel;
                    }

                    // DatePickerDialog reports months from zero, hence +1. The addition happens
                    // before string concatenation, so monthOfYear 2 gives "3", which is padded to
                    // "03".
                    String monthLabel = monthOfYear + 1 + "";
                    if (monthOfYear + 1 < 10) {
                        monthLabel = "0" + monthLabel;
                    }

                    // With monthOfYear 2 and dayOfMonth 5, the text ends in "-03-05", the same
                    // yyyy-MM-dd shape used at startup and sent to the server.
                    date.setText(year1 + "-" + monthLabel  + "-" + dayLabel);
                }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Each call builds a new adapter and layout manager, so the new list replaces the previous
     * results instead of merging with them.
     */
    private void setSampleReportRecyclerData(List<Sample> sampleReportList) {

        SampleReportAdapter adapter = new SampleReportAdapter(sampleReportList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        this.sampleReportList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its content never change its own size, so it can
        // skip re-measuring itself.
        this.sampleReportList.setHasFixedSize(true);
        this.sampleReportList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
