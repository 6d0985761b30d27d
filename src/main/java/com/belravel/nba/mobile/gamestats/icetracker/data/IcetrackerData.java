/*
 * Turns the ice tracker feed's root element into the two teams, the per-period shot counts and
 * distance sums, and the rink events. The constructor copies each Period element into the matching
 * group of sixteen fields, chosen by its Id text. It sets hasOT when an OT period appeared, then
 * parses each Event through IceTrackerEvent and keeps only those that parse. number is shared with
 * IceTrackerEvent so that both treat unreadable figures as 0.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The ice tracker of a hockey game: the two teams, the events on the rink and each side's shots
 * per period. Read from the root element of the GAMETRACKER_ICETRACKER feed:
 * <pre>
 * &lt;IceTracker&gt;
 *   &lt;ClientTeam Name="Detroit Red Wings" Mascot="Red Wings"/&gt;
 *   &lt;OtherTeam Name="Boston Bruins" Mascot="Bruins"/&gt;
 *   &lt;Period Id="ONE|TWO|THREE|OT" ClientShots="12" ClientDistance="402.5"
 *           OtherShots="9" OtherDistance="351"/&gt;
 *   ...
 *   &lt;Event .../&gt;   (see {@link IceTrackerEvent})
 * &lt;/IceTracker&gt;
 * </pre>
 * A Distance is the sum of the distances (in feet) of that side's shots in the period, so the
 * screens divide it by the shots. H figures are the client team's, A figures its opponent's;
 * absent figures read as 0. The game went to overtime when the feed has an OT period. A mascot
 * the feed does not give is null.
 */
public class IcetrackerData {

    /** One of the two teams. */
    public static class Team {
        public final String name;
        public final String mascot;

        Team(Node node) {
            name = node.getAttributeWithName("Name");
            // The attribute is checked first so that a missing mascot is null rather than whatever
            // an absent attribute reads as.
            mascot = node.hasAttributeWithName("Mascot") ? node.getAttributeWithName("Mascot") : null;
        }
    }

    /**
     * Null when the object is built with the one-argument constructor.
     */
    public final String gameId;
    public final Team clientTeam;
    public final Team otherTeam;
    public final ArrayList<IceTrackerEvent> events = new ArrayList<IceTrackerEvent>();
    /**
     * True only when some Period has the Id OT, even if all its figures are 0.
     */
    public final boolean hasOT;

    /**
     * Suffixes 1, 2 and 3 are the periods and O is overtime; a value stays 0 when its period is
     * absent.
     */
    public int shots1H, shots2H, shots3H, shotsOH;
    public int shots1A, shots2A, shots3A, shotsOA;
    /**
     * These are sums in feet, so the average is distance over shots, e.g. 402.5 / 12 ≈ 33.5 ft; a
     * shot count of 0 needs its own case before dividing.
     */
    public float shotDist1H, shotDist2H, shotDist3H, shotDistOH;
    public float shotDist1A, shotDist2A, shotDist3A, shotDistOA;

    /** The tracker with the game id its loader knows it by. */
    public IcetrackerData(Node node) {
        this(node, null);
    }

    public IcetrackerData(Node node, String gameId) {
        this.gameId = gameId;
        // child substitutes an empty element for a missing team, so both Team fields are always
        // non-null.
        clientTeam = new Team(child(node, "ClientTeam"));
        otherTeam = new Team(child(node, "OtherTeam"));

        boolean overtime = false;
        for (Node period : node.getChildrenWithName("Period")) {
            // Trimming lets " OT " match, but the comparison is case-sensitive, so "ot" falls
            // through every branch like any unknown id.
            String id = period.getAttributeWithName("Id").trim();
            // A missing count gives the default of 0.
            int clientShots = period.getIntAttributeWithName("ClientShots", 0);
            int otherShots = period.getIntAttributeWithName("OtherShots", 0);
            // Distances go through number, so unreadable text gives 0f.
            float clientDistance = number(period.getAttributeWithName("ClientDistance"));
            float otherDistance = number(period.getAttributeWithName("OtherDistance"));
            // A repeated Id overwrites the earlier period's figures, so the last element wins.
            if ("ONE".equals(id)) {
                shots1H = clientShots;
                shots1A = otherShots;
                shotDist1H = clientDistance;
                shotDist1A = otherDistance;
            } else if ("TWO".equals(id)) {
                shots2H = clientShots;
                shots2A = otherShots;
                shotDist2H = clientDistance;
                shotDist2A = otherDistance;
            } else if ("THREE".equals(id)) {
                shots3H = clientShots;
                shots3A = otherShots;
                shotDist3H = clientDistance;
                shotDist3A = otherDistance;
            } else if ("OT".equals(id)) {
                overtime = true;
                shotsOH = clientShots;
                shotsOA = otherShots;
                shotDistOH = clientDistance;
                shotDistOA = otherDistance;
            }
        }
        // Assigned once, after the loop, because hasOT is final.
        hasOT = overtime;

        for (Node element : node.getChildrenWithName("Event")) {
            IceTrackerEvent event = IceTrackerEvent.fromNode(element);
            // Rejected events are skipped, so the list can be shorter than the Event elements:
            // five elements, one with Type "PP", give four events.
            if (event != null) events.add(event);
        }
    }

    /** The figure as a number; 0 when it is none. */
    static float number(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The named child, or an empty element when there is none. */
    private static Node child(Node node, String name) {
        // A placeholder instead of null lets Team's constructor read attributes without null
        // checks.
        Node child = node.getChildWithName(name);
        return child == null ? new Node(name) : child;
    }
}
