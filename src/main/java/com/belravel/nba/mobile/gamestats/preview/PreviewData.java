/*
 * Reads a game's preview feed root into final fields: the Available flag, the headline, date,
 * story and image texts, and the share data. Everything is read once in the constructor, so a
 * refreshed preview needs a new object.
 */
package com.belravel.nba.mobile.gamestats.preview;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

/**
 * The preview article of one game:
 * <pre>
 * &lt;Preview Available="true"&gt;
 *   &lt;Headline&gt;...&lt;/Headline&gt;
 *   &lt;Date&gt;Friday, January 5&lt;/Date&gt;
 *   &lt;Story&gt;...&lt;/Story&gt;
 *   &lt;Image&gt;image URL&lt;/Image&gt;
 *   &lt;Social&gt;...&lt;/Social&gt;   (see {@link SocialShareData})
 * &lt;/Preview&gt;
 * </pre>
 * Available is false (or absent) until the preview is written; a missing element reads as "".
 */
public class PreviewData {

    public final boolean available;
    public final String headline;
    public final String date;
    public final String story;
    public final String imageUrl;
    public final SocialShareData social;

    /**
     * @param node   the feed's root element
     * @param gameId the game the feed was loaded for; the feed itself names no game
     */
    public PreviewData(Node node, String gameId) {
        // Available is an attribute of the root, while the other fields come from child elements.
        available = node.getBooleanAttributeWithName("Available");
        headline = node.getTextForChild("Headline");
        date = node.getTextForChild("Date");
        story = node.getTextForChild("Story");
        imageUrl = node.getTextForChild("Image");
        social = new SocialShareData(node.getChildWithName("Social"));
    }
}
