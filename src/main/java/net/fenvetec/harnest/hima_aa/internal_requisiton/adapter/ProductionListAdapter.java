/*
 * Shows SampleProdInfo records as a RecyclerView list, one card per record with label, buyer,
 * executive, delivery date and garment name, each prefixed by a bold caption. The view holder
 * looks up its text views once when it is created. A tap is resolved through the holder's current
 * adapter position and handed to OnItemClickListener together with the record at that position.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.model.SampleProdInfo;

public class ProductionListAdapter extends RecyclerView.Adapter<ProductionListAdapter.MyViewHolder> {

    /**
     * The caller owns this list; item count and clicks read it live, so after changing it the
     * caller must notify the adapter.
     */
    private List<SampleProdInfo> sampleDevelopmentArrayList;
    private OnItemClickListener mListener;


    public interface OnItemClickListener {
        void onItemClickProduct(SampleProdInfo sampleProdInfoDTO, int position);
    }

    public ProductionListAdapter(List<SampleProdInfo> sampleDevelopmentArrayList, OnItemClickListener sampleDevelopmentListener) {
        this.sampleDevelopmentArrayList = sampleDevelopmentArrayList;
        this.mListener = sampleDevelopmentListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.production_list_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SampleProdInfo sampleProdInfoDTO = sampleDevelopmentArrayList.get(position);

        // Null entries are passed over without binding any text.
        if (sampleProdInfoDTO != null) {

            String labelName = "";
            String deliveryDate = "";
            String execName = "";
            String buyerName = "";
            String garmentName = "";

            labelName = String.format("<b>Label Name :: </b>%s", sampleProdInfoDTO.getLabelName() == null ? "" : sampleProdInfoDTO.getLabelName());
            // The delivery date is shown as given through %s, with no date formatting.
            deliveryDate = String.format("<b>Delivery Date :: </b>%s", sampleProdInfoDTO.getDeliveryDate() == null ? "" : sampleProdInfoDTO.getDeliveryDate());
            execName = String.format("<b>Executive Name :: </b>%s", sampleProdInfoDTO.getExeName() == null ? "" : sampleProdInfoDTO.getExeName());
            buyerName = String.format("<b>Buyer Name :: </b>%s", sampleProdInfoDTO.getBuyerName() == null ? "" : sampleProdInfoDTO.getBuyerName());
            garmentName = String.format("<b>Garment Name :: </b>%s", sampleProdInfoDTO.getGarmentName() == null ? "" : sampleProdInfoDTO.getGarmentName());

            holder.tvLabelName.setText(Html.fromHtml(labelName));
            holder.tvBuyer.setText(Html.fromHtml(buyerName));
            holder.tvExecutive.setText(Html.fromHtml(execName));
            holder.tvDeliveryDate.setText(Html.fromHtml(deliveryDate));
            holder.tvGarmentName.setText(Html.fromHtml(garmentName));
        }
    }

    @Override
    public int getItemCount() {
        return sampleDevelopmentArrayList.size();
    }

    /**
     * The holder is an inner class, so its click handler can reach the adapter's list and
     * listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvExecutive;
        private TextView tvBuyer, tvGarmentName;
        private TextView tvDeliveryDate, tvLabelName;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvExecutive = itemView.findViewById(R.id.tv_exe_name);
            tvBuyer = itemView.findViewById(R.id.buyerName);
            tvGarmentName = itemView.findViewById(R.id.garmentName);
            tvDeliveryDate = itemView.findViewById(R.id.tv_delivery_date);
            tvLabelName = itemView.findViewById(R.id.lebelName);

            // The holder acts as the click listener for its own item view; it is set once when the
            // holder is created, not on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the item is being removed or the layout is
                // pending, and taps in that state are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // The list is read at click time, so the callback gets the record that is at
                    // that position now rather than the one that was bound earlier.
                    mListener.onItemClickProduct(sampleDevelopmentArrayList.get(getAdapterPosition()), position);
                }
            }
        }
    }
}
