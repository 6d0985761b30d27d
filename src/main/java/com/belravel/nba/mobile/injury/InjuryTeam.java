/*
 * Reads the Name attribute and adds one InjuryPlayer for each Player child, in document order. A
 * team with no Player children is an empty list.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One team of an injury report: its name and its injured players in feed order (see
 * {@link InjuryData}); empty when the team reports no injuries.
 */
public class InjuryTeam extends ArrayList<InjuryPlayer> {

    public final String name;

    public InjuryTeam(Node node) {
        name = node.getAttributeWithName("Name");
        for (Node player : node.getChildrenWithName("Player")) {
            add(new InjuryPlayer(player));
        }
    }
}
