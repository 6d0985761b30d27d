/*
 * Copies seven attributes of a Player element into final strings, which the adapter shows and the
 * comparators sort on.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

/**
 * One injured player of a team's report (see {@link InjuryData}): the injury, the player's
 * practice participation on Wednesday, Thursday and Friday (such as "DNP", "Limited", "Full")
 * and the game status.
 */
public class InjuryPlayer {

    /** The player id that opens the player's page. */
    public final String id;
    public final String name;
    public final String injury;
    public final String wed;
    public final String thu;
    public final String fri;
    public final String status;

    public InjuryPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        injury = node.getAttributeWithName("Injury");
        // wed, thu and fri are the values the day comparators sort on, ignoring letter case.
        wed = node.getAttributeWithName("Wed");
        thu = node.getAttributeWithName("Thu");
        fri = node.getAttributeWithName("Fri");
        status = node.getAttributeWithName("Status");
    }
}
