/*
 * Reads a Player element's Id, Name and one ShotBreakdown per zone; a zone the element lacks reads
 * as all zeros. It also keeps the made/attempted texts the screen stores through
 * setStatsForFilters, which ShotTrackerTable shows.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

/** One player of a shot tracker team, with his shooting by zone and quarter. */
public class ShotTrackerPlayer {

    public final String id;
    public final String name;
    public final ShotBreakdown freeThrowBreakdown;
    public final ShotBreakdown paintBreakdown;
    public final ShotBreakdown twoBreakdown;
    public final ShotBreakdown threeBreakdown;

    /** The made/attempted texts for the quarters chosen, as the table shows them. */
    public String freeThrowStats = "", paintStats = "", threeStats = "";

    public ShotTrackerPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        freeThrowBreakdown = ShotBreakdown.fromParent(node, "FREE_THROW");
        paintBreakdown = ShotBreakdown.fromParent(node, "PAINT");
        // The two-point breakdown is read here even though the table shows only the free throw,
        // paint and three texts.
        twoBreakdown = ShotBreakdown.fromParent(node, "TWO");
        threeBreakdown = ShotBreakdown.fromParent(node, "THREE");
    }

    /** Keeps the made/attempted texts of the free throws, paint and twos, and threes. */
    public void setStatsForFilters(String freeThrow, String paint, String three) {
        freeThrowStats = freeThrow;
        paintStats = paint;
        threeStats = three;
    }
}
