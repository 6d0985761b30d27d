/*
 * Parses one venue event or game into final fields. The start date is parsed first because it goes
 * to Event's constructor, and the display texts are then derived from it. Type and DetailType fall
 * back to EVENT and WEB, and an absent Opponent child becomes an empty Opponent.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One event at the venue:
 * <pre>
 * &lt;Event Id="e1" Type="EVENT" DetailType="NATIVE" Url="" Title="Holiday Market" ImageUrl=""
 *        Date="2026-12-22T10:00:00-05:00" ShowTime="true" IconUrl="" SubVenue="Plaza"
 *        ClickthroughURL="yc://..."/&gt;
 * </pre>
 * A game (FINAL_GAME or SCHEDULED_GAME) also has IsHome, Result ("W 104-99"), ShortResult ("W")
 * and an &lt;Opponent TriCode="BOS" Name="Celtics" FullName="Boston Celtics"/&gt; child.
 * Type is EVENT, FINAL_GAME or SCHEDULED_GAME (anything else reads as EVENT); DetailType is NATIVE
 * (its detail page is the app's) or WEB (Url is its page; anything else reads as WEB). The date
 * texts (month "DEC", day "22", date "Tuesday, December 22", time "10:00 AM") are the Date's in
 * this device's time zone; without a readable Date they are "" and the dates null.
 */
public class VenueEvent extends Event {

    public enum Type {
        EVENT, FINAL_GAME, SCHEDULED_GAME
    }

    public enum DetailType {
        NATIVE, WEB
    }

    public final String id;
    public final Type type;
    public final DetailType detail_type;
    public final String url;
    public final String title;
    public final String image_url;
    public final String icon_url;
    public final String subVenue;
    public final boolean is_home;
    public final String result;
    public final String short_result;
    public final GameEventCombinedData.Opponent opponent;
    public final boolean show_time;
    public final Date date;
    public final String month_short;
    public final String day;
    public final String date_formatted;
    public final String time_formatted;

    public VenueEvent(Node node) {
        // The date is parsed by a static method, since nothing of the instance can be used before
        // super runs.
        super(readDate(node.getAttributeWithName("Date")));
        id = node.getAttributeWithName("Id");
        String typeText = node.getAttributeWithName("Type").trim().toUpperCase(Locale.US);
        // An exact match after trimming and upper-casing, so "final_game" is FINAL_GAME, while
        // "GAME" or "" is EVENT.
        type = typeText.equals("FINAL_GAME") ? Type.FINAL_GAME : typeText.equals("SCHEDULED_GAME") ? Type.SCHEDULED_GAME : Type.EVENT;
        // Only "NATIVE", in any case and trimmed, is NATIVE; "", "web" or anything else is WEB.
        detail_type = "NATIVE".equalsIgnoreCase(node.getAttributeWithName("DetailType").trim()) ? DetailType.NATIVE : DetailType.WEB;
        url = node.getAttributeWithName("Url");
        title = node.getAttributeWithName("Title");
        image_url = node.getAttributeWithName("ImageUrl");
        show_time = node.getBooleanAttributeWithName("ShowTime");
        icon_url = node.getAttributeWithName("IconUrl");
        subVenue = node.getAttributeWithName("SubVenue");
        is_home = node.getBooleanAttributeWithName("IsHome");
        result = node.getAttributeWithName("Result");
        short_result = node.getAttributeWithName("ShortResult");
        Node opponentNode = node.getChildWithName("Opponent");
        // A missing Opponent child gives an empty Opponent node, so opponent is never null and its
        // fields read "" for plain events.
        opponent = new GameEventCombinedData.Opponent(opponentNode == null ? new Node("Opponent") : opponentNode);
        // ClickthroughURL is kept on Event's card data, not in a field of this class.
        getCardData().clickthroughURL = node.getAttributeWithName("ClickthroughURL");
        date = date_cal == null ? null : date_cal.getTime();
        // All four texts get "" when there is no date, since both branches must set every final
        // field.
        if (date == null) {
            month_short = day = date_formatted = time_formatted = "";
        } else {
            // The formatters use the device's time zone. For example, 10:00 at -05:00 shows "7:00
            // AM" on a device at -08:00, and 22:00 at -05:00 falls on the next day on a device in
            // UTC. MMM gives "Dec", which is upper-cased to "DEC".
            month_short = new SimpleDateFormat("MMM", Locale.US).format(date).toUpperCase(Locale.US);
            day = new SimpleDateFormat("d", Locale.US).format(date);
            date_formatted = new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(date);
            time_formatted = new SimpleDateFormat("h:mm a", Locale.US).format(date);
        }
    }

    /**
     * "" or a date without an offset throws ParseException and gives null. A parsed date is set on
     * a GregorianCalendar in the device's default zone.
     */
    private static GregorianCalendar readDate(String text) {
        try {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
