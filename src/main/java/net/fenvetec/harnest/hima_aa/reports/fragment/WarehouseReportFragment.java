/*
 * Loads the warehouse report each time the view is created and shows it in a RecyclerView through
 * WarehouseAdapter. onViewCreated prepares the API object, token and views, then calls
 * getWareHouseReportData, which shows the progress bar and enqueues the request. The callback
 * either builds the list through addRecyclerView or shows a snackbar, and hides the progress bar
 * on each path while the fragment is attached.
 */
package net.fenvetec.harnest.hima_aa.reports.fragment;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.activity.MainActivity;
import net.fenvetec.harnest.hima_aa.reports.adapter.WarehouseAdapter;
import net.fenvetec.harnest.hima_aa.reports.model.BalanceParam;
import net.fenvetec.harnest.hima_aa.reports.model.WarehouseReport;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;
import net.fenvetec.harnest.hima_aa.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarehouseReportFragment extends Fragment {
    private RecyclerView recyclerView;
    private ApiInterface api;
    /**
     * Read once in onViewCreated; a missing token is sent as an empty string.
     */
    private String token;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must provide the progressBar, rootlayout and recyclerView ids,
        // because onViewCreated looks up all three.
        return inflater.inflate(R.layout.fragment_demand_issue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("WareHouse Report");

        // getWareHouseReportData reads api, token, progressBar and rootLayout, so all of them are
        // assigned first and the call comes last.
        api = RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        token = sharedPreferences.getString("Token", "");
        progressBar = view.findViewById(R.id.progressBar);
        rootLayout = view.findViewById(R.id.rootlayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        getWareHouseReportData();

    }

    private void getWareHouseReportData() {
        progressBar.setVisibility(View.VISIBLE);
        // A freshly constructed BalanceParam is sent with no setter called on it.
        BalanceParam param = new BalanceParam();
        Call<List<WarehouseReport>> call = api.getwareHouseReportData(token, param);
        call.enqueue(new Callback<List<WarehouseReport>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onResponse(Call<List<WarehouseReport>> call, Response<List<WarehouseReport>> response) {
                // A response that arrives after detachment is dropped without touching the views
                // or the progress bar.
                if (getActivity() == null) {
                    return;
                }
                // An unsuccessful response and an empty list both show the same snackbar. The
                // progress bar is hidden on every path while the screen is shown.
                if (response.isSuccessful() && !response.body().isEmpty()) {

                    // Reached only when isSuccessful() held, since && stops before body() on an
                    // unsuccessful response.
                    List<WarehouseReport> warehouseReportList = response.body();

                    addRecyclerView(warehouseReportList);


                } else {
                    DialogUtils.setSnackBar(rootLayout, "No Report Data Found!", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<WarehouseReport>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Network or conversion failures end here, with a message distinct from the
                // empty-data snackbar.
                progressBar.setVisibility(View.GONE);
                DialogUtils.setSnackBar(rootLayout, "Server Connectivity Failed", ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.sweet_red_dark));
            }
        });

    }

    /**
     * Builds a new adapter and layout manager on every call, so a repeated load replaces the list
     * instead of appending to it; setHasFixedSize(true) tells the RecyclerView its own size does
     * not depend on adapter content.
     */
    private void addRecyclerView(List<WarehouseReport> warehouseReportList) {
        WarehouseAdapter adapter = new WarehouseAdapter(getActivity(), warehouseReportList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
