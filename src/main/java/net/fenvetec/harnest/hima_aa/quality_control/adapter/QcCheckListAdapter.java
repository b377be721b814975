/*
 * Fills a RecyclerView with ProdOrderDTLMST production orders using the same row layout as
 * QcApproveAdapter, showing buyer, order date, order quantity and reference in each row. A tap
 * anywhere on a row hands that row's record to the listener's onItemClick. The flag string chosen
 * at construction decides, for every row, whether the layout's approve button is shown.
 */
package net.fenvetec.harnest.hima_aa.quality_control.adapter;

import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.quality_control.model.ProdOrderDTLMST;

public class QcCheckListAdapter extends RecyclerView.Adapter<QcCheckListAdapter.MyViewHolder> {
    private static final String TAG = "QcCheckListAdapter";
    private List<ProdOrderDTLMST> prodOrderList;
    private QcCheckListListener listener;
    /**
     * Only "QC" and "CL" are acted on; any other value, null included, leaves the button's
     * visibility as the layout or an earlier binding set it.
     */
    private String flag;

    //constructor
    public QcCheckListAdapter(List<ProdOrderDTLMST> prodOrderList, String flag , QcCheckListListener listener) {
        this.prodOrderList = prodOrderList;
        this.listener = listener;
        this.flag = flag;
    }

    //interface for click listener
    public interface QcCheckListListener {
        void onItemClick(ProdOrderDTLMST dtlmst);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView buyerName, orderDate, deliveryDate, qty;
        private MaterialButton approve;

        private MyViewHolder(View view) {
            super(view);
            buyerName = view.findViewById(R.id.buyerName);
            orderDate = view.findViewById(R.id.orderDate);
            deliveryDate = view.findViewById(R.id.deliveryDate);
            qty = view.findViewById(R.id.qty);
            // The button is only shown or hidden by this adapter and gets no click listener here;
            // taps are handled through itemView below.
            approve = view.findViewById(R.id.qcApprove);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time, so the record matches the row's current
                // place in the list.
                listener.onItemClick(prodOrderList.get(getAdapterPosition()));
            });
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qc_check_ist_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Exceptions while binding are only logged; the row then keeps the text from its previous
        // binding.
        try {
            ProdOrderDTLMST tmpPojo = prodOrderList.get(position);
            // Putting the constant first keeps a null flag from throwing. PreQcListFragment passes
            // "CL", so each row's button is GONE and takes no space.
            if ("QC".equals(flag)){
                holder.approve.setVisibility(View.VISIBLE);
            }
            else if ("CL".equals(flag)){
                holder.approve.setVisibility(View.GONE);
            }
            holder.buyerName.setText(String.format("Buyer ID :: %s", tmpPojo.getBuyerId()));
            holder.orderDate.setText(String.format("Order Date :: %s", tmpPojo.getOrderDate()));
            // The deliveryDate and qty views show the order quantity and the HR reference.
            holder.deliveryDate.setText(String.format("Order Qty :: %s", tmpPojo.getTotalQty()));
            holder.qty.setText(String.format("HR Ref :: %s", tmpPojo.getReferenceNo()));
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return prodOrderList.size();
    }


}
