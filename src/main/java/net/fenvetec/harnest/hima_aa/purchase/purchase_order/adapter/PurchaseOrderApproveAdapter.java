/*
 * Runs one stage of a purchase-order approval flow as an expandable list. Groups are orders
 * (PurchaseOrderMST) and children are their lines (PurchaseOrderCHD). The reqFlag passed in sets
 * the stage and steers three things: the header button's label and whether it shows as done, which
 * quantity rows are visible, and which lines are marked as skipped. Done and skipped states are
 * worked out on every draw by scanning each order's lines against PurchaseOrderApproval's
 * verify-status constants. Taps go to the OrderListener: the header button submits the whole
 * order, a tap opens a line, and a long press asks to remove it.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter;

import android.annotation.SuppressLint;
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
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;

import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.APPROVAL_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.APPROVED_PURCHASE_ORDER;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.CANCELED_PURCHASE_ORDER;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.CHECKABLE_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.CHECKED_PURCHASE_ORDER;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.FINAL_APPROVAL_FLAG;
import static net.fenvetec.harnest.hima_aa.purchase.purchase_order.fragment.PurchaseOrderApproval.FINAL_APPROVED_PURCHASE_ORDER;

/**
 * The type Purchase order approve adapter.
 */
public class PurchaseOrderApproveAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference from the caller, and every count and row reads it live.
     */
    private List<PurchaseOrderMST> poItemList;
    private OrderListener listener;
    // 1 = check, 2 = approve, 3 = final approve
    private Integer reqFlag;
    private Context context;


    /**
     * Instantiates a new Purchase order approve adapter.
     *
     * @param poItemList the po item list
     * @param listener   the listener
     * @param reqFlag    the req flag
     * @param context    the context
     */
    public PurchaseOrderApproveAdapter(List<PurchaseOrderMST> poItemList, OrderListener listener, Integer reqFlag, Context context) {
        this.poItemList = poItemList;
        this.listener = listener;
        this.reqFlag = reqFlag;
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return poItemList == null ? 0 : poItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null order or null line list gives 0 children. getGroupView and getChildView read
        // getPoChdList without this check, so every order that is drawn needs a non-null line
        // list.
        if ((poItemList != null) && (poItemList.get(groupPosition) != null) && (poItemList.get(groupPosition).getPoChdList() != null)) {
            return poItemList.get(groupPosition).getPoChdList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions and change as items move, hence hasStableIds returns false.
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

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header is inflated on each call, so the green done styling from isActionComplete
        // never carries onto another order's row.
        convertView = inflater.inflate(R.layout.pr_header_item, parent, false);

        TextView headerText = convertView.findViewById(R.id.tv_header_item);
        MaterialButton headerButton = convertView.findViewById(R.id.pr_approve_submit);
        PurchaseOrderMST poItem = poItemList.get(groupPosition);

        boolean isChecked = false;
        boolean isApproved = false;
        boolean isFinalApproved = false;

        // An order counts as checked, approved or final approved once any one of its lines has
        // that status, and null lines are skipped. For example, lines with statuses CHECKED and
        // APPROVED set both isChecked and isApproved.
        for (PurchaseOrderCHD poChdItem : poItem.getPoChdList()) {

            boolean checkedFlag = (poChdItem != null && Objects.equals(poChdItem.getVerifyStatus(), CHECKED_PURCHASE_ORDER)); //If Checked
            boolean approvedFlag = (poChdItem != null && Objects.equals(poChdItem.getVerifyStatus(), APPROVED_PURCHASE_ORDER)); //If Approved
            boolean finalApproveFlag = (poChdItem != null && Objects.equals(poChdItem.getVerifyStatus(), FINAL_APPROVED_PURCHASE_ORDER)); //If Final Approved


            if (checkedFlag)
                isChecked = true;

            if (approvedFlag)
                isApproved = true;

            if (finalApproveFlag)
                isFinalApproved = true;
        }

        headerText.setText(Html.fromHtml(String.format(Locale.US, "<b>Order No :: </b>%d", poItem.getOrderNo())));


        // This is the label for a stage not yet done. A reqFlag matching none of the three flags
        // leaves the button blank.
        String buttonName = Objects.equals(reqFlag, CHECKABLE_FLAG) ? "Check" : Objects.equals(reqFlag, APPROVAL_FLAG) ? "Approve"
                : Objects.equals(reqFlag, FINAL_APPROVAL_FLAG) ? "Final Approve" : "";


        // Only the current stage's done state matters. With APPROVAL_FLAG and an order holding an
        // APPROVED line, the button reads "Approved" in green whatever its checked state.
        if (Objects.equals(reqFlag, CHECKABLE_FLAG) && isChecked) {
            isActionComplete(headerButton, "Checked");

        } else if (Objects.equals(reqFlag, APPROVAL_FLAG) && isApproved) {
            isActionComplete(headerButton, "Approved");

        } else if (Objects.equals(reqFlag, FINAL_APPROVAL_FLAG) && isFinalApproved) {
            isActionComplete(headerButton, "Final Approved");
        } else {
            headerButton.setText(buttonName);
        }

        // The click is wired whether or not the stage is done, and it sends the order and the
        // current stage to onSubmitButtonClick.
        headerButton.setOnClickListener(view -> listener.onSubmitButtonClick(poItem, reqFlag));
        return convertView;
    }

    /**
     * Marks the header button as done: it sets the given label, a fixed green tint through
     * ViewCompat, and a check icon at the end.
     */
    private void isActionComplete(MaterialButton headerButton, String labelName) {
        headerButton.setText(labelName);
        ViewCompat.setBackgroundTintList(headerButton, ColorStateList.valueOf(Color.parseColor("#47AF4B")));
        headerButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green_24dp, 0);
    }


    @SuppressLint({"InflateParams", "LongLogTag"})
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.prod_req_check_list_item, parent, false);

        TextView tvItem = convertView.findViewById(R.id.tv_item_name);
        TextView tvCheckQty = convertView.findViewById(R.id.tv_check_qty);
        TextView tvDemandQty = convertView.findViewById(R.id.tv_demand_qty);
        TextView tvApprovedQty = convertView.findViewById(R.id.tv_approved_qty);
        TextView tvFinalApprovedQty = convertView.findViewById(R.id.tv_final_approved_qty);

        // The check stage hides the approve quantity, the approve stage shows it, and final
        // approve shows it plus the final quantity. Other visibilities keep the layout's defaults,
        // and a flag outside the three changes none.
        if (Objects.equals(reqFlag, CHECKABLE_FLAG)) {
            tvApprovedQty.setVisibility(View.GONE);
        } else if (Objects.equals(reqFlag, APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
        } else if (Objects.equals(reqFlag, FINAL_APPROVAL_FLAG)) {
            tvApprovedQty.setVisibility(View.VISIBLE);
            tvFinalApprovedQty.setVisibility(View.VISIBLE);
        }

        PurchaseOrderMST poItem = poItemList.get(groupPosition);
        // The line list is read without a null check, and the framework supplies a childPosition
        // below getChildrenCount.
        PurchaseOrderCHD poChdItem = poItem.getPoChdList().get(childPosition);


        // Children and their verify status are dereferenced directly here, so both must be
        // non-null. The scan runs over this child's own group: isSkipFound becomes true when any of
        // its lines has already reached this stage's done status.
        boolean isSkipFound = false;

        for (PurchaseOrderCHD chdItem : poItem.getPoChdList()) {

            boolean checkedFlag = (chdItem.getVerifyStatus() == CHECKED_PURCHASE_ORDER && Objects.equals(reqFlag, CHECKABLE_FLAG)); //If Checked
            boolean approvedFlag = (chdItem.getVerifyStatus() == APPROVED_PURCHASE_ORDER && Objects.equals(reqFlag, APPROVAL_FLAG)); //If Approved
            boolean finalApproved = (chdItem.getVerifyStatus() == FINAL_APPROVED_PURCHASE_ORDER && Objects.equals(reqFlag, FINAL_APPROVAL_FLAG)); //If Final Approved

            if (checkedFlag || approvedFlag || finalApproved)
                isSkipFound = true;
        }

        if (poChdItem != null) {
            String itemName = String.format("<b>Item Name :: </b>%s", poChdItem.getItemName());
            // Null check, approve and final quantities print as 0. The order quantity is printed
            // with its unit in brackets.
            String demandQty = String.format("<b>Order Qty :: </b>%s (%s)", poChdItem.getPoQty(), poChdItem.getUomName());
            String checkQty = String.format("<b>Check Qty :: </b>%s", poChdItem.getCheckQty() == null ? 0 : poChdItem.getCheckQty());
            String preUom = String.format("<b>Approve Qty :: </b>%s ", poChdItem.getApprovedQty() == null ? 0 : poChdItem.getApprovedQty());
            String finalApprovedQty = String.format("<b>Final Approve Qty :: </b>%s ", poChdItem.getFinalApprovedQty() == null ? 0 : poChdItem.getFinalApprovedQty());

            // tvDemandQty carries the order quantity and tvApprovedQty the approve quantity, so
            // the view ids do not name what they show.
            tvItem.setText(Html.fromHtml(itemName));
            tvDemandQty.setText(Html.fromHtml(demandQty));
            tvApprovedQty.setText(Html.fromHtml(preUom));
            tvCheckQty.setText(Html.fromHtml(checkQty));
            tvFinalApprovedQty.setText(Html.fromHtml(finalApprovedQty));

            if (isSkipFound) {

                // A line is marked skipped when its order already has a line done at this stage
                // but this line still sits at the previous status: status 1 at check, CHECKED at
                // approve, APPROVED at final approve. For example, at APPROVAL_FLAG, lines
                // [APPROVED, CHECKED] make the second line skipped.
                boolean checkedSkipped = (poChdItem.getVerifyStatus() == 1 && Objects.equals(reqFlag, CHECKABLE_FLAG));
                boolean approveSkipped = (poChdItem.getVerifyStatus() == CHECKED_PURCHASE_ORDER && Objects.equals(reqFlag, APPROVAL_FLAG));
                boolean finalSkipped = (poChdItem.getVerifyStatus() == APPROVED_PURCHASE_ORDER && Objects.equals(reqFlag, FINAL_APPROVAL_FLAG));

                if (checkedSkipped || approveSkipped || finalSkipped)
                    convertView.setBackground(context.getResources().getDrawable(R.drawable.skip));
            }

            // Cancelled lines are disabled and shown in sweet_red. This step runs after the skip
            // step, so its color wins when both apply.
            if (Objects.equals(poChdItem.getVerifyStatus(), CANCELED_PURCHASE_ORDER)) {
                convertView.setEnabled(false);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.sweet_red));
            }

            // A long press asks the host to remove the line, and returning true consumes the
            // press.
            convertView.setOnLongClickListener(view -> {
                listener.onRemoveClick(poChdItem, groupPosition, childPosition);
                return true;
            });
            // A tap passes the line, the current stage and both positions to onOrderItemClick.
            convertView.setOnClickListener(v -> {
                listener.onOrderItemClick(poChdItem, reqFlag, groupPosition, childPosition);
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable.
        return true;
    }


    /**
     * The interface Order listener.
     */
    public interface OrderListener {

        /**
         * On submit button click.
         *
         * @param prItem   the pr item
         * @param reqFlags the req flags
         */
        void onSubmitButtonClick(PurchaseOrderMST prItem, Integer reqFlags);

        /**
         * On order item click.
         *
         * @param prChdItem       the pr chd item
         * @param reqFlag         the req flag
         * @param groupPosition   the group position
         * @param childPosittions the child positions
         */
        void onOrderItemClick(PurchaseOrderCHD prChdItem, Integer reqFlag, int groupPosition, int childPosittions);

        /**
         * On remove click.
         *
         * @param prChdItem       the pr chd item
         * @param groupPosition   the group position
         * @param childPosittions the child positions
         */
        void onRemoveClick(PurchaseOrderCHD prChdItem, int groupPosition, int childPosittions);
    }
}
