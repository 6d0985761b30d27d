/*
 * Runs once for each tap on a cell that was not part of a swipe, after the adapter's selectDay.
 */
package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/**
 * Hears taps on a CalendarView's day cells, after the tapped day has been selected.
 */
public interface OnCalendarClickListener {

    void onCalendarClick(CalendarView calendar, GregorianCalendar day);
}
