/*
 * Lists received order lines in a RecyclerView, one card per ProductOrderRcvCHD in the list handed
 * to the constructor. The adapter keeps that list reference, so the row count and bound data
 * follow any change the caller makes to it. Each row shows the item name, received quantity with
 * its unit name, and unit price. Its minus button only reports the row's position to the
 * ItemListener; the adapter itself removes nothing. Rows are striped by position.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.adapter;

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
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model.ProductOrderRcvCHD;

public class DirectOrderChdItemAdapter extends RecyclerView.Adapter<DirectOrderChdItemAdapter.MyViewHolder> {

    private List<ProductOrderRcvCHD> orderCHDList;
    private ItemListener listener;
    private Activity activity;

    public DirectOrderChdItemAdapter(List<ProductOrderRcvCHD> orders, ItemListener listener, Activity activity) {
        this.orderCHDList = orders;
        this.listener = listener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_req_card_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        ProductOrderRcvCHD order = orderCHDList.get(i);
        if (order != null) {
            myViewHolder.product.setText(order.getItemName());
            // Both rcvQty and unitPrice have toString called on them, so they must be non-null;
            // for example, qty 5 with unit "kg" gives "5(kg)".
            String qty = String.format("%s(%s)", order.getRcvQty().toString(), order.getUomName());
            String price = order.getUnitPrice().toString();
            myViewHolder.price.setText(price);
            myViewHolder.poQty.setText(qty);
            // The lambda captures the position i at bind time and passes it as childIndex.
            myViewHolder.productMinus.setOnClickListener(view -> listener.onMinusClick(i));
            // Odd positions (1, 3, 5…) are shaded light gray to stripe the list. Even ones get
            // back the layout's own (empty) background when a shaded row is reused.
            if (i % 2 == 1) {
                myViewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightgray));
            } else {
                myViewHolder.itemView.setBackground(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderCHDList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView product, price, poQty;
        private ImageButton productMinus;

        private MyViewHolder(View itemView) {
            super(itemView);
            product = itemView.findViewById(R.id.tv_product_name);
            // The layout's ids are reused under other meanings: the price goes into tv_demand_qty
            // and the quantity into tv_uom.
            price = itemView.findViewById(R.id.tv_demand_qty);
            poQty = itemView.findViewById(R.id.tv_uom);
            productMinus = itemView.findViewById(R.id.product_minus);
        }
    }

    /**
     * Implemented by the owner of the list, which decides what a minus click does to the item at
     * childIndex.
     */
    public interface ItemListener {
        void onMinusClick(int childIndex);
    }
}
