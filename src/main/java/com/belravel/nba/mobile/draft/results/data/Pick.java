/*
 * Reads one pick's attributes into final fields, all kept as text except the on-the-clock flag, so
 * each field is set once at construction.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

/**
 * One pick of the draft, as the draft results and the home draft headline list it:
 * <pre>
 * &lt;Pick Id="12345" Round="1" Overall="3" TriCode="HOM" Position="G" College="State"
 *       Title="Home Team" Description="J. Doe, G, State" ShowClock="false"/&gt;
 * </pre>
 * ShowClock marks the pick now on the clock (true only for "true"); a missing attribute reads
 * as "". Round and Overall are kept as text, as they are shown and compared as text.
 */
public class Pick {

    public final String id;
    public final String round;
    public final String overall;
    public final String tricode;
    public final String position;
    public final String college;
    public final String title;
    public final String description;
    public final boolean showClock;

    public Pick(Node node) {
        id = node.getAttributeWithName("Id");
        round = node.getAttributeWithName("Round");
        overall = node.getAttributeWithName("Overall");
        tricode = node.getAttributeWithName("TriCode");
        position = node.getAttributeWithName("Position");
        college = node.getAttributeWithName("College");
        title = node.getAttributeWithName("Title");
        description = node.getAttributeWithName("Description");
        // The only field that is parsed; everything else keeps the feed's text as given.
        showClock = node.getBooleanAttributeWithName("ShowClock");
    }
}
