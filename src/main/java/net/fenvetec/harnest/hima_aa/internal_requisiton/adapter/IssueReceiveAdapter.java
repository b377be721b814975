/*
 * Builds the expandable list of issued requisitions waiting to be received. Each IssueMST group
 * reuses the requisition approval header layout with a fixed Receive button, and each IssueCHD
 * child shows the item, issued quantity and unit. Group and child positions index straight into
 * receivableIssueList, which the caller supplies and owns. Pressing Receive hands the whole group
 * to IssueRcvListener.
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
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueMST;

public class IssueReceiveAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<IssueMST> receivableIssueList;
    private IssueRcvListener listener;

    public IssueReceiveAdapter(IssueRcvListener listener, Context context, List<IssueMST> receivableIssueList) {
        this.listener = listener;
        this.context = context;
        this.receivableIssueList = receivableIssueList;
    }


    @Override
    public int getGroupCount() {
        return receivableIssueList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must carry a non-null IssueCHD list; its size sets the child count and
        // getChildView indexes into it.
        return receivableIssueList.get(groupPosition).getIssueCHDList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No data objects are exposed through the adapter; the Receive callback passes the
        // IssueMST directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is only the child index, so children in different groups share IDs;
        // hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh header is inflated on every call instead of reusing the recycled view, so each
        // group starts from the layout defaults.
        view = infalInflater.inflate(R.layout.internal_req_check_approve_header, viewGroup, false);

        TextView tvAppNo = view.findViewById(R.id.tv_head_inter_req_item_no);
        TextView tvLabelName = view.findViewById(R.id.tv_head_label_name);
        TextView tvExeName = view.findViewById(R.id.tv_head_exe_name);
        TextView tvGarmentName = view.findViewById(R.id.tv_head_garment_name);
        TextView tvBuyerName = view.findViewById(R.id.tv_head_buyer_name);
        TextView tvDemandType = view.findViewById(R.id.tv_head_demand_type);

        MaterialButton submitBtn = view.findViewById(R.id.ir_approve_submit);

        IssueMST issueMST = receivableIssueList.get(groupPosition);

        String reqNo = "";
        String labelName = "";
        String executiveName = "";
        String type = "";
        String reqType = "";

        // A null group entry keeps the layout's default texts and gets no Receive handler.
        if (issueMST != null) {

            // A missing demand number prints as 0.
            reqNo = String.format("<b>Internal Requisition :: </b>%s", issueMST.getDemandNo() == null ? 0 : issueMST.getDemandNo().intValue());
            labelName = String.format("<b>Label :: </b>%s", issueMST.getLabelName() == null ? "" : issueMST.getLabelName());
            executiveName = String.format("<b>Exe Name :: </b>%s", issueMST.getExeName() == null ? "" : issueMST.getExeName());

            // The flag is matched case-insensitively: "S" gives Sample, "P" gives Production, and
            // any other value leaves the type blank.
            if (issueMST.getSpFlag().equalsIgnoreCase("S")) {
                type = "Sample";
            } else if (issueMST.getSpFlag().equalsIgnoreCase("P")) {
                type = "Production";
            }

            reqType = String.format("<b>Demand Type :: </b>%s", type);
            tvAppNo.setText(Html.fromHtml(reqNo));
            tvLabelName.setText(Html.fromHtml(labelName));
            tvExeName.setText(Html.fromHtml(executiveName));
            tvDemandType.setText(Html.fromHtml(reqType));
            // The label is fixed here, and the garment and buyer rows of the shared header are
            // hidden because this adapter never fills them.
            submitBtn.setText("Receive");
            tvGarmentName.setVisibility(View.GONE);
            tvBuyerName.setVisibility(View.GONE);

            submitBtn.setOnClickListener(view12 -> listener.onReceiveClick(issueMST));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = infalInflater.inflate(R.layout.demand_issue_chd_item, viewGroup, false);


        TextView tvItemName = view.findViewById(R.id.tv_ir_item_name);
        // The view IDs come from the child layout and do not match what is shown: the issue
        // quantity goes in tv_ir_demand_qty and the unit goes in tv_ir_final_approved_qty. Any
        // layout change must keep these IDs.
        TextView tvIssueQty = view.findViewById(R.id.tv_ir_demand_qty);
        TextView tvUomName = view.findViewById(R.id.tv_ir_final_approved_qty);

        String itemName = "";
        String issueQty = "";
        String uomName = "";

        IssueCHD issueCHD = receivableIssueList.get(groupPosition).getIssueCHDList().get(childPosition);
        // A null child keeps the layout's default texts.
        if (issueCHD != null) {

            itemName = String.format("<b>Item Name :: </b>%s", issueCHD.getItemName() == null ? "" : issueCHD.getItemName());
            // A null issue quantity prints as "0"; otherwise the value's toString is shown.
            issueQty = String.format("<b>Issue Qty :: </b>%s", issueCHD.getIssueQty() == null ? "0" : issueCHD.getIssueQty().toString());
            uomName = String.format("<b>Uom Name :: </b>%s", issueCHD.getUomName() == null ? "0" : issueCHD.getUomName());


            tvItemName.setText(Html.fromHtml(itemName));
            tvIssueQty.setText(Html.fromHtml(issueQty));
            tvUomName.setText(Html.fromHtml(uomName));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The single callback, fired with the group whose Receive button was pressed.
     */
    public interface IssueRcvListener {
        void onReceiveClick(IssueMST issueMST);
    }
}
