/*
 * Reads one pick's details from a Pick element. Ids and titles come from attributes and the text
 * fields from child elements; the team, rating and sharing data come from child elements handed to
 * their own classes. The private child helper puts a blank node in place of a missing Team or
 * Rating so those constructors never see null, while the Social child is passed as found.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.Rating;

import java.io.Serializable;

/**
 * One draft pick in detail, as the pick analysis screen shows it:
 * <pre>
 * &lt;Pick Id="12345" Name="John Doe" Title="Round 1, Pick 3"&gt;
 *   &lt;Description&gt;G, State&lt;/Description&gt;
 *   &lt;Analysis&gt;the analysis, may hold HTML&lt;/Analysis&gt;
 *   &lt;College&gt;State&lt;/College&gt;
 *   &lt;Height&gt;6-5&lt;/Height&gt;
 *   &lt;Weight&gt;210&lt;/Weight&gt;
 *   &lt;Team TriCode="BKN"/&gt;
 *   &lt;Rating Votes="120" Stars="3.5" Show="true"/&gt;   (see {@link Rating})
 *   &lt;Social&gt;...&lt;/Social&gt;                             (see {@link SocialShareData})
 * &lt;/Pick&gt;
 * </pre>
 * A missing attribute or element reads as "" (a missing Rating as no stars, not shown).
 * Serializable so the screen can keep it across a configuration change.
 */
public class PickDetailData implements Serializable {

    /**
     * Every field, including the Rating and SocialShareData objects, must be serializable for the
     * whole pick to be saved.
     */
    private static final long serialVersionUID = 1L;

    /** The team that made the pick. */
    public static class Team implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String tricode;

        /**
         * Package-private: only the enclosing class builds it, from a Team element or a blank
         * node.
         */
        Team(Node node) {
            tricode = node.getAttributeWithName("TriCode");
        }
    }

    public final String id;
    public final String name;
    public final String title;
    public final String description;
    public final String analysis;
    public final String college;
    public final String height;
    public final String weight;
    public final Team team;
    public final Rating rating;
    public final SocialShareData social;

    public PickDetailData(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        title = node.getAttributeWithName("Title");
        description = node.getTextForChild("Description");
        analysis = node.getTextForChild("Analysis");
        college = node.getTextForChild("College");
        height = node.getTextForChild("Height");
        weight = node.getTextForChild("Weight");
        team = new Team(child(node, "Team"));
        rating = new Rating(child(node, "Rating"));
        social = new SocialShareData(node.getChildWithName("Social"));
    }

    /** The child with this name, or a blank node that reads as all defaults. */
    private static Node child(Node node, String name) {
        Node child = node.getChildWithName(name);
        // new Node() stands for an element with no attributes or children, so the caller reads
        // every value as missing.
        return child == null ? new Node() : child;
    }
}
