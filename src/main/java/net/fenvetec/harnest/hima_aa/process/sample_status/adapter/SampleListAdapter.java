/*
 * Binds a list of SampleProdInfo records to rows inflated from production_list_adapter. Each row
 * shows buyer, delivery date, label and executive as bold-labelled HTML text in dark green. The
 * constructor stores the given list without copying it, so getItemCount and onBindViewHolder read
 * whatever the list holds at call time. Each view holder listens for clicks on its whole row and
 * passes the clicked record and its position to the OnItemClickListener given at construction,
 * which SampleDataFragment implements.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.model.SampleProdInfo;

public class SampleListAdapter extends RecyclerView.Adapter<SampleListAdapter.MyViewHolder> {

    private static final String TAG = "SampleListAdapter";
    private Activity activity;
    private OnItemClickListener mListener;
    /**
     * Shared with the caller; it is read by position on every bind and every click.
     */
    private List<SampleProdInfo> sampleDevelopmentArrayList;

    public SampleListAdapter(Activity activity, List<SampleProdInfo> sampleDevelopmentArrayList, OnItemClickListener mListener) {
        this.sampleDevelopmentArrayList = sampleDevelopmentArrayList;
        this.mListener = mListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.production_list_adapter, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception while binding, such as a null record or a position past the list's end, is
        // only logged, and the recycled row keeps the text it showed before.
        try {
            SampleProdInfo sampleProdInfo = sampleDevelopmentArrayList.get(position);

            // A null getter value is joined as the text null rather than skipped; Html.fromHtml
            // turns the b tags into bold prefixes.
            String labelName = "<b>Label Name :: </b>" + sampleProdInfo.getLabelName();
            String deliveryDateStr = "<b>Delivery Date :: </b>" + sampleProdInfo.getDeliveryDate();
            String exeName = "<b>Executive Name :: </b>" + sampleProdInfo.getExeName();
            String buyerNameStr = "<b>Buyer Name :: </b>" + sampleProdInfo.getBuyerName();



            holder.tvBuyer.setText(Html.fromHtml(buyerNameStr));
            holder.tvDeliveryDate.setText(Html.fromHtml(deliveryDateStr));
            holder.tvLabelName.setText(Html.fromHtml(labelName));
            holder.tvExecutive.setText(Html.fromHtml(exeName));
            // Hidden on every bind, so a recycled row never shows the sample id view.
            holder.sampleId.setVisibility(View.GONE);


            // The colour is set again on every bind rather than once per holder, so each row shows
            // dark green whatever state it was recycled from.
            holder.tvBuyer.setTextColor(activity.getResources().getColor(R.color.green_dark));
            holder.tvDeliveryDate.setTextColor(activity.getResources().getColor(R.color.green_dark));
            holder.tvLabelName.setTextColor(activity.getResources().getColor(R.color.green_dark));
            holder.tvExecutive.setTextColor(activity.getResources().getColor(R.color.green_dark));

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }


    }

    @Override
    public int getItemCount() {
        // Reflects changes to the shared list only after the adapter is notified.
        return sampleDevelopmentArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClickProduct(SampleProdInfo sampleProdInfo, int position);
    }

    /**
     * Non-static inner class, so onClick can reach the adapter's listener and list directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvExecutive, tvBuyer, tvDeliveryDate, tvLabelName,sampleId;

        private MyViewHolder(View view) {
            super(view);
            tvExecutive = view.findViewById(R.id.tv_exe_name);
            tvBuyer = view.findViewById(R.id.buyerName);
            tvDeliveryDate = view.findViewById(R.id.tv_delivery_date);
            tvLabelName = view.findViewById(R.id.lebelName);
            sampleId = view.findViewById(R.id.sampleId);


            // The whole row is the click target, not any single text view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {

                // NO_POSITION is returned while the row is being removed or before a data change
                // has been laid out; such clicks are dropped.
                int position = getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClickProduct(sampleDevelopmentArrayList.get(getAdapterPosition()), position);
                }
            }
        }
    }


}
