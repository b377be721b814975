/*
 * Feeds an ExpandableListView from the caller's list of DemandMST: each demand is a group, and its
 * DemandCHD lines are its children. Counts and lookups read that list directly on every call.
 * Group and child views are inflated anew each time, so the view passed in is never reused. The
 * header shows the demand's number, label, executive, garment, buyer and type, and it wires its
 * button to the listener given at construction. Ids are plain positions, and hasStableIds returns
 * false.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.adapter;

import android.content.Context;
import android.support.design.button.MaterialButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;

/**
 * Expandable list of final-approved demands (DemandMST) with their item lines as children. The
 * header's button hands the whole demand to the listener for issue.
 */
public class DemandIssueAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DemandMST> demandList;
    private DemandIssueListener listener;

    public DemandIssueAdapter(List<DemandMST> demandList, Context context, DemandIssueListener listener) {
        this.demandList = demandList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return demandList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A demand with a null line list counts as having no children instead of throwing.
        List<DemandCHD> lines = demandList.get(groupPosition).getDemandCHDList();
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return demandList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here; this relies on getChildrenCount having reported zero for a group
        // whose list is null.
        return demandList.get(groupPosition).getDemandCHDList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // The view argument is ignored and a new header is inflated on each call, so nothing from
        // an earlier group can remain on it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.internal_req_check_approve_header, viewGroup, false);

        TextView tvAppNo = view.findViewById(R.id.tv_head_inter_req_item_no);
        TextView tvLabelName = view.findViewById(R.id.tv_head_label_name);
        TextView tvExeName = view.findViewById(R.id.tv_head_exe_name);
        TextView tvGarmentName = view.findViewById(R.id.tv_head_garment_name);
        TextView tvBuyerName = view.findViewById(R.id.tv_head_buyer_name);
        TextView tvDemandType = view.findViewById(R.id.tv_head_demand_type);
        MaterialButton issueBtn = view.findViewById(R.id.ir_approve_submit);

        DemandMST demandMST = demandList.get(groupPosition);
        // For a null entry the header is returned with the layout's own texts and no click
        // listener.
        if (demandMST != null) {
            // Maps the type code to a label without regard to case: S or s gives Sample, P or p
            // gives Production, and any other code or null gives an empty string, since
            // equalsIgnoreCase(null) is false.
            String type = "S".equalsIgnoreCase(demandMST.getDemandType()) ? "Sample"
                    : "P".equalsIgnoreCase(demandMST.getDemandType()) ? "Production" : "";
            // Html.fromHtml renders the bold label; a null demand number shows as 0, so demand 57
            // reads "Internal Requisition :: 57" and a missing one reads "Internal Requisition ::
            // 0".
            tvAppNo.setText(Html.fromHtml(String.format("<b>Internal Requisition :: </b>%s", demandMST.getDemandNo() == null ? 0 : demandMST.getDemandNo())));
            tvLabelName.setText(Html.fromHtml(String.format("<b>Label :: </b>%s", demandMST.getLabelName() == null ? "" : demandMST.getLabelName())));
            tvExeName.setText(Html.fromHtml(String.format("<b>Exe Name :: </b>%s", demandMST.getExecutiveName() == null ? "" : demandMST.getExecutiveName())));
            tvGarmentName.setText(Html.fromHtml(String.format("<b>Garment Name :: </b>%s", demandMST.getGarmentName() == null ? "" : demandMST.getGarmentName())));
            tvBuyerName.setText(Html.fromHtml(String.format("<b>Buyer Name :: </b>%s", demandMST.getBuyerName() == null ? "" : demandMST.getBuyerName())));
            tvDemandType.setText(Html.fromHtml(String.format("<b>Demand Type :: </b>%s", type)));
            // The text is set here, replacing whatever the layout gives the button.
            issueBtn.setText("Issue");
            // The lambda captures this group's demand, so each header's button passes its own
            // DemandMST; listener is not null-checked.
            issueBtn.setOnClickListener(v -> listener.onIssueClick(demandMST));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.demand_issue_chd_item, viewGroup, false);

        TextView tvItemName = view.findViewById(R.id.tv_ir_item_name);
        TextView tvDemandQty = view.findViewById(R.id.tv_ir_demand_qty);
        TextView tvFinalApprovedQty = view.findViewById(R.id.tv_ir_final_approved_qty);

        // Null quantities show as "0" and a null item name as an empty string.
        DemandCHD demandCHD = demandList.get(groupPosition).getDemandCHDList().get(childPosition);
        if (demandCHD != null) {
            tvItemName.setText(Html.fromHtml(String.format("<b>Item Name :: </b>%s", demandCHD.getItemName() == null ? "" : demandCHD.getItemName())));
            tvDemandQty.setText(Html.fromHtml(String.format("<b>Demand Qty :: </b>%s", demandCHD.getDemandQty() == null ? "0" : demandCHD.getDemandQty())));
            tvFinalApprovedQty.setText(Html.fromHtml(String.format("<b>Final Approved Qty :: </b>%s", demandCHD.getFinalApprovedQty() == null ? "0" : demandCHD.getFinalApprovedQty())));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list can deliver child clicks.
        return true;
    }

    public interface DemandIssueListener {
        void onIssueClick(DemandMST demandMST);
    }
}
