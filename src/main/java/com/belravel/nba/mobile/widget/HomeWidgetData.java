/*
 * Reads the Item children of a feed node once, in the constructor, into two final slots.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

import java.util.List;
import java.util.Locale;

/**
 * The two slots of the home-screen widget, from the Widget element of the home feed:
 * <pre>
 * &lt;Widget&gt;
 *     &lt;Item Type="MEDIA" Id="w1"/&gt;                 (the top slot, the only one of a one-row widget)
 *     &lt;Item Type="SCHEDULE" Id="0022400103"/&gt;      (the bottom slot)
 * &lt;/Widget&gt;
 * </pre>
 * Type is one of {@link WidgetViewType}; a missing or unknown Type reads as LOADING. A slot
 * without its Item is null.
 */
public class HomeWidgetData {

    public final WidgetView first;
    public final WidgetView second;

    public HomeWidgetData(Node node) {
        List<Node> items = node.getChildrenWithName("Item");
        // Items past the second are ignored; with one item second is null, and with none both are.
        first = items.size() > 0 ? viewFor(items.get(0)) : null;
        second = items.size() > 1 ? viewFor(items.get(1)) : null;
    }

    private static WidgetView viewFor(Node item) {
        WidgetViewType type;
        try {
            // Trimming and upper-casing in Locale.US let " media " or "Media" match MEDIA; valueOf
            // throws IllegalArgumentException for any other name, which the catch turns into
            // LOADING.
            type = WidgetViewType.valueOf(item.getAttributeWithName("Type").trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            type = WidgetViewType.LOADING;
        }
        // The Id attribute is passed on as read, without trimming.
        return new WidgetView(type, item.getAttributeWithName("Id"));
    }
}
