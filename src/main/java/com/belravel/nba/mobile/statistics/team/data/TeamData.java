/*
 * Parses one Team element of the team stats feed in a single constructor pass. Simple attributes
 * are read first, then the optional Division, LastGames, Stats, TeamLeaders, Leaders and
 * TeamButtons children, each handed to its own reader type. Every field is final, and the lists
 * are filled only here, in feed order, though the lists themselves stay mutable. The nested
 * TeamButton and NamedValueStatArray readers serve only this feed.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.util.ArrayList;

/**
 * The team stats feed (LOADING_PATH_TEAM_STATS), shown by the team screen and the home TEAM tab:
 * <pre>
 * &lt;Team Id="1610612751" TriCode="BKN" Name="Brooklyn Nets" Description="2nd in the Atlantic"&gt;
 *     &lt;Division Heading="Atlantic"&gt;...&lt;/Division&gt;   (the team's division table, see Division)
 *     &lt;LastGames Heading="LAST 3 GAMES" Detail="2-1"&gt;
 *         &lt;Game .../&gt;...                              (see ScheduleGame)
 *     &lt;/LastGames&gt;
 *     &lt;Stats Header="OFFENSE"&gt;&lt;Stat .../&gt;...&lt;/Stats&gt;...   (a row of stat boxes, see NamedValueStat)
 *     &lt;TeamLeaders&gt;&lt;Leader .../&gt;...&lt;/TeamLeaders&gt;       (see TeamLeaderData)
 *     &lt;Leaders&gt;
 *         &lt;Leader Title="PTS"&gt;&lt;Away .../&gt;&lt;/Leader&gt;   (see LeaderGraphStatValue; the
 *                                                     team's own leader is in Away)
 *     &lt;/Leaders&gt;
 *     &lt;TeamButtons&gt;&lt;Button Label="TICKETS" IconUrl="https://..." YCUrl="yc://..."/&gt;...&lt;/TeamButtons&gt;
 * &lt;/Team&gt;
 * </pre>
 * Missing attributes read as "", missing lists as empty, a missing Division as null.
 */
public class TeamData {

    /** A button of the team page given by the feed: its label, icon and the app link it opens. */
    public static class TeamButton {
        public final String label;
        public final String iconUrl;
        public final YCUrl ycUrl;

        TeamButton(Node node) {
            label = node.getAttributeWithName("Label");
            iconUrl = node.getAttributeWithName("IconUrl");
            // Always built, even from an absent attribute, so ycUrl is never null.
            ycUrl = new YCUrl(node.getAttributeWithName("YCUrl"));
        }
    }

    /** One row of stat boxes under its header, from a Stats element. */
    public static class NamedValueStatArray extends ArrayList<NamedValueStat> {
        /**
         * The row's title, from the Header attribute; the boxes themselves are the list's
         * elements.
         */
        public final String header;

        NamedValueStatArray(Node node) {
            header = node.getAttributeWithName("Header");
            for (Node stat : node.getChildrenWithName("Stat")) {
                add(new NamedValueStat(stat));
            }
        }
    }

    public final String id;
    public final String tricode;
    public final String name;
    public final String description;
    /** The team's division standings; null when the feed has none. */
    public final Division division;
    public final ArrayList<ScheduleGame> lastGames = new ArrayList<>();
    public final String lastGamesHeading;
    public final String lastGamesDetail;
    public final ArrayList<NamedValueStatArray> stats = new ArrayList<>();
    /** The team's leader in each category, in feed order. */
    public final ArrayList<TeamLeaderData> teamLeaders = new ArrayList<>();
    /** The team's stat leaders, one entry a category, in feed order. */
    public final ArrayList<LeaderGraphStatValue> leaders = new ArrayList<LeaderGraphStatValue>();
    public final ArrayList<TeamButton> teamButtons = new ArrayList<>();

    public TeamData(Node node) {
        id = node.getAttributeWithName("Id");
        tricode = node.getAttributeWithName("TriCode");
        name = node.getAttributeWithName("Name");
        description = node.getAttributeWithName("Description");
        Node divisionNode = node.getChildWithName("Division");
        // A missing Division is left null rather than read from an empty node, so callers must
        // check it before showing the table.
        division = divisionNode == null ? null : new Division(divisionNode);

        Node games = node.getChildWithName("LastGames");
        // Heading and detail fall back to "" here directly, since there is no LastGames element to
        // read them from.
        lastGamesHeading = games == null ? "" : games.getAttributeWithName("Heading");
        lastGamesDetail = games == null ? "" : games.getAttributeWithName("Detail");
        if (games != null) {
            for (Node game : games.getChildrenWithName("Game")) {
                lastGames.add(new ScheduleGame(game));
            }
        }
        // Each Stats child is a separate row of boxes with its own header, so several rows may
        // appear.
        for (Node row : node.getChildrenWithName("Stats")) {
            stats.add(new NamedValueStatArray(row));
        }
        // TeamLeaders and Leaders are different elements that both use Leader children: the first
        // gives TeamLeaderData cards, the second LeaderGraphStatValue entries.
        Node teamLeaderList = node.getChildWithName("TeamLeaders");
        if (teamLeaderList != null) {
            for (Node leader : teamLeaderList.getChildrenWithName("Leader")) {
                teamLeaders.add(new TeamLeaderData(leader));
            }
        }
        Node leaderList = node.getChildWithName("Leaders");
        if (leaderList != null) {
            for (Node leader : leaderList.getChildrenWithName("Leader")) {
                leaders.add(new LeaderGraphStatValue(leader));
            }
        }
        // Buttons come from the feed, so the page can show any number of them, including none.
        Node buttons = node.getChildWithName("TeamButtons");
        if (buttons != null) {
            for (Node button : buttons.getChildrenWithName("Button")) {
                teamButtons.add(new TeamButton(button));
            }
        }
    }
}
