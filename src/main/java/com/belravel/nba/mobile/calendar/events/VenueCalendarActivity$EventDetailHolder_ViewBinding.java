/*
 * Fills an EventDetailHolder's four view fields from an inflated event detail layout and clears
 * them again on unbind; ButterKnife.bind(holder, view) in VenueCalendarActivity finds this class
 * by its name.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.widget.DateWidget;

public class VenueCalendarActivity$EventDetailHolder_ViewBinding implements Unbinder {
  private VenueCalendarActivity.EventDetailHolder target;

  public VenueCalendarActivity$EventDetailHolder_ViewBinding(VenueCalendarActivity.EventDetailHolder target,
      View source) {
    this.target = target;

    // The three required lookups throw if the layout has no view with that id, or if the view is
    // not of the given type.
    target.mEventDateTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'mEventDateTime'", TextView.class);
    target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventDescription'", TextView.class);
    target.mDateWidget = Utils.findRequiredViewAsType(source, R.id.date_widget, "field 'mDateWidget'", DateWidget.class);
    // The optional lookup leaves the field null when the layout lacks this id, which is why the
    // activity checks mEventVenue before use.
    target.mEventVenue = Utils.findOptionalViewAsType(source, R.id.event_item_venue, "field 'mEventVenue'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueCalendarActivity.EventDetailHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventDateTime = null;
    target.mEventDescription = null;
    target.mDateWidget = null;
    target.mEventVenue = null;
  }
}
