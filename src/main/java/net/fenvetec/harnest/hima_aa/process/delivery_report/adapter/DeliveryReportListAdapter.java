/*
 * Renders finished-good sales records in a RecyclerView, one row per record. onCreateViewHolder
 * inflates the row layout, and the holder finds its six text views once. onBindViewHolder then
 * formats each field of the record at the given position as a bold HTML label followed by its
 * value and puts it on those views. The adapter reads the list given to its constructor both for
 * the row count and for each bind.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_report.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.delivery_status.model.FinishedGoodSales;

public class DeliveryReportListAdapter extends RecyclerView.Adapter<DeliveryReportListAdapter.MyViewHolder> {
    private List<FinishedGoodSales> deliveryReportList;
    /**
     * The list is stored as passed, not copied, and getItemCount calls size() on it directly, so
     * it must not be null.
     */
    public DeliveryReportListAdapter(List<FinishedGoodSales> deliveryReportList) {
        this.deliveryReportList = deliveryReportList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_report_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        FinishedGoodSales sales=deliveryReportList.get(position);

        // A null entry skips all six setText calls, so a reused holder keeps the text it showed
        // for its earlier position.
        if (sales!=null){
            final String item_name=String.format("<b>Item Name :: </b>%s",sales.getItemName());
            final String garment_name=String.format("<b>Garment Name :: </b>%s",sales.getGarmentName());
            final String exe_name=String.format("<b>Exe Name :: </b>%s",sales.getExeName());
            final String delivery_status=String.format("<b>Delivery Status :: </b>%s",sales.getDeliveryStatus());
            // Quantity and unit share one line: a quantity of 12 with unit "pcs" gives "Sales Qty
            // :: 12 (pcs)", with only the label in bold.
            final String sales_qty=String.format("<b>Sales Qty :: </b>%s (%s)",sales.getSalesQty(),sales.getUomName());
            final String sales_date=String.format("<b>Sales Date :: </b>%s",sales.getSalesDate());

            // Html.fromHtml turns the <b> tags into bold spans; the values are inserted as they
            // are, so any markup inside them is rendered as well.
            holder.tvItemName.setText(Html.fromHtml(item_name));
            holder.tvGarmentName.setText(Html.fromHtml(garment_name));
            holder.tvExecutive.setText(Html.fromHtml(exe_name));
            holder.tvDeliveryStatus.setText(Html.fromHtml(delivery_status));
            holder.tvSalesQty.setText(Html.fromHtml(sales_qty));
            holder.tvSalesDate.setText(Html.fromHtml(sales_date));
        }

    }

    @Override
    public int getItemCount() {
        return deliveryReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are looked up once per inflated row in the constructor, so binding a recycled row
         * does no view search.
         */
        private TextView tvItemName,tvGarmentName,tvExecutive,tvDeliveryStatus,tvSalesQty,tvSalesDate;
        private MyViewHolder(View view) {
            super(view);
            tvItemName=view.findViewById(R.id.tv_item_name);
            tvGarmentName=view.findViewById(R.id.tv_garment_name);
            tvExecutive=view.findViewById(R.id.tv_exe_name);
            tvDeliveryStatus=view.findViewById(R.id.tv_delivery_status);
            tvSalesQty=view.findViewById(R.id.tv_sales_qty);
            tvSalesDate=view.findViewById(R.id.tv_sales_date);
        }
    }
}
