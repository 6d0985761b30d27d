/*
 * Turns a NavigationMenu into the rows of a ListView in the drawer's container, and acts as that
 * list's adapter and its click listener. setMenu flattens the entry tree depth first through
 * buildRows and rowFor into one rows list. getCount, getView, isEnabled and onItemClick all index
 * that list by position, so they always agree on which entry a position holds. Building rows has
 * one side effect: a background entry loads its image into the activity's side menu background
 * view and adds no row. The static resource ids must be set before the constructor runs or a row
 * is drawn.
 */
package com.belravel.common.android.ui.menu.side;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;

/**
 * The side menu in a menu screen's drawer: a list of the navigation menu's entries, each child
 * entry right after its parent. Sections and dividers are headings, images are image rows (an
 * untitled image without a URL is the menu's background instead), teams show their logo, and the
 * entry of the screen showing now is drawn selected. Tapping an entry hands it to the screen.
 */
public class SideNavigationMenu extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** Raw XML resource with the menu shipped with the app. */
    public static int RESOURCE_ID_CONFIG_FILE;
    /** Menu feed version: 1 for the cards-style feed, whose entries carry colours; 0 before it. */
    public static int MENU_XML_VERSION;

    /**
     * Layouts inflated for the drawer's list and for each row type in getView; they are read when
     * used, so they must be set before the constructor runs and before any row is drawn.
     */
    public static int RESOURCE_ID_LAYOUT_MENU;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_HEADER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO;
    public static int RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO;
    public static int RESOURCE_ID_LIST;
    /**
     * View ids looked up in the inflated rows; setText and setImage treat an id of 0 as a missing
     * view and skip it.
     */
    public static int RESOURCE_ID_MENU_LIST_ITEM_LABEL;
    public static int RESOURCE_ID_MENU_LIST_ITEM_ICON;
    public static int RESOURCE_ID_MENU_LIST_HEADER_IMAGE;
    public static int RESOURCE_ID_MENU_LIST_HEADER_LABEL;
    public static int RESOURCE_ID_IMAGE_VIEW;
    /**
     * Background drawables and text colours for tappable rows, unselected and selected; styleItem
     * leaves the layout's own background or colour in place when the one it picks is 0.
     */
    public static int RESOURCE_ID_ITEM_BG_STATE;
    public static int RESOURCE_ID_ITEM_BG_SELECTED;
    public static int RESOURCE_ID_TEXT_COLOR;
    public static int RESOURCE_ID_TEXT_COLOR_SEL;

    /** One row of a menu list: an entry and how it is shown. */
    public static class MenuRow {
        /**
         * Sets how an entry is drawn and whether it can be tapped: rowFor picks the type from the
         * entry's type, and isEnabled blocks HEADER and DIVIDER rows.
         */
        public enum RowType {
            ITEM, HEADER, IMAGE, DIVIDER, TEAM
        }

        public final NavigationMenuEntry entry;
        public final RowType row_type;

        public MenuRow(NavigationMenuEntry entry, RowType rowType) {
            this.entry = entry;
            this.row_type = rowType;
        }
    }

    protected final YinzMenuActivity activity;
    protected final LayoutInflater inflater;
    protected final ListView list;
    protected NavigationMenu menu;
    /**
     * Empty until setMenu runs, so the list shows nothing before then; each setMenu replaces it
     * whole rather than editing it.
     */
    protected ArrayList<MenuRow> rows = new ArrayList<MenuRow>();

    /** Builds the menu's list inside the drawer's container. */
    public SideNavigationMenu(YinzMenuActivity activity, ViewGroup container) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Cleared first so that building a second menu in the same drawer replaces the first
        // instead of stacking under it.
        container.removeAllViews();
        View menuView = inflater.inflate(RESOURCE_ID_LAYOUT_MENU, container, true);
        list = (ListView) menuView.findViewById(RESOURCE_ID_LIST);
        list.setAdapter(this);
        list.setOnItemClickListener(this);
    }

    /** The menu from the stored feed or the shipped one, in this app's feed version. */
    public static NavigationMenu loadMenu(YinzMenuActivity activity) {
        // An id of 0 means this class was given no menu file, so NavigationMenu's own resource is
        // used.
        int raw = RESOURCE_ID_CONFIG_FILE != 0 ? RESOURCE_ID_CONFIG_FILE : NavigationMenu.RESOURCE_ID_CONFIG_FILE;
        // Only the test MENU_XML_VERSION >= 1 reaches load, so any version above 1 is read the
        // same as 1.
        return NavigationMenu.load(activity, raw, MENU_XML_VERSION >= 1);
    }

    /** Shows this menu. */
    public void setMenu(NavigationMenu menu) {
        this.menu = menu;
        rows = buildRows(menu.entries);
        notifyDataSetChanged();
    }

    /** The rows for these entries, each child entry after its parent. */
    protected ArrayList<MenuRow> buildRows(ArrayList<NavigationSideMenuEntry> entries) {
        ArrayList<MenuRow> built = new ArrayList<MenuRow>();
        // Pre-order walk: an entry's row comes before its children, so entries A (children A1, A2)
        // and B give rows A, A1, A2, B; an entry that yields no row still has its children listed.
        for (NavigationSideMenuEntry entry : entries) {
            MenuRow row = rowFor(entry);
            if (row != null) built.add(row);
            built.addAll(buildRows(entry.children));
        }
        return built;
    }

    /** The row an entry is shown as, or null when it is not a row (the menu background). */
    protected MenuRow rowFor(NavigationSideMenuEntry entry) {
        switch (entry.type) {
            case SECTION:
                return new MenuRow(entry, MenuRow.RowType.HEADER);
            case DIVIDER:
                return new MenuRow(entry, MenuRow.RowType.DIVIDER);
            case TEAM:
                return new MenuRow(entry, MenuRow.RowType.TEAM);
            case BACKGROUNDIMAGE:
                // Only an entry with neither title nor url becomes the drawer background; one with
                // either becomes a tappable image row that shows background_img_url.
                if (TextUtils.isEmpty(entry.title) && TextUtils.isEmpty(entry.url)) {
                    showBackground(entry.background_img_url);
                    return null;
                }
                return new MenuRow(entry, MenuRow.RowType.IMAGE);
            default:
                return new MenuRow(entry, MenuRow.RowType.ITEM);
        }
    }

    private void showBackground(String url) {
        View background = activity.superFindViewById(YinzMenuActivity.RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE);
        // Nothing happens if the activity's view is absent or not an ImageView, or if the URL is
        // empty, so any image already shown stays.
        if (background instanceof ImageView && !TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into((ImageView) background);
        }
    }

    /** Whether this entry is the screen showing now. */
    protected boolean isSelected(NavigationMenuEntry entry) {
        // Compared with the activity's static currentId, so every menu built compares against the
        // same current screen; the highlight changes only when rows are redrawn.
        return entry.id.equals(YinzMenuActivity.currentId);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public MenuRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which is what keeps
        // headings and dividers from being tapped.
        return false;
    }

    /** Headings and dividers cannot be tapped. */
    @Override
    public boolean isEnabled(int position) {
        MenuRow.RowType type = rows.get(position).row_type;
        return type != MenuRow.RowType.HEADER && type != MenuRow.RowType.DIVIDER;
    }

    /** Rows are few, so each is built anew. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuRow row = rows.get(position);
        NavigationMenuEntry entry = row.entry;
        View view;
        // The row type picks the layout; only TEAM and ITEM rows go through styleItem, so only
        // they get selection styling.
        switch (row.row_type) {
            case HEADER:
                view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_HEADER, parent, false);
                setText(view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, entry.title);
                setImage(view, RESOURCE_ID_MENU_LIST_HEADER_IMAGE, entry.icon_uri);
                return view;
            case DIVIDER:
                view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER, parent, false);
                // Dividers reuse the header label id, so a divider layout that has that view shows
                // the entry's title and one without it shows none.
                setText(view, RESOURCE_ID_MENU_LIST_HEADER_LABEL, entry.title);
                return view;
            case IMAGE:
                view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE, parent, false);
                setImage(view, RESOURCE_ID_IMAGE_VIEW, entry.background_img_url);
                return view;
            case TEAM:
                view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO, parent, false);
                styleItem(view, entry, teamLogoUrl(entry));
                return view;
            default:
                view = inflater.inflate(RESOURCE_ID_LAYOUT_MENU_LIST_ITEM, parent, false);
                styleItem(view, entry, entry.icon_uri);
                return view;
        }
    }

    /** A team's logo: its icon, or else the logo URL made from the team id. */
    private static String teamLogoUrl(NavigationMenuEntry entry) {
        // icon_uri wins when it is set; when it is empty and no format string is set, the empty
        // icon_uri comes back and setImage hides the icon.
        if (!TextUtils.isEmpty(entry.icon_uri) || TextUtils.isEmpty(ExpandableNavigationMenu.teamIconUrlFormatString)) {
            return entry.icon_uri;
        }
        // Otherwise team_id fills the format string's placeholder, so team_id 12 gives the format
        // with 12 in its place.
        return String.format(ExpandableNavigationMenu.teamIconUrlFormatString, entry.team_id);
    }

    /**
     * Label, icon, background and colours of a tappable row, selected or not. Cards-style entries
     * colour the icon and text with their tints and the row with their background colour.
     */
    protected void styleItem(View view, NavigationMenuEntry entry, String iconUrl) {
        boolean selected = isSelected(entry);
        TextView label = setText(view, RESOURCE_ID_MENU_LIST_ITEM_LABEL, entry.title);
        ImageView icon = setImage(view, RESOURCE_ID_MENU_LIST_ITEM_ICON, iconUrl);
        int background = selected ? RESOURCE_ID_ITEM_BG_SELECTED : RESOURCE_ID_ITEM_BG_STATE;
        if (background != 0) view.setBackgroundResource(background);
        int textColor = selected ? RESOURCE_ID_TEXT_COLOR_SEL : RESOURCE_ID_TEXT_COLOR;
        if (label != null && textColor != 0) label.setTextColor(ContextCompat.getColor(activity, textColor));

        if (entry instanceof NavigationSideMenuCardsEntry) {
            NavigationSideMenuCardsEntry cards = (NavigationSideMenuCardsEntry) entry;
            // Unselected rows use the unselected tint; selected rows use the 3D tint only when the
            // activity's RESOURCE_3D_BACKGROUND has non-blank text, and the plain selected tint
            // otherwise.
            int tint = !selected ? cards.unselectedTintColor
                    : YinzMenuActivity.RESOURCE_3D_BACKGROUND != null && YinzMenuActivity.RESOURCE_3D_BACKGROUND.trim().length() > 0
                    ? cards.selectedTint3DColor : cards.selectedTintColor;
            if (label != null) label.setTextColor(tint);
            if (icon != null) icon.setColorFilter(tint);
            // Only unselected cards rows get the entry's background colour, which replaces the
            // state drawable set above; selected rows keep the selected background resource.
            if (!selected) view.setBackgroundColor(cards.backgroundColor);
        }
    }

    protected static TextView setText(View view, int id, String text) {
        // An id of 0 is never looked up; the caller gets null and must check it, as styleItem
        // does.
        TextView label = id != 0 ? (TextView) view.findViewById(id) : null;
        if (label != null) label.setText(text);
        return label;
    }

    /** Loads the image into the view with this id; an empty URL hides the view. */
    protected static ImageView setImage(View view, int id, String url) {
        ImageView image = id != 0 ? (ImageView) view.findViewById(id) : null;
        if (image == null) return null;
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(url).into(image);
        }
        return image;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same rows list that getView draws from, and only enabled rows reach
        // here, so the activity gets an item, team or image entry.
        activity.onNavigationMenuEntrySelected(rows.get(position).entry);
    }
}
