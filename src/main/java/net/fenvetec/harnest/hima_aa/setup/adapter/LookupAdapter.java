/*
 * Feeds an ExpandableListView with lookup categories as groups and their values as children. The
 * constructor fixes the group order once by sorting the map's keys, and it prepares a filtered
 * child list per category. Counts, children and child views read those lists, while the group's
 * Add button reads the unfiltered map. Both buttons hand a LookupModel and its group position back
 * to the LookupListener supplied by the host.
 */
package net.fenvetec.harnest.hima_aa.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.setup.model.LookupModel;

/**
 * Lookup categories as groups, their values as children. A group's Add button and a value's Edit
 * button call the listener. Groups are sorted by name, so a group keeps its position across
 * reloads; a category row without a value (lookupDtlNo null) only carries the category.
 */
public class LookupAdapter extends BaseExpandableListAdapter {

    public interface LookupListener {
        void onAddNewItem(LookupModel model, int gPosition);

        void onEditClick(LookupModel model, int gPosition);
    }

    private final List<String> names;
    private final Map<String, List<LookupModel>> data;
    /**
     * Holds, per category, only the rows that carry a lookupDtlNo; child counts and child
     * positions are based on this map, never on data.
     */
    private final Map<String, List<LookupModel>> values = new HashMap<>();
    private final Context context;
    private final LookupListener listener;

    public LookupAdapter(Map<String, List<LookupModel>> data, Context context, LookupListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        // A sorted copy of the keys, so group position i always means names.get(i); for keys
        // {"Unit", "Color"}, Color is group 0 and Unit is group 1.
        names = new ArrayList<>(data.keySet());
        Collections.sort(names);
        for (String name : names) {
            List<LookupModel> rows = new ArrayList<>();
            // data.get(name) must not be null. A category whose only row has a null lookupDtlNo
            // still becomes a group, with an empty child list.
            for (LookupModel model : data.get(name)) {
                if (model.getLookupDtlNo() != null) rows.add(model);
            }
            values.put(name, rows);
        }
    }

    @Override
    public int getGroupCount() {
        return names.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return values.get(names.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return values.get(names.get(groupPosition)).get(childPosition);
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
        // Ids are plain positions that shift when the data changes, so stable ids are not claimed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lookup_group_item, parent, false);
        String name = names.get(groupPosition);
        ((TextView) view.findViewById(R.id.lookup_group_name)).setText(name);
        // Any row of the group carries its lookupNo, which the new value is saved under.
        LookupModel category = data.get(name).get(0);
        // The listener gets the first raw row, which may be the value-less category row, together
        // with the position captured when this view was built. Each category list needs at least
        // one row for get(0).
        view.findViewById(R.id.lookup_group_add).setOnClickListener(v -> listener.onAddNewItem(category, groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lookup_child_item, parent, false);
        // The child comes from the filtered list, so childPosition 0 is the first row with a
        // lookupDtlNo. An activeFlag of null, or of anything but 1, is shown as inactive.
        LookupModel model = (LookupModel) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.lookup_child_name)).setText(model.getDtlName());
        ((TextView) view.findViewById(R.id.lookup_child_status)).setText(
                model.getActiveFlag() != null && model.getActiveFlag() == 1 ? R.string.lookup_active : R.string.lookup_inactive);
        Button edit = view.findViewById(R.id.lookup_child_edit);
        // Edit hands over the row's model together with its group position.
        edit.setOnClickListener(v -> listener.onEditClick(model, groupPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so the list also delivers child clicks.
        return true;
    }
}
