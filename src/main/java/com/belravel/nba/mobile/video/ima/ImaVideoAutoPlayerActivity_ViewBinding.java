/*
 * Assigns each view field of an ImaVideoAutoPlayerActivity from the layout under source, and
 * clears them all again in unbind. The constructor has to run after the activity's layout is set,
 * because every lookup is required: a missing id, or a view of another type, makes the lookup fail
 * with the quoted field name in its message. The target is kept so that unbind can null the same
 * fields exactly once. The field list in both methods has to match the activity's fields and the
 * layout's ids one for one.
 */
package com.belravel.nba.mobile.video.ima;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.home.cards.pager.PageControl;

/**
 * Binds the views of {@link ImaVideoAutoPlayerActivity} in its layout; ButterKnife.bind(activity) finds
 * this class by its name.
 */
public class ImaVideoAutoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks bindings already cleared, which is
   * how a second unbind is detected.
   */
  private ImaVideoAutoPlayerActivity target;

  /**
   * source is the root the ids are looked up under; because this class writes the target's fields
   * directly, those fields have to be visible to this package, not private.
   */
  public ImaVideoAutoPlayerActivity_ViewBinding(ImaVideoAutoPlayerActivity target, View source) {
    this.target = target;

    // Each call pairs one layout id with one field and the type it is cast to; the string names
    // the field in the error thrown when the id is missing or the view has another type.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", FrameLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    target.fullScreenButton = Utils.findRequiredViewAsType(source, R.id.video_full_screen_button, "field 'fullScreenButton'", ImageView.class);
    target.audioPlayPauseButton = Utils.findRequiredViewAsType(source, R.id.audioPlayPauseButton, "field 'audioPlayPauseButton'", ImageView.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adViewContainer'", ViewGroup.class);
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    target.upNextRecyclerView = Utils.findRequiredViewAsType(source, R.id.upNextRv, "field 'upNextRecyclerView'", RecyclerView.class);
    target.shareButtonIcon = Utils.findRequiredViewAsType(source, R.id.shareButtonIcon, "field 'shareButtonIcon'", ImageView.class);
    target.shareButtonText = Utils.findRequiredViewAsType(source, R.id.shareButtonText, "field 'shareButtonText'", TextView.class);
    target.shareButtonOptionsIcon = Utils.findRequiredViewAsType(source, R.id.shareButtonOptionsIcon, "field 'shareButtonOptionsIcon'", ImageView.class);
    target.addToQueueIcon = Utils.findRequiredViewAsType(source, R.id.addToQueueIcon, "field 'addToQueueIcon'", ImageView.class);
    target.addToQueueText = Utils.findRequiredViewAsType(source, R.id.addToQueueText, "field 'addToQueueText'", TextView.class);
    target.cancelButtonText = Utils.findRequiredViewAsType(source, R.id.cancelButtonText, "field 'cancelButtonText'", TextView.class);
    target.cancelButtonIcon = Utils.findRequiredViewAsType(source, R.id.cancelButtonIcon, "field 'cancelButtonIcon'", ImageView.class);
    target.mediaPlayerOptionsContainer = Utils.findRequiredViewAsType(source, R.id.mediaPlayerOptionsContainer, "field 'mediaPlayerOptionsContainer'", ConstraintLayout.class);
    target.videoPlayingTitle = Utils.findRequiredViewAsType(source, R.id.video_playing_title, "field 'videoPlayingTitle'", TextView.class);
    target.audioControlsContainer = Utils.findRequiredViewAsType(source, R.id.audioControlsContainer, "field 'audioControlsContainer'", ConstraintLayout.class);
    target.audioTimeElapsed = Utils.findRequiredViewAsType(source, R.id.audioTimeElapsed, "field 'audioTimeElapsed'", TextView.class);
    target.audioTimeRemaining = Utils.findRequiredViewAsType(source, R.id.audioTimeRemaining, "field 'audioTimeRemaining'", TextView.class);
    target.audioRewindButton = Utils.findRequiredViewAsType(source, R.id.audioRewindButton, "field 'audioRewindButton'", ImageView.class);
    target.audioAdvanceButton = Utils.findRequiredViewAsType(source, R.id.audioAdvanceButton, "field 'audioAdvanceButton'", ImageView.class);
    // The id audioSeekBar fills the field spelled audioSeekbar; the two names differ in case only.
    target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekbar'", SeekBar.class);
    target.minimizeButton = Utils.findRequiredViewAsType(source, R.id.minimizeButton, "field 'minimizeButton'", ImageView.class);
    // The field pageControl comes from the id audioInfoPageControl and has to be a PageControl
    // view.
    target.pageControl = Utils.findRequiredViewAsType(source, R.id.audioInfoPageControl, "field 'pageControl'", PageControl.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ImaVideoAutoPlayerActivity target = this.target;
    // Reading target into a local first means a second unbind fails here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity even while the fields
    // are being reset.
    this.target = null;

    // Nulling every field drops the activity's references to its views; each field bound in the
    // constructor has a matching line here.
    target.videoContainer = null;
    target.adContainer = null;
    target.fullScreenButton = null;
    target.audioPlayPauseButton = null;
    target.adViewContainer = null;
    target.adImage = null;
    target.upNextRecyclerView = null;
    target.shareButtonIcon = null;
    target.shareButtonText = null;
    target.shareButtonOptionsIcon = null;
    target.addToQueueIcon = null;
    target.addToQueueText = null;
    target.cancelButtonText = null;
    target.cancelButtonIcon = null;
    target.mediaPlayerOptionsContainer = null;
    target.videoPlayingTitle = null;
    target.audioControlsContainer = null;
    target.audioTimeElapsed = null;
    target.audioTimeRemaining = null;
    target.audioRewindButton = null;
    target.audioAdvanceButton = null;
    target.audioSeekbar = null;
    target.minimizeButton = null;
    target.pageControl = null;
    target.mainLayout = null;
  }
}
