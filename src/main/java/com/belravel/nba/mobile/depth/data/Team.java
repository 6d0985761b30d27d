/*
 * Reads a unit's Position children into parallel id and label lists plus a map from label to
 * position. All three are filled in the same loop, so index i of ids and index i of labels belong
 * to the same position.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One unit of the depth chart (offense, defense or special teams): its positions in field order,
 * each {@code <Position Id="QB" Name="QB"><Player .../>...</Position>} (see {@link Position}).
 * Positions are looked up by their label (Name).
 */
public class Team {

    private final ArrayList<String> ids = new ArrayList<>();
    /** The positions' labels, lined up with {@link #getIds()}. */
    public final ArrayList<String> labels = new ArrayList<>();
    /** The positions by label. */
    public final Map<String, Position> positions = new HashMap<>();

    Team(Node node) {
        // A null node, meaning the unit is absent from the feed, leaves all three empty.
        if (node == null) return;
        for (Node child : node.getChildrenWithName("Position")) {
            Position position = new Position(child);
            ids.add(child.getAttributeWithName("Id"));
            labels.add(position.name);
            // Two positions with the same label both stay in the lists, but the map keeps only the
            // later one.
            positions.put(position.name, position);
        }
    }

    /** The positions' ids, in field order. */
    public ArrayList<String> getIds() {
        return ids;
    }

    /** The label of the position with this id; null when the unit has no such position. */
    public String getPositionLabel(String id) {
        // Example: ids [QB, RB] and labels [QB, HB] give HB for RB; an unknown id gives index -1
        // and so null.
        int index = ids.indexOf(id);
        return index < 0 ? null : labels.get(index);
    }
}
