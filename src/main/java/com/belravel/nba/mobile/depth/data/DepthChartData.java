/*
 * Reads the depth chart root into its availability flag, its message and three units, each built
 * from the matching child element.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

/**
 * A football team's depth chart, by unit:
 * <pre>
 * &lt;DepthChart Unavailable="false" UnavailableText="The depth chart is not available."&gt;
 *     &lt;Offense&gt;&lt;Position .../&gt;...&lt;/Offense&gt;   (see {@link Team})
 *     &lt;Defense&gt;...&lt;/Defense&gt;
 *     &lt;Special&gt;...&lt;/Special&gt;
 * &lt;/DepthChart&gt;
 * </pre>
 * Unavailable is true only for "true"; a missing unit reads as one without positions.
 */
public class DepthChartData {

    public final boolean unavailable;
    public final String unavailable_text;
    public final Team offense;
    public final Team defense;
    public final Team special;

    public DepthChartData(Node node) {
        unavailable = node.getBooleanAttributeWithName("Unavailable");
        unavailable_text = node.getAttributeWithName("UnavailableText");
        // A missing child passes null, which Team turns into a unit with no positions, so none of
        // the three fields is ever null.
        offense = new Team(node.getChildWithName("Offense"));
        defense = new Team(node.getChildWithName("Defense"));
        special = new Team(node.getChildWithName("Special"));
    }
}
