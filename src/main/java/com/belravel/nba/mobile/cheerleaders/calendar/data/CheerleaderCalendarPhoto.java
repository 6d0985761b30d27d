/*
 * Holds the thumbnail and full-size URLs, read from the text of one Photo element's children;
 * serializable so it can travel between screens.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the cheerleader calendar feeds: {@code <Photo><Thumbnail>...</Thumbnail><Url>...</Url></Photo>}.
 */
public class CheerleaderCalendarPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbUrl;
    /** The full-size photo. */
    public String url;

    /**
     * Reads child element text, not attributes.
     */
    public CheerleaderCalendarPhoto(Node node) {
        thumbUrl = node.getTextForChild("Thumbnail");
        url = node.getTextForChild("Url");
    }
}
