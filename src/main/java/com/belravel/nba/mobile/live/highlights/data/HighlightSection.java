/*
 * Reads one Section element. Its Title attribute becomes the heading, and each Highlight child
 * becomes a Highlight, in document order.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** One section of the highlights feed: a heading and its highlights in feed order. */
public class HighlightSection extends ArrayList<Highlight> {

    /** The section's heading, such as "4TH QUARTER"; "" when the feed gives none. */
    public final String title;

    /**
     * A section with no Highlight children stays an empty list but keeps its title.
     */
    public HighlightSection(Node node) {
        title = node.getAttributeWithName("Title");
        for (Node highlight : node.getChildrenWithName("Highlight")) {
            add(new Highlight(highlight));
        }
    }
}
