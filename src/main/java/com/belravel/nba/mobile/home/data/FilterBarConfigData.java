/*
 * Parses the standalone filter bar config into a layout name and the usable tabs, reading each tab
 * with FilterBarTab.fromNode exactly as HomeData does for the feed's own Tabs.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The home list's own filter bar config (HomeActivity.TAB_BAR_CONFIG_URL), used in place of the
 * home feed's tabs when HomeActivity.CUSTOM_TAB_BAR is on:
 * <pre>
 * &lt;TabBar Layout="home_filter_button_text"&gt;
 *     &lt;Tab Id="NEWS" ListType="MEDIA" Title="NEWS" IconUrl="..." Url="..."/&gt;   (see FilterBarTab)
 * &lt;/TabBar&gt;
 * </pre>
 * Layout names the layout resource of each tab button; "" (when missing) keeps the home screen's
 * own. Tabs of an unknown ListType are left out.
 */
public class FilterBarConfigData {

    public final String layout;
    public final ArrayList<FilterBarTab> tabs = new ArrayList<>();

    public FilterBarConfigData(Node node) {
        layout = node.getAttributeWithName("Layout");
        for (Node child : node.getChildrenWithName("Tab")) {
            // fromNode returns null for a ListType it cannot map; such tabs are skipped, and the
            // rest keep feed order.
            FilterBarTab tab = FilterBarTab.fromNode(child);
            if (tab != null) tabs.add(tab);
        }
    }
}
