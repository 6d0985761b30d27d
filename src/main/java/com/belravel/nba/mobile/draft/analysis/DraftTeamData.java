/*
 * Reads a team's title from an attribute and its description and analysis from the text of child
 * elements; serializable so it can be kept in saved state.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One team's draft analysis, as the team analysis screen shows it:
 * <pre>
 * &lt;Team Title="Brooklyn Nets"&gt;
 *   &lt;Description&gt;the team's needs&lt;/Description&gt;
 *   &lt;Text&gt;the analysis&lt;/Text&gt;
 * &lt;/Team&gt;
 * </pre>
 * A missing attribute or element reads as "". Serializable so the screen can keep it across a
 * configuration change.
 */
public class DraftTeamData implements Serializable {

    /**
     * Fixed, so a saved instance stays readable by this class.
     */
    private static final long serialVersionUID = 1L;

    public final String title;
    public final String description;
    public final String text;

    public DraftTeamData(Node node) {
        title = node.getAttributeWithName("Title");
        description = node.getTextForChild("Description");
        text = node.getTextForChild("Text");
    }
}
