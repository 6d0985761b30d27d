/*
 * Hosts one game's game flow feed as a full screen. The constructor passes the base activity the
 * extra's key, the title and the analytics id, and createFragment supplies the content for the
 * game id.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/**
 * How one game's score went, run by run and lead by lead, as a screen of its own (opened from the
 * box score). The game id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class GameFlowActivity extends GameFeedActivity {

    /**
     * Callers must put the game id under this exact key; each game screen uses its own key.
     */
    public static final String EXTRA_GAME_ID = "game flow activity game id";

    public GameFlowActivity() {
        super(EXTRA_GAME_ID, R.string.game_flow_title, R.string.analytics_res_major_gs_gameflow);
    }

    @Override
    protected Fragment createFragment(String gameId) {
        // Passes no box state, whereas the teams tab passes one.
        return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_GAMEFLOW, gameId, null,
                R.string.analytics_res_major_gs_gameflow);
    }
}
