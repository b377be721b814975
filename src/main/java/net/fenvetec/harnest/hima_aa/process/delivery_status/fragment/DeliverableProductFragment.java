/*
 * Lists finished goods that have passed QC approval and opens a delivery status screen for the one
 * that is tapped. onCreateView sets the title, finds the views, builds the API client, reads the
 * stored token and then starts the fetch at once. The asynchronous reply either fills the
 * RecyclerView with a new adapter that reports taps back to this fragment, or it shows a toast. A
 * tap packs the record into the arguments of a DeliveryStatusFragment and swaps that fragment into
 * the activity's frame container with a back-stack entry.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_status.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;
import net.fenvetec.harnest.hima_aa.process.delivery_status.adapter.DeliverableProductAdapter;
import net.fenvetec.harnest.hima_aa.retrofit.ApiInterface;
import net.fenvetec.harnest.hima_aa.retrofit.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliverableProductFragment extends Fragment implements DeliverableProductAdapter.OnItemClickListener {
    /**
     * This fixed value is sent as the second parameter of getPreQcApproveData on every load.
     */
    private static final String APPROVE_QC="approveQC";
    private static final String TAG="DeliverableProductFrag";

    private RecyclerView deliverablePList;
    private ApiInterface api;
    private String token;
    private ProgressBar progressBar;
    public DeliverableProductFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Objects.requireNonNull(((AppCompatActivity)Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle("Finished Goods Approve List");
        View view=inflater.inflate(R.layout.fragment_deliverable_product, container, false);
        deliverablePList=view.findViewById(R.id.deliverablePList);
        progressBar=view.findViewById(R.id.progressbar);

        api= RetrofitClientInstance.getRetrofitInstance2().create(ApiInterface.class);
        token= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Token","");

        // The fetch runs each time the view is created, including on return from the back stack,
        // because replace destroys this fragment's view.
        getAllApproveQcList();

        return view;
    }
    private void getAllApproveQcList(){
        progressBar.setVisibility(View.VISIBLE);
        api.getPreQcApproveData(token,APPROVE_QC).enqueue(new Callback<List<FinishedGoodsQC>>() {
            @Override
            public void onResponse(@NonNull Call<List<FinishedGoodsQC>> call, @NonNull Response<List<FinishedGoodsQC>> response) {
                if (getActivity() == null) return;
                // A successful empty list is still bound and shows as an empty list with no toast;
                // only an error status or a missing body brings "No Data Found!".
                if ( response.isSuccessful() && response.body()!=null ) {
                    setQcApproveRecyclerData(response.body());
                }else {
                    Toast.makeText(getActivity(),"No Data Found!",Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<FinishedGoodsQC>> call, @NonNull Throwable t) {
                // The detached check comes first, so Toast is never given a null context.
                if (getActivity() == null) return;
                 call.cancel();
                // A failure shows the same message as an error response but for a longer time; the
                // cause goes only to the log.
                Toast.makeText(getActivity(),"No Data Found!",Toast.LENGTH_LONG).show();
                Log.e(TAG, "getAllApproveQcList onFailure: "+t.getMessage() );
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    private void setQcApproveRecyclerData(List<FinishedGoodsQC> model){
        // Passing this as the listener routes taps in the list to onItemClick below.
        DeliverableProductAdapter dtAdapter=new DeliverableProductAdapter(model, this);
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        deliverablePList.setLayoutManager(mLayoutManager);
        deliverablePList.setHasFixedSize(true);
        deliverablePList.setAdapter(dtAdapter);
    }

    @Override
    public void onItemClick(FinishedGoodsQC goodsQC, int position) {
        Bundle bundle=new Bundle();
        // The record travels under the key "p" as a Parcelable, so DeliveryStatusFragment has to
        // read that same key to get it back.
        bundle.putParcelable("p",goodsQC);
        DeliveryStatusFragment deliveryStatusFragment=new DeliveryStatusFragment();
        deliveryStatusFragment.setArguments(bundle);
        FragmentTransaction transaction=Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame,deliveryStatusFragment);
        // With a back-stack entry, pressing Back pops the status screen and restores this list,
        // which rebuilds its view and fetches again.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
