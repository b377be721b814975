/*
 * Shows each Sample as a row of bold "label :: value" lines in the delivery_report_item layout.
 * MyViewHolder looks up the seven TextViews once per inflated row, and onBindViewHolder then only
 * formats and sets text. The adapter keeps the list it was given as a field, and getItemCount
 * reads that list's current size.
 */
package net.fenvetec.harnest.hima_aa.process.sample_report.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.Sample;

/**
 * The list must be non-null, because both getItemCount and onBindViewHolder call it directly.
 */
public class SampleReportAdapter extends RecyclerView.Adapter<SampleReportAdapter.MyViewHolder> {

    private List<Sample> sampleReportList;

    public SampleReportAdapter(List<Sample> sampleReportList) {
        this.sampleReportList = sampleReportList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_report_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {

        Sample sample = sampleReportList.get(i);

        // A null entry skips binding entirely, so a recycled holder keeps the text it showed for
        // its previous position.
        if (sample != null) {

            String item = String.format("<b>Item Name :: </b>%s", sample.getItemName());
            String garments = String.format("<b>Garment Name :: </b>%s", sample.getGarmentName());
            String machine = String.format("<b>Machine Name :: </b>%s", sample.getMachineName());
            String exe = String.format("<b>Exe Name :: </b>%s", sample.getExeName());
            String dyeingStatus = String.format("<b>Dyeing Status :: </b>%s", sample.getDyeingStatus());
            // The unit is appended in parentheses; a weight of 12.5 with unit "kg" gives "Net
            // Weight :: 12.5 (kg)". A null value is formatted as the text "null".
            String netWeight = String.format("<b>Net Weight :: </b>%s" + " (%s)", sample.getNetWeight(),sample.getUomName());
            String date = String.format("<b>Delivery Date :: </b>%s", sample.getDeliveryDate());

            // Sets the machine row visible on every bind, whatever its visibility in the inflated
            // layout.
            holder.tvMachineName.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the <b> tags into bold spans, so only the label part is bold.
            holder.tvItemName.setText(Html.fromHtml(item));
            holder.tvGarmentName.setText(Html.fromHtml(garments));
            holder.tvMachineName.setText(Html.fromHtml(machine));
            holder.tvExecutive.setText(Html.fromHtml(exe));
            holder.tvDeliveryStatus.setText(Html.fromHtml(dyeingStatus));
            holder.tvSalesQty.setText(Html.fromHtml(netWeight));
            holder.tvSalesDate.setText(Html.fromHtml(date));
        }
    }

    @Override
    public int getItemCount() {
        return sampleReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName;
        private TextView tvGarmentName;
        private TextView tvMachineName;
        private TextView tvExecutive;
        private TextView tvDeliveryStatus;
        private TextView tvSalesQty;
        private TextView tvSalesDate;

        /**
         * Private, so rows are only created through onCreateViewHolder.
         */
        private MyViewHolder(View view) {
            super(view);

            tvItemName = view.findViewById(R.id.tv_item_name);
            tvGarmentName = view.findViewById(R.id.tv_garment_name);
            tvMachineName = view.findViewById(R.id.tv_machine_name);
            tvExecutive = view.findViewById(R.id.tv_exe_name);
            tvDeliveryStatus = view.findViewById(R.id.tv_delivery_status);
            tvSalesQty = view.findViewById(R.id.tv_sales_qty);
            tvSalesDate = view.findViewById(R.id.tv_sales_date);
        }
    }
}
