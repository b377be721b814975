/*
 * Lets the user pick a date range and fetch the delivery report for it. onCreateView finds the
 * views, reads the stored token, builds the API client and fills both date fields with today's
 * date. Tapping either field opens a picker that writes back a yyyy-MM-dd string, and the search
 * button sends both field texts as startDate and endDate. The asynchronous reply either fills the
 * RecyclerView with a fresh adapter or clears it and shows a snackbar, while a connection failure
 * shows a snackbar and leaves the list alone. The progress bar is shown before each request and
 * hidden by whichever callback runs while the fragment is attached.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_report.fragment;

import android.app.DatePickerDialog;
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
import net.fenvetec.harnest.hima_aa.process.delivery_report.adapter.DeliveryReportListAdapter;
import net.fenvetec.harnest.hima_aa.process.delivery_status.model.FinishedGoodSales;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryReportFragment extends Fragment {
    private static final String TAG="DeliveryReportFragment";
    private TextView from,to;
    private FrameLayout rootLayout;

    private RecyclerView deliveryReportList;

    private ApiInterface api;
    private ProgressBar progressBar;
    private String token;
    public DeliveryReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both the activity and its support action bar must exist; requireNonNull throws instead
        // of silently skipping the title.
        Objects.requireNonNull(((AppCompatActivity)Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle("Delivery Report List");
        View view=inflater.inflate(R.layout.fragment_delivery_report, container, false);
        from=view.findViewById(R.id.from);
        to=view.findViewById(R.id.to);
        rootLayout=view.findViewById(R.id.delivery_report_layout);
        deliveryReportList=view.findViewById(R.id.delivery_report_list);
        Button btnSearchReportList=view.findViewById(R.id.search);
        progressBar=view.findViewById(R.id.progressbar);


        // The token is read under the key "Token", and whatever default comes back is sent
        // unchanged with every search.
        token= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token","");
        api= RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);

        // Locale.US keeps the digits ASCII, so this text has the same yyyy-MM-dd shape the picker
        // writes and the server receives.
        String today=new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        from.setText(today);
        to.setText(today);
        from.setOnClickListener(view1 -> getDateFromUserInput(from));

        to.setOnClickListener(view1 -> getDateFromUserInput(to));





        btnSearchReportList.setOnClickListener(view1 -> getDeliveryReportList());
        return view;
    }
    private void getDateFromUserInput(TextView textView){
        // The picker always opens on the current date, not on the date already shown in the field.
        final Calendar mCurrentDate=Calendar.getInstance();
        int mYear=mCurrentDate.get(Calendar.YEAR);
        int mMonth=mCurrentDate.get(Calendar.MONTH);
        int mDay=mCurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog=new DatePickerDialog(Objects.requireNonNull(getActivity()), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
            String day,month;
            // Day and month are zero-padded to two digits to keep the yyyy-MM-dd shape: day 5
            // becomes "05", while 12 stays "12".
            if (selectedDay<10){
                day="0"+selectedDay;
            }else {
                day=""+selectedDay;
            }
            // DatePickerDialog reports months zero-based, with January as 0, so one is added
            // before padding: selectedMonth 8 becomes "09".
            int publishMonth=selectedMonth+1;

            if (publishMonth<10){
                month="0"+publishMonth;
            }else {
                month=""+publishMonth;
            }

            // textView is whichever of the two fields was tapped, captured by the lambda, so one
            // picker routine serves both.
            textView.setText(selectedYear+"-"+month+"-"+day);
        },mYear,mMonth,mDay);
        datePickerDialog.show();
    }
    private void getDeliveryReportList(){
        progressBar.setVisibility(View.VISIBLE);
        // The dates are read from the field text at the moment of the tap, so they carry whatever
        // onCreateView or the picker last wrote.
        Map<String,String> map=new HashMap<>();
        map.put("startDate",from.getText().toString());
        map.put("endDate",to.getText().toString());
        // requireNonNull throws at once if the API interface returns no Call, before anything is
        // queued.
        Objects.requireNonNull(api.getDeliveryReportList(token, map)).enqueue(new Callback<List<FinishedGoodSales>>() {
            @Override
            public void onResponse(Call<List<FinishedGoodSales>> call, Response<List<FinishedGoodSales>> response) {
                // A reply that arrives after the fragment has left its activity is dropped, so
                // getActivity and the views are never used without a context.
                if (getActivity() == null) return;
                List<FinishedGoodSales> list=response.body();
                // An empty list is handled like an error: the previous results are cleared and the
                // snackbar appears.
                if ((response.isSuccessful()) && (list!=null) && (!list.isEmpty())) {
                    setDeliveryReportRecyclerData(list);
                }else {
                    // Passing an empty list builds an empty adapter, which removes the rows of any
                    // earlier search before the snackbar appears.
                    setDeliveryReportRecyclerData(new ArrayList<>());
                    DialogUtils.setSnackBar(rootLayout,"Delivery report data is not available",
                            ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.sweet_red_dark));
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<FinishedGoodSales>> call, Throwable t) {
                if (getActivity() == null) return;
                // Unlike the unusable-response branch in onResponse, a failure leaves the previous
                // search's rows on screen and logs the cause.
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "getDeliveryReportList onFailure: "+t.getMessage() );
                DialogUtils.setSnackBar(rootLayout,"Server Connectivity Failed",
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()),R.color.sweet_red_dark));

            }
        });
    }
    /**
     * Each answered search builds a new adapter and layout manager, replacing the previous list
     * completely.
     */
    private void setDeliveryReportRecyclerData(List<FinishedGoodSales> model){
        DeliveryReportListAdapter dtAdapter=new DeliveryReportListAdapter(model);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        deliveryReportList.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's contents, so changing the list does not force a new measure of the view.
        deliveryReportList.setHasFixedSize(true);
        deliveryReportList.setAdapter(dtAdapter);
        dtAdapter.notifyDataSetChanged();
    }
}
