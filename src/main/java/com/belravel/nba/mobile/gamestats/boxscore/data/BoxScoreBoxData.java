/*
 * Parses the Box element into the game state, the team labels and a map of periods keyed by grid
 * column. The periods go into an EnumMap, so a column is looked up directly and the map is walked
 * in Column order, not feed order. A second Period for the same column replaces the first. hasOT
 * is worked out once, from that map.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod.Column;

import java.util.EnumMap;
import java.util.Map;

/**
 * The score grid of a game. Read from the Box element of the box score feed:
 * <pre>
 * &lt;Box State="PREVIEW|CURRENT|FINAL" StateText="3rd Qtr 4:12" AwayTeam="BOS" HomeTeam="BKN"&gt;
 *   &lt;Period Column="ONE" Name="1" Away="24" Home="31"/&gt;
 *   ... one Period per column, OT only when the game went to overtime ...
 *   &lt;Period Column="TOTAL" Name="T" Away="98" Home="101"/&gt;
 * &lt;/Box&gt;
 * </pre>
 * A State the app does not know reads as PREVIEW. A period whose Column is unknown is skipped.
 */
public class BoxScoreBoxData {

    /** The side of the grid a figure belongs to. */
    public enum Team { AWAY, HOME }

    public final BoxScoreData.BoxState box_state;
    /** The game state shown above the grid, e.g. "Final" or "3rd Qtr 4:12". */
    public final String state;
    /** The away and home team labels of the grid rows. */
    public final String awayTeam;
    public final String homeTeam;
    public final Map<Column, BoxScoreBoxPeriod> periods = new EnumMap<Column, BoxScoreBoxPeriod>(Column.class);
    /** True when the grid has an OT column. */
    public final boolean hasOT;

    public BoxScoreBoxData(Node node) {
        box_state = BoxScoreData.boxStateFor(node.getAttributeWithName("State"));
        state = node.getAttributeWithName("StateText");
        awayTeam = node.getAttributeWithName("AwayTeam");
        homeTeam = node.getAttributeWithName("HomeTeam");
        for (Node child : node.getChildrenWithName("Period")) {
            BoxScoreBoxPeriod period = new BoxScoreBoxPeriod(child);
            // A null column means the Column attribute named no known column. EnumMap refuses null
            // keys, so such periods have to stay out.
            if (period.column != null) {
                periods.put(period.column, period);
            }
        }
        hasOT = periods.containsKey(Column.OT);
    }

    /** The team's figure in the column, or "" when the grid has no such column. */
    public String getScore(Column column, Team team) {
        // Asking for OT in a game without overtime finds no period and returns "" rather than
        // null, so a cell can be filled without a check.
        BoxScoreBoxPeriod period = periods.get(column);
        if (period == null) {
            return "";
        }
        return team == Team.AWAY ? period.away : period.home;
    }
}
