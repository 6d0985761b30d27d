/*
 * Connects InjuryFragment's list and layout fields to views found in the inflated layout, using
 * optional lookups so a missing id leaves the field null. unbind nulls both fields and throws if
 * called a second time.
 */
package com.belravel.nba.mobile.injury;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class InjuryFragment_ViewBinding implements Unbinder {
  private InjuryFragment target;

  public InjuryFragment_ViewBinding(InjuryFragment target, View source) {
    this.target = target;

    target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.layout = Utils.findOptionalViewAsType(source, com.freewheel.ads.R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InjuryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.layout = null;
  }
}
