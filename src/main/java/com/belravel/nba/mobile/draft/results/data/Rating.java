/*
 * Reads one fan rating from its XML element into three final fields, turning the Stars text into
 * one of eleven half-star steps through Stars.fromString. toNetworkString writes a step back as
 * the server's text, so a step that is read and written out again keeps its value.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The fans' rating of one draft pick:
 * <pre>
 * &lt;Rating Votes="120" Stars="3.5" Show="true"/&gt;
 * </pre>
 * Votes is the number of ratings sent, kept as text for display; Stars is their average, read to
 * the nearest half star; Show tells whether the screen shows the rating and lets the user rate
 * (true only for "true").
 */
public class Rating implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A number of stars from 0 to 5 in half steps. */
    public enum Stars {
        STARS_0_0, STARS_0_5, STARS_1_0, STARS_1_5, STARS_2_0, STARS_2_5,
        STARS_3_0, STARS_3_5, STARS_4_0, STARS_4_5, STARS_5_0;

        /**
         * The stars for a number such as "4.0" or "3.27", rounded to the nearest half and held
         * between 0 and 5; text that is not a number gives no stars.
         */
        public static Stars fromString(String text) {
            float value;
            try {
                value = Float.parseFloat(text.trim());
            } catch (NumberFormatException e) {
                return STARS_0_0;
            }
            // Doubling turns half stars into whole steps that match the enum's ordinals. For
            // example, "3.27" gives 6.54, which rounds to 7 and so gives STARS_3_5. "-1" gives -2
            // and is held at STARS_0_0, and "7" gives 14 and is held at STARS_5_0.
            int halves = Math.round(value * 2);
            return values()[Math.max(0, Math.min(halves, values().length - 1))];
        }

        /** The stars as the server and the stored ratings write them, e.g. "4.0" or "3.5". */
        public String toNetworkString() {
            // Each ordinal is a count of half stars, so ordinal 7 becomes 7 / 2 = 3 with remainder
            // 1, written "3.5".
            int halves = ordinal();
            return (halves / 2) + "." + (halves % 2 == 0 ? "0" : "5");
        }
    }

    public final String votes;
    public final Stars stars;
    public final boolean show;

    public Rating(Node node) {
        votes = node.getAttributeWithName("Votes");
        stars = Stars.fromString(node.getAttributeWithName("Stars"));
        show = node.getBooleanAttributeWithName("Show");
    }
}
