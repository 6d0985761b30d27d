/*
 * Builds one list of media items from a node's Item children, each parsed by MediaItem, and keeps
 * the node's Heading.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One group of a media feed: a heading and its items in feed order (see {@link MediaData}).
 */
public class MediaGroup extends ArrayList<MediaItem> {

    /** The group's heading; "" when the feed gives none. */
    public final String heading;

    /** A group of the Item children of the node, under its Heading attribute. */
    public MediaGroup(Node node) {
        heading = node.getAttributeWithName("Heading");
        // Only Item children count; a node without them gives an empty group.
        for (Node item : node.getChildrenWithName("Item")) {
            add(new MediaItem(item));
        }
    }
}
