/*
 * Shows a list of products as rows, each with a name and a quantity text, and reports a tapped
 * row's position to the listener given at construction. The adapter keeps the caller's list
 * reference instead of a copy, so when the caller changes that list and calls a notify method, the
 * rows are redrawn from the new contents.
 */
package net.fenvetec.harnest.hima_aa.bondedwarehouse.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.Product;

public class BondedWarehouseAdapter extends RecyclerView.Adapter<BondedWarehouseAdapter.MyViewHolder>
{
    private static final String TAG = "BondedWarehouseAdapter";
    private List<Product> productList;
    private OnItemClickListener mListener;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvProduct;
        private TextView tvQuantity;

        {
            // An instance initializer runs after super(itemView) returns and before the
            // constructor body, so itemView is already set when the two text views are looked up
            // here.
            tvProduct = itemView.findViewById(R.id.product);
            tvQuantity = itemView.findViewById(R.id.pQuan);
        }

        private MyViewHolder(View itemView)
        {
            super(itemView);
            // The listener is read when the tap happens. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while a layout is pending, and that value is passed on
            // unchanged.
            itemView.setOnClickListener(v -> mListener.onItemClick(getAdapterPosition()));
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public BondedWarehouseAdapter(List<Product> productList, OnItemClickListener listener)
    {
        this.productList = productList;
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        try
        {
            Product model = productList.get(position);
            holder.tvProduct.setText(model.getName());
            // The quantity text is already combined by the caller, for example amount "5" and unit
            // "KG" become "5 KG".
            holder.tvQuantity.setText(model.getQuantity());

        }
        catch (Exception e)
        {
            // Any error while binding is only logged, so the row keeps whatever text it showed
            // before.
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount()
    {
        // The count is read from the shared list each time, so it matches the caller's list after
        // a notify call.
        return productList.size();
    }
}
