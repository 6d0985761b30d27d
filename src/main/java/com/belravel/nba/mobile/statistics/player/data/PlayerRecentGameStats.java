/*
 * Makes one recent-games row from a Game element. The Stat children become the row's cells through
 * StatRows.stats, while the date, home flag and opponent are kept in their own fields, apart from
 * the cells.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;

/**
 * One of a player's recent games: a row of a recent-games table, read from a Game element:
 * <pre>
 * &lt;Game Id="0022300512" Date="Jan 5" IsHome="true" Opponent="BOS"&gt;
 *   &lt;Stat&gt;Jan 5&lt;/Stat&gt;&lt;Stat&gt;vs BOS&lt;/Stat&gt;&lt;Stat&gt;20&lt;/Stat&gt;...
 * &lt;/Game&gt;
 * </pre>
 * The row's tag is the game id.
 */
public class PlayerRecentGameStats extends StatsGroupView.StatRow {

    public String date;
    public boolean is_home;
    public String opponent;

    public PlayerRecentGameStats(Node node) {
        // The row's tag holds the game id, so code handed the row can tell which game it shows.
        tag = node.getAttributeWithName("Id");
        date = node.getAttributeWithName("Date");
        is_home = node.getBooleanAttributeWithName("IsHome");
        opponent = node.getAttributeWithName("Opponent");
        add(StatRows.stats(node));
    }
}
