/*
 * Reads one Game element of the team schedule into a game that is also a calendar Event. The
 * constructor first hands the parsed start time to Event. It then copies the attributes, reads the
 * optional Team child and sets the clickthrough URL on the Event's card data. Last it gathers the
 * Button and Media children in feed order. readType and readDate fall back to SCHEDULED and null
 * instead of throwing, so one bad attribute never loses the game.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One game of the team's schedule, seen from the team's side:
 * <pre>
 * &lt;Game Id="0022600123" Type="FINAL" Home="true"
 *       Date="2026-12-14T19:30:00-05:00" DateFormatted="MON, DEC 14" TimeFormatted="7:30 PM"
 *       Opponent="Visitors" OpponentTriCode="AWY" OpponentRecord="9-6"
 *       OpponentLogoUrl="https://..." HomeLogoUrl="https://..."
 *       HomeScore="101" AwayScore="99" Result="W 101-99" GameStateString="FINAL"
 *       Broadcasts="TV, RADIO" TicketsUrl="https://..." TicketsLabel="Tickets"
 *       DisableBoxScore="false" ClickthroughURL="yc://..."&gt;
 *     &lt;Team TriCode="HOM" Name="Home" FullName="Home Team" Record="10-5" Ladder="3rd"/&gt;
 *     &lt;Buttons&gt;&lt;Button Type="TEXT" Title="TICKETS" YCUrl="yc://..." ImageURL=""/&gt;&lt;/Buttons&gt;
 *     &lt;Media&gt;&lt;Item Id="..." Type="VIDEO"&gt;...&lt;/Item&gt;&lt;/Media&gt;   (see MediaItem)
 * &lt;/Game&gt;
 * </pre>
 * Type is SCHEDULED, LIVE or FINAL (missing or unknown reads as SCHEDULED); a missing attribute
 * reads as "" and an unreadable Date leaves {@link #timeStamp} null. The Team element is
 * optional: without it {@link #team} has empty fields, which the home games list fills from the
 * schedule's client. Buttons are the links shown with the game in the calendars, Media its
 * watchable items such as a replay; without them {@link #itemButton} and {@link #mediaList} are
 * empty. As a calendar {@link Event} its date_cal is its start time and a tap on it follows
 * ClickthroughURL when the feed gives one.
 */
public class ScheduleGame extends Event {

    /** Whether the game is still to come, being played or over. */
    public enum Type {
        SCHEDULED, LIVE, FINAL
    }

    public final String id;
    public final Type type;
    public final boolean home;
    public final Calendar timeStamp;
    public final String date_formatted;
    public final String time_formatted;
    public final String opponent;
    public final String opponentTriCode;
    public final String opponentRecord;
    public final String opponentLogoUrl;
    public final String homeLogoUrl;
    public final String homeScore;
    public final String awayScore;
    public final String result;
    public final String gameStateString;
    public final String broadcasts;
    public final String tickets_url;
    public final String tickets_label;
    /** True when the feed gives a tickets link for the game. */
    public final boolean has_tickets_link;
    public final boolean disable_boxscore;
    public final ScheduleData.Team team;
    public final ArrayList<BoxScoreData.HeadlineButton> itemButton = new ArrayList<>();
    public final ArrayList<MediaItem> mediaList = new ArrayList<>();

    public ScheduleGame(Node node) {
        // The super call must come first, so readDate runs before any field is set; a missing or
        // unreadable Date reaches Event as null.
        super(readDate(node.getAttributeWithName("Date")));
        id = node.getAttributeWithName("Id");
        type = readType(node.getAttributeWithName("Type"));
        home = node.getBooleanAttributeWithName("Home");
        // The same calendar object Event holds as date_cal, not a copy, so both are null together
        // when Date cannot be read.
        timeStamp = date_cal;
        date_formatted = node.getAttributeWithName("DateFormatted");
        time_formatted = node.getAttributeWithName("TimeFormatted");
        opponent = node.getAttributeWithName("Opponent");
        opponentTriCode = node.getAttributeWithName("OpponentTriCode");
        opponentRecord = node.getAttributeWithName("OpponentRecord");
        opponentLogoUrl = node.getAttributeWithName("OpponentLogoUrl");
        homeLogoUrl = node.getAttributeWithName("HomeLogoUrl");
        homeScore = node.getAttributeWithName("HomeScore");
        awayScore = node.getAttributeWithName("AwayScore");
        result = node.getAttributeWithName("Result");
        gameStateString = node.getAttributeWithName("GameStateString");
        broadcasts = node.getAttributeWithName("Broadcasts");
        tickets_url = node.getAttributeWithName("TicketsUrl");
        tickets_label = node.getAttributeWithName("TicketsLabel");
        has_tickets_link = tickets_url.trim().length() > 0;
        disable_boxscore = node.getBooleanAttributeWithName("DisableBoxScore");
        // With no Team child, getChildWithName gives null, and that null goes straight to
        // ScheduleData.Team.
        team = new ScheduleData.Team(node.getChildWithName("Team"));
        getCardData().clickthroughURL = node.getAttributeWithName("ClickthroughURL");
        Node buttons = node.getChildWithName("Buttons");
        // Without a Buttons element the list stays empty rather than null; Media below works the
        // same way.
        if (buttons != null) {
            for (Node button : buttons.getChildrenWithName("Button")) {
                itemButton.add(new BoxScoreData.HeadlineButton(button));
            }
        }
        Node media = node.getChildWithName("Media");
        if (media != null) {
            for (Node item : media.getChildrenWithName("Item")) {
                mediaList.add(new MediaItem(item));
            }
        }
    }

    private static Type readType(String text) {
        try {
            // Locale.US keeps the upper-casing the same on every device, so "final" still becomes
            // FINAL under a locale that maps i to a dotted capital.
            return Type.valueOf(text.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // Reached for an empty Type, because valueOf("") throws, and for any unknown value
            // such as "POSTPONED".
            return Type.SCHEDULED;
        }
    }

    /** ISO 8601 with an offset, such as 2026-12-14T19:30:00-05:00. */
    static GregorianCalendar readDate(String text) {
        if (text.trim().isEmpty()) return null;
        try {
            GregorianCalendar calendar = new GregorianCalendar();
            // XXX reads an offset such as -05:00 or Z. For example, 2026-12-14T19:30:00-05:00 is
            // 00:30 UTC on Dec 15, held in a calendar of the device's default zone. A new
            // formatter per call means no SimpleDateFormat is shared between threads.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
