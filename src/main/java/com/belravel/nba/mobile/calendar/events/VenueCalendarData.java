/*
 * Groups the venue calendar's events by the day they start: each Event child becomes a VenueEvent
 * and joins its day's list in feed order. ScheduleDownloadUrl is kept as given, "" when absent.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;

import java.util.ArrayList;

/**
 * The venue's calendar (LOADING_PATH_VENUE_CALENDAR_EVENTS), the events of each day in feed order:
 * <pre>
 * &lt;VenueCalendar ScheduleDownloadUrl=""&gt;
 *     &lt;Event .../&gt;            (see {@link VenueEvent})
 * &lt;/VenueCalendar&gt;
 * </pre>
 * ScheduleDownloadUrl, when given, is where "subscribe" leads. Events without a readable Date are
 * kept off the calendar.
 */
public class VenueCalendarData extends CalendarData<ArrayList<VenueEvent>> {

    public final String scheduleDownloadUrl;

    public VenueCalendarData(Node node) {
        scheduleDownloadUrl = node.getAttributeWithName("ScheduleDownloadUrl");
        for (Node eventNode : node.getChildrenWithName("Event")) {
            VenueEvent event = new VenueEvent(eventNode);
            // An event whose Date was missing or unreadable has a null date_cal and no day to go
            // in.
            if (event.date_cal == null) continue;
            ArrayList<VenueEvent> dayEvents = get(new Event.EventDate(event.date_cal));
            // The first event of a day starts the day's list.
            if (dayEvents == null) dayEvents = new ArrayList<>();
            dayEvents.add(event);
            addEvent(event, dayEvents);
        }
    }
}
