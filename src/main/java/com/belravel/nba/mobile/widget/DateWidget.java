/*
 * Builds the two text views once in the constructor, month above a larger day, and rewrites both
 * whenever setDate is called.
 */
package com.belravel.nba.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A calendar-leaf badge of a date: its short month ("DEC") over its day of the month ("22"). */
public class DateWidget extends LinearLayout {

    private final TextView month;
    private final TextView day;

    public DateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        month = new TextView(context);
        day = new TextView(context);
        day.setTextSize(20);
        addView(month);
        addView(day);
    }

    /** Shows this date, or nothing for null. */
    public void setDate(Date date) {
        // Locale.US keeps the month in English whatever the device language: 22 December gives
        // "DEC" here and "22" below, and 5 March gives "MAR" and "5", since "d" adds no leading
        // zero.
        month.setText(date == null ? "" : new SimpleDateFormat("MMM", Locale.US).format(date).toUpperCase(Locale.US));
        day.setText(date == null ? "" : new SimpleDateFormat("d", Locale.US).format(date));
    }
}
