package net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;

/**
 * The type New order chd adapter.
 */
public class NewOrderChdAdapter extends RecyclerView.Adapter<NewOrderChdAdapter.MyViewHolder> {

    /**
     * The list is kept by reference, so the row count and bound rows follow any later change to
     * it.
     */
    private List<PurchaseOrderCHD> orderCHDList;
    private ItemListener listener;
    private Activity activity;


    /**
     * Instantiates a new New order chd adapter.
     *
     * @param orderCHDList the order ChD list
     * @param listener     the listener
     * @param activity     the activity
     */
    public NewOrderChdAdapter(List<PurchaseOrderCHD> orderCHDList, ItemListener listener, Activity activity) {
        this.orderCHDList = orderCHDList;
        this.listener = listener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.purchase_req_card_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PurchaseOrderCHD orderChd = orderCHDList.get(position);
        if (orderChd != null) {
            holder.product.setText(orderChd.getItemName());
            // getPoQty() must not be null here, because toString() is called on it directly.
            String qty = String.format("%s(%s)", orderChd.getPoQty().toString(), orderChd.getUomName());

            // Locale.US keeps ASCII digits whatever the device locale is. %.0f rounds half up to a
            // whole number, so 12.5 shows as "13".
            String formattedRate = String.format(Locale.US, "%.0f", orderChd.getUnitPrice());
            holder.price.setText(formattedRate);

            holder.poQty.setText(qty);
            // The listener gets the position captured when this row was bound.
            holder.productMinus.setOnClickListener(view -> listener.onMinusClick(position));
            // Odd positions (1, 3, 5…) are tinted light gray to stripe the list. Even positions
            // get back the row's own background, none, as a reused row may be gray.
            if (position % 2 == 1)
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.lightgray));
            else
                holder.itemView.setBackground(null);

        }
    }

    @Override
    public int getItemCount() {
        return orderCHDList.size();
    }

    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView product;
        private TextView price;
        private TextView poQty;
        private ImageButton productMinus;

        private MyViewHolder(View itemView) {
            super(itemView);

            product = itemView.findViewById(R.id.tv_product_name);
            // The unit price goes into the view with id tv_demand_qty, and the quantity text into
            // tv_uom.
            price = itemView.findViewById(R.id.tv_demand_qty);
            poQty = itemView.findViewById(R.id.tv_uom);
            productMinus = itemView.findViewById(R.id.product_minus);
        }
    }

    /**
     * The interface Item listener.
     */
    public interface ItemListener {

        /**
         * On minus click.
         *
         * @param position the position
         */
        void onMinusClick(int position);
    }
}
