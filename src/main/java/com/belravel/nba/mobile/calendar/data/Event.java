/*
 * Holds an event's start calendar and one card data object created with it, whose clickthrough URL
 * starts empty. The constructor is protected, so events come from subclasses. EventDate reduces a
 * calendar to year, month and day, so CalendarData can key its map by day.
 */
package com.belravel.nba.mobile.calendar.data;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * An entry of a calendar: its start time (date_cal, null when unknown) and where a tap on it
 * leads (its card data's clickthrough URL). Also holds the day key that the calendar data maps
 * events by.
 */
public class Event {

    /** Where a tap on the event leads, when the feed gives a link for it. */
    public static class CardData {

        /** An app URL (yc://...) or web link; "" when the event has none. */
        public String clickthroughURL = "";

        public String getClickthroughURL() {
            return clickthroughURL;
        }
    }

    public final GregorianCalendar date_cal;
    private final CardData cardData = new CardData();

    /**
     * A null calendar is accepted here; CalendarData leaves such events out.
     */
    protected Event(GregorianCalendar date_cal) {
        this.date_cal = date_cal;
    }

    public CardData getCardData() {
        return cardData;
    }

    /**
     * One calendar day (year, month, day of month), used as a map key: two EventDates of the same
     * day are equal whatever the time of day of their calendars.
     */
    public static class EventDate {
        private final int year;
        private final int month;
        private final int day;

        public EventDate(GregorianCalendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public boolean equals(Object other) {
            // Only another EventDate can be equal, and the time of day plays no part.
            if (!(other instanceof EventDate)) return false;
            EventDate o = (EventDate) other;
            return o.year == year && o.month == month && o.day == day;
        }

        @Override
        public int hashCode() {
            // Uses the same year-month number as CalendarData, times 31, plus the day. Month
            // number 5 and day 3 give 158, and days 1 to 31 keep every date's hash distinct.
            return (year * 12 + month) * 31 + day;
        }
    }
}
