/*
 * Shared parsing for every standings table kind. read builds the header and team rows and fills
 * the table's group, and dividerIndex reads the optional divider. stats turns one row element into
 * a StatsGroup of SortStat values, and type maps each Type attribute to a SortStat.Type.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * Reads the tables of the standings feed. A table (Division, Conference, Playoff, League or
 * Competition) has a Header row of column labels and one Team row per team; a row's Stat children
 * are its values, in column order:
 * <pre>
 * &lt;Division Heading="Atlantic" DividerIndex="6"&gt;
 *   &lt;Header&gt;&lt;Stat&gt;Atlantic&lt;/Stat&gt;&lt;Stat&gt;W&lt;/Stat&gt;&lt;Stat&gt;L&lt;/Stat&gt;&lt;/Header&gt;
 *   &lt;Team Name="Brooklyn" ClientTeam="true" ConfRank="1"&gt;
 *     &lt;Stat Type="LOGO"&gt;BKN&lt;/Stat&gt;&lt;Stat&gt;40&lt;/Stat&gt;&lt;Stat Type="WL"&gt;WLW&lt;/Stat&gt;
 *   &lt;/Team&gt;
 * &lt;/Division&gt;
 * </pre>
 * An absent or unknown Type reads as TEXT. DividerIndex is the row after which the table draws
 * its divider; -1 (or none) for no divider.
 */
final class StandingsRows {

    /**
     * The private constructor means only the static helpers are ever used.
     */
    private StandingsRows() {
    }

    /** Puts the table's header row and then each team's row into the group, and returns the teams. */
    static ArrayList<Standing> read(StatsGroups group, Node table) {
        // The header goes in first even when it is missing, because stats(null) still gives an
        // empty row. This keeps the offset fixed: team k of the returned list is always at group
        // index k+1. A table with three Team elements gives a group of four rows and a list of
        // three.
        group.add(stats(table.getChildWithName("Header")));
        ArrayList<Standing> teams = new ArrayList<>();
        for (Node team : table.getChildrenWithName("Team")) {
            Standing standing = new Standing(team);
            teams.add(standing);
            // This adds the same row object the Standing holds, not a copy, so the table group and
            // the standing share it.
            group.add(standing.get(0));
        }
        return teams;
    }

    static int dividerIndex(Node table) {
        return table.getIntAttributeWithName("DividerIndex", -1);
    }

    /** The values of one row; no values when the element is null. */
    static StatsGroup stats(Node row) {
        StatsGroup stats = new StatsGroup();
        if (row != null) {
            for (Node stat : row.getChildrenWithName("Stat")) {
                // ContentDesc is only read when present, so an absent attribute always gives null.
                String contentDesc = stat.hasAttributeWithName("ContentDesc") ? stat.getAttributeWithName("ContentDesc") : null;
                stats.add(new SortStat(stat.text, type(stat.getAttributeWithName("Type")), contentDesc));
            }
        }
        // count is set to the number of values read; a null row gives 0.
        stats.count = stats.size();
        return stats;
    }

    private static SortStat.Type type(String name) {
        // The constant name must match exactly, including case: Type="WL" gives WL, while "wl" or
        // a null name falls through to TEXT.
        for (SortStat.Type type : SortStat.Type.values()) {
            if (type.name().equals(name)) return type;
        }
        return SortStat.Type.TEXT;
    }
}
