/*
 * Shows a sorted roster as a series of headed stats tables and opens a player screen when a row is
 * tapped. getLoadingUrl builds the request from the roster path plus the optional query string
 * from the intent. loadWithNode parses the reply into data, and populate walks its sections,
 * adding a heading view and a StatsGroupView for each. Row taps reach onClick because each
 * StatsGroupView gets this activity as its row listener.
 */
package com.belravel.nba.mobile.roster;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.CFLRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class CFLRosterActivity extends LoadingActivity {

  /**
   * Stays null until loadWithNode parses a response, and loadRequired reports that a load is
   * needed while it is null.
   */
  CFLRosterData data;

  public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";
  private String param_string;
  private View rootView;
  private LinearLayout statsFrame;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so the query string is already set by the time getLoadingUrl can
    // be called.
    param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void loadWithNode(Node node) {
    DLog.v("Calling loadwithnode in CFLRosterActivity");
    data = new CFLRosterData(node);
  }

  @Override
  protected boolean loadRequired() {
    return data == null;
  }

  @Override
  protected String getLoadingUrl() {
    String path = getResources().getString(R.string.LOADING_PATH_SORT_ROSTER);
    // Example: if the resource path were /roster and param_string were a=b, this yields
    // /roster?a=b; with no extra, the path is used unchanged.
    path += (param_string != null) ? "?" + param_string : "";
    return Config.getBaseUrl(getOverrideLeagueString()) + path;
  }

  @Override
  protected void populateTitlebar() {
    super.populateTitlebar();
    setTitle("ROSTER");
  }

  @Override
  protected void populateViews() {
    setContentView(R.layout.cfl_roster_activity);
    rootView = findViewById(R.id.root);
    statsFrame = rootView.findViewById(R.id.stats_frame);
  }

  @Override
  protected void populate() {
    // Cleared first so a repeated populate replaces the tables instead of appending a second copy.
    statsFrame.removeAllViews();
    for (StatisticsSection section : data.sections) {
      //create and load headings
      View headingLayout = inflate.inflate(R.layout.header_in_page_wrap, null);
      TextView header = (TextView) headingLayout.findViewById(R.id.header_in_page_text);
      header.setText(section.heading);

      //create and load stats table rows
      StatsGroupView statsGroupView = new StatsGroupView(this);
      statsGroupView.setRowClickListener(this);
      statsGroupView.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

      //add the views to the holding layout
      statsFrame.addView(headingLayout);
      // Each heading is added right before its table, so sections appear in the order of
      // data.sections.
      statsFrame.addView(statsGroupView);
    }

  }

  @Override
  @SuppressWarnings("unchecked")
  public void onClick(View v) {
    //Stats view stat clicked
    if (v instanceof StatsGroupStatRow) {
      // A row's tag holds its StatRow, and that row's own tag is what PlayerActivity.getIntent
      // receives to pick the player.
      StatsGroupView.StatRow row = (StatsGroupView.StatRow) (((StatsGroupStatRow) v).getTag());
      startActivity(PlayerActivity.getIntent(this, row.tag));
    }

    // Called for every click, rows included, so the base class still handles its own views.
    super.onClick(v);
  }

  @Override
  protected int getAnalyticsMajorResource() {
    return R.string.analytics_res_major_sort_roster;
  }
}
