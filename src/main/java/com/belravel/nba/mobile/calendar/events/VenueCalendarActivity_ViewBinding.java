/*
 * Butterknife's binding for VenueCalendarActivity. The constructor finds the activity's four views
 * in source by their ids and stores them in its fields. unbind sets them back to null and works
 * only once.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.nba.mobile.locator.map.PageControl;

public class VenueCalendarActivity_ViewBinding implements Unbinder {
  private VenueCalendarActivity target;

  public VenueCalendarActivity_ViewBinding(VenueCalendarActivity target, View source) {
    this.target = target;

    // Throws when a view is missing or of another type; the quoted field name goes into that
    // error's message.
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar_calendar, "field 'calendar'", CalendarView.class);
    target.detailPager = Utils.findRequiredViewAsType(source, R.id.venue_calendar_detail_flinger, "field 'detailPager'", ViewPager.class);
    target.singleEventFrame = Utils.findRequiredViewAsType(source, R.id.single_event_frame, "field 'singleEventFrame'", ViewGroup.class);
    target.page_control = Utils.findRequiredViewAsType(source, R.id.event_detail_dots, "field 'page_control'", PageControl.class);
  }

  @Override
  public void unbind() {
    VenueCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind fail at the check above.
    this.target = null;

    target.calendar = null;
    target.detailPager = null;
    target.singleEventFrame = null;
    target.page_control = null;
  }
}
