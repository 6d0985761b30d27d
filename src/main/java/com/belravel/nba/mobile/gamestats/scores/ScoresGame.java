/*
 * Reads one league game by first letting ScheduleGame parse the same element and then adding the
 * State, StateString and the two team children. Id, date and time texts, tickets and Buttons
 * therefore come from the ScheduleGame reading. game_id and buttons are the same values as the
 * inherited id and itemButton, under the names the scores list uses. readState falls back to
 * PREVIEW the way readType falls back to SCHEDULED.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One game of the league scores (LOADING_PATH_SCORES) or the league calendar, between two teams
 * neither of which need be the app's own:
 * <pre>
 * &lt;Game Id="0022600123" State="FINAL" StateString="FINAL/OT"
 *       DateFormatted="MON, DEC 14" TimeFormatted="7:30 PM"
 *       TicketsUrl="https://..." TicketsLabel="Tickets"&gt;
 *     &lt;AwayTeam TriCode="AWY" Name="Visitors" FullName="Visiting Team" Record="9-6" Score="99"
 *               LogoUrl="https://..."/&gt;
 *     &lt;HomeTeam TriCode="HOM" Name="Home" FullName="Home Team" Record="10-5" Score="101"
 *               LogoUrl="https://..."/&gt;
 *     &lt;Buttons&gt;&lt;Button Type="TEXT" Title="TICKETS" YCUrl="yc://..." ImageURL=""/&gt;&lt;/Buttons&gt;
 * &lt;/Game&gt;
 * </pre>
 * It is a {@link ScheduleGame} as well, so a home list row holds either kind and opens the game
 * by its id; the schedule-only attributes read as "" here. It is a row of the home scores list
 * as it is. State is PREVIEW, CURRENT or FINAL
 * (missing or unknown reads as PREVIEW); a missing attribute or team element reads as "".
 */
public class ScoresGame extends ScheduleGame implements ScoresRecyclerViewAdapter.Item {

    /** Whether the game is still to come, being played or over. */
    public enum GameState {
        PREVIEW, CURRENT, FINAL
    }

    /** One side of the game. */
    public static class Team {
        public final String triCode;
        public final String name;
        public final String fullName;
        public final String record;
        public final String score;
        public final String logoUrl;

        Team(Node node) {
            // A missing AwayTeam or HomeTeam child gives an empty element, so every field reads ""
            // instead of failing.
            if (node == null) node = new Node();
            triCode = node.getAttributeWithName("TriCode");
            name = node.getAttributeWithName("Name");
            fullName = node.getAttributeWithName("FullName");
            record = node.getAttributeWithName("Record");
            score = node.getAttributeWithName("Score");
            logoUrl = node.getAttributeWithName("LogoUrl");
        }
    }

    public final String game_id;
    public final GameState state;
    public final String state_string;
    public final Team away_team;
    public final Team home_team;
    /** The links shown with the game in the league calendar (the schedule's {@link #itemButton}). */
    public final ArrayList<BoxScoreData.HeadlineButton> buttons;

    public ScoresGame(Node node) {
        // The inherited fields see this element too. Because it has no Type attribute, type reads
        // SCHEDULED whatever State says, and with no Date attribute, timeStamp is null.
        super(node);
        // The same string as the inherited id, kept under a second name.
        game_id = id;
        state = readState(node.getAttributeWithName("State"));
        state_string = node.getAttributeWithName("StateString");
        away_team = new Team(node.getChildWithName("AwayTeam"));
        home_team = new Team(node.getChildWithName("HomeTeam"));
        // The same list object as itemButton, not a copy, so both names always show the same
        // buttons.
        buttons = itemButton;
    }

    public String getId() {
        return game_id;
    }

    public String getTicketsUrl() {
        return tickets_url;
    }

    public String getTicketsLabel() {
        return tickets_label;
    }

    private static GameState readState(String text) {
        try {
            // Upper-cased with Locale.US, so "current" gives CURRENT; an empty or unknown State
            // throws here and is caught below.
            return GameState.valueOf(text.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return GameState.PREVIEW;
        }
    }
}
