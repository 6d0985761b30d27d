/*
 * Keeps a day's Name and parses each Game child into a ScoresGame, in feed order. A day with no
 * Game children iterates as empty but still keeps its name.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One day of the league scores, walked as its games in feed order:
 * {@code <Day Name="MONDAY, DEC 14"><Game .../>...</Day>} (see {@link ScoresGame}).
 */
public class ScoresDay implements Iterable<ScoresGame> {

    public final String name;
    private final ArrayList<ScoresGame> games = new ArrayList<>();

    ScoresDay(Node node) {
        name = node.getAttributeWithName("Name");
        for (Node game : node.getChildrenWithName("Game")) {
            games.add(new ScoresGame(game));
        }
    }

    @Override
    public Iterator<ScoresGame> iterator() {
        return games.iterator();
    }
}
