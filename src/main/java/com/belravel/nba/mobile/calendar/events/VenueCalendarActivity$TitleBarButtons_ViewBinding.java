/*
 * Attaches the two title-bar arrow views to a TitleBarButtons holder and routes their taps to its
 * month handlers. Each view is stored both in the holder and in this object, so unbind can still
 * detach the click listener after nulling the holder's fields. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class VenueCalendarActivity$TitleBarButtons_ViewBinding implements Unbinder {
  private VenueCalendarActivity.TitleBarButtons target;

  private View viewIncrementMonth;

  private View viewDecrementMonth;

  public VenueCalendarActivity$TitleBarButtons_ViewBinding(final VenueCalendarActivity.TitleBarButtons target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_right, "field 'buttonIncrementMonth' and method 'onClickIncrementMonth'");
    target.buttonIncrementMonth = view;
    viewIncrementMonth = view;
    // DebouncingOnClickListener drops a tap that arrives right after another, so one quick double
    // tap moves the month only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIncrementMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_left, "field 'buttonDecrementMonth' and method 'onClickDecrementMonth'");
    target.buttonDecrementMonth = view;
    viewDecrementMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDecrementMonth();
      }
    });
  }

  @Override
  public void unbind() {
    VenueCalendarActivity.TitleBarButtons target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonIncrementMonth = null;
    target.buttonDecrementMonth = null;

    // Detaching the listeners stops the inflated views from calling into the holder once its
    // bindings are cleared.
    viewIncrementMonth.setOnClickListener(null);
    viewIncrementMonth = null;
    viewDecrementMonth.setOnClickListener(null);
    viewDecrementMonth = null;
  }
}
