/*
 * Copies one play's attributes, and the texts of its Text and Description children, into final
 * fields in the constructor, so a play is fixed once read and screens read the fields directly.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

/**
 * One scoring play (or, in hockey, one penalty) of a period. Read from a Play element:
 * <pre>
 * &lt;Play Time="12:41" Title="Goal" Type="TD" Team="BKN" IsHome="true" LogoUrl="..."&gt;
 *   &lt;Text&gt;short text, e.g. "7-0"&lt;/Text&gt;
 *   &lt;Description&gt;Smith 4 yd run (Jones kick)&lt;/Description&gt;
 * &lt;/Play&gt;
 * </pre>
 * College screens show Type and the logo at LogoUrl; hockey screens show Title and the logo
 * of the team with tri-code Team. Absent values read as "".
 */
public class BoxScoreScoringPlay {

    public final String time;
    public final String title;
    public final String type;
    public final String text;
    public final String description;
    /** The tri-code of the team that scored. */
    public final String team;
    /** True when the home team scored. */
    public final boolean isHome;
    /**
     * Kept as written in the feed; college screens load the logo from this URL, while hockey
     * screens find theirs through team.
     */
    public final String logo_url;

    public BoxScoreScoringPlay(Node node) {
        time = node.getAttributeWithName("Time");
        title = node.getAttributeWithName("Title");
        type = node.getAttributeWithName("Type");
        team = node.getAttributeWithName("Team");
        // Parsed by the node's boolean reader rather than kept as text, so callers can pick the
        // home or away side without comparing strings.
        isHome = node.getBooleanAttributeWithName("IsHome");
        logo_url = node.getAttributeWithName("LogoUrl");
        // Unlike the fields above, text and description come from child elements' text, not from
        // attributes.
        text = node.getTextForChild("Text");
        description = node.getTextForChild("Description");
    }
}
