/*
 * Reads a feed's filter: the query parameter name from an attribute and one FilterItem per Item
 * child, in feed order.
 */
package com.belravel.nba.mobile.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A filter of a feed:
 * <pre>
 * &lt;Filter QueryParam="category"&gt;
 *     &lt;Item Id="games" Name="GAMES"/&gt;
 *     &lt;Item Id="events" Name="EVENTS"/&gt;
 * &lt;/Filter&gt;
 * </pre>
 * The feed is asked again with ?{queryParam}={item id} for the items of one choice.
 */
public class Filter {
    public final String queryParam;
    /**
     * Empty when the filter has no Item children.
     */
    public final ArrayList<FilterItem> filterItems = new ArrayList<>();

    public Filter(Node node) {
        queryParam = node.getAttributeWithName("QueryParam");
        for (Node item : node.getChildrenWithName("Item")) {
            filterItems.add(new FilterItem(item));
        }
    }
}
