/*
 * Reads a calendar feed node into a day map of games. The team and the download URL are read once
 * in the constructor. Each Game child becomes a ScheduleGame, which serves as both the event and
 * its day's entry.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

/**
 * The team's game calendar (LOADING_PATH_CALENDAR + the team's id), one game a day:
 * <pre>
 * &lt;Calendar ScheduleDownloadUrl=""&gt;
 *     &lt;Team TriCode="BKN" Name="Nets" FullName="Brooklyn Nets" Record="10-5"/&gt;
 *     &lt;Game .../&gt;            (see {@link ScheduleGame})
 * &lt;/Calendar&gt;
 * </pre>
 * ScheduleDownloadUrl, when given, is where "subscribe" leads instead of the device calendar.
 * A missing attribute reads as "", a missing Team as a team with empty fields.
 */
public class GameCalendarData extends CalendarData<ScheduleGame> {

    public final ScheduleData.Team team;
    public final String scheduleDownloadUrl;

    public GameCalendarData(Node node) {
        team = new ScheduleData.Team(node.getChildWithName("Team"));
        scheduleDownloadUrl = node.getAttributeWithName("ScheduleDownloadUrl");
        for (Node game : node.getChildrenWithName("Game")) {
            ScheduleGame scheduleGame = new ScheduleGame(game);
            // Passing the game as both arguments makes the day's entry the game itself. A later
            // game on the same day replaces it in the map, so one game is kept per day.
            addEvent(scheduleGame, scheduleGame);
        }
    }
}
