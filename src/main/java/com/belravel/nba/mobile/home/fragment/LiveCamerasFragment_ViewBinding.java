/*
 * Built with the fragment and its inflated root, it sets each of the fragment's view fields at
 * once, and unbind undoes this and may run only once. The required lookups fail during
 * construction when the layout lacks a view, while the overlay fields may be left null.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

/**
 * Binds the camera grid fragment's fields to the views of camera_selection_fragment (the overlay's
 * views only where the layout has them), and clears them on unbind.
 */
public class LiveCamerasFragment_ViewBinding implements Unbinder {
  private LiveCamerasFragment target;

  @UiThread
  public LiveCamerasFragment_ViewBinding(LiveCamerasFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another view type, naming the
    // field in its message, so a layout without any of these four fails at bind time.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_list, "field 'recycler'", RecyclerView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text_view, "field 'headerText'", TextView.class);
    target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.cameraText = Utils.findRequiredViewAsType(source, R.id.camera_selection_fragment_text, "field 'cameraText'", TextView.class);
    target.overlayHeader = Utils.findOptionalViewAsType(source, R.id.yinz_menu_activity_overlay_header, "field 'overlayHeader'", TextView.class);
    // Looked up with plain findViewById, so an absent overlay gives null, like the optional
    // lookups around it.
    target.overlayView = source.findViewById(R.id.yinz_menu_activity_overlay);
    target.overlayLabel = Utils.findOptionalViewAsType(source, R.id.yinz_menu_activity_overlay_label, "field 'overlayLabel'", TextView.class);
    target.overlaySponsor = Utils.findOptionalViewAsType(source, R.id.yinz_menu_activity_overlay_sponsor, "field 'overlaySponsor'", ImageView.class);
    target.overlayLogo = Utils.findOptionalViewAsType(source, R.id.yinz_menu_activity_overlay_background, "field 'overlayLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveCamerasFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its view is torn down.
    target.recycler = null;
    target.headerText = null;
    target.headerView = null;
    target.cameraText = null;
    target.overlayHeader = null;
    target.overlayView = null;
    target.overlayLabel = null;
    target.overlaySponsor = null;
    target.overlayLogo = null;
  }
}
