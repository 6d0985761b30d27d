/*
 * Assigns the team screen's view fields on TeamActivity from the given source view when the
 * binding is constructed, and sets them back to null in unbind. unbind may be called only once: a
 * second call finds the target cleared and throws.
 */
package com.belravel.nba.mobile.statistics.team;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

/**
 * Binds the team page views of {@link TeamActivity}; ButterKnife.bind(activity) finds this class by
 * its name.
 */
public class TeamActivity_ViewBinding implements Unbinder {
  private TeamActivity target;

  public TeamActivity_ViewBinding(TeamActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing from source or the view
    // is not of the given type.
    target.teamStandings = Utils.findRequiredViewAsType(source, R.id.team_standings, "field 'teamStandings'", ViewGroup.class);
    target.lastGamesLayout = Utils.findRequiredViewAsType(source, R.id.team_stats_last_games_layout, "field 'lastGamesLayout'", LinearLayout.class);
    target.leadersFrame = Utils.findRequiredViewAsType(source, R.id.leaders_frame, "field 'leadersFrame'", GridLayout.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'logoView'", ImageView.class);
    target.statRowsFrame = Utils.findRequiredViewAsType(source, R.id.team_stat_row_frame, "field 'statRowsFrame'", LinearLayout.class);
    target.rootView = Utils.findRequiredView(source, R.id.team_activity_root, "field 'rootView'");
  }

  @Override
  public void unbind() {
    TeamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target here, before nulling the fields, is what makes a second unbind throw; it
    // also stops the binding from holding the activity.
    this.target = null;

    target.teamStandings = null;
    target.lastGamesLayout = null;
    target.leadersFrame = null;
    target.logoView = null;
    target.statRowsFrame = null;
    target.rootView = null;
  }
}
