/*
 * Parses a whole game element into final fields in one pass of the constructor: attributes first,
 * then the child texts, then the two teams, the optional Box grid and the repeated sections. A
 * missing section is replaced by a fresh empty element from child(), so the loops and the Team
 * constructor run without null checks. The State text goes through boxStateFor, which
 * BoxScoreBoxData uses as well, and Date goes through dateFor, which tries a zoned pattern and
 * then an unzoned one.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A game's box score: teams, state, score grid, stat bars, scoring plays and the game centre's
 * tab buttons. Read from the root element of the GAMESTATS_BOXSCORE feed (also the game element
 * of the home and widget feeds):
 * <pre>
 * &lt;Game Id="0022300512" State="PREVIEW|CURRENT|FINAL" Sport="Basketball" IsHome="true"
 *       Date="2024-01-05T19:30:00-05:00"&gt;
 *   &lt;GameState&gt;3rd Qtr&lt;/GameState&gt;  &lt;Result&gt;W 101-98&lt;/Result&gt;
 *   &lt;Quarter&gt;3rd&lt;/Quarter&gt;  &lt;Clock&gt;4:12&lt;/Clock&gt;  &lt;Down&gt;2nd &amp; 7&lt;/Down&gt;
 *   &lt;Detail&gt;..&lt;/Detail&gt;  &lt;DetailLabel&gt;..&lt;/DetailLabel&gt;  &lt;DetailValue&gt;..&lt;/DetailValue&gt;
 *   &lt;Arena&gt;..&lt;/Arena&gt;  &lt;TV&gt;YES&lt;/TV&gt;
 *   &lt;DateFormatted&gt;Jan 5&lt;/DateFormatted&gt;  &lt;DateFormattedDOW&gt;Fri, Jan 5&lt;/DateFormattedDOW&gt;
 *   &lt;DateFormattedAus&gt;5 Jan&lt;/DateFormattedAus&gt;
 *   &lt;TimeFormatted&gt;7:30 PM&lt;/TimeFormatted&gt;
 *   &lt;DateTimeFormattedDOW&gt;Fri, Jan 5 7:30 PM&lt;/DateTimeFormattedDOW&gt;
 *   &lt;AwayTeam League="NBA" TriCode="BOS" Name="Celtics" FullName="Boston Celtics" Record="30-8"
 *             LogoUrl="..." Score="98" Timeouts="2" Fouls="4" Possession="false"/&gt;
 *   &lt;HomeTeam .../&gt;
 *   &lt;Box&gt;...&lt;/Box&gt;                              (see {@link BoxScoreBoxData})
 *   &lt;Stats&gt;&lt;Section&gt;&lt;Stat .../&gt;...&lt;/Section&gt;...&lt;/Stats&gt;   (see {@link BoxScoreStat})
 *   &lt;Scoring&gt;&lt;Period ...&gt;...&lt;/Period&gt;...&lt;/Scoring&gt;  (see {@link BoxScoreScoringPeriod})
 *   &lt;Penalties&gt;&lt;Period ...&gt;...&lt;/Period&gt;...&lt;/Penalties&gt;
 *   &lt;Resources&gt;
 *     &lt;Resource Id="GT_BOX"&gt;&lt;Button Title="BOX" Type="GT_PLAYER" URL="..."/&gt;...&lt;/Resource&gt;
 *   &lt;/Resources&gt;
 *   &lt;Leaders&gt;&lt;Leader Title="PTS"&gt;...&lt;/Leader&gt;...&lt;/Leaders&gt;   (see LeaderGraphStatValue)
 *   &lt;FeaturedMedia&gt;&lt;Item Id="..." .../&gt;&lt;/FeaturedMedia&gt;   (see MediaItem)
 * &lt;/Game&gt;
 * </pre>
 * Absent texts read as "", absent sections as empty lists (boxData and featuredMediaItem as
 * null, a team as one with empty fields). An unknown State reads as PREVIEW.
 */
public class BoxScoreData {

    /** Where the game stands: not started, in progress or over. */
    public enum BoxState { PREVIEW, CURRENT, FINAL }

    /** One side of the game, from an AwayTeam or HomeTeam element. */
    public static class Team {
        public final String league;
        public final String triCode;
        public final String name;
        public final String full_name;
        public final String record;
        public final String logoUrl;
        public final String score;
        public final int timeouts;
        public final String fouls;
        public final boolean hasPossession;

        /**
         * Reads one team's attributes. Only Timeouts is turned into a number, with 0 passed as its
         * fallback; Score and Fouls stay as the text the feed wrote.
         */
        Team(Node node) {
            league = node.getAttributeWithName("League");
            triCode = node.getAttributeWithName("TriCode");
            name = node.getAttributeWithName("Name");
            full_name = node.getAttributeWithName("FullName");
            record = node.getAttributeWithName("Record");
            logoUrl = node.getAttributeWithName("LogoUrl");
            score = node.getAttributeWithName("Score");
            timeouts = node.getIntAttributeWithName("Timeouts", 0);
            fouls = node.getAttributeWithName("Fouls");
            hasPossession = node.getBooleanAttributeWithName("Possession");
        }
    }

    /** A group of server buttons, e.g. the game centre tabs under the id "GT_BOX". */
    public static class Resource {

        /** One server button; URL is null when the button carries none. */
        public static class Button {
            public final String Title;
            public final String Type;
            public final String URL;

            Button(Node node) {
                Title = node.getAttributeWithName("Title");
                Type = node.getAttributeWithName("Type");
                // Checking for the attribute first keeps an absent URL apart from an empty one: an
                // absent URL gives null, while URL="" gives "".
                URL = node.hasAttributeWithName("URL") ? node.getAttributeWithName("URL") : null;
            }
        }

        public final ArrayList<Button> buttons = new ArrayList<Button>();

        Resource(Node node) {
            // Buttons are kept in the order of their Button elements.
            for (Node button : node.getChildrenWithName("Button")) {
                buttons.add(new Button(button));
            }
        }
    }

    /** One group of stat bars; the box score screens put a spacer between groups. */
    public static class StatsSection {
        public final ArrayList<BoxScoreStat> stats = new ArrayList<BoxScoreStat>();

        StatsSection(Node node) {
            for (Node stat : node.getChildrenWithName("Stat")) {
                stats.add(new BoxScoreStat(stat));
            }
        }
    }

    /**
     * A button shown with a game in the calendars (tickets and the like). Read from a Button
     * element of a calendar game:
     * <pre>
     * &lt;Button Type="IMAGE|TEXT" Title="TICKETS" YCUrl="..." ImageURL="..."/&gt;
     * </pre>
     * Any Type other than IMAGE reads as TEXT; without a YCUrl the button has no link (null).
     */
    public static class HeadlineButton {
        public enum Type { TEXT, IMAGE }

        public final Type type;
        public final String title;
        public final YCUrl ycUrl;
        public final String ImageURL;

        public HeadlineButton(Node node) {
            // The value is trimmed and compared without regard to case, so " image " and "Image"
            // both give IMAGE. Anything else, including an empty value, gives TEXT.
            type = "IMAGE".equalsIgnoreCase(node.getAttributeWithName("Type").trim()) ? Type.IMAGE : Type.TEXT;
            title = node.getAttributeWithName("Title");
            String url = node.getAttributeWithName("YCUrl").trim();
            // An empty or all-space YCUrl gives null, so a caller checks ycUrl to know whether the
            // button links anywhere.
            ycUrl = url.isEmpty() ? null : new YCUrl(url);
            ImageURL = node.getAttributeWithName("ImageURL");
        }
    }

    public final String gameId;
    public final BoxState box_state;
    public final String sport;
    /** True when the app's team is the home team. */
    public final boolean isHome;
    /** The start time, or null when the feed has none or an unreadable one. */
    public final Date mGameDateTime;

    public final String game_state;
    public final String result;
    public final String quarter;
    public final String clock;
    public final String down;
    public final String detail;
    public final String detail_label;
    public final String detail_value;
    public final String arena;
    public final String tv;
    public final String date_formatted;
    public final String date_formatted_dow;
    /** The date as Australian apps show it (day before month). */
    public final String date_formatted_aus;
    public final String time_formatted;
    public final String date_time_formatted_dow;

    public final Team awayTeam;
    public final Team homeTeam;
    /** The team logos, as awayTeam.logoUrl and homeTeam.logoUrl. */
    public final String away_logo_url;
    public final String home_logo_url;

    public final BoxScoreBoxData boxData;
    public final ArrayList<StatsSection> statsSections = new ArrayList<StatsSection>();
    public final ArrayList<BoxScoreScoringPeriod> scoringPeriods = new ArrayList<BoxScoreScoringPeriod>();
    public final ArrayList<BoxScoreScoringPeriod> penaltyPeriods = new ArrayList<BoxScoreScoringPeriod>();
    /**
     * Keyed by each Resource's Id attribute; when two share an Id, the later one in the feed
     * replaces the earlier.
     */
    public final Map<String, Resource> resources = new HashMap<String, Resource>();
    /** The stat leaders of both teams, one entry a category, in feed order. */
    public final ArrayList<LeaderGraphStatValue> leaders = new ArrayList<LeaderGraphStatValue>();
    public final MediaItem featuredMediaItem;

    /** A box score whose game id is the one the feed gives. */
    public BoxScoreData(Node node) {
        this(node, null);
    }

    /** A box score for the given game id; a null id takes the one the feed gives. */
    public BoxScoreData(Node node, String gameId) {
        // An id passed in wins over the feed's Id, so BoxScoreData(node, "abc") has gameId "abc"
        // whatever the feed says.
        this.gameId = gameId != null ? gameId : node.getAttributeWithName("Id");
        // Uses the same mapping as BoxScoreBoxData's grid state, so "final" and "FINAL" both give
        // FINAL.
        box_state = boxStateFor(node.getAttributeWithName("State"));
        sport = node.getAttributeWithName("Sport");
        // isHome comes straight from the feed's attribute; it is not worked out from the teams.
        isHome = node.getBooleanAttributeWithName("IsHome");
        mGameDateTime = dateFor(node.getAttributeWithName("Date"));

        // None of these texts is parsed. date_formatted and the other date texts are kept apart
        // from mGameDateTime, which alone comes from the Date attribute.
        game_state = node.getTextForChild("GameState");
        result = node.getTextForChild("Result");
        quarter = node.getTextForChild("Quarter");
        clock = node.getTextForChild("Clock");
        down = node.getTextForChild("Down");
        detail = node.getTextForChild("Detail");
        detail_label = node.getTextForChild("DetailLabel");
        detail_value = node.getTextForChild("DetailValue");
        arena = node.getTextForChild("Arena");
        tv = node.getTextForChild("TV");
        date_formatted = node.getTextForChild("DateFormatted");
        date_formatted_dow = node.getTextForChild("DateFormattedDOW");
        date_formatted_aus = node.getTextForChild("DateFormattedAus");
        time_formatted = node.getTextForChild("TimeFormatted");
        date_time_formatted_dow = node.getTextForChild("DateTimeFormattedDOW");

        // child() gives an empty element when a team is missing, so a Team is always built and
        // awayTeam and homeTeam are never null.
        awayTeam = new Team(child(node, "AwayTeam"));
        homeTeam = new Team(child(node, "HomeTeam"));
        away_logo_url = awayTeam.logoUrl;
        home_logo_url = homeTeam.logoUrl;

        Node box = node.getChildWithName("Box");
        // Unlike the sections below, Box is read without child(); this null check is what leaves
        // boxData null instead of an empty BoxScoreBoxData.
        boxData = box == null ? null : new BoxScoreBoxData(box);

        // Each Section becomes one StatsSection holding its Stat bars; both the sections and their
        // bars keep feed order.
        for (Node section : child(node, "Stats").getChildrenWithName("Section")) {
            statsSections.add(new StatsSection(section));
        }
        // Scoring and penalty periods share the BoxScoreScoringPeriod type but fill separate
        // lists, each kept in feed order.
        for (Node period : child(node, "Scoring").getChildrenWithName("Period")) {
            scoringPeriods.add(new BoxScoreScoringPeriod(period));
        }
        for (Node period : child(node, "Penalties").getChildrenWithName("Period")) {
            penaltyPeriods.add(new BoxScoreScoringPeriod(period));
        }
        for (Node resource : child(node, "Resources").getChildrenWithName("Resource")) {
            resources.put(resource.getAttributeWithName("Id"), new Resource(resource));
        }

        for (Node leader : child(node, "Leaders").getChildrenWithName("Leader")) {
            leaders.add(new LeaderGraphStatValue(leader));
        }

        // Only one Item is read from FeaturedMedia, through getChildWithName; any further Items
        // are not read.
        Node item = child(node, "FeaturedMedia").getChildWithName("Item");
        featuredMediaItem = item == null ? null : new MediaItem(item);
    }

    /** The state for a feed value in any letter case; PREVIEW when it names none. */
    static BoxState boxStateFor(String value) {
        // The value is trimmed and upper-cased with Locale.US before the lookup. " current " gives
        // CURRENT, while "POSTPONED" or "" matches no constant and gives PREVIEW.
        try {
            return BoxState.valueOf(value.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return BoxState.PREVIEW;
        }
    }

    /** The named child, or an empty element when there is none. */
    private static Node child(Node node, String name) {
        // The new element has no attributes or children, so a loop over its children runs zero
        // times.
        Node child = node.getChildWithName(name);
        return child == null ? new Node(name) : child;
    }

    /** An ISO-8601 date with or without a zone (without one it is local time), else null. */
    private static Date dateFor(String value) {
        // Each call builds its own SimpleDateFormat, because instances hold parse state and must
        // not be shared across threads.
        try {
            // XXX reads a zone written as "-05:00" or "Z"; a value without a zone fails here and
            // falls through to the pattern below.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(value);
        } catch (ParseException e) {
            try {
                // A value with no time part, or in any other form, fails this pattern too and
                // gives null.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(value);
            } catch (ParseException notADate) {
                return null;
            }
        }
    }
}
