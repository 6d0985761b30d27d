/*
 * ButterKnife binding for HomeMediaListFragment: the constructor looks up the RecyclerView in the
 * inflated view and stores it in the fragment's list field, and unbind clears it.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class HomeMediaListFragment_ViewBinding implements Unbinder {
  private HomeMediaListFragment target;

  @UiThread
  public HomeMediaListFragment_ViewBinding(HomeMediaListFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or isn't a RecyclerView, naming the field in the error.
    target.list = Utils.findRequiredViewAsType(source, R.id.home_media_fragment_list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeMediaListFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
