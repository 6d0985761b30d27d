/*
 * Parses one schedule item into final fields in its constructor, the only place they are set. The
 * enum attributes fall back to a default instead of failing, and an absent Opponent or Buttons
 * child gives empty values. Only the Date attribute can make the constructor throw, since the
 * month filter's label is derived from it.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One item of the filtered schedule, a game of the team or another event at the venue:
 * <pre>
 * &lt;Event Id="0022600123" ItemType="GAME" ItemTypeString="Nets Game" Type="SCHEDULED" IsHome="true"
 *        Date="2026-12-14T19:30:00-05:00" SeasonType="Regular Season" EventTypeString=""
 *        DateFormatted="This Week" DowMonth="MON, DEC 14" Tv="YES" VenueDate="12/14/2026"
 *        VenueTime="7:30 PM" VenueDateTimeNumeric="7:30 PM" Title="" ImageUrl=""
 *        TicketsUrl="yc://..." TicketsLabel="TICKETS" AwayScore="" HomeScore="" GameState=""
 *        DownDistance="" YardLine=""&gt;
 *     &lt;Opponent TriCode="BOS" Name="Celtics" FullName="Boston Celtics"/&gt;
 *     &lt;Buttons&gt;&lt;Button Title="TICKETS" ImageURL="" YCUrl="yc://..."/&gt;&lt;/Buttons&gt;
 * &lt;/Event&gt;
 * </pre>
 * ItemType is GAME or EVENT (anything else reads as EVENT); Type is SCHEDULED, LIVE or FINAL
 * (anything else reads as SCHEDULED). The month filter's value, {@link #event_month_year} (such as
 * "December 2026"), comes from Date, which must be ISO 8601 with an offset. A missing attribute
 * reads as "".
 */
public class GameEventCombinedData {

    public enum ItemType {
        GAME, EVENT
    }

    public enum Type {
        SCHEDULED, LIVE, FINAL
    }

    public final String id;
    public final ItemType itemType;
    public final String itemTypeString;
    public final Type type;
    public final boolean is_home;
    public final Opponent opponent;
    public final String seasonType;
    public final String event_month_year;
    public final String eventTypeString;
    public final String date_formatted;
    public final String dow_month;
    public final String tv;
    public final String venueDate;
    public final String venueTime;
    public final String venueDateTimeNumeric;
    public final String title;
    public final String image_url;
    public final String tickets_url;
    public final String tickets_label;
    public final boolean has_tickets_link;
    public final String awayScore;
    public final String homeScore;
    public final String gameState;
    public final String downDistance;
    public final String yardLine;
    public final ArrayList<EventButton> buttonsList = new ArrayList<>();

    /** @throws ParseException when Date is missing or not ISO 8601 with an offset */
    public GameEventCombinedData(Node node) throws ParseException {
        id = node.getAttributeWithName("Id");
        // Trimmed and case-insensitive, so " game" is GAME, while "" or any other word is EVENT.
        itemType = "GAME".equalsIgnoreCase(node.getAttributeWithName("ItemType").trim()) ? ItemType.GAME : ItemType.EVENT;
        itemTypeString = node.getAttributeWithName("ItemTypeString");
        type = readType(node.getAttributeWithName("Type"));
        is_home = node.getBooleanAttributeWithName("IsHome");
        Node opponentNode = node.getChildWithName("Opponent");
        // A missing Opponent child is replaced by an empty Opponent node, so opponent is never
        // null and its fields read "" for an event.
        opponent = new Opponent(opponentNode == null ? new Node("Opponent") : opponentNode);
        seasonType = node.getAttributeWithName("SeasonType");
        // No fallback here, unlike the other attributes: "" or a date without an offset throws
        // ParseException out of the constructor, and the caller must handle that item failing.
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(node.getAttributeWithName("Date").trim());
        // Formatted in the device's default time zone, not the feed's offset, with US English
        // month names. For example, "2026-12-31T23:30:00-05:00" on a device set to UTC is 04:30 on
        // 1 January, so it reads "January 2027".
        event_month_year = new SimpleDateFormat("MMMM yyyy", Locale.US).format(date);
        eventTypeString = node.getAttributeWithName("EventTypeString");
        date_formatted = node.getAttributeWithName("DateFormatted");
        dow_month = node.getAttributeWithName("DowMonth");
        tv = node.getAttributeWithName("Tv");
        venueDate = node.getAttributeWithName("VenueDate");
        venueTime = node.getAttributeWithName("VenueTime");
        venueDateTimeNumeric = node.getAttributeWithName("VenueDateTimeNumeric");
        title = node.getAttributeWithName("Title");
        image_url = node.getAttributeWithName("ImageUrl");
        tickets_url = node.getAttributeWithName("TicketsUrl");
        tickets_label = node.getAttributeWithName("TicketsLabel");
        // Whitespace counts as no link: a TicketsUrl of " " gives false.
        has_tickets_link = tickets_url.trim().length() > 0;
        awayScore = node.getAttributeWithName("AwayScore");
        homeScore = node.getAttributeWithName("HomeScore");
        gameState = node.getAttributeWithName("GameState");
        downDistance = node.getAttributeWithName("DownDistance");
        yardLine = node.getAttributeWithName("YardLine");
        Node buttons = node.getChildWithName("Buttons");
        // No Buttons child leaves buttonsList empty, never null.
        if (buttons != null) {
            for (Node button : buttons.getChildrenWithName("Button")) {
                buttonsList.add(new EventButton(button));
            }
        }
    }

    /**
     * Trimmed and upper-cased with Locale.US, so " final" reads FINAL. "" or an unknown word makes
     * valueOf throw IllegalArgumentException, which is caught as SCHEDULED.
     */
    private static Type readType(String text) {
        try {
            return Type.valueOf(text.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return Type.SCHEDULED;
        }
    }

    /** The other team of a game; empty fields for an event. */
    public static class Opponent {
        public final String tricode;
        public final String name;
        public final String fullName;

        /**
         * VenueEvent uses this type too, and a node without these attributes gives "" for all
         * three.
         */
        Opponent(Node node) {
            tricode = node.getAttributeWithName("TriCode");
            name = node.getAttributeWithName("Name");
            fullName = node.getAttributeWithName("FullName");
        }
    }

    /** A link button of the item: its image (may be "") or its title, and where it leads. */
    public static class EventButton {
        public final String ImageURL;
        public final String title;
        public final YCUrl ycUrl;

        /**
         * The image attribute is read as ImageURL, in capitals. A YCUrl is built even from a blank
         * YCUrl attribute, so ycUrl is never null here.
         */
        EventButton(Node node) {
            ImageURL = node.getAttributeWithName("ImageURL");
            title = node.getAttributeWithName("Title");
            ycUrl = new YCUrl(node.getAttributeWithName("YCUrl"));
        }
    }
}
