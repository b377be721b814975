/*
 * Feeds a RecyclerView with one card per WarehouseReport. onCreateViewHolder inflates the card and
 * MyViewHolder looks up its views once; onBindViewHolder then writes the department name and
 * rebuilds four column layouts, adding one TextView per entry of getDeptlist. The list is kept by
 * reference from the constructor, so getItemCount and binding both read whatever it holds at that
 * moment. Binding errors are caught and logged rather than thrown, which can leave a card partly
 * filled.
 */
package net.fenvetec.harnest.hima_aa.reports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.reports.model.WarehouseReport;

public class WarehouseAdapter extends RecyclerView.Adapter<WarehouseAdapter.MyViewHolder> {
    private static final String TAG = "WarehouseAdapter";
    private List<WarehouseReport> warehouseReportList;
    private Context mContext;
    private static final String COLOR = "#001032";

    /**
     * Stores the caller's list reference as is, so later changes to that list must be followed by
     * a notify call on this adapter.
     */
    public WarehouseAdapter(Context mContext, List<WarehouseReport> warehouseReportList) {
        this.mContext = mContext;
        this.warehouseReportList = warehouseReportList;
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the card itself; the parent
     * is passed only so the layout's own layout parameters are resolved.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //Inflate The RecyclerCardView Item Layout XML
        @SuppressLint("InflateParams") View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_warehouse_report, viewGroup, false);

        //Finally, return a viewHolder instance

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        //Load The Data from List<WarehouseReport>
        try {
            WarehouseReport warehouseReport = warehouseReportList.get(i);
            myViewHolder.deptName.setText(warehouseReport.getDeptName());
            // recycled holders still contain the rows of a previous item
            myViewHolder.prodLayout.removeAllViews();
            myViewHolder.opLayout.removeAllViews();
            myViewHolder.prLayout.removeAllViews();
            myViewHolder.crLayout.removeAllViews();
            List<WarehouseReport> list = warehouseReport.getDeptlist();
            // j counts entries from 1, so the first entry takes the odd branch of the colour test
            // below.
            int j = 0;
            for (WarehouseReport dlist : list) {
                j++;
                TextView txtView = new TextView(mContext);
                TextView txtView1 = new TextView(mContext);
                TextView txtView2 = new TextView(mContext);
                TextView txtView3 = new TextView(mContext);
                // params belongs to the holder, so every TextView added to this card shares one
                // LayoutParams object: full width, wrapped height, margins 2, 15, 0, 2 pixels
                // (left, top, right, bottom).
                myViewHolder.params.setMargins(2, 15, 0, 2);

                txtView.setTextColor(Color.parseColor(COLOR));
                txtView.setLayoutParams(myViewHolder.params);
                txtView.setTextSize(13);
                txtView.setPadding(2, 2, 2, 2);
                txtView.setGravity(Gravity.CENTER);

                txtView1.setTextColor(Color.parseColor(COLOR));
                txtView1.setLayoutParams(myViewHolder.params);
                txtView1.setTextSize(13);
                txtView1.setPadding(2, 2, 2, 2);
                txtView1.setGravity(Gravity.CENTER);

                txtView2.setTextColor(Color.parseColor(COLOR));
                txtView2.setLayoutParams(myViewHolder.params);
                txtView2.setTextSize(13);
                txtView2.setPadding(2, 2, 2, 2);
                txtView2.setGravity(Gravity.CENTER);

                txtView3.setTextColor(Color.parseColor(COLOR));
                txtView3.setLayoutParams(myViewHolder.params);
                txtView3.setTextSize(13);
                txtView3.setPadding(2, 2, 2, 2);
                txtView3.setGravity(Gravity.CENTER);


                // String.valueOf turns each getter result into text; a null object reference shows
                // as the text "null" instead of throwing.
                txtView.setText(String.valueOf(dlist.getItemName()));
                txtView1.setText(String.valueOf(dlist.getOpBalance()));
                txtView2.setText(String.valueOf(dlist.getPrBalance()));
                txtView3.setText(String.valueOf(dlist.getClBalance()));


                // The four layouts are filled in step, so the nth child of each column belongs to
                // the nth entry of getDeptlist.
                myViewHolder.prodLayout.addView(txtView);
                myViewHolder.opLayout.addView(txtView1);
                myViewHolder.prLayout.addView(txtView2);
                myViewHolder.crLayout.addView(txtView3);


                // The background is set on every pass, so the colour that remains follows the
                // parity of the last j: with three entries j ends at 3 and the second colour
                // stays, with four it ends at 4 and the first stays. An empty list skips the loop
                // and leaves the background unchanged.
                if (j % 2 == 0) {

                    myViewHolder.parentLayout.setBackgroundColor(Color.parseColor("#23283a"));
                } else {
                    myViewHolder.parentLayout.setBackgroundColor(Color.parseColor("#bab4c6"));
                }
            }
        } catch (Exception e) {
            // An exception such as a null getDeptlist result is only logged; the card keeps
            // whatever was set before the failure.
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // Counts top-level reports only; entries inside each getDeptlist do not add rows.
        return warehouseReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView deptName;
        private LinearLayout prodLayout, prLayout, opLayout, crLayout, parentLayout;
        private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        /**
         * Looks up the card's views once so binding does no lookups; if an id is missing from
         * fragment_warehouse_report the field stays null and binding ends in the catch block.
         */
        private MyViewHolder(View view) {
            super(view);
            deptName = view.findViewById(R.id.deptName);
            prodLayout = view.findViewById(R.id.productLayout);
            prLayout = view.findViewById(R.id.prLayout);
            opLayout = view.findViewById(R.id.opLayout);
            crLayout = view.findViewById(R.id.crLayout);

            parentLayout = view.findViewById(R.id.sub_item);

        }
    }


}
