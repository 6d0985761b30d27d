/*
 * Binds the label text view and the thumbnail image view of one camera grid item to a Holder's
 * fields, and clears them again on unbind.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding implements Unbinder {
  private LiveCamerasFragment.CamerasRecyclerAdapter.Holder target;

  @UiThread
  public LiveCamerasFragment$CamerasRecyclerAdapter$Holder_ViewBinding(
      LiveCamerasFragment.CamerasRecyclerAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the view or the view has another type; the
    // quoted field name is used in that error.
    target.label = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_label, "field 'label'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.camera_selection_item_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveCamerasFragment.CamerasRecyclerAdapter.Holder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.thumb = null;
  }
}
