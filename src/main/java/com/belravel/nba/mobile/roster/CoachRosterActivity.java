/*
 * Lists the coaching staff with name, title and headshot, and opens a detail screen for a tapped
 * coach. getLoadingUrl builds the request from the coaches path plus the optional query string
 * from the intent. loadWithNode parses the reply into dataRoster, and populate builds one view per
 * coach and swaps them into rosterFrame. The root stays invisible from populateViews until
 * populate has run. Each coach view carries its Coach as a tag, which onClick uses to launch
 * CoachActivity.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class CoachRosterActivity extends LoadingActivity {

  public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";
  private String param_string;
  private View rootView;

  private LinearLayout rosterFrame;

  private CoachRosterData dataRoster;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so getLoadingUrl can already use it.
    param_string = getIntent().getStringExtra(EXTRA_PARAM_STRING);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void populateTitlebar() {
    super.populateTitlebar();
    setTitle("COACHES");
  }

  @Override
  protected void populateViews() {
    setContentView(R.layout.coaches_roster_activity);
    rootView = findViewById(R.id.root);
    // Hidden here and shown at the end of populate, so the empty layout is not seen before data
    // arrives.
    rootView.setVisibility(View.INVISIBLE);
    rosterFrame = findViewById(R.id.roster_frame);
    findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);

  }

  @Override
  protected void loadWithNode(Node node) {
    dataRoster = new CoachRosterData(node);
  }

  @Override
  protected String getLoadingUrl() {
    String path = getResources().getString(R.string.LOADING_PATH_ROSTER_COACHES);
    path += (param_string != null) ? "?" + param_string : "";

    return Config.getBaseUrl(getOverrideLeagueString()) + path;
  }

  @Override
  protected void populate() {
    // Views are built first and only attached inside runOnUiThread, so the swap of the frame's
    // children happens on the UI thread whichever thread calls populate.
    ArrayList<View> rosterCoachViews = new ArrayList<>();
    for (Coach coach : dataRoster) {
      View rosterCoachView = inflate.inflate(R.layout.roster_coach, null);
      populateRosterCoachView(rosterCoachView, coach);
      rosterCoachView.setTag(coach);
      rosterCoachView.setOnClickListener(this);
      rosterCoachViews.add(rosterCoachView);
    }

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        rosterFrame.removeAllViews();
        for (View rosterCoachView : rosterCoachViews)
          rosterFrame.addView(rosterCoachView);
      }
    });
    rootView.setVisibility(View.VISIBLE);
  }

  private void populateRosterCoachView(View rosterCoachView, Coach coach) {
    format.formatTextView(rosterCoachView, R.id.roster_coach_name, coach.name);
    format.formatTextView(rosterCoachView, R.id.roster_coach_title, coach.title, true);

    ImageView headshot = rosterCoachView.findViewById(R.id.roster_coach_thumb);
    // A cached headshot is set at once; otherwise the image is fetched through mainHandler, and
    // ImageCacheSetter fills the view when the image arrives.
    if (ImageCache.containsImageForUrl(coach.imageUrl)) {
      headshot.setImageBitmap(ImageCache.cachedImageForUrl(coach.imageUrl));
    }
    else {
      ImageCache.retreiveImage(mainHandler, coach.imageUrl, new ImageCacheSetter(headshot), headshot);
    }
  }

  @Override
  public void onClick(View v) {
    // Only coach views carry a Coach tag, so other clicks go straight to the base handler.
    if (v.getTag() != null && v.getTag() instanceof Coach) {
      Coach coach = (Coach) v.getTag();
      
      Intent intent = new Intent(this, CoachActivity.class);
      intent.putExtra("coach activity extra coach data", coach);
      startActivity(intent);
    }
    
    super.onClick(v);
  }

  @Override
  protected int getAnalyticsMajorResource() {
    return R.string.analytics_res_major_coaches;
  }
  
  @Override
  protected boolean loadRequired()
  {
    // Always true, so a load is reported as needed even when dataRoster already holds a list.
    return true;
  }
  
  @Override
  protected boolean usesRefreshButton()
  {
    return true;
  }

  public static final String SAVE_DATA_COACH_ROSTER = "coach roster save coach roster data";
}
