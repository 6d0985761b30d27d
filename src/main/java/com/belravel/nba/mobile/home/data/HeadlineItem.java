/*
 * Turns a headline Item element into an id and a known type, or into nothing.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One item of the home headline, read from {@code <Item Id="0022600123" Type="BOXSCORE"/>}:
 * for a box score, the id is the game's id.
 */
public class HeadlineItem {

    public final String id;
    public final HeadlineItemType type;

    HeadlineItem(String id, HeadlineItemType type) {
        this.id = id;
        this.type = type;
    }

    /** The item of this node, or null when its type is not one the home screen shows. */
    static HeadlineItem fromNode(Node node) {
        try {
            // Type is trimmed and upper-cased with Locale.US, so "boxscore" matches BOXSCORE; any
            // other value, empty included, throws and gives null.
            HeadlineItemType type = HeadlineItemType.valueOf(node.getAttributeWithName("Type").trim().toUpperCase(Locale.US));
            // The Id is kept as written, untrimmed.
            return new HeadlineItem(node.getAttributeWithName("Id"), type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
