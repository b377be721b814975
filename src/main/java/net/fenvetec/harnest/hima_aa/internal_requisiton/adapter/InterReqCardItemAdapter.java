/*
 * Binds each DemandCHD line to a row that shows the item name, demand quantity and unit, with a
 * minus button that reports the row to the InterRequisitionListener. The adapter never removes
 * rows itself; what a tap does, and the notify call that follows it, are left to the listener's
 * owner.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;

/**
 * The item lines added to a requisition form. The caller's list is kept, not copied, so its
 * changes show after the caller's notify call.
 */
public class InterReqCardItemAdapter extends RecyclerView.Adapter<InterReqCardItemAdapter.MyViewHolder> {
    private List<DemandCHD> cardItems;
    private InterRequisitionListener listener;

    public InterReqCardItemAdapter(List<DemandCHD> cardItems, InterRequisitionListener listener) {
        this.cardItems = cardItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inter_req_card_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DemandCHD demandCHD = cardItems.get(position);
        if (demandCHD != null) {
            holder.product.setText(demandCHD.getItemName());
            // String.valueOf on a boxed Integer: 5 shows as "5", but a null quantity shows the
            // text "null".
            holder.demandQty.setText(String.valueOf(demandCHD.getDemandQty()));
            holder.uom.setText(demandCHD.getUomName());
            // The position is read when the button is tapped, not when the row is bound, so after
            // earlier rows are removed the listener still gets the row's current index; it can be
            // RecyclerView.NO_POSITION (-1) while an update is pending.
            holder.productMinus.setOnClickListener(view -> listener.onMinusClick(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return cardItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView product, demandQty, uom;
        private Button productMinus;

        private MyViewHolder(View itemView) {
            super(itemView);
            product = itemView.findViewById(R.id.tv_product_name);
            demandQty = itemView.findViewById(R.id.tv_demand_qty);
            uom = itemView.findViewById(R.id.tv_uom);
            productMinus = itemView.findViewById(R.id.product_minus);
        }
    }

    /**
     * Receives the position in the list of the line whose remove button was tapped.
     */
    public interface InterRequisitionListener {
        void onMinusClick(int position);
    }
}
