/*
 * Parses one feed card into fixed attributes, a resolved look, load parameters and extra key/value
 * data, and holds its content, the only mutable state. The content starts as the card's Data
 * child. setData replaces it, which CardTransformer does from the list's source data, and Card's
 * static getters read it.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.xml.Node;

import java.util.HashMap;

/**
 * A card of the cards feed: its layout, what it shows, its look and where its content comes from.
 * <pre>
 * &lt;Card Layout="G46" ContentType="TicketEvents" AnalyticsId="seats" CarouselPosition="0"&gt;
 *   &lt;Style .../&gt;                          (else the list's)
 *   &lt;Parameters Path="/Card/Tickets" League="nba"/&gt;
 *   &lt;AdditionalData&gt;&lt;Item Key="buttonUrl" Value="yc://..."/&gt;&lt;/AdditionalData&gt;
 *   &lt;Data&gt;...&lt;/Data&gt;                      (the content, when the feed has it in place)
 * &lt;/Card&gt;
 * </pre>
 * The content comes in place, from the list's source of the card's content type, or later from
 * the card's own path (a "shadow" of the card until it has loaded).
 */
public class ShadowCard extends Card {

    /** Where a card's content is loaded from, and for which league. */
    public static class Parameters implements java.io.Serializable {
        /** Relative to the cards server; "" when the card loads nothing of its own. */
        public final String path;
        public final String league;

        Parameters(Node node) {
            // Without a Parameters element both fields are "", not null.
            path = node == null ? "" : node.getAttributeWithName("Path");
            league = node == null ? "" : node.getAttributeWithName("League");
        }
    }

    /** The card's layout, such as "G46"; the holder that shows it. */
    public final String layout;
    /** What the card shows; null for a type the app does not know. */
    public final ContentType contentType;
    public final String analyticsId;
    public final int carouselPosition;
    public final Style style;
    public final Parameters parameters;
    public final HashMap<String, String> additionalCardData = new HashMap<String, String>();
    private Node data;

    public ShadowCard(Node node, Style listStyle) {
        layout = node.getAttributeWithName("Layout");
        contentType = ContentType.fromString(node.getAttributeWithName("ContentType"));
        analyticsId = node.getAttributeWithName("AnalyticsId");
        // A missing CarouselPosition reads as 0.
        carouselPosition = node.getIntAttributeWithName("CarouselPosition", 0);
        Node styleNode = node.getChildWithName("Style");
        // A card's own Style replaces the list's whole; nothing is merged. A card Style that sets
        // only CardBGColor takes every other colour from the app's resources, not from the list.
        style = styleNode == null ? listStyle : new Style(styleNode);
        parameters = new Parameters(node.getChildWithName("Parameters"));
        Node additional = node.getChildWithName("AdditionalData");
        if (additional != null) {
            for (Node item : additional.getChildrenWithName("Item")) {
                // A later Item with the same Key overwrites the earlier one.
                additionalCardData.put(item.getAttributeWithName("Key"), item.getAttributeWithName("Value"));
            }
        }
        // Null when the feed gives no content in place, which is what makes CardTransformer look
        // for source data.
        data = node.getChildWithName("Data");
    }

    public Parameters getParameters() {
        return parameters;
    }

    public HashMap<String, String> getAdditionalCardData() {
        // Returns the card's own map, not a copy, so changes to it show in the card.
        return additionalCardData;
    }

    /** The card's content, or null while it has not loaded. */
    public Node getData() {
        return data;
    }

    public void setData(Node data) {
        // Replaces the content; the card.data assignment in CardTransformer goes through this
        // setter.
        this.data = data;
    }
}
