/*
 * Reads the plays feed root into a list of periods, where index 0 is the first Period element,
 * plus both teams and the fallback text. Missing team elements are replaced by empty ones, so both
 * Team fields are always set. get is overridden so that asking for a period past the end gives
 * null instead of an exception.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A game's scoring plays, one {@link Plays} a period, with the two teams and the text shown while
 * there are none. Read from the root element of the HOME_PLAYS feed:
 * <pre>
 * &lt;Plays Unavailable="Scoring plays appear once the game starts"&gt;
 *   &lt;AwayTeam TriCode="BOS" Name="Celtics"/&gt;
 *   &lt;HomeTeam TriCode="BKN" Name="Nets"/&gt;
 *   &lt;Period LastPlayTime="48"&gt;&lt;Play .../&gt;...&lt;/Period&gt;...   (see {@link Plays})
 * &lt;/Plays&gt;
 * </pre>
 * Absent texts read as "".
 */
public class PlaysData extends ArrayList<Plays> {

    /** One side of the game. */
    public static class Team {
        public final String triCode;
        public final String name;

        Team(Node node) {
            triCode = node.getAttributeWithName("TriCode");
            name = node.getAttributeWithName("Name");
        }
    }

    public final Team awayTeam;
    public final Team homeTeam;
    /** Shown in place of the timeline when there are no plays. */
    public final String unavailable;

    public PlaysData(Node node) {
        unavailable = node.getAttributeWithName("Unavailable");
        Node away = node.getChildWithName("AwayTeam");
        Node home = node.getChildWithName("HomeTeam");
        // A placeholder node keeps Team's constructor free of null checks.
        awayTeam = new Team(away == null ? new Node("AwayTeam") : away);
        homeTeam = new Team(home == null ? new Node("HomeTeam") : home);
        for (Node period : node.getChildrenWithName("Period")) {
            add(new Plays(period));
        }
    }

    /** The plays of the period at the index, or null when the feed has no such period. */
    @Override
    public Plays get(int index) {
        // Only indexes at or past size give null, e.g. index 3 in a three-period game; a negative
        // index still reaches ArrayList.get.
        return index < size() ? super.get(index) : null;
    }
}
