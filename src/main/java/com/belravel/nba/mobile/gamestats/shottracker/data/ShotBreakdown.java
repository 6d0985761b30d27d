/*
 * Reads one zone's Breakdown element into made and attempted counts per quarter. fromParent picks
 * the element by Type, and getQuarter answers with zeros for anything not read, so callers never
 * see null.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.util.EnumMap;

/**
 * Shots made and attempted in one zone, per quarter. Read from a Breakdown element of a team or
 * player:
 * <pre>
 * &lt;Breakdown Type="FREE_THROW|PAINT|TWO|THREE"&gt;
 *   &lt;Quarter Id="Q1|Q2|Q3|Q4|OT" Made="3" Attempted="5"/&gt;...
 * &lt;/Breakdown&gt;
 * </pre>
 * A quarter (or zone) the feed does not give counts 0 of 0.
 */
public class ShotBreakdown {

    /**
     * Each quarter maps to {made, attempted}; a quarter with no entry counts as {0, 0} in
     * getQuarter.
     */
    private final EnumMap<ShotTrackerShot.Quarter, int[]> quarters =
            new EnumMap<ShotTrackerShot.Quarter, int[]>(ShotTrackerShot.Quarter.class);

    ShotBreakdown(Node node) {
        // A null element, from fromParent finding no match, leaves the map empty, so every quarter
        // reads 0 of 0.
        if (node == null) return;
        for (Node quarter : node.getChildrenWithName("Quarter")) {
            ShotTrackerShot.Quarter q = ShotTrackerShot.Quarter.fromString(quarter.getAttributeWithName("Id"));
            // Quarter Ids that fromString does not know, such as "Q5", are skipped; a repeated Id
            // keeps its last counts.
            if (q != null) {
                quarters.put(q, new int[] {quarter.getIntAttributeWithName("Made", 0),
                        quarter.getIntAttributeWithName("Attempted", 0)});
            }
        }
    }

    /** The zone's breakdown among the parent's Breakdown elements. */
    static ShotBreakdown fromParent(Node parent, String type) {
        for (Node breakdown : parent.getChildrenWithName("Breakdown")) {
            // Trimmed and compared ignoring case, so " paint" matches PAINT; the first matching
            // Breakdown wins.
            if (type.equalsIgnoreCase(breakdown.getAttributeWithName("Type").trim())) {
                return new ShotBreakdown(breakdown);
            }
        }
        return new ShotBreakdown(null);
    }

    /** Made ([0]) and attempted ([1]) in the quarter. */
    public int[] getQuarter(ShotTrackerShot.Quarter quarter) {
        int[] counts = quarters.get(quarter);
        // An unread quarter gets a new {0, 0} array each call.
        return counts == null ? new int[] {0, 0} : counts;
    }
}
