package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/**
 * The plays of one game, by period, as a screen of its own (opened from the box score). The game
 * id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class PlayByPlayActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "play by play activity game id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.play_by_play_title);
        if (savedInstanceState == null) {
            String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_feed_activity_frame, GameFeedFragment.newInstance(
                            R.string.LOADING_PATH_GAMESTATS_PLAYS, gameId, null, R.string.analytics_res_major_gs_plays))
                    .commit();
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_feed_activity);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_plays;
    }

    @Override
    public String getAnalyticsMinorString() {
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        return gameId == null ? "" : gameId;
    }
}
