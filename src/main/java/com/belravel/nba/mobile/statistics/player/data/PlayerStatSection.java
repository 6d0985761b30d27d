/*
 * Reads one season stats table. StatRows.addHeader puts the optional Header row into this group
 * itself. Each Season child becomes its own StatRow, holding one StatsGroup of cells, and is
 * stored in seasons rather than in the group.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;

import java.util.ArrayList;

/**
 * One table of a player's season stats, such as regular-season averages. Its get(0) is the header
 * row of column labels when the feed gives one; the rows, one per season, are in seasons. Read
 * from a StatSection element:
 * <pre>
 * &lt;StatSection Heading="REGULAR SEASON AVERAGES"&gt;
 *   &lt;Header&gt;&lt;Stat&gt;SEASON&lt;/Stat&gt;&lt;Stat&gt;TEAM&lt;/Stat&gt;&lt;Stat&gt;PPG&lt;/Stat&gt;...&lt;/Header&gt;
 *   &lt;Season&gt;&lt;Stat&gt;2023-24&lt;/Stat&gt;&lt;Stat&gt;BKN&lt;/Stat&gt;&lt;Stat&gt;20.1&lt;/Stat&gt;...&lt;/Season&gt;...
 * &lt;/StatSection&gt;
 * </pre>
 */
public class PlayerStatSection extends StatsGroups {

    public String heading;
    public final ArrayList<StatsGroupView.StatRow> seasons = new ArrayList<>();

    public PlayerStatSection(Node node) {
        heading = node.getAttributeWithName("Heading");
        // Must run before anything else is added, so the header lands at index 0. The group holds
        // at most that one row, since seasons go to their own list.
        StatRows.addHeader(this, node);
        for (Node season : node.getChildrenWithName("Season")) {
            StatsGroupView.StatRow row = new StatsGroupView.StatRow();
            row.add(StatRows.stats(season));
            seasons.add(row);
        }
    }
}
