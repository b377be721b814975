/*
 * Shows purchase requisitions as an expandable list for ordering. Each group is one requisition
 * (PurchaseRequisitionDemandMST), and its children are that requisition's demand lines. Group rows
 * carry an Order button. Child rows show item, demand quantity, final approved quantity, order
 * quantity and price. Both kinds of row pass taps to the OrderableListener along with their list
 * positions, so the host can act on the same list it handed in. Every row is inflated anew on each
 * call, so no view state carries over between positions.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.adapter;

import android.annotation.SuppressLint;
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
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandMST;

/**
 * The type Orderable product adapter.
 */
public class OrderableProductAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference from the caller, and every count and row reads it live.
     */
    private List<PurchaseRequisitionDemandMST> prItemList;
    private OrderableListener listener;
    private Context context;


    /**
     * Instantiates a new Orderable product adapter.
     *
     * @param prItemList the pr item list
     * @param listener   the listener
     * @param context    the context
     */
    public OrderableProductAdapter(List<PurchaseRequisitionDemandMST> prItemList, OrderableListener listener, Context context) {
        this.prItemList = prItemList;
        this.listener = listener;
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        // A null list counts as empty, giving no groups.
        return prItemList == null ? 0 : prItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each link of the chain is checked, so a null group or a null line list yields 0
        // children. getChildView relies on being asked only for positions below this count.
        if ((prItemList != null) && (prItemList.get(groupPosition) != null) && (prItemList.get(groupPosition).getDemandCHDitems() != null)) {
            return prItemList.get(groupPosition).getDemandCHDitems().size();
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
        // Ids are plain positions and shift when items are inserted or removed, which is why
        // hasStableIds reports false.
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
        // convertView is ignored and a fresh header is inflated each time, so text or listeners
        // from another group cannot leak in.
        convertView = inflater.inflate(R.layout.pr_header_item, parent, false);

        TextView headerText = convertView.findViewById(R.id.tv_header_item);
        MaterialButton headerButton = convertView.findViewById(R.id.pr_approve_submit);
        PurchaseRequisitionDemandMST prItem = prItemList.get(groupPosition);

        // The number is formatted with %d, so getPrDemandNo must return an integral type.
        headerText.setText(Html.fromHtml(String.format(Locale.US, "<b>Purchase Requisition No :: </b>%d", prItem.getPrDemandNo())));
        headerButton.setText("Order");
        // The lambda captures this group's requisition and position for onOrderClick.
        headerButton.setOnClickListener(view -> listener.onOrderClick(prItem, groupPosition));
        return convertView;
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


        // The group and its line list are read here without null checks.
        PurchaseRequisitionDemandCHD prChdItem = prItemList.get(groupPosition).getDemandCHDitems().get(childPosition);

        if (prChdItem != null) {
            // Null final approved or order quantities show as 0. Price shows 0 both when tempPrice
            // is null and when it is -1, and it prints as a whole number, so 12.4 becomes 12.
            String itemName = String.format("<b>Item Name :: </b>%s", prChdItem.getItemName());
            String checkQty = String.format("<b>Demand Qty :: </b>%s (%s)", prChdItem.getDemandQty(), prChdItem.getUomName());
            String preUom = String.format("<b>Final Approve Qty :: </b>%s ", prChdItem.getFinalApprovedQty() == null ? 0 : prChdItem.getFinalApprovedQty());
            String demandQty = String.format("<b>Order Qty :: </b>%s ", prChdItem.getTempOrderQty() == null ? 0 : prChdItem.getTempOrderQty());
            String price = String.format(Locale.US, "<b>Price :: </b>%.0f ", (prChdItem.getTempPrice() != null && prChdItem.getTempPrice() != -1) ? prChdItem.getTempPrice() : 0.0);
            tvApprovedQty.setVisibility(View.VISIBLE);
            tvFinalApprovedQty.setVisibility(View.VISIBLE);

            // Labels do not match view ids: tvFinalApprovedQty shows the price, tvCheckQty the
            // final approved quantity, and tvApprovedQty the order quantity.
            tvItem.setText(Html.fromHtml(itemName));
            tvDemandQty.setText(Html.fromHtml(checkQty));
            tvFinalApprovedQty.setText(Html.fromHtml(price));
            tvCheckQty.setText(Html.fromHtml(preUom));
            tvApprovedQty.setText(Html.fromHtml(demandQty));

            // Any negative tempPrice turns the row light red, so -1 reads "Price :: 0" on a red
            // row. Other rows need no reset because each one is freshly inflated.
            if (prChdItem.getTempPrice() != null && prChdItem.getTempPrice() < 0)
                convertView.setBackgroundColor(context.getResources().getColor(R.color.red_light));

            // A tap reports the line and its group and child positions to onOrderItemClick.
            convertView.setOnClickListener(v -> {
                listener.onOrderItemClick(prChdItem, groupPosition, childPosition);
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * The interface Orderable listener.
     */
    public interface OrderableListener {

        /**
         * On order click.
         *
         * @param prItem        the pr item
         * @param groupPosition the group position
         */
        void onOrderClick(PurchaseRequisitionDemandMST prItem, int groupPosition);

        /**
         * On order item click.
         *
         * @param prChdItem       the pr chd item
         * @param groupPosition   the group position
         * @param childPosittions the child positions
         */
        void onOrderItemClick(PurchaseRequisitionDemandCHD prChdItem, int groupPosition, int childPosittions);
    }
}
