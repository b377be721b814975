/*
 * Shows a requisition's line items in a RecyclerView as striped cards with item name, demand
 * quantity, unit and a minus button. The adapter keeps the caller's list by reference, and
 * getItemCount reads its size on each call, so changes to that list show only after the caller
 * notifies the adapter. Minus taps report the row position to ItemListener, and the listener
 * decides what to do with the list.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;

public class PurchaseReqChdAdapter extends RecyclerView.Adapter<PurchaseReqChdAdapter.MyViewHolder> {
    /**
     * Shared with the caller, not copied; row positions index straight into it.
     */
    private List<PurchaseRequisitionDemandCHD> demandCHDItems;
    private Activity activity;
    private ItemListener listener;

    public PurchaseReqChdAdapter(List<PurchaseRequisitionDemandCHD> demandCHDItems,ItemListener listener,Activity activity){
        this.demandCHDItems = demandCHDItems;
        this.listener=listener;
        this.activity=activity;
    }

    @NonNull
    @Override
    public PurchaseReqChdAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_req_card_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseReqChdAdapter.MyViewHolder holder, final int position) {
        PurchaseRequisitionDemandCHD  purchaseReqCHD=demandCHDItems.get(position);
        if(purchaseReqCHD !=null){
            holder.product.setText(purchaseReqCHD.getItemName());
            // The demand quantity must be non-null here, since toString is called on it directly.
            String demandQty=purchaseReqCHD.getDemandQty().toString();
            holder.demandQty.setText(demandQty);
            holder.uom.setText(purchaseReqCHD.getUomName());
            // The lambda captures the position at bind time, so after items are removed or moved
            // the rows must be rebound before a tap can report the right index.
            holder.productMinus.setOnClickListener(view -> listener.onMinusClick(position));
            // Odd positions (1, 3, 5, ...) get the light gray background, striping the list. Even
            // positions get the layout's own (none), also on a recycled gray row.
            if(position%2==1){
                holder. itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightgray));
            }else{
                holder.itemView.setBackground(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return demandCHDItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView product,demandQty,uom;
        private ImageButton productMinus;

        private MyViewHolder(View itemView) {
            super(itemView);
            product=itemView.findViewById(R.id.tv_product_name);
            demandQty=itemView.findViewById(R.id.tv_demand_qty);
            uom=itemView.findViewById(R.id.tv_uom);
            productMinus=itemView.findViewById(R.id.product_minus);
        }
    }

    public interface ItemListener{
        void onMinusClick(int position);
    }
}
