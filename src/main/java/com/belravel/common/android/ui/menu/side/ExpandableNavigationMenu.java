/*
 * Turns the side menu's entries into a flat list of rows in which each open parent is followed by
 * its children, then draws those rows and handles taps on them. buildRows fills childRows and, on
 * its first call only, opens every group whose child is selected. getView and onItemClick then use
 * childRows and expandedIds to tell children, parents and other rows apart. A tap on a parent
 * toggles its id in expandedIds and rebuilds the whole row list.
 */
package com.belravel.common.android.ui.menu.side;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The side menu with groups that open and close: an entry with entries of its own is a parent
 * row with an expand icon, and tapping it shows or hides its children under it instead of opening
 * a screen. Sections are heading rows. The group holding the screen showing now is open when the menu is first shown.
 */
public class ExpandableNavigationMenu extends SideNavigationMenu {

    /** Logo URL of a team, with %s for its id; set by the app's logo factory. */
    public static String teamIconUrlFormatString;

    /**
     * Layout and resource ids set by the app; a zero id for a background or the expand icon leaves
     * that part as the inflated layout has it.
     */
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING;
    public static int RESOURCE_ID_ITEM_PARENT_BG_STATE;
    public static int RESOURCE_ID_ITEM_CHILD_BG_STATE;
    public static int RESOURCE_ID_ITEM_PARENT_BG_EXPANDED;
    public static int RESOURCE_ID_ITEM_EXPAND_ICON;
    public static int RESOURCE_ID_EXPAND_ICON_COLLAPSED;
    public static int RESOURCE_ID_EXPAND_ICON_EXPANDED;
    public static int RESOURCE_ID_RADIO_CHILD_ICON;
    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON;
    public static int RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL;

    /**
     * Ids of open parents, kept across rebuilds, so a group stays open or closed until it is
     * tapped again; entries that share an id share this state.
     */
    private final HashSet<String> expandedIds = new HashSet<String>();
    /**
     * Rows produced as children in the last build, cleared and refilled by every buildRows;
     * membership is decided by MenuRow equality.
     */
    private final HashSet<MenuRow> childRows = new HashSet<MenuRow>();
    /**
     * False until the first build, so the selected screen opens its group only once and a group
     * the user closed stays closed.
     */
    private boolean opened;

    public ExpandableNavigationMenu(YinzMenuActivity activity, ViewGroup container) {
        super(activity, container);
    }

    /** Top-level rows, each open parent followed by its children's rows. */
    @Override
    protected ArrayList<MenuRow> buildRows(ArrayList<NavigationSideMenuEntry> entries) {
        childRows.clear();
        ArrayList<MenuRow> built = new ArrayList<MenuRow>();
        for (NavigationSideMenuEntry entry : entries) {
            MenuRow row = rowFor(entry);
            if (row != null) built.add(row);
            // Example: entries A with children a1 and a2, then B, with a1 selected: the first
            // build opens A and gives rows A, a1, a2, B, with a1 and a2 in childRows.
            if (!opened && hasSelectedChild(entry)) expandedIds.add(entry.id);
            if (!expandedIds.contains(entry.id)) continue;
            for (NavigationSideMenuEntry child : entry.children) {
                MenuRow childRow = rowFor(child);
                // A child for which rowFor gives null is skipped; children are still listed even
                // when their parent got no row.
                if (childRow == null) continue;
                childRows.add(childRow);
                built.add(childRow);
            }
        }
        opened = true;
        return built;
    }

    private boolean hasSelectedChild(NavigationSideMenuEntry entry) {
        for (NavigationSideMenuEntry child : entry.children) {
            if (isSelected(child)) return true;
        }
        return false;
    }

    private static boolean isParent(NavigationMenuEntry entry) {
        // Only side menu entries with at least one child are parents; any other entry type never
        // expands.
        return entry instanceof NavigationSideMenuEntry && !((NavigationSideMenuEntry) entry).children.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuRow row = rows.get(position);
        NavigationMenuEntry entry = row.entry;
        if (row.row_type == MenuRow.RowType.HEADER) {
            View view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING, parent, false);
            setText(view, RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL, entry.title);
            setImage(view, RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON, entry.icon_uri);
            return view;
        }
        // Rows that are neither headings nor items are drawn by the base menu.
        if (row.row_type != MenuRow.RowType.ITEM) return super.getView(position, convertView, parent);

        // The child check comes first, so a child with children of its own is drawn as a child and
        // never expands.
        if (childRows.contains(row)) {
            // A fresh view is inflated on every call and convertView is ignored, so a recycled
            // view from a row with another layout is never reused.
            View view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD, parent, false);
            if (RESOURCE_ID_ITEM_CHILD_BG_STATE != 0) view.setBackgroundResource(RESOURCE_ID_ITEM_CHILD_BG_STATE);
            styleItem(view, entry, entry.icon_uri);
            return view;
        }
        if (isParent(entry)) {
            boolean expanded = expandedIds.contains(entry.id);
            View view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT, parent, false);
            styleItem(view, entry, entry.icon_uri);
            // The background and the expand icon both follow whether the id is in expandedIds.
            int background = expanded ? RESOURCE_ID_ITEM_PARENT_BG_EXPANDED : RESOURCE_ID_ITEM_PARENT_BG_STATE;
            if (background != 0) view.setBackgroundResource(background);
            ImageView expandIcon = RESOURCE_ID_ITEM_EXPAND_ICON != 0 ? (ImageView) view.findViewById(RESOURCE_ID_ITEM_EXPAND_ICON) : null;
            int icon = expanded ? RESOURCE_ID_EXPAND_ICON_EXPANDED : RESOURCE_ID_EXPAND_ICON_COLLAPSED;
            if (expandIcon != null && icon != 0) expandIcon.setImageResource(icon);
            return view;
        }
        return super.getView(position, convertView, parent);
    }

    /** A parent opens or closes; anything else opens its screen. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuRow row = rows.get(position);
        if (!childRows.contains(row) && isParent(row.entry)) {
            // remove returns false when the id was absent, so this toggles the group: open becomes
            // closed and closed becomes open.
            if (!expandedIds.remove(row.entry.id)) expandedIds.add(row.entry.id);
            // The rows are rebuilt from all entries and the list is told to redraw; the tap never
            // reaches the base class, so no screen opens.
            rows = buildRows(menu.entries);
            notifyDataSetChanged();
            return;
        }
        super.onItemClick(parent, view, position, id);
    }
}
