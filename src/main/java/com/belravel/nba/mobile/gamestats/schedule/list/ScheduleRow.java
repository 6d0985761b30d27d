/*
 * Wraps either a section heading or a game with the client team, so one list holds both. The game
 * constructor decides between a time row and a score row from the game's Type.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

/**
 * One row of the team's game list: a section header, or a game still to come or played (a game
 * being played shows its score so far, as a played one does).
 */
public class ScheduleRow {

    public enum Type { HEADER, GAME_SCHEDULED, GAME_FINAL }

    public final Type type;
    public final String heading;
    public final ScheduleGame game;
    /** The app's own team, the other side of the game. */
    public final ScheduleData.Team client;

    public ScheduleRow(GameSection section) {
        type = Type.HEADER;
        heading = section.heading;
        // Header rows carry no game or client, so a reader must check type before using them.
        game = null;
        client = null;
    }

    public ScheduleRow(ScheduleGame game, ScheduleData.Team client) {
        // Only SCHEDULED gives a time row; LIVE and FINAL both become GAME_FINAL.
        type = game.type == ScheduleGame.Type.SCHEDULED ? Type.GAME_SCHEDULED : Type.GAME_FINAL;
        heading = null;
        this.game = game;
        this.client = client;
    }
}
