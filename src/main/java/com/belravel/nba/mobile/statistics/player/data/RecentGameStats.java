/*
 * Reads one recent-games table. The optional Header row goes into this group itself through
 * StatRows.addHeader, and each Game child becomes a PlayerRecentGameStats in games, in feed order.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One table of a player's recent games, such as those of the regular season. Its get(0) is the
 * header row of column labels when the feed gives one (so an empty group has size 0); the rows
 * are in games. Read from a RecentGames element:
 * <pre>
 * &lt;RecentGames Heading="2023-24 REGULAR SEASON"&gt;
 *   &lt;Header&gt;&lt;Stat&gt;DATE&lt;/Stat&gt;&lt;Stat&gt;OPP&lt;/Stat&gt;&lt;Stat&gt;PTS&lt;/Stat&gt;...&lt;/Header&gt;
 *   &lt;Game ...&gt;...&lt;/Game&gt;...   (see {@link PlayerRecentGameStats})
 * &lt;/RecentGames&gt;
 * </pre>
 */
public class RecentGameStats extends StatsGroups {

    public String heading;
    public final ArrayList<PlayerRecentGameStats> games = new ArrayList<>();

    public RecentGameStats(Node node) {
        heading = node.getAttributeWithName("Heading");
        StatRows.addHeader(this, node);
        // Games are kept in their own list, so the header at get(0) never mixes with game rows.
        for (Node game : node.getChildrenWithName("Game")) {
            games.add(new PlayerRecentGameStats(game));
        }
    }
}
