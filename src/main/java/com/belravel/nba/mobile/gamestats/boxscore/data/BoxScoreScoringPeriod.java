/*
 * Builds one period's two headings and its list of plays from a parsed Period node, wrapping each
 * Play child in a BoxScoreScoringPlay as it is read. The plays then come back out through the
 * iterator in feed order.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The scoring plays (or penalties) of one period, in feed order. Read from a Period element of
 * the Scoring or Penalties element:
 * <pre>
 * &lt;Period MainHeading="1st Period" SubHeading="BKN 1 - BOS 0"&gt;
 *   &lt;Play .../&gt; ... (see {@link BoxScoreScoringPlay})
 * &lt;/Period&gt;
 * </pre>
 */
public class BoxScoreScoringPeriod implements Iterable<BoxScoreScoringPlay> {

    public final String mainHeading;
    public final String subHeading;
    private final ArrayList<BoxScoreScoringPlay> plays = new ArrayList<BoxScoreScoringPlay>();

    public BoxScoreScoringPeriod(Node node) {
        mainHeading = node.getAttributeWithName("MainHeading");
        subHeading = node.getAttributeWithName("SubHeading");
        // Only children named Play are read, so a period with none iterates as empty and still
        // keeps its headings.
        for (Node play : node.getChildrenWithName("Play")) {
            plays.add(new BoxScoreScoringPlay(play));
        }
    }

    @Override
    public Iterator<BoxScoreScoringPlay> iterator() {
        return plays.iterator();
    }
}
