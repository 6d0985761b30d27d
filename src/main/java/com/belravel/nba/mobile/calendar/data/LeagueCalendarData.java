/*
 * Groups the league feed's games by the day they start: each Game child becomes a ScoresGame, and
 * games whose date_cal is null are skipped.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;

import java.util.ArrayList;
import java.util.List;

/**
 * The league's game calendar (LOADING_PATH_CALENDAR or LOADING_PATH_LEAGUE_CALENDAR), all games
 * of each day in feed order:
 * <pre>
 * &lt;Calendar&gt;
 *     &lt;Game .../&gt;            (see {@link ScoresGame}, with the Date of its start)
 * &lt;/Calendar&gt;
 * </pre>
 */
public class LeagueCalendarData extends CalendarData<List<ScoresGame>> {

    public LeagueCalendarData(Node node) {
        for (Node game : node.getChildrenWithName("Game")) {
            ScoresGame scoresGame = new ScoresGame(game);
            if (scoresGame.date_cal == null) continue;
            // The first game of a day finds no list and starts one, so later games of that day
            // join it in feed order.
            List<ScoresGame> day = get(new Event.EventDate(scoresGame.date_cal));
            if (day == null) day = new ArrayList<>();
            day.add(scoresGame);
            addEvent(scoresGame, day);
        }
    }
}
