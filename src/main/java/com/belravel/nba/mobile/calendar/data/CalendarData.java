/*
 * A map from each day to its entry, plus a separate list of every added event sorted by start
 * time, which the queries read. addEvent fills the map and the list together as subclasses read
 * their feed, so the two stay in step.
 */
package com.belravel.nba.mobile.calendar.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * A calendar's entries by day (V is what one day holds: one event, or a list of them), with the
 * questions the calendar screens ask to pick a month and a day: the next event to come, the latest
 * one, and whether there are events in, before or after a month. Subclasses read their feed and
 * {@link #addEvent add} each event with its day's entry; events without a start time are kept off
 * the calendar.
 */
public abstract class CalendarData<V> extends HashMap<Event.EventDate, V> {

    /** All events, in the order of their start times. */
    private final ArrayList<Event> events = new ArrayList<>();

    /** Puts the day's entry (which holds this event) under the event's day. */
    protected void addEvent(Event event, V dayEntry) {
        // An event without a start time is left out of both the map and the list.
        if (event.date_cal == null) return;
        // A second event on the same day replaces the day's entry in the map, but both events stay
        // in the list.
        put(new Event.EventDate(event.date_cal), dayEntry);
        events.add(event);
        // Sorting after each add keeps the list ordered. The sort is stable, so events with the
        // same start time keep their add order.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return a.date_cal.compareTo(b.date_cal);
            }
        });
    }

    /** The first event starting after now, or null if there is none. */
    public Event getNextFutureEvent() {
        GregorianCalendar now = new GregorianCalendar();
        for (Event event : events) {
            // Strictly after now, so an event starting this instant or already started is skipped.
            if (event.date_cal.after(now)) return event;
        }
        return null;
    }

    /** The event that starts last, or null if there are none. */
    public Event getLatestEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** Whether an event falls in the month of today. */
    public boolean hasEventInCurrentMonth() {
        GregorianCalendar now = new GregorianCalendar();
        for (Event event : events) {
            // Year and month must both match, so the same month of another year does not count.
            if (event.date_cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && event.date_cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an event falls in a month before the month of this day. */
    public boolean hasEventBeforeMonth(GregorianCalendar month) {
        // Only the earliest event needs checking, since the list is sorted. Year 10 month 11 gives
        // 131, which is below 132 for year 11 month 0, so the result is true.
        return !events.isEmpty() && monthIndex(events.get(0).date_cal) < monthIndex(month);
    }

    /** Whether an event falls in a month after the month of this day. */
    public boolean hasEventAfterMonth(GregorianCalendar month) {
        // Uses the last event, since the list is sorted.
        return !events.isEmpty() && monthIndex(getLatestEvent().date_cal) > monthIndex(month);
    }

    private static int monthIndex(Calendar day) {
        // Turns year and month into one number so months of different years compare directly;
        // Calendar.MONTH runs from 0 to 11.
        return day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
    }
}
