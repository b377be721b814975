/*
 * Builds the two-level list used to check, approve or final-approve internal requisitions: each
 * DemandMST is a group header with a submit button, and each of its DemandCHD lines is a child row
 * showing quantities. The reqFlag given at construction fixes one stage for the whole adapter.
 * That stage decides the button label, which extra quantity rows show, whether a group looks
 * finished and which lines are marked as skipped. Both view methods read straight from
 * interReqList by position, and every click, long click and submit press goes back to the caller
 * through InterReqListener along with the record.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.button.MaterialButton;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.internal_requisiton.fragment.InternalReqApproval;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;

public class InternalReqApprovalAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DemandMST> interReqList;
    private InterReqListener listener;
    /**
     * Compared only through Objects.equals against the stage flags, so a null or unknown value
     * matches no stage and none of the stage-specific branches run.
     */
    private Integer reqFlag;

    public InternalReqApprovalAdapter(List<DemandMST> interReqList, Context context, InterReqListener listener, Integer reqFlag) {
        this.interReqList = interReqList;
        this.context = context;
        this.listener = listener;
        this.reqFlag = reqFlag;
    }

    @Override
    public int getGroupCount() {
        return interReqList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must carry a non-null DemandCHD list, since its size is read directly here
        // and the child views index into it.
        return interReqList.get(groupPosition).getDemandCHDList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No data objects are exposed through the adapter; the listener callbacks hand the caller
        // the records instead.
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

        // Each flag becomes true once any line in this group is at that stage's finished status.
        boolean isCheckedConditionFound = false;
        boolean isApprovedConditionFound = false;
        boolean isFinalApprovedConditionFound = false;

        String reqNo = "";
        String labelName = "";
        String executiveName = "";
        String garmentName = "";
        String buyerName = "";
        String reqType = "";
        String buttonName = "";

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh header is inflated on every call and the recycled view is ignored, so green
        // styling from isActionComplete never carries over to another group's row.
        view = infalInflater.inflate(R.layout.internal_req_check_approve_header, viewGroup, false);

        TextView tvAppNo = view.findViewById(R.id.tv_head_inter_req_item_no);
        TextView tvLabelName = view.findViewById(R.id.tv_head_label_name);
        TextView tvExeName = view.findViewById(R.id.tv_head_exe_name);
        TextView tvGarmentName = view.findViewById(R.id.tv_head_garment_name);
        TextView tvBuyerName = view.findViewById(R.id.tv_head_buyer_name);
        TextView tvDemandType = view.findViewById(R.id.tv_head_demand_type);

        MaterialButton submitBtn = view.findViewById(R.id.ir_approve_submit);

        DemandMST demandMST = interReqList.get(groupPosition);

        // A null group entry gets the layout's default texts and no click handler.
        if (demandMST != null) {
            // The flags are ORed across all lines, so one matching line is enough; null lines
            // match nothing.
            for (DemandCHD demandCHD : demandMST.getDemandCHDList()) {
                boolean isChecked = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.CHECKED_INTERNAL_REQUISITION);
                boolean isApproved = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.APPROVED_INTERNAL_REQUISITION);
                boolean isFinalApproved = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.FINAL_APPROVED_INTERNAL_REQUISITION);

                if (isChecked) {
                    isCheckedConditionFound = true;
                }

                if (isApproved) {
                    isApprovedConditionFound = true;
                }
                if (isFinalApproved) {
                    isFinalApprovedConditionFound = true;
                }
            }
            // A missing demand number prints as 0.
            reqNo = String.format("<b>Internal Requisition :: </b>%s", demandMST.getDemandNo() == null ? 0 : demandMST.getDemandNo().intValue());
            labelName = String.format("<b>Label :: </b>%s", demandMST.getLabelName() == null ? "" : demandMST.getLabelName());
            executiveName = String.format("<b>Exe Name :: </b>%s", demandMST.getExecutiveName() == null ? "" : demandMST.getExecutiveName());
            garmentName = String.format("<b>Garment Name :: </b>%s", demandMST.getGarmentName() == null ? "" : demandMST.getGarmentName());
            buyerName = String.format("<b>Buyer Name :: </b>%s", demandMST.getBuyerName() == null ? "" : demandMST.getBuyerName());
            // The type is matched case-insensitively: "S" or "s" becomes Sample, "P" or "p"
            // becomes Production, and anything else prints blank.
            reqType = String.format("<b>Demand Type :: </b>%s", demandMST.getDemandType().equalsIgnoreCase("S") ? "Sample" : demandMST.getDemandType().equalsIgnoreCase("P") ? "Production" : "");
            tvAppNo.setText(Html.fromHtml(reqNo));
            tvLabelName.setText(Html.fromHtml(labelName));
            tvExeName.setText(Html.fromHtml(executiveName));
            tvGarmentName.setText(Html.fromHtml(garmentName));
            tvBuyerName.setText(Html.fromHtml(buyerName));
            tvDemandType.setText(Html.fromHtml(reqType));

            // The label follows the stage, and an unmatched flag leaves it empty.
            if (Objects.equals(reqFlag, InternalReqApproval.CHECKABLE_FLAG)) {
                buttonName = "Check";
            } else if (Objects.equals(reqFlag, InternalReqApproval.APPROVAL_FLAG)) {
                buttonName = "Approve";
            } else if (Objects.equals(reqFlag, InternalReqApproval.FINAL_APPROVAL_FLAG)) {
                buttonName = "Final Approve";
            }

            // Only the current stage's status counts. At the check stage, a group holding an
            // approved line but no checked line still shows "Check". The finished branch shows the
            // past-tense label and styling instead.
            if (Objects.equals(reqFlag, InternalReqApproval.CHECKABLE_FLAG) && isCheckedConditionFound) {
                isActionComplete(submitBtn, "Checked");
            } else if (Objects.equals(reqFlag, InternalReqApproval.APPROVAL_FLAG) && isApprovedConditionFound) {
                isActionComplete(submitBtn, "Approved");
            } else if (Objects.equals(reqFlag, InternalReqApproval.FINAL_APPROVAL_FLAG) && isFinalApprovedConditionFound) {
                isActionComplete(submitBtn, "Final Approved");
            } else {
                submitBtn.setText(buttonName);
            }

            // The handler is attached in every case, including finished groups, and passes the
            // whole group with the adapter's stage.
            submitBtn.setOnClickListener(view12 -> listener.onSubmitButtonClick(demandMST, reqFlag));
        }
        return view;
    }

    /**
     * Marks the button as done: sets the given label, applies a fixed background tint and places
     * the check icon in the right-hand drawable slot.
     */
    private void isActionComplete(MaterialButton submitBtn, String verifyMsg) {
        submitBtn.setText(verifyMsg);
        ViewCompat.setBackgroundTintList(submitBtn, ColorStateList.valueOf(Color.parseColor("#47AF4B")));
        submitBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green_24dp, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As with headers, a new row is inflated each time, so backgrounds and enabled state set
        // below start from the layout defaults.
        view = infalInflater.inflate(R.layout.prod_req_check_list_item, viewGroup, false);

        TextView tvItemName = view.findViewById(R.id.tv_item_name);
        TextView tvCheckQty = view.findViewById(R.id.tv_check_qty);
        TextView tvDemandQty = view.findViewById(R.id.tv_demand_qty);
        TextView tvApprovedQty = view.findViewById(R.id.tv_approved_qty);
        TextView tvFinalApprovedQty = view.findViewById(R.id.tv_final_approved_qty);

        // The stages add rows progressively. Approval also shows the approved quantity, and final
        // approval shows both approved and final approved. The check stage keeps the layout's own
        // visibility.
        if (Objects.equals(reqFlag, InternalReqApproval.APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
        } else if (Objects.equals(reqFlag, InternalReqApproval.FINAL_APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
            tvFinalApprovedQty.setVisibility(View.VISIBLE);
        }

        String itemName = "";
        String demandQty = "";
        String checkQty = "";
        String approvedQty = "";
        String finalApprovedQty = "";

        DemandMST demandMST = interReqList.get(groupPosition);

        // Scans the child's own group. The group is flagged if any line has status 2 at check, 3
        // at approval or 4 at final approval. Null lines match no stage.
        boolean isSkipFound = false;
        for (DemandCHD demandCHD : demandMST.getDemandCHDList()) {
            boolean isCheckSkip = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.CHECKED_INTERNAL_REQUISITION) && Objects.equals(reqFlag, InternalReqApproval.CHECKABLE_FLAG);
            boolean isApproveSkip = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.APPROVED_INTERNAL_REQUISITION) && Objects.equals(reqFlag, InternalReqApproval.APPROVAL_FLAG);
            boolean isFinalApproveSkip = demandCHD != null && Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.FINAL_APPROVED_INTERNAL_REQUISITION) && Objects.equals(reqFlag, InternalReqApproval.FINAL_APPROVAL_FLAG);

            if (isCheckSkip || isApproveSkip || isFinalApproveSkip) {
                isSkipFound = true;
            }
        }

        // childPosition must be below the size that getChildrenCount reported for this group.
        DemandCHD demandCHD = interReqList.get(groupPosition).getDemandCHDList().get(childPosition);
        if (demandCHD != null) {
            itemName = String.format("<b>Item Name :: </b>%s", demandCHD.getItemName() == null ? "" : demandCHD.getItemName());
            // A null quantity prints as "0"; otherwise the value's toString is shown.
            demandQty = String.format("<b>Demand Qty :: </b>%s", demandCHD.getDemandQty() == null ? "0" : demandCHD.getDemandQty().toString());
            checkQty = String.format("<b>Checked Qty :: </b>%s", demandCHD.getCheckQty() == null ? "0" : demandCHD.getCheckQty().toString());
            approvedQty = String.format("<b>Approved Qty :: </b>%s", demandCHD.getApprovedQty() == null ? "0" : demandCHD.getApprovedQty().toString());
            finalApprovedQty = String.format("<b>Final Approved Qty :: </b>%s", demandCHD.getFinalApprovedQty() == null ? "0" : demandCHD.getFinalApprovedQty().toString());
            tvItemName.setText(Html.fromHtml(itemName));
            tvDemandQty.setText(Html.fromHtml(demandQty));
            tvCheckQty.setText(Html.fromHtml(checkQty));
            tvApprovedQty.setText(Html.fromHtml(approvedQty));
            tvFinalApprovedQty.setText(Html.fromHtml(finalApprovedQty));

            // The skip background marks lines still at the previous status once another line in
            // the group has reached this stage. Example: at approval, a group with one line at the
            // approved status and one at the checked status draws only the checked line with
            // R.drawable.skip. At the check stage the previous status is the literal 1.
            if (isSkipFound) {

                boolean isCheckSkipQty = Objects.equals(demandCHD.getVerifyStatus(), 1) && Objects.equals(reqFlag, InternalReqApproval.CHECKABLE_FLAG);
                boolean isApproveSkipQty = Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.CHECKED_INTERNAL_REQUISITION) && Objects.equals(reqFlag, InternalReqApproval.APPROVAL_FLAG);
                boolean isFinalApproveSkipQty = Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.APPROVED_INTERNAL_REQUISITION) && Objects.equals(reqFlag, InternalReqApproval.FINAL_APPROVAL_FLAG);

                if (isCheckSkipQty || isApproveSkipQty || isFinalApproveSkipQty) {
                    view.setBackground(context.getResources().getDrawable(R.drawable.skip));
                }
            }

            // This runs after the skip check, so for a canceled line the red background replaces
            // any skip background.
            if (Objects.equals(demandCHD.getVerifyStatus(), InternalReqApproval.CANCELED_INTERNAL_REQUISITION)) {
                view.setEnabled(false);
                view.setBackgroundColor(context.getResources().getColor(R.color.sweet_red));
            }

            // Returning true consumes the long press, so the plain click handler below does not
            // also fire.
            view.setOnLongClickListener(view1 -> {
                listener.onRemoveClick(demandCHD, groupPosition, childPosition);
                return true;
            });

            // Hands the line to the caller together with the stage and both positions, so the
            // caller can find it again in interReqList.
            view.setOnClickListener(view1 -> listener.onRequisitionItemClick(demandCHD, reqFlag, groupPosition, childPosition));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callbacks for the three user actions in this list: long-pressing a line, tapping a line, and
     * pressing a group's submit button.
     */
    public interface InterReqListener {
        void onRemoveClick(DemandCHD demandCHD, int groupPosition, int childPosition);

        void onRequisitionItemClick(DemandCHD demandCHD, Integer reqFlag, int groupPosition, int childPosition);

        void onSubmitButtonClick(DemandMST demandMST, Integer reqFlag);
    }
}
