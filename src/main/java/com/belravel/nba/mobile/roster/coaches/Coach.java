/*
 * Reads one Coach element's Name, Title, Image and Bio child texts into final fields; being
 * Serializable lets it travel in an Intent extra.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One coach or front-office member of the coaches feed:
 * <pre>
 * &lt;Coach&gt;
 *     &lt;Name&gt;..&lt;/Name&gt;  &lt;Title&gt;Head Coach&lt;/Title&gt;
 *     &lt;Image&gt;https://...&lt;/Image&gt;  &lt;Bio&gt;..&lt;/Bio&gt;  (the bio may be HTML)
 * &lt;/Coach&gt;
 * </pre>
 * Serializable, as the coach list hands it to {@link CoachActivity}.
 */
public class Coach implements Serializable {

    public final String name;
    public final String title;
    public final String imageUrl;
    public final String bio;

    /**
     * Each field takes the child's text as the node returns it; no defaults are applied here.
     */
    public Coach(Node node) {
        name = node.getTextForChild("Name");
        title = node.getTextForChild("Title");
        imageUrl = node.getTextForChild("Image");
        bio = node.getTextForChild("Bio");
    }
}
