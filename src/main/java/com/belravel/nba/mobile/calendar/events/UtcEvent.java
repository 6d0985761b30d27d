/*
 * Parses an event's start time and optional end time from an XML node into a Date, a calendar and
 * formatted strings. The start comes from the node's Date attribute, or from the Timestamp
 * attribute of a Date child when that attribute is empty, and a start that cannot be parsed makes
 * the constructor throw ParseException. A bad EndTime does not stop construction: the end fields
 * become null and empty strings. With no start, every field except utc_string is null, and isToday
 * and isTomorrow read date_cal, so they fit only events that have a start.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtcEvent {
    public String utc_string;
    public Date date;
    public com.belravel.nba.mobile.calendar.data.Event.EventDate eventDate;
    public GregorianCalendar date_cal;
    public String date_formatted;
    public String time_formatted;

    //endTime
    public String endTimeString;
    public Date endDate;
    public String endDateFormatted;
    public String endTimeFormatted;

    public UtcEvent(Node node) throws ParseException {
        utc_string = node.getAttributeWithName("Date");
        // An empty Date attribute falls back to the child element.
        if (utc_string.isEmpty()) {
            // see if its in the child
            utc_string = node.getChildWithName("Date").getAttributeWithName("Timestamp");
        }
        if (!utc_string.isEmpty()) {
            // A ParseException from this call is not caught, so it propagates out of the
            // constructor.
            date = DateFormatter.parseIso8601(utc_string);
            date_cal = new GregorianCalendar();
            date_cal.setTime(date);
            eventDate = new com.belravel.nba.mobile.calendar.data.Event.EventDate(date_cal);
            date_formatted = DateFormatter.formatDate(date, true );
            time_formatted = DateFormatter.formatTime(date, true);
            //endtime
            endTimeString = node.getAttributeWithName("EndTime");
            Date tempDate;
            String tempDateString;
            String tempTimeString;
            // End-time parsing is kept separate, so a missing or invalid EndTime clears only the
            // end fields.
            try {
                tempDate = DateFormatter.parseIso8601(endTimeString);
                tempDateString = DateFormatter.formatDate(tempDate, true);
                tempTimeString = DateFormatter.formatTime(tempDate, true);
            } catch (ParseException e){
                tempDate = null;
                tempDateString = "";
                tempTimeString = "";
            }
            endDate = tempDate;
            endDateFormatted = tempDateString;
            endTimeFormatted = tempTimeString;
        } else {
            date_cal = null;
            date = null;
            date_formatted = null;
            time_formatted = null;
            //endtime
            endDate = null;
            endDateFormatted = null;
            endTimeFormatted = null;
            endTimeString = null;
            eventDate = null;

        }
    }

    /**
     * Compares the year and day of year with the current time in the device's default time zone;
     * an event on day 45 counts as today only when now is also day 45 of the same year.
     */
    public boolean isToday() {
        GregorianCalendar now = new GregorianCalendar();
        return (date_cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && date_cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
    }

    public boolean isTomorrow() {
        // Adding one day rolls over into the next year, so on a year's last day an event on the
        // first day of the next year counts as tomorrow.
        GregorianCalendar tomorrow = new GregorianCalendar();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return (date_cal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && date_cal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR));
    }
}
