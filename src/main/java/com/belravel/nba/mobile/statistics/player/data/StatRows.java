/*
 * Serves the player tables as a stateless helper. stats turns one row element's Stat children into
 * a StatsGroup of SortStat cells, and addHeader uses it to put a table's Header row first in a
 * group. Because it holds no state, calls may come in any order.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * Reads the rows of the player feed's stats tables. A row is an element whose Stat children are
 * its values, in column order:
 * <pre>
 * &lt;Stat Type="TEXT|LOGO|WL" ContentDesc="points"&gt;20&lt;/Stat&gt;
 * </pre>
 * An absent or unknown Type reads as TEXT, an absent ContentDesc as none.
 */
public final class StatRows {

    private StatRows() {
    }

    /** The values of one row; no values when the element is null. */
    public static StatsGroup stats(Node row) {
        StatsGroup stats = new StatsGroup();
        if (row != null) {
            for (Node stat : row.getChildrenWithName("Stat")) {
                // Checks for the attribute first, so an absent ContentDesc becomes null, which
                // stays distinct from one given as an empty string.
                String contentDesc = stat.hasAttributeWithName("ContentDesc") ? stat.getAttributeWithName("ContentDesc") : null;
                stats.add(new SortStat(stat.text, type(stat.getAttributeWithName("Type")), contentDesc));
            }
        }
        // count is set to match the number of cells after filling: 0 for a null row.
        stats.count = stats.size();
        return stats;
    }

    /** Puts the table's column labels, from its Header element, first in the group, when it has one. */
    public static void addHeader(StatsGroups group, Node table) {
        Node header = table.getChildWithName("Header");
        if (header != null) {
            group.add(stats(header));
        }
    }

    private static SortStat.Type type(String name) {
        for (SortStat.Type type : SortStat.Type.values()) {
            // Matches the enum constant name exactly and case-sensitively: "LOGO" gives LOGO,
            // while "logo", "" or an unknown name falls through to TEXT.
            if (type.name().equals(name)) return type;
        }
        return SortStat.Type.TEXT;
    }
}
