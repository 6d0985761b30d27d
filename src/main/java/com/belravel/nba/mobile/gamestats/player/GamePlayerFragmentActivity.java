package com.belravel.nba.mobile.gamestats.player;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;

/**
 * The player stats of one game, as a screen of its own (opened from the hockey box score): the
 * game centre's players tab. The game id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class GamePlayerFragmentActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "Gametracker activity extra game id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.game_player_stats_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_feed_activity_frame, BoxScoreFragmentFactory.createFragment(gameId()))
                    .commit();
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_feed_activity);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_players;
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId();
    }

    private String gameId() {
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        return gameId == null ? "" : gameId;
    }
}
