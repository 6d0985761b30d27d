/*
 * Holds one day's heading and its games. The constructor is package-private, so only this package
 * builds days from a Day node, and iteration gives the games in feed order.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One day of a week's scores, walked as its games in feed order:
 * {@code <Day Name="MONDAY, DEC 14"><Game .../>...</Day>} (see {@link Game}).
 */
public class Day implements Iterable<Game> {

    public final String name;
    private final ArrayList<Game> games = new ArrayList<>();

    Day(Node node) {
        name = node.getAttributeWithName("Name");
        for (Node game : node.getChildrenWithName("Game")) {
            games.add(new Game(game));
        }
    }

    @Override
    public Iterator<Game> iterator() {
        return games.iterator();
    }
}
