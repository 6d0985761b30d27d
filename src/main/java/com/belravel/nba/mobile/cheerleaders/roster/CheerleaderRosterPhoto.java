/*
 * Holds one cheerleader's name and her thumbnail and full-size URLs, each read from the text of a
 * child element; serializable so the data can pass between screens.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the cheerleader roster and gallery feeds:
 * {@code <Photo><Name>...</Name><Thumbnail>...</Thumbnail><Url>...</Url></Photo>}; gallery photos
 * have no name.
 */
public class CheerleaderRosterPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The cheerleader shown; "" when the feed gives none. */
    public String name;
    /**
     * The grid uses this both to fetch the thumbnail and as the tag that matches a fetched bitmap
     * to its cell.
     */
    public String thumbUrl;
    /** The full-size photo. */
    public String url;

    public CheerleaderRosterPhoto(Node node) {
        name = node.getTextForChild("Name");
        thumbUrl = node.getTextForChild("Thumbnail");
        url = node.getTextForChild("Url");
    }
}
