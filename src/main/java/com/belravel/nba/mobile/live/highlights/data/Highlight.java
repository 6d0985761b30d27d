/*
 * Reads one Highlight element into immutable fields. The title comes from the Title child's text,
 * and everything else comes from attributes.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One highlight (a replay clip) of a live game:
 * {@code <Highlight Id="h12" Time="Q3 4:12" ThumbnailUrl="https://..." Url="https://..."><Title>...</Title></Highlight>}.
 * Missing parts read as "".
 */
public class Highlight implements Serializable {

    public final String id;
    public final String title;
    /** When in the game it happened, such as "Q3 4:12". */
    public final String time;
    public final String thumbUrl;
    /** The clip's video. */
    public final String url;

    /**
     * Serializable with only String fields, so an instance copies whole through serialization.
     * Adding a non-serializable field would break that.
     */
    public Highlight(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        time = node.getAttributeWithName("Time");
        thumbUrl = node.getAttributeWithName("ThumbnailUrl");
        url = node.getAttributeWithName("Url");
    }
}
