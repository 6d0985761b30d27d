/*
 * Reads a game's recap feed root into final fields: the Available flag, four child texts, the
 * gallery id and count, up to three stars, the video recap and the share data. child replaces a
 * missing Gallery, Stars or VideoRecap with a blank node, so their readers never see null; Social
 * is passed on as found. socialUrl copies the share data's url once, at construction.
 */
package com.belravel.nba.mobile.gamestats.recap;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The recap of one game:
 * <pre>
 * &lt;Recap Available="true"&gt;
 *   &lt;Headline&gt;...&lt;/Headline&gt;
 *   &lt;Time&gt;January 5, 2026 10:15 PM&lt;/Time&gt;
 *   &lt;Story&gt;...&lt;/Story&gt;
 *   &lt;Image&gt;lead image URL&lt;/Image&gt;
 *   &lt;Gallery Id="123" Count="12"/&gt;
 *   &lt;Stars&gt;
 *     &lt;Star Name="J. Doe" Description="2 goals, 1 assist"/&gt;   (first, second, third)
 *   &lt;/Stars&gt;
 *   &lt;VideoRecap Available="true" Id="456" Type="VIDEO"&gt;...&lt;/VideoRecap&gt;   (a media item)
 *   &lt;Social&gt;...&lt;/Social&gt;   (see {@link SocialShareData})
 * &lt;/Recap&gt;
 * </pre>
 * Available is false (or absent) until the recap is written. A missing element, star or gallery
 * reads as "", a missing video recap as not available. {@link #socialUrl} is the recap's link.
 */
public class RecapData {

    /** The video recap: a media item to play, when it is available. */
    public static class VideoRecap extends MediaItem {
        private static final long serialVersionUID = 1L;

        public final boolean available;

        VideoRecap(Node node) {
            super(node);
            // Read from the same element MediaItem was built from, so the blank node for a missing
            // VideoRecap gives a recap that is not available.
            available = node.getBooleanAttributeWithName("Available");
        }
    }

    public final boolean available;
    public final String headline;
    public final String time;
    public final String story;
    public final String imageUrl;
    public final String galleryId;
    public final String galleryCount;
    public final String firstStarName, firstStarDescription;
    public final String secondStarName, secondStarDescription;
    public final String thirdStarName, thirdStarDescription;
    public final VideoRecap videoRecap;
    public final SocialShareData social;
    public final String socialUrl;

    /**
     * @param node   the feed's root element
     * @param gameId the game the feed was loaded for; the feed itself names no game
     */
    public RecapData(Node node, String gameId) {
        available = node.getBooleanAttributeWithName("Available");
        headline = node.getTextForChild("Headline");
        time = node.getTextForChild("Time");
        story = node.getTextForChild("Story");
        imageUrl = node.getTextForChild("Image");

        Node gallery = child(node, "Gallery");
        galleryId = gallery.getAttributeWithName("Id");
        // Kept as text; nothing here parses Count.
        galleryCount = gallery.getAttributeWithName("Count");

        // Stars are taken by position (first, second, third), not by any rank attribute.
        ArrayList<Node> stars = child(node, "Stars").getChildrenWithName("Star");
        // With only two Star elements, the third star's name and description are ""; stars beyond
        // the third are ignored.
        firstStarName = star(stars, 0, "Name");
        firstStarDescription = star(stars, 0, "Description");
        secondStarName = star(stars, 1, "Name");
        secondStarDescription = star(stars, 1, "Description");
        thirdStarName = star(stars, 2, "Name");
        thirdStarDescription = star(stars, 2, "Description");

        videoRecap = new VideoRecap(child(node, "VideoRecap"));
        social = new SocialShareData(node.getChildWithName("Social"));
        socialUrl = social.url;
    }

    /** The child with this name, or a blank node that reads as all defaults. */
    private static Node child(Node node, String name) {
        Node child = node.getChildWithName(name);
        // This placeholder has no name; only its absent attributes and children matter to the
        // readers.
        return child == null ? new Node() : child;
    }

    private static String star(ArrayList<Node> stars, int index, String attribute) {
        // A position past the end gives "" instead of throwing, which is how fewer than three
        // stars are handled.
        return index < stars.size() ? stars.get(index).getAttributeWithName(attribute) : "";
    }
}
