/*
 * Reads one Tab element. fromNode resolves its ListType first and only then builds the tab, so
 * every tab held has a known list type.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One tab of the home list's filter bar:
 * {@code <Tab Id="NEWS" ListType="MEDIA" Title="NEWS" IconUrl="https://..." Url="https://..."/>}.
 * ListType is one of {@link HomeData.ListType}; Url is where a SUBMENU tab loads its menu.
 * Without an Id the tab takes its list type's id, under which the home screen keeps that list.
 * A missing Title, IconUrl or Url reads as "" (the screen then uses the list type's own label
 * and icon).
 */
public class FilterBarTab {

    public final String id;
    public final HomeData.ListType list_type;
    public final String title;
    public final String icon_url;
    public final String url;

    FilterBarTab(Node node, HomeData.ListType listType) {
        String tabId = node.getAttributeWithName("Id");
        // An empty Id falls back to the list type's name: ListType="scores" with no Id gives the
        // id SCORES.
        id = tabId.length() > 0 ? tabId : HomeData.ListType.getId(listType);
        list_type = listType;
        title = node.getAttributeWithName("Title");
        icon_url = node.getAttributeWithName("IconUrl");
        url = node.getAttributeWithName("Url");
    }

    /** The tab of this node, or null when its list type is not one the home screen knows. */
    static FilterBarTab fromNode(Node node) {
        try {
            // Trims and upper-cases with Locale.US, so " media " matches MEDIA in any device
            // locale; an unknown or empty value makes valueOf throw, and the tab is dropped.
            return new FilterBarTab(node, HomeData.ListType.valueOf(node.getAttributeWithName("ListType").trim().toUpperCase(Locale.US)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
