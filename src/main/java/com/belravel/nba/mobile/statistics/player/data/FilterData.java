/*
 * Turns a filter element of a feed into a Filter that holds its FilterItem choices in document
 * order, plus the selected id taken as is from CurrentSelectionId. Nothing checks that this id
 * matches one of the items. FilterData itself holds no state and only groups the two types. Both
 * types are Serializable, so a Filter serializes together with its items.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed's filter choices, such as the standings' years and seasons:
 * <pre>
 * &lt;YearFilter CurrentSelectionId="2025"&gt;&lt;FilterItem Id="2025" Name="2025-26"/&gt;...&lt;/YearFilter&gt;
 * </pre>
 */
public class FilterData {

    /** One filter: its items in order, and the id of the item the feed was made for. */
    public static class Filter implements Serializable {
        /**
         * Filled only by the constructor; an element with no FilterItem children leaves the list
         * empty, never null.
         */
        public ArrayList<FilterItem> filterItems = new ArrayList<>();
        public String currentSelectionId;

        public Filter(Node node) {
            currentSelectionId = node.getAttributeWithName("CurrentSelectionId");
            for (Node item : node.getChildrenWithName("FilterItem")) {
                filterItems.add(new FilterItem(item));
            }
        }
    }

    /** One choice: its id, sent back as the request parameter, and its shown name. */
    public static class FilterItem implements Serializable {
        public String id;
        public String name;

        public FilterItem(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
        }
    }
}
