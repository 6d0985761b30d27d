/*
 * Builds a list of tags from one node, one entry per Tag child in document order. The result is an
 * ordinary mutable ArrayList.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The push notification tags of an app or a team, in config order: the {@code <Tag>} children of
 * the node given. A blank node gives an empty list.
 */
public class NotificationTags extends ArrayList<NotificationTag> {

    private static final long serialVersionUID = 1L;

    public NotificationTags(Node node) {
        for (Node tag : node.getChildrenWithName("Tag")) {
            add(new NotificationTag(tag));
        }
    }
}
