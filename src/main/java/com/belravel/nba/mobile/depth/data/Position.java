/*
 * Reads a position's label and one Player per Player child, in feed order.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** One position of a unit: its label (Name) and its players, first string first. */
public class Position {

    public final String name;
    public final ArrayList<Player> players = new ArrayList<>();

    /**
     * Package-private, so only Team builds positions.
     */
    Position(Node node) {
        name = node.getAttributeWithName("Name");
        for (Node player : node.getChildrenWithName("Player")) {
            players.add(new Player(player));
        }
    }
}
