/*
 * Reads the whole shot tracker from its root element. The AwayTeam and HomeTeam children each
 * become a ShotTrackerTeam tagged with its side. ClientTeam and OT become the client side and the
 * overtime flag. The game id comes from the caller, not the feed.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

/**
 * The shot tracker of a basketball game: both teams with their players, shots and shooting by
 * quarter. Read from the root element of the GAMESTATS_TRACKER feed:
 * <pre>
 * &lt;ShotTracker ClientTeam="HOME|AWAY" OT="true|false"&gt;
 *   &lt;AwayTeam Name="KNICKS"&gt; ... &lt;/AwayTeam&gt;   (see {@link ShotTrackerTeam})
 *   &lt;HomeTeam Name="NETS"&gt; ... &lt;/HomeTeam&gt;
 * &lt;/ShotTracker&gt;
 * </pre>
 * ClientTeam says which side is the app's team (home when not AWAY); OT says whether the game
 * went to overtime.
 */
public class ShotTrackerData {

    public final String gameId;
    public final ShotTrackerTeam awayTeam;
    public final ShotTrackerTeam homeTeam;
    public final ShotTrackerTeam.Team clientTeam;
    public final boolean hasOT;

    public ShotTrackerData(Node node, String gameId) {
        this.gameId = gameId;
        // child() means a missing team element still builds an empty team, never null.
        awayTeam = new ShotTrackerTeam(child(node, "AwayTeam"), ShotTrackerTeam.Team.AWAY);
        homeTeam = new ShotTrackerTeam(child(node, "HomeTeam"), ShotTrackerTeam.Team.HOME);
        // Only "AWAY", in any case and with spaces trimmed, picks AWAY; a missing or other value
        // gives HOME.
        clientTeam = "AWAY".equalsIgnoreCase(node.getAttributeWithName("ClientTeam").trim())
                ? ShotTrackerTeam.Team.AWAY : ShotTrackerTeam.Team.HOME;
        hasOT = node.getBooleanAttributeWithName("OT");
    }

    /** The named child, or an empty element when there is none. */
    private static Node child(Node node, String name) {
        Node child = node.getChildWithName(name);
        // A new element with only the name has no attributes or children, so the team built from
        // it reads "" and zeros.
        return child == null ? new Node(name) : child;
    }
}
