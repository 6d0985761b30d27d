/*
 * Reads one Shot element into court position, result, quarter and player id, and tags it with the
 * side passed in by its team. A malformed number reads as 0 and an unknown result as MISS; the
 * quarter is left null when its text matches none.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

/**
 * One shot on the court. Read from a Shot element of a team:
 * <pre>
 * &lt;Shot X="25" Y="12.5" Type="MAKE|MISS" Quarter="Q1|Q2|Q3|Q4|OT" PlayerId="1628971"/&gt;
 * </pre>
 * X and Y are percent of the court's width and height.
 */
public class ShotTrackerShot {

    public enum Type { MAKE, MISS }

    public enum Quarter {
        Q1, Q2, Q3, Q4, OT;

        /** The quarter the text names, or null. */
        static Quarter fromString(String s) {
            for (Quarter q : values()) {
                // Trimmed and compared ignoring case, so " q3" gives Q3; "" or "Q5" match nothing
                // and give null.
                if (q.name().equalsIgnoreCase(s.trim())) return q;
            }
            return null;
        }
    }

    public final float x;
    public final float y;
    public final Type type;
    public final ShotTrackerTeam.Team team;
    public final Quarter quarter;
    public final String player_id;

    ShotTrackerShot(Node node, ShotTrackerTeam.Team team) {
        this.team = team;
        // A missing or unreadable X or Y becomes 0, which puts the shot at the court's edge.
        x = number(node.getAttributeWithName("X"));
        y = number(node.getAttributeWithName("Y"));
        // Anything other than MAKE, including a missing Type, counts as a miss.
        type = "MAKE".equalsIgnoreCase(node.getAttributeWithName("Type").trim()) ? Type.MAKE : Type.MISS;
        quarter = Quarter.fromString(node.getAttributeWithName("Quarter"));
        player_id = node.getAttributeWithName("PlayerId");
    }

    private static float number(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
