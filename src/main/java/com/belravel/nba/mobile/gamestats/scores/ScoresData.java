/*
 * Parses every Day child of the scores root into a ScoresDay and hands them out through iteration
 * only, in feed order. An element with no Day children gives an empty iteration.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The league scores (LOADING_PATH_SCORES), walked as its days in feed order:
 * {@code <Scores><Day Name="MONDAY, DEC 14"><Game .../></Day>...</Scores>}
 * (see {@link ScoresDay} and {@link ScoresGame}).
 */
public class ScoresData implements Iterable<ScoresDay> {

    private final ArrayList<ScoresDay> days = new ArrayList<>();

    public ScoresData(Node node) {
        for (Node day : node.getChildrenWithName("Day")) {
            days.add(new ScoresDay(day));
        }
    }

    @Override
    public Iterator<ScoresDay> iterator() {
        return days.iterator();
    }
}
