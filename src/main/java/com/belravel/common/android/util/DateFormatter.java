/*
 * Holds shared SimpleDateFormat instances for feed times and display pieces, plus helpers that
 * build a fresh formatter per call for day and time text. SimpleDateFormat is not thread-safe, so
 * each use of a shared instance here locks on that instance, and other code using the public
 * formatters directly must lock the same way. The private format helper makes its own formatter
 * each time, so it needs no lock and can set a time zone without changing the shared ones.
 */
package com.belravel.common.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the ISO 8601 times of the feeds and formats dates for display.
 */
public class DateFormatter {

    /** ISO 8601 with a zone, e.g. 2024-03-07T19:30:00-05:00 or 2024-03-07T19:30:00Z. */
    public static final SimpleDateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    /** Short month name, e.g. MAR. */
    public static final SimpleDateFormat DATE_FORMATTER_MONTH_ONLY = new SimpleDateFormat("MMM", Locale.US);
    /** Day of the month, e.g. 7. */
    public static final SimpleDateFormat DATE_FORMATTER_DAY_ONLY = new SimpleDateFormat("d", Locale.US);
    /** Weekday and time, e.g. Thu 7:30 PM. */
    public static final SimpleDateFormat DATE_FORMATTER_WEEK_TIME_ONLY = new SimpleDateFormat("EEE h:mm a", Locale.US);

    /**
     * Kept as patterns rather than shared formatters because each call sets its own time zone.
     */
    private static final String DATE_PATTERN = "EEE, MMM d";
    private static final String TIME_PATTERN = "h:mm a";

    /**
     * Parses an ISO 8601 time with a zone; a null or malformed string throws ParseException.
     */
    public static Date parseIso8601(String iso) throws ParseException {
        if (iso == null) {
            // Null becomes a ParseException at offset 0, so callers handle it like any malformed
            // string.
            throw new ParseException("No date", 0);
        }
        // Locks the same monitor formatDate takes when given this instance.
        synchronized (DATE_FORMATTER_ISO_8601) {
            return DATE_FORMATTER_ISO_8601.parse(iso);
        }
    }

    /**
     * Formats a date with the given format. Declared with ParseException so that callers can
     * parse and format in one try block.
     */
    public static String formatDate(Date date, DateFormat format) throws ParseException {
        // Locking on the passed format serialises use of a shared instance such as
        // DATE_FORMATTER_DAY_ONLY across threads.
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Formats the day of a date, e.g. Thu, Mar 7; in the device's time zone when local is true,
     * else in UTC.
     */
    public static String formatDate(Date date, boolean local) {
        return format(date, DATE_PATTERN, local);
    }

    /**
     * Formats the time of a date, e.g. 7:30 PM; in the device's time zone when local is true,
     * else in UTC.
     */
    public static String formatTime(Date date, boolean local) {
        return format(date, TIME_PATTERN, local);
    }

    private static String format(Date date, String pattern, boolean local) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // With local false, 2024-03-08T00:30:00Z shows as Fri, Mar 8; on a device five hours
        // behind UTC with local true it shows as Thu, Mar 7.
        format.setTimeZone(local ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
