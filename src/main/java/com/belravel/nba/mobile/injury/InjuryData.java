/*
 * Reads the report's Updated attribute and turns each Team child into an InjuryTeam. The teams are
 * appended in feed order, so this list itself holds them.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * An injury report: one team (a team's own report) or two (a game's report, home team first),
 * each with its injured players, and when the report was last updated. Read from the root
 * element of the LOADING_PATH_INJURY or LOADING_PATH_TEAM_INJURY feed:
 * <pre>
 * &lt;Injuries Updated="Updated Dec 14, 4:00 PM"&gt;
 *   &lt;Team Name="Brooklyn"&gt;
 *     &lt;Player Id="201" Name="J. Smith" Injury="Ankle" Wed="DNP" Thu="Limited" Fri="Full"
 *         Status="Questionable"/&gt;...
 *   &lt;/Team&gt;...
 * &lt;/Injuries&gt;
 * </pre>
 * Absent texts read as "".
 */
public class InjuryData extends ArrayList<InjuryTeam> {

    /** When the report was last updated, as the feed words it. */
    public final String updated;

    public InjuryData(Node node) {
        updated = node.getAttributeWithName("Updated");
        // A root element with no Team children leaves the list empty.
        for (Node team : node.getChildrenWithName("Team")) {
            add(new InjuryTeam(team));
        }
    }
}
