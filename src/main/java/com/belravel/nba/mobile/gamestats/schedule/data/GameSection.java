/*
 * Reads a Section element into its heading and its games in element order, and lets callers walk
 * the games with a for-each loop.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One headed group of the schedule, such as a month, walked as its games in feed order:
 * {@code <Section Heading="DECEMBER"><Game .../>...</Section>}.
 */
public class GameSection implements Iterable<ScheduleGame> {

    public final String heading;
    private final ArrayList<ScheduleGame> games = new ArrayList<>();

    GameSection(Node node) {
        heading = node.getAttributeWithName("Heading");
        for (Node game : node.getChildrenWithName("Game")) {
            games.add(new ScheduleGame(game));
        }
    }

    @Override
    public Iterator<ScheduleGame> iterator() {
        // Hands out the list's own iterator; no copy is made.
        return games.iterator();
    }
}
