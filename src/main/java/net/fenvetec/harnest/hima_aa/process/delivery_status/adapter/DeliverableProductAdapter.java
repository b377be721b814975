/*
 * Shows approved finished-goods QC records as clickable rows and reports each tap to a listener.
 * The constructor takes the list and the listener. onCreateViewHolder inflates the row layout, and
 * the holder finds its four text views once. onBindViewHolder writes each record's fields as
 * bold-labelled HTML and attaches a click handler that passes the record and its position to the
 * listener.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_status.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;

public class DeliverableProductAdapter extends RecyclerView.Adapter<DeliverableProductAdapter.MyViewHolder> {
    private List<FinishedGoodsQC> approveQcList;
    private OnItemClickListener listener;
    /**
     * Implemented by the hosting screen, which receives the tapped record and the position it had
     * when the row was bound.
     */
    public interface OnItemClickListener {
         void onItemClick(FinishedGoodsQC qc, int position);
     }
    public DeliverableProductAdapter(List<FinishedGoodsQC> approveQcList, OnItemClickListener listener) {
        this.approveQcList = approveQcList;
        this.listener=listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qc_delivarable_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // There is no null check here, so every entry in the list must be non-null or binding
        // throws.
        FinishedGoodsQC qc=approveQcList.get(position);

        // The row labelled Client Name is filled from getGarmentName.
        final String clientName=String.format("<b>Client Name :: </b>%s",qc.getGarmentName());
        final String itemNmae=String.format("<b>Item Name :: </b>%s",qc.getItemName());
        final String mkrName=String.format("<b>Marketing User :: </b>%s",qc.getMkrUserName());
        final String aproveDate=String.format("<b>Approve Date :: </b>%s",qc.getQcAProveDate());
        holder.itemName.setText(Html.fromHtml(itemNmae));
        holder.clientName.setText(Html.fromHtml(clientName));
        holder.mkrUserName.setText(Html.fromHtml(mkrName));
        holder.approveDate.setText(Html.fromHtml(aproveDate));

        // Each bind sets a new click listener, replacing the one from the holder's earlier row, so
        // a tap reports the record last bound to this holder; the listener given to the
        // constructor must be non-null.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(qc,position));

    }

    @Override
    public int getItemCount() {
        return approveQcList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName,clientName,mkrUserName,approveDate;
        private MyViewHolder(View view) {
            super(view);
            itemName=view.findViewById(R.id.itemName);
            clientName=view.findViewById(R.id.clientName);
            mkrUserName=view.findViewById(R.id.mkrUserName);
            approveDate=view.findViewById(R.id.approveDate);
        }
    }


}
