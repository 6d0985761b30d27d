/*
 * Binds SSOAgeCheckActivity's description text, birth date layout, date picker and submit button
 * to its fields with ButterKnife, and sends submit taps to submitClick through a debouncing
 * listener. The constructor looks each view up by id and fails when one is missing. unbind
 * reverses this by clearing the fields and the click listener, and it may run only once.
 */
package com.belravel.nba.mobile.accounts;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class SSOAgeCheckActivity_ViewBinding implements Unbinder {
  private SSOAgeCheckActivity target;

  private View viewButtonText;

  public SSOAgeCheckActivity_ViewBinding(SSOAgeCheckActivity target) {
    // With no source view given, views are looked up under the window's decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SSOAgeCheckActivity_ViewBinding(final SSOAgeCheckActivity target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_description, "field 'description'", TextView.class);
    target.birthdayLayout = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_enter_birthdate_layout, "field 'birthdayLayout'", LinearLayout.class);
    target.datepicker = Utils.findRequiredViewAsType(source, R.id.sso_age_gate_date_picker, "field 'datepicker'", DatePicker.class);
    // One lookup serves both the submit field and the click handler, and the view is kept so that
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.button_text, "field 'submit' and method 'submitClick'");
    target.submit = Utils.castView(view, R.id.button_text, "field 'submit'", TextView.class);
    viewButtonText = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap calls submitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick();
      }
    });
  }

  @Override
  public void unbind() {
    SSOAgeCheckActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of touching fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.birthdayLayout = null;
    target.datepicker = null;
    target.submit = null;

    viewButtonText.setOnClickListener(null);
    viewButtonText = null;
  }
}
