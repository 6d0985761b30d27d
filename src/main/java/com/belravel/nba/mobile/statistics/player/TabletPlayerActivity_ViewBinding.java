/*
 * ButterKnife binding for the player activity. The constructor looks up five required views in the
 * source view and stores them in the activity's fields, then hooks a debounced click on the read
 * more label to PlayerBioButtonClick. unbind reverses this once, clearing the fields and the
 * listener so neither the views nor the activity stay held.
 */
package com.belravel.nba.mobile.statistics.player;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

/**
 * Binds the bio card views of {@link TabletPlayerActivity} and, where the layout has it, the read
 * more label's click; ButterKnife.bind(activity) finds this class by its name.
 */
public class TabletPlayerActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, which is how a second unbind is detected.
   */
  private TabletPlayerActivity target;
  /**
   * The view the click was attached to, kept so unbind can remove its listener.
   */
  private View readMoreView;

  public TabletPlayerActivity_ViewBinding(final TabletPlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, naming the
    // field from the description string, so the layout must hold all five views.
    target.playerBioCard = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card, "field 'playerBioCard'", CardView.class);
    target.playerActivityBioCardLayout = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card_layout, "field 'playerActivityBioCardLayout'", RelativeLayout.class);
    target.playerActivityBioCardText = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card_text, "field 'playerActivityBioCardText'", TextView.class);
    target.playerTwitterLabel = Utils.findRequiredViewAsType(source, R.id.player_twitter_label, "field 'playerTwitterLabel'", TextView.class);
    target.playerReadMoreLabel = Utils.findRequiredViewAsType(source, R.id.player_read_more_label, "field 'playerReadMoreLabel'", TextView.class);

    // The click is optional: it is only bound when the layout has the label.
    View view = source.findViewById(R.id.player_read_more_label);
    if (view != null) {
      readMoreView = view;
      // DebouncingOnClickListener ignores taps that arrive before the main thread has finished
      // handling the previous one, so a quick double tap calls PlayerBioButtonClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.PlayerBioButtonClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TabletPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above throws on any later call.
    this.target = null;

    target.playerBioCard = null;
    target.playerActivityBioCardLayout = null;
    target.playerActivityBioCardText = null;
    target.playerTwitterLabel = null;
    target.playerReadMoreLabel = null;

    if (readMoreView != null) {
      readMoreView.setOnClickListener(null);
      readMoreView = null;
    }
  }
}
