/*
 * Fills a RecyclerView with FinishedGoodsQC records, one row per record, using the
 * qc_check_ist_item layout that QcCheckListAdapter also inflates. Each row shows four labelled
 * values, and its approve button passes that row's record to the QcCheckListListener given to the
 * constructor. The adapter keeps the list it is given and reads its size on each getItemCount
 * call, so a caller that changes the list must notify the adapter.
 */
package net.fenvetec.harnest.hima_aa.quality_control.adapter;

import android.annotation.SuppressLint;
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
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;

public class QcApproveAdapter extends RecyclerView.Adapter<QcApproveAdapter.MyViewHolder> {
    private static final String TAG = "QcApproveAdapter";
    private List<FinishedGoodsQC> finishedGoodsQCList;
    private QcCheckListListener listener;

    //constructor
    public QcApproveAdapter(List<FinishedGoodsQC> finishedGoodsQCList, QcCheckListListener listener) {
        this.finishedGoodsQCList = finishedGoodsQCList;
        this.listener = listener;
    }

    //interface for click listener
    public interface QcCheckListListener {
        void onApproveClick(FinishedGoodsQC qc);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView buyerName, orderDate, deliveryDate, qty;

        private MyViewHolder(View view) {
            super(view);
            buyerName = view.findViewById(R.id.buyerName);
            orderDate = view.findViewById(R.id.orderDate);
            deliveryDate = view.findViewById(R.id.deliveryDate);
            qty = view.findViewById(R.id.qty);
            MaterialButton approve = view.findViewById(R.id.qcApprove);
            // The position is read when the button is clicked, not when the holder is built, so a
            // recycled holder resolves to the record it currently shows.
            approve.setOnClickListener(v -> listener.onApproveClick(finishedGoodsQCList.get(getAdapterPosition())));
        }
    }


    @NonNull
    @Override
    public QcApproveAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qc_check_ist_item, parent, false);
        return new QcApproveAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull QcApproveAdapter.MyViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, so the row keeps whatever text the
        // recycled holder showed before.
        try {
            FinishedGoodsQC tmpPojo = finishedGoodsQCList.get(position);
            // The view ids do not match the text: buyerName shows the buyer number, orderDate the
            // QC date, deliveryDate the QC quantity and qty the value labelled Mkt Ref.
            holder.buyerName.setText(String.format("Buyer No :: %s", tmpPojo.getOptByNo()));
            holder.orderDate.setText(String.format("QC Date :: %s", tmpPojo.getPreQcDate()));
            holder.deliveryDate.setText(String.format("QC Qty :: %s", tmpPojo.getQcAProveQty()));
            holder.qty.setText(String.format("Mkt Ref :: %s", tmpPojo.getMkrRefNo()));
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return finishedGoodsQCList.size();
    }


}
