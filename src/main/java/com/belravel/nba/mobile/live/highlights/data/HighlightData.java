/*
 * Turns the highlights feed's root into a list of HighlightSection, one per Section child in
 * order, each holding its own Highlight list. It also keeps the root's unavailable text and image
 * url for the empty state.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The highlights feed (LOADING_PATH_HIGHLIGHTS), walked as its sections:
 * <pre>
 * &lt;Highlights UnavailableText="No highlights yet." UnavailableImageUrl="https://..."&gt;
 *     &lt;Section Title="4TH QUARTER"&gt;
 *         &lt;Highlight .../&gt;          (see {@link Highlight})
 *     &lt;/Section&gt;
 * &lt;/Highlights&gt;
 * </pre>
 * The unavailable text and image are shown when there are no sections (or outside the venue).
 * Missing attributes read as "".
 */
public class HighlightData extends ArrayList<HighlightSection> {

    public final String unavailable_text;
    public final String unavailableImageUrl;

    /**
     * Every Section child is added even when it holds no highlights. An empty list here therefore
     * means the feed had no Section at all, and a check for nothing to show must also look inside
     * the sections.
     */
    public HighlightData(Node node) {
        unavailable_text = node.getAttributeWithName("UnavailableText");
        unavailableImageUrl = node.getAttributeWithName("UnavailableImageUrl");
        for (Node section : node.getChildrenWithName("Section")) {
            add(new HighlightSection(section));
        }
    }
}
