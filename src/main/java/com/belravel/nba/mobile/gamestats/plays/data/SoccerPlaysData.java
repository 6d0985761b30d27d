/*
 * Wraps a soccer plays feed as a read-only list of plays in element order, exposed by index and
 * size for the play-by-play adapter.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A soccer game's play-by-play, in feed order: the Play elements (see {@link SoccerPlay}) of the
 * root element of the GAMESTATS_PLAYS feed.
 */
public class SoccerPlaysData {

    private final ArrayList<SoccerPlay> plays = new ArrayList<SoccerPlay>();

    public SoccerPlaysData(Node node) {
        for (Node play : node.getChildrenWithName("Play")) {
            plays.add(new SoccerPlay(play));
        }
    }

    public SoccerPlay get(int index) {
        // Throws for an index outside 0 to size() - 1, unlike PlaysData.get.
        return plays.get(index);
    }

    public int size() {
        return plays.size();
    }
}
