/*
 * Shows purchase requisitions as an expandable list: each group is one requisition with a header
 * showing its number and a submit button, and each child is one of its line items with item name
 * and quantities. The reqFlag passed to the constructor picks the stage (check, approval or final
 * approval). That stage sets the button label, which quantity rows show and which status counts as
 * done. Header and child views are inflated anew on every call. Taps are forwarded to
 * RequisitionListener: the header button passes the whole requisition, a child tap passes the line
 * and its positions, and a long press calls onRemoveClick.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.adapter;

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
import java.util.Locale;
import java.util.Objects;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandMST;

import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.APPROVAL_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.APPROVED_PURCHASE_REQUISITION;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.CANCELED_PURCHASE_REQUISITION;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.CHECKABLE_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.CHECKED_PURCHASE_REQUISITION;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.FINAL_APPROVAL_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.fragment.PurchaseReqCheckApprove.FINAL_APPROVED_PURCHASE_REQUISITION;

public class PurchaseReqCheckApproveAdapter extends BaseExpandableListAdapter {

    private List<PurchaseRequisitionDemandMST> prItemList;
    private RequisitionListener listener;
    /**
     * Compared with Objects.equals against the three flag constants. Any other value gives the
     * button an empty label and leaves the quantity rows as the layout defines them.
     */
    private Integer reqFlag;
    private Context context;

    public PurchaseReqCheckApproveAdapter(List<PurchaseRequisitionDemandMST> prItemList, RequisitionListener listener, Integer reqFlag, Context context) {
        this.prItemList = prItemList;
        this.listener = listener;
        this.reqFlag = reqFlag;
        this.context = context;
    }

    public interface RequisitionListener {
        void onSubmitButtonClick(PurchaseRequisitionDemandMST prDemand, Integer reqFlag);

        void onRequisitionItemClick(PurchaseRequisitionDemandCHD prDemandCHD, Integer reqFlag, int groupPosition, int childPosition);

        void onRemoveClick(PurchaseRequisitionDemandCHD prDemandCHD, int grpPosition, int chdPosition);
    }

    @Override
    public int getGroupCount() {
        return prItemList == null ? 0 : prItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list, the group or the group's child list is null, so a bad group
        // shows no children instead of throwing.
        return ((prItemList != null) && (prItemList.get(groupPosition) != null) && (prItemList.get(groupPosition).getDemandCHDitems() != null)) ? prItemList.get(groupPosition).getDemandCHDitems().size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, so a child id is unique only inside its group.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //inflate headerView from pr_header_item
        LayoutInflater headerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header is inflated each time and convertView is never reused, so the green tint
        // and icon set by isActionComplete never carry over into another group's header.
        View headerView = headerInflater.inflate(R.layout.pr_header_item, parent, false);
        TextView tvHeader = headerView.findViewById(R.id.tv_header_item);
        MaterialButton btnApprove = headerView.findViewById(R.id.pr_approve_submit);

        PurchaseRequisitionDemandMST prDemand = prItemList.get(groupPosition);

        // each flag becomes true as soon as any item has the matching status
        boolean isAllChecked = false, isAllApproved = false, isAllFinalApproved = false;
        // Unlike getChildrenCount, this needs a non-null child list. Null entries simply count as
        // having no status.
        for (PurchaseRequisitionDemandCHD prDemandCHD : prDemand.getDemandCHDitems()) {

            boolean isChecked = (prDemandCHD != null && Objects.equals(prDemandCHD.getVerifyStatus(), CHECKED_PURCHASE_REQUISITION));
            boolean isApproved = (prDemandCHD != null && Objects.equals(prDemandCHD.getVerifyStatus(), APPROVED_PURCHASE_REQUISITION));
            boolean isFinalApproved = (prDemandCHD != null && Objects.equals(prDemandCHD.getVerifyStatus(), FINAL_APPROVED_PURCHASE_REQUISITION));

            if (isChecked) isAllChecked = true;
            if (isApproved) isAllApproved = true;
            if (isFinalApproved) isAllFinalApproved = true;
        }

        String htmlText = "<b>Purchase Requisition No :: </b>%d";
        // %d needs the requisition number to be an integer type. Locale.US keeps the digits in
        // ASCII whatever the device locale is.
        tvHeader.setText(Html.fromHtml(String.format(Locale.US, htmlText, prDemand.getPrDemandNo())));

        // Example: with reqFlag equal to APPROVAL_FLAG the label is "Approve". With an unknown
        // flag it is "".
        String buttonText = Objects.equals(reqFlag, CHECKABLE_FLAG) ? "Check" : (Objects.equals(reqFlag, APPROVAL_FLAG) ? "Approve" : ((Objects.equals(reqFlag, FINAL_APPROVAL_FLAG) ? "Final Approve" : "")));

        // The done look applies only to the matching stage. In the approval stage, a group with
        // one line at APPROVED status shows a green "Approved" even if its other lines are still
        // at earlier statuses.
        if ((Objects.equals(reqFlag, CHECKABLE_FLAG) && isAllChecked)) {
            isActionComplete(btnApprove, "Checked");

        } else if ((Objects.equals(reqFlag, APPROVAL_FLAG)) && isAllApproved) {
            isActionComplete(btnApprove, "Approved");

        } else if ((Objects.equals(reqFlag, FINAL_APPROVAL_FLAG)) && isAllFinalApproved) {
            isActionComplete(btnApprove, "Final Approved");
        } else {
            btnApprove.setText(buttonText);
        }
        // Set in every branch, so a header that already looks done still submits when tapped.
        btnApprove.setOnClickListener(view -> listener.onSubmitButtonClick(prDemand, reqFlag));
        return headerView;
    }

    /**
     * The only place that turns the button green and adds the check icon on its right side.
     */
    private void isActionComplete(MaterialButton btnApprove, String labelName) {
        btnApprove.setText(labelName);
        ViewCompat.setBackgroundTintList(btnApprove, ColorStateList.valueOf(Color.parseColor("#47AF4B")));
        btnApprove.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green_24dp, 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {

        LayoutInflater childInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childView = childInflater.inflate(R.layout.prod_req_check_list_item, parent, false);

        TextView tvItemName = childView.findViewById(R.id.tv_item_name);
        TextView tvCheckQty = childView.findViewById(R.id.tv_check_qty);
        TextView tvDemandQty = childView.findViewById(R.id.tv_demand_qty);
        TextView tvApprovedQty = childView.findViewById(R.id.tv_approved_qty);
        TextView tvFinalApprovedQty = childView.findViewById(R.id.tv_final_approved_qty);

        // In the check stage the approved quantity is hidden. The final-approved row is made
        // visible only in the final stage and otherwise keeps the layout's own visibility.
        if (Objects.equals(reqFlag, CHECKABLE_FLAG)) {
            tvApprovedQty.setVisibility(View.GONE);
        } else if (Objects.equals(reqFlag, APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
        } else if (Objects.equals(reqFlag, FINAL_APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
            tvFinalApprovedQty.setVisibility(View.VISIBLE);
        }


        PurchaseRequisitionDemandMST prDemand = prItemList.get(groupPosition);


        // Scans the child's own group on every call, as children can be drawn without their
        // header first. The check stage looks for status 2, approval for status 3 and final
        // approval for status 4. Every line and its status must be non-null here.
        boolean isSkipFound = false;
        for (PurchaseRequisitionDemandCHD prDemandCHD : prDemand.getDemandCHDitems()) {
            boolean isCheckableSkip = prDemandCHD.getVerifyStatus().intValue() == CHECKED_PURCHASE_REQUISITION && Objects.equals(reqFlag, CHECKABLE_FLAG);
            boolean isApprovableSkip = prDemandCHD.getVerifyStatus().intValue() == APPROVED_PURCHASE_REQUISITION && Objects.equals(reqFlag, APPROVAL_FLAG);
            boolean isFinalApprovableSkip = prDemandCHD.getVerifyStatus().intValue() == FINAL_APPROVED_PURCHASE_REQUISITION && Objects.equals(reqFlag, FINAL_APPROVAL_FLAG);
            if (isCheckableSkip || isApprovableSkip || isFinalApprovableSkip) {
                isSkipFound = true;
            }
        }


        // The child list must be non-null and childPosition must be in range.
        PurchaseRequisitionDemandCHD prDemandCHD = prDemand.getDemandCHDitems().get(childPosition);
        if (prDemandCHD != null) {

            String htmlItemName = "<b>Item Name :: </b>%s";
            String htmlDemandQty = "<b>Demand Qty :: </b>%s (%s)";
            String htmlCheckQty = "<b>Check Qty :: </b>%s";
            String htmlApprovedQty = "<b>Approve Qty :: </b>%s ";
            String htmlFinalApproveQty = "<b>Final Approve Qty :: </b>%s ";

            //--Append Item Name
            htmlItemName = String.format(htmlItemName, prDemandCHD.getItemName());
            // The demand quantity is printed with %s, so it keeps its full value, and a null
            // prints as "null".
            htmlDemandQty = String.format(htmlDemandQty, prDemandCHD.getDemandQty(), prDemandCHD.getUomName());

            // A null check, approved or final quantity prints as 0. intValue drops any fraction,
            // so a quantity of 2.5 shows as 2, unlike the demand quantity above.
            htmlCheckQty = String.format(htmlCheckQty, prDemandCHD.getCheckQty() == null ? 0 : (prDemandCHD.getCheckQty().intValue()));
            htmlApprovedQty = String.format(htmlApprovedQty, prDemandCHD.getApprovedQty() == null ? 0 : (prDemandCHD.getApprovedQty().intValue()));

            htmlFinalApproveQty = String.format(htmlFinalApproveQty, prDemandCHD.getFinalApprovedQty() == null ? 0 : (prDemandCHD.getFinalApprovedQty().intValue()));


            tvItemName.setText(Html.fromHtml(htmlItemName));
            tvDemandQty.setText(Html.fromHtml(htmlDemandQty));

            tvApprovedQty.setText(Html.fromHtml(htmlApprovedQty));

            tvCheckQty.setText(Html.fromHtml(htmlCheckQty));

            tvFinalApprovedQty.setText(Html.fromHtml(htmlFinalApproveQty));

            // Only after some line in the group has reached this stage's done status are the lines
            // still one status behind marked with the skip background. That means status value 1
            // in the check stage, CHECKED in approval and APPROVED in final approval.
            if (isSkipFound) {
                boolean isCheckableSkip = prDemandCHD.getVerifyStatus().intValue() == 1 && Objects.equals(reqFlag, CHECKABLE_FLAG);
                boolean isApprovableSkip = prDemandCHD.getVerifyStatus().intValue() == CHECKED_PURCHASE_REQUISITION && Objects.equals(reqFlag, APPROVAL_FLAG);
                boolean isFinalApprovableSkip = prDemandCHD.getVerifyStatus().intValue() == APPROVED_PURCHASE_REQUISITION && Objects.equals(reqFlag, FINAL_APPROVAL_FLAG);
                if (isCheckableSkip || isApprovableSkip || isFinalApprovableSkip) {
                    childView.setBackground(context.getResources().getDrawable(R.drawable.skip));
                }
            }

            // Runs after the skip step, so a canceled line's red background replaces any skip
            // drawable.
            if (Objects.equals(prDemandCHD.getVerifyStatus(), CANCELED_PURCHASE_REQUISITION)) {
                childView.setEnabled(false);
                childView.setBackgroundColor(context.getResources().getColor(R.color.sweet_red));
            }

            // Returning true consumes the long press so it is not also handled as a normal press.
            childView.setOnLongClickListener(view -> {
                listener.onRemoveClick(prDemandCHD, groupPosition, childPosition);
                return true;
            });

            // Passes reqFlag along with both positions, so the listener can tell which stage the
            // tap came from and where the line sits.
            childView.setOnClickListener(view -> listener.onRequisitionItemClick(prDemandCHD, reqFlag, groupPosition, childPosition));

        }
        return childView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


}
