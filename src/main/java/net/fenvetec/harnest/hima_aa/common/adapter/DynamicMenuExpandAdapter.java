/*
 * Feeds an ExpandableListView with a two-level navigation menu taken from a UserMenuPermission.
 * Each Menu in getMenuList() becomes a group, and each of its SubMenu entries becomes a child.
 * Rows come from the adapter_header and adapter_childview layouts. Each row gets a left icon that
 * is looked up at runtime by a drawable name built from the menu's number, with a default icon
 * when no drawable matches. Clicks on child rows, and on a header whose text is logout, go to the
 * host's NavigationListener. The adapter keeps no copy of the menus: every count and lookup reads
 * the permission object's lists when it is called.
 */
package net.fenvetec.harnest.hima_aa.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.Locale;

import net.fenvetec.harnest.hima_aa.R;
import net.fenvetec.harnest.hima_aa.common.model.Menu;
import net.fenvetec.harnest.hima_aa.common.model.SubMenu;
import net.fenvetec.harnest.hima_aa.common.model.UserMenuPermission;

public class DynamicMenuExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Called from row click handlers without a null check, so it must be non-null whenever a
     * clickable row can be shown.
     */
    private NavigationListener listener;
    private UserMenuPermission menuPermission;
    private Context context;

    public DynamicMenuExpandAdapter(NavigationListener listener, Context context, @NonNull UserMenuPermission menuPermission) {
        this.listener = listener;
        this.context = context;
        this.menuPermission = menuPermission;
    }

    @Override
    public int getGroupCount() {
        return menuPermission.getMenuList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each Menu in the list is non-null and has a non-null sub-menu list; an
        // out-of-range groupPosition throws from List.get.
        return menuPermission.getMenuList().get(groupPosition).getSubMenuList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuPermission.getMenuList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuPermission.getMenuList().get(groupPosition).getSubMenuList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, so children in different groups share IDs; this fits
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // ========== Inflate the View From XML ============ //
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new header is inflated on every call, and the passed convertView is not reused.
        convertView = inflater.inflate(R.layout.adapter_header, parent,
                false);
        TextView tvHeaderText = convertView.findViewById(R.id.tv_header);
        Menu menu = menuPermission.getMenuList().get(groupPosition);
        String strHeaderText = "";
        // The icon name is the menu number lowercased with Locale.US, so the lookup does not
        // depend on the device locale. For example, M01 becomes m01 and looks up drawable m01. A
        // null menu or number uses menu_icon.
        String strLogo=(menu != null && menu.getUdMenuNo() != null) ? menu.getUdMenuNo().toLowerCase(Locale.US) : "menu_icon";

        if (menu == null) strHeaderText = "";
        else
            strHeaderText = menu.getMenuName();

        // getIdentifier returns 0 when this package has no drawable of that name, and the branch
        // below treats 0 as missing.
        int drawableId = context.getResources().getIdentifier(strLogo, "drawable", context.getPackageName());

        if (drawableId == 0) {
            tvHeaderText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_icon, 0, 0, 0);
        } else {
            tvHeaderText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }


        // Only a header whose text equals logout, ignoring case, gets a click handler; other
        // headers keep the list's expand and collapse behaviour. A null menu gives empty text, so
        // menu is non-null whenever this handler is attached.
        if (strHeaderText.equalsIgnoreCase("logout")) {
            tvHeaderText.setOnClickListener((e) -> listener.onGroupMenuClick(menu));
        }

        tvHeaderText.setText(strHeaderText);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // ========== Inflate the View From XML ============ //
        if (convertView == null) {
            // Unlike headers, child rows reuse a recycled convertView and inflate only when none
            // is given.
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_childview,
                    parent, false);
        }
        TextView tvChild = convertView.findViewById(R.id.tv_child);

        SubMenu subMenu = menuPermission.getMenuList().get(groupPosition).getSubMenuList().get(childPosition);
        String strChildText = "";

        // Uses the same naming scheme as headers: the sub-menu number lowercased, or icon when it
        // is missing.
        String strLogo=(subMenu != null && subMenu.getUdSubMenuNo() != null) ? subMenu.getUdSubMenuNo().toLowerCase(Locale.US) : "icon";

        if (subMenu == null)
            strChildText = "";
        else
            strChildText = subMenu.getSubMenuName();

        int drawableId = context.getResources().getIdentifier(strLogo, "drawable", context.getPackageName());

        if (drawableId == 0) {
            tvChild.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon, 0, 0, 0);
        } else {
            tvChild.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }

        tvChild.setText(strChildText);
        // The handler is set on the whole row and replaced on each bind, so a recycled view
        // reports the sub-menu it now shows.
        convertView.setOnClickListener((e) -> listener.onChildMenuClick(subMenu));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Implemented by the host. onGroupMenuClick fires only for the logout header.
     */
    public interface NavigationListener {

        void onChildMenuClick(SubMenu subMenu);
        void onGroupMenuClick(Menu menu);
    }

}
