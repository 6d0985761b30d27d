package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/**
 * Hears which month a CalendarView shows: once when the listener is set, then on every change.
 */
public interface OnCalendarChangeListener {

    /** month is the first day of the month now shown. */
    void onMonthChanged(CalendarView calendar, GregorianCalendar month);
}
