/*
 * Reads an AwayTeam or HomeTeam element and is itself the map of the team's players from id to
 * player. It also keeps the team's per-zone breakdowns and its list of shots, each shot tagged
 * with the side given by ShotTrackerData. The table texts are not read from the feed; the screen
 * stores them with setStatsForFilters before ShotTrackerTable shows them.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One team of the shot tracker: its players by id (in feed order), its shots and its shooting by
 * zone and quarter. Read from an AwayTeam or HomeTeam element:
 * <pre>
 * &lt;HomeTeam Name="NETS"&gt;
 *   &lt;Breakdown .../&gt;...            (see {@link ShotBreakdown})
 *   &lt;Player Id="1628971" Name="M. Bridges"&gt;&lt;Breakdown .../&gt;...&lt;/Player&gt;
 *   &lt;Shot .../&gt;...                 (see {@link ShotTrackerShot})
 * &lt;/HomeTeam&gt;
 * </pre>
 */
public class ShotTrackerTeam extends LinkedHashMap<String, ShotTrackerPlayer> {

    /** The side of the game a team plays. */
    public enum Team { AWAY, HOME }

    public final Team team;
    public final String name;
    public final ArrayList<ShotTrackerShot> shots = new ArrayList<ShotTrackerShot>();
    public final ShotBreakdown freeThrowBreakdown;
    public final ShotBreakdown paintBreakdown;
    public final ShotBreakdown twoBreakdown;
    public final ShotBreakdown threeBreakdown;

    /** The made/attempted texts for the quarters chosen, as the table shows them. */
    public String freeThrowStats = "", paintStats = "", threeStats = "";

    public ShotTrackerTeam(Node node, Team team) {
        this.team = team;
        name = node.getAttributeWithName("Name");
        // Found by Type among this element's own Breakdown children, not the players' ones; a
        // missing zone reads as all zeros.
        freeThrowBreakdown = ShotBreakdown.fromParent(node, "FREE_THROW");
        paintBreakdown = ShotBreakdown.fromParent(node, "PAINT");
        twoBreakdown = ShotBreakdown.fromParent(node, "TWO");
        threeBreakdown = ShotBreakdown.fromParent(node, "THREE");
        for (Node player : node.getChildrenWithName("Player")) {
            ShotTrackerPlayer p = new ShotTrackerPlayer(player);
            // A repeated Id replaces the earlier player but keeps the first one's place in the
            // order.
            put(p.id, p);
        }
        for (Node shot : node.getChildrenWithName("Shot")) {
            // Shots keep feed order and carry this team's side, so shots from both teams can be
            // merged and still told apart.
            shots.add(new ShotTrackerShot(shot, team));
        }
    }

    /** Keeps the made/attempted texts of the free throws, paint and twos, and threes. */
    public void setStatsForFilters(String freeThrow, String paint, String three) {
        freeThrowStats = freeThrow;
        paintStats = paint;
        threeStats = three;
    }
}
