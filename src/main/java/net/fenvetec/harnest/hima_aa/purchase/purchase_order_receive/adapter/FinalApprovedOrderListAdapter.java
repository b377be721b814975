/*
 * Feeds an expandable list of purchase orders, where each PurchaseOrderMST is a group and its
 * poChdList entries are its children. Group rows show the order number and a "Receive" button.
 * Child rows show item name, ordered and final quantities and unit price, tinted by the line's
 * temporary batch number. Both kinds of click go to the OrderReceiveListener together with their
 * positions. The count methods treat a null order list, null order or null line list as empty.
 * Every row view is inflated fresh, so nothing from an earlier row carries over.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.adapter;

import android.content.Context;
import android.support.design.button.MaterialButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;

public class FinalApprovedOrderListAdapter extends BaseExpandableListAdapter {

    private List<PurchaseOrderMST> poItemList;
    private OrderReceiveListener listener;

    private Context context;

    public FinalApprovedOrderListAdapter(List<PurchaseOrderMST> poItemList, OrderReceiveListener listener, Context context) {
        this.poItemList = poItemList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return poItemList == null ? 0 : poItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Checks run left to right so no null is dereferenced; for example, an order whose
        // poChdList is null reports 0 children, so no child views are requested for it.
        if (poItemList != null && poItemList.get(groupPosition) != null && poItemList.get(groupPosition).getPoChdList() != null) {
            return poItemList.get(groupPosition).getPoChdList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The views and listeners take their data from poItemList directly, not through this
        // method.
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.pr_header_item, parent, false);
        TextView text = convertView.findViewById(R.id.tv_header_item);
        MaterialButton approve = convertView.findViewById(R.id.pr_approve_submit);
        PurchaseOrderMST poItem = poItemList.get(groupPosition);
        // Locale.US keeps ASCII digits; order 1024 renders as a bold "Order No ::" label followed
        // by 1024.
        text.setText(Html.fromHtml(String.format(Locale.US, "<b>Order No :: </b>%d", poItem.getOrderNo())));
        approve.setText("Receive");
        // The lambda captures this order object and its group position at the moment the view is
        // built.
        approve.setOnClickListener(v -> listener.onReceiveButtonClick(poItem, groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.prod_req_check_list_item, parent, false);
        TextView itemName = convertView.findViewById(R.id.tv_item_name);
        TextView demandQty = convertView.findViewById(R.id.tv_demand_qty);
        TextView finalApprovedQty = convertView.findViewById(R.id.tv_approved_qty);
        TextView uomPrice = convertView.findViewById(R.id.tv_final_approved_qty);
        TextView checkQty = convertView.findViewById(R.id.tv_check_qty);

        // The child layout is shared with other screens, so the needed fields are shown and the
        // check quantity is hidden on every bind.
        finalApprovedQty.setVisibility(View.VISIBLE);
        uomPrice.setVisibility(View.VISIBLE);
        checkQty.setVisibility(View.GONE);
        PurchaseOrderCHD chd = poItemList.get(groupPosition).getPoChdList().get(childPosition);
        if (chd != null) {
            String item = String.format("<b>Item Name :: </b>%s", chd.getItemName());
            // poQty goes through %s, so a null quantity prints as "null".
            String qty = String.format("<b>Order Qty :: </b>%s (%s)", chd.getPoQty(), chd.getUomName());
            // A null final quantity shows 0, and intValue drops any fractional part.
            String finalOrderQty = String.format("<b>Final Order Qty :: </b>%s ", chd.getFinalApprovedQty() == null ? 0 : chd.getFinalApprovedQty().intValue());
            // %.0f rounds half up to a whole number, so 12.5 shows as 13; a null price shows 0.
            String uom = String.format(Locale.US, "<b>UOM price :: </b>%.0f ", chd.getUnitPrice() == null ? 0.0d : chd.getUnitPrice().doubleValue());

            itemName.setText(Html.fromHtml(item));
            demandQty.setText(Html.fromHtml(qty));
            uomPrice.setText(Html.fromHtml(uom));
            finalApprovedQty.setText(Html.fromHtml(finalOrderQty));
            // A batch number of "N" marks the item as not yet verified
            if (chd.getTempBatchNo() != null && !chd.getTempBatchNo().equalsIgnoreCase("N")) {
                convertView.setBackground(context.getResources().getDrawable(R.drawable.verified));
            }
            // The match ignores case, so "n" also turns the row red; a null batch number leaves
            // the layout's own background.
            if (chd.getTempBatchNo() != null && chd.getTempBatchNo().equalsIgnoreCase("N")) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.red_light));
            }
            // The listener receives the line together with both positions, so it can locate the
            // line in poItemList.
            convertView.setOnClickListener(v -> listener.onOrderItemClick(chd, groupPosition, childPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list also treats taps on them as selections,
        // alongside the row's own click listener.
        return true;
    }


    public interface OrderReceiveListener {
        /**
         * parentPostion and childPosition are the group and child indexes of the tapped line
         * within poItemList.
         */
        void onOrderItemClick(PurchaseOrderCHD demandForOrderItem, int parentPostion, int childPosition);

        void onReceiveButtonClick(PurchaseOrderMST demandForOrderModel, int postion);
    }
}
