/*
 * Turns a content item's Social element into a share link and one text per channel, kept as public
 * fields that a share screen reads directly. The fields start at "" and isShareable at false, so
 * an object built from a null element is still usable and nothing read from it is null.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The share texts and link of a piece of content, read from its Social element:
 * <pre>
 * &lt;Social Shareable="true"&gt;
 *   &lt;Url&gt;link to the content on the web&lt;/Url&gt;
 *   &lt;Text&gt;text for email, text message and the share sheet&lt;/Text&gt;
 *   &lt;Facebook&gt;text for Facebook&lt;/Facebook&gt;
 *   &lt;Twitter&gt;text for a tweet&lt;/Twitter&gt;
 * &lt;/Social&gt;
 * </pre>
 * Absent texts read as "". Content without a Social element is not shareable.
 */
public class SocialShareData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url = "";
    public String text = "";
    public String facebook = "";
    public String twitter = "";
    /** Whether the content offers sharing at all. */
    public boolean isShareable;

    /** @param node the Social element, or null when the content has none */
    public SocialShareData(Node node) {
        // Returning early keeps those defaults, so content without a Social element reports itself
        // as not shareable and callers need no null checks.
        if (node == null) return;
        isShareable = node.getBooleanAttributeWithName("Shareable");
        url = node.getTextForChild("Url");
        text = node.getTextForChild("Text");
        facebook = node.getTextForChild("Facebook");
        twitter = node.getTextForChild("Twitter");
    }
}
