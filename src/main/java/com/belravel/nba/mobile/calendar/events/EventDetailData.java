/*
 * Parses one Event node into final fields, all set in the constructor. Dates go through readDate,
 * State goes through an enum lookup with a fallback, and each Buttons/Button child becomes a
 * Button in feed order. Being Serializable and a ShareData, the object can be passed between
 * screens and handed to sharing code through getImageUrl and getSocial.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One event's detail page:
 * <pre>
 * &lt;Event Id="e1" Title="Holiday Market" Date="2026-12-20T10:00:00-05:00"
 *        EndDate="2026-12-20T18:00:00-05:00" DropEndsText="Ends " SubVenue="Main Concourse"
 *        ImageUrl="https://..." FavKeyValue="e1" State="FUTURE"
 *        PushSwitchCopy="Remind me" PushTag="EVENT_E1"&gt;
 *     &lt;DescriptionHtml&gt;&lt;![CDATA[&lt;p&gt;...&lt;/p&gt;]]&gt;&lt;/DescriptionHtml&gt;
 *     &lt;Info&gt;plain text, shown when there is no HTML&lt;/Info&gt;
 *     &lt;Buttons&gt;&lt;Button Title="TICKETS" ImageUrl="" YCUrl="yc://..."/&gt;&lt;/Buttons&gt;
 *     &lt;Social Shareable="true"&gt;...&lt;/Social&gt;   (see SocialShareData)
 * &lt;/Event&gt;
 * </pre>
 * State is EXPIRED, LIVE, FUTURE or UNKNOWN (missing or anything else reads as UNKNOWN). Dates are
 * ISO 8601 with an offset; a missing or unreadable one is null. A missing attribute reads as "".
 */
public class EventDetailData implements Serializable, ShareData {

    public enum State {
        EXPIRED, LIVE, FUTURE, UNKNOWN
    }

    public final String id;
    public final String title;
    public final Date date;
    public final Date endDate;
    public final String dropEndsText;
    public final String subVenue;
    public final String descriptionHtml;
    public final String info;
    public final String imageUrl;
    public final String favKeyValue;
    public final State state;
    public final ArrayList<Button> buttons = new ArrayList<>();
    public final String pushSwitchCopy;
    public final String pushTag;
    public final SocialShareData social;

    public EventDetailData(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getAttributeWithName("Title");
        date = readDate(node.getAttributeWithName("Date"));
        endDate = readDate(node.getAttributeWithName("EndDate"));
        dropEndsText = node.getAttributeWithName("DropEndsText");
        subVenue = node.getAttributeWithName("SubVenue");
        descriptionHtml = node.getTextForChild("DescriptionHtml");
        info = node.getTextForChild("Info");
        imageUrl = node.getAttributeWithName("ImageUrl");
        favKeyValue = node.getAttributeWithName("FavKeyValue");
        // The parsed state goes through a local first, since a final field can't be assigned in
        // both the try and the catch.
        State read;
        try {
            // Trimmed and upper-cased with Locale.US, so " live" reads as LIVE whatever the
            // device's language. "" or "PAST" match no constant, so valueOf throws
            // IllegalArgumentException and the state is UNKNOWN.
            read = State.valueOf(node.getAttributeWithName("State").trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            read = State.UNKNOWN;
        }
        state = read;
        // Without a Buttons child the list stays empty rather than null.
        Node buttonsNode = node.getChildWithName("Buttons");
        if (buttonsNode != null) {
            for (Node button : buttonsNode.getChildrenWithName("Button")) {
                buttons.add(new Button(button));
            }
        }
        pushSwitchCopy = node.getAttributeWithName("PushSwitchCopy");
        pushTag = node.getAttributeWithName("PushTag");
        social = new SocialShareData(node.getChildWithName("Social"));
    }

    /**
     * Blank text returns null before parsing. Otherwise XXX takes an offset such as "-05:00" or
     * "Z", and text without one, such as "2026-12-20T10:00:00", throws ParseException and also
     * gives null.
     */
    private static Date readDate(String text) {
        if (text.trim().isEmpty()) return null;
        try {
            // A new formatter per call, since SimpleDateFormat keeps state while parsing and isn't
            // thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }

    /** A link button: its image (may be ""), its title (may be "") and where it leads (null for none). */
    public static class Button implements Serializable {
        public final String imageUrl;
        public final String Title;
        public final YCUrl ycUrl;

        Button(Node node) {
            imageUrl = node.getAttributeWithName("ImageUrl");
            Title = node.getAttributeWithName("Title");
            String link = node.getAttributeWithName("YCUrl");
            // A blank YCUrl gives null instead of a YCUrl, so a button's link has to be checked
            // for null before it is followed.
            ycUrl = link.trim().isEmpty() ? null : new YCUrl(link);
        }
    }
}
