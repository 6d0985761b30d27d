/*
 * Reads the Heading attribute and builds a StatisticsPlayer from each Player child, in order.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;

/** One group of the roster, such as a position group: a Section element and its Player children. */
public class SortRosterSection {

    /** Empty when the section has no heading row. */
    public String heading;
    public final ArrayList<StatisticsPlayer> players = new ArrayList<>();

    public SortRosterSection(Node node) {
        // Taken from an attribute of the Section element, not from a child element.
        heading = node.getAttributeWithName("Heading");
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new StatisticsPlayer(player));
        }
    }
}
