package com.belravel.common.android.ui.calendar;

import android.view.View;

import java.util.GregorianCalendar;

/**
 * Supplies a CalendarView's day cells and hears which day is selected.
 */
public interface CalendarAdapter {

    /**
     * The cell for one day of the grid. isInMonth is false for the days of the neighbouring months
     * that fill the first and last week. Null leaves the cell empty (for example before data has
     * loaded).
     */
    View getDay(GregorianCalendar day, boolean isInMonth, boolean isSelected, boolean isToday);

    /** Called when a day is selected, by a tap on its cell or by CalendarView.selectDay. */
    void selectDay(GregorianCalendar day);
}
