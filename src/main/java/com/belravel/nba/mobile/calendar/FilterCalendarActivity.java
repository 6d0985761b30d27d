package com.belravel.nba.mobile.calendar;

import android.os.Bundle;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;

public class FilterCalendarActivity extends FilterScheduleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the parent title bar and adds the schedule filter button on the right.
     */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // Custom buttons
        View rightView = inflate.inflate(R.layout.schedule_filter_button, titlebar, false);
        titlebar.setRightView(rightView);
    }
}
