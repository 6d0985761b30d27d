/*
 * Reads one Section element: its heading, the header row that StatRows.addHeader puts into this
 * group, and a StatisticsPlayer for each Player child. Players are kept in their own list rather
 * than added to the group, so the group holds at most the header. sections reads every Section
 * child of a root, in order.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.StatRows;

import java.util.ArrayList;

/**
 * One stats table of a team's players, such as a position group or a stat category. Its get(0) is
 * the header row of column labels when the feed gives one. Read from a Section element:
 * <pre>
 * &lt;Section Heading="GUARDS"&gt;
 *   &lt;Header&gt;&lt;Stat&gt;NO&lt;/Stat&gt;&lt;Stat&gt;PLAYER&lt;/Stat&gt;&lt;Stat&gt;POS&lt;/Stat&gt;...&lt;/Header&gt;
 *   &lt;Player .../&gt;...
 * &lt;/Section&gt;
 * </pre>
 */
public class StatisticsSection extends StatsGroups {

    public String heading;
    public final ArrayList<StatisticsPlayer> players = new ArrayList<>();

    public StatisticsSection(Node node) {
        heading = node.getAttributeWithName("Heading");
        // The header is added before any player is read, so when present it is this group's
        // get(0).
        StatRows.addHeader(this, node);
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new StatisticsPlayer(player));
        }
    }

    /** The Section children of a feed's root. */
    public static ArrayList<StatisticsSection> sections(Node root) {
        ArrayList<StatisticsSection> sections = new ArrayList<>();
        for (Node section : root.getChildrenWithName("Section")) {
            sections.add(new StatisticsSection(section));
        }
        return sections;
    }
}
