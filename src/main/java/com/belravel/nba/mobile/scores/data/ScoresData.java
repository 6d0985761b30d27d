/*
 * Parses a week's scores root into the week label, the ids of the neighbouring weeks and its days.
 * Each day parses its own games, so one constructor call builds the whole tree.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One week of the league scores (LOADING_PATH_SCORES plus the week id), walked as its days in
 * feed order:
 * <pre>
 * &lt;Scores Week="WEEK 7"&gt;
 *     &lt;Weeks Previous="6" Next="8"/&gt;
 *     &lt;Day Name="MONDAY, DEC 14"&gt;&lt;Game .../&gt;...&lt;/Day&gt;   (see {@link Day}, {@link Game})
 * &lt;/Scores&gt;
 * </pre>
 * Week is the label of the week shown; Previous and Next are the ids of the weeks before and
 * after, "" (also when absent) where there is none.
 */
public class ScoresData implements Iterable<Day> {

    /** The ids of the weeks either side of this one. */
    public static class Weeks {
        public final String previous;
        public final String next;

        Weeks(Node node) {
            // An absent Weeks element is replaced by an empty Node, so previous and next come out
            // as they would for absent attributes instead of being looked up on null.
            if (node == null) node = new Node();
            previous = node.getAttributeWithName("Previous");
            next = node.getAttributeWithName("Next");
        }
    }

    public final String week;
    public final Weeks weeks;
    private final ArrayList<Day> days = new ArrayList<>();

    public ScoresData(Node node) {
        week = node.getAttributeWithName("Week");
        weeks = new Weeks(node.getChildWithName("Weeks"));
        for (Node day : node.getChildrenWithName("Day")) {
            days.add(new Day(day));
        }
    }

    @Override
    public Iterator<Day> iterator() {
        return days.iterator();
    }
}
