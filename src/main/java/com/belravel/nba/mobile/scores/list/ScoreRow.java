/*
 * Tags one entry of the scores list as a day heading or a game. Each constructor sets type and
 * leaves the other reference null, so callers check type before reading day or game.
 */
package com.belravel.nba.mobile.scores.list;

import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;

/**
 * One row of the scores list: a day's heading or one of its games.
 */
public class ScoreRow {

    public enum Type { DAY, GAME }

    public final Type type;
    /** The day; null for a game row. */
    public final Day day;
    /** The game; null for a day row. */
    public final Game game;

    public ScoreRow(Day day) {
        this.type = Type.DAY;
        this.day = day;
        this.game = null;
    }

    public ScoreRow(Game game) {
        this.type = Type.GAME;
        this.day = null;
        this.game = game;
    }
}
