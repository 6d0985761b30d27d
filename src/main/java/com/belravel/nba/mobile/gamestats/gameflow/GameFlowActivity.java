package com.belravel.nba.mobile.gamestats.gameflow;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/**
 * How one game's score went, run by run and lead by lead, as a screen of its own (opened from the
 * box score). The game id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class GameFlowActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "game flow activity game id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.game_flow_title);
        if (savedInstanceState == null) {
            String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_feed_activity_frame, GameFeedFragment.newInstance(
                            R.string.LOADING_PATH_GAMESTATS_GAMEFLOW, gameId, null, R.string.analytics_res_major_gs_gameflow))
                    .commit();
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_feed_activity);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_gameflow;
    }

    @Override
    public String getAnalyticsMinorString() {
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        return gameId == null ? "" : gameId;
    }
}
