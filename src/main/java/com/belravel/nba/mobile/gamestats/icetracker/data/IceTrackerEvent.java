/*
 * Parses one rink event element into an immutable value. The three enum attributes are trimmed and
 * upper-cased before lookup, and the coordinates go through IcetrackerData.number, so unreadable
 * figures become 0. An element whose type, team or period is unknown gives null, and the tracker's
 * parser drops it.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One event on the ice tracker's rink. Read from an Event element of the GAMETRACKER_ICETRACKER
 * feed:
 * <pre>
 * &lt;Event Type="SHOT|GOAL" Team="CLIENT|OTHER" Period="ONE|TWO|THREE|OT" X="21.5" Y="40"/&gt;
 * </pre>
 * X runs along the rink from 0 to 50 and Y across it from 0 to 100 (the screens draw the rink
 * upright, at Y percent of its width and 2 X percent of its height).
 */
public class IceTrackerEvent {

    /** What happened; a goal is also a shot. */
    public enum Type { SHOT, GOAL }

    /** Whose event it is: the app's team or its opponent. */
    public enum Team { CLIENT, OTHER }

    /**
     * Matched against the feed's Period text after upper-casing; OT stands for overtime.
     */
    public enum Period { ONE, TWO, THREE, OT }

    public final Type type;
    public final Team team;
    public final Period period;
    public final float x;
    public final float y;

    IceTrackerEvent(Type type, Team team, Period period, float x, float y) {
        this.type = type;
        this.team = team;
        this.period = period;
        this.x = x;
        this.y = y;
    }

    /** The event of the element, or null when its type, team or period is not one of these. */
    static IceTrackerEvent fromNode(Node node) {
        // number turns unparsable text into 0 instead of throwing, so only the three enum lookups
        // can reject an event.
        try {
            return new IceTrackerEvent(
                    Type.valueOf(upper(node.getAttributeWithName("Type"))),
                    Team.valueOf(upper(node.getAttributeWithName("Team"))),
                    Period.valueOf(upper(node.getAttributeWithName("Period"))),
                    IcetrackerData.number(node.getAttributeWithName("X")),
                    IcetrackerData.number(node.getAttributeWithName("Y")));
        } catch (IllegalArgumentException e) {
            // One bad enum value discards the whole event rather than guessing at it, e.g.
            // Type="PASS" gives null.
            return null;
        }
    }

    /**
     * Locale.US makes the upper-casing independent of the device language, so " goal " always
     * becomes "GOAL" and matches the constant.
     */
    private static String upper(String value) {
        return value.trim().toUpperCase(Locale.US);
    }
}
