package com.belravel.nba.mobile.calendar;

import android.os.Bundle;

import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;

public class FilterCalendarActivity extends FilterScheduleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the parent title bar, with its schedule filter button on the right.
     */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
    }
}
