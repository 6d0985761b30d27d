/*
 * Connects LoyaltyCodeEntryActivity's views to its fields and handlers. It finds the code field,
 * background image and submit button inside a source view, sends the field's after-text-changed
 * event to onTextChanged and button clicks to submit, and unbind undoes all of it.
 */
package com.belravel.nba.mobile.rewards;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class LoyaltyCodeEntryActivity_ViewBinding implements Unbinder {
  private LoyaltyCodeEntryActivity target;

  private View view2131364352;

  private TextWatcher view2131364352TextWatcher;

  private View view2131364350;

  public LoyaltyCodeEntryActivity_ViewBinding(LoyaltyCodeEntryActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  public LoyaltyCodeEntryActivity_ViewBinding(final LoyaltyCodeEntryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found; the description string names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.loyalty_code_entry_value, "field 'value' and method 'onTextChanged'");
    target.value = Utils.castView(view, R.id.loyalty_code_entry_value, "field 'value'", EditText.class);
    view2131364352 = view;
    // Only afterTextChanged forwards; the other two callbacks stay empty, matching the
    // AFTER_TEXT_CHANGED callback the activity asks for.
    view2131364352TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(view2131364352TextWatcher);
    target.background = Utils.findRequiredViewAsType(source, R.id.loyalty_code_entry_bg, "field 'background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.loyalty_code_entry_submit_btn, "method 'submit'");
    view2131364350 = view;
    // The debouncing listener ignores rapid repeat clicks, so a burst of taps calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    LoyaltyCodeEntryActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value = null;
    target.background = null;

    ((TextView) view2131364352).removeTextChangedListener(view2131364352TextWatcher);
    // The watcher and click listener are detached before the references are dropped, so the views
    // no longer call into the activity.
    view2131364352TextWatcher = null;
    view2131364352 = null;

    view2131364350.setOnClickListener(null);
    view2131364350 = null;
  }
}
