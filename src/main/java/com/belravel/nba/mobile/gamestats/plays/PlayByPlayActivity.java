/*
 * Opens one game's play-by-play as a full screen. The base activity gets the extra's key, the
 * title and the analytics id, and this class supplies the plays feed fragment for the game id.
 */
package com.belravel.nba.mobile.gamestats.plays;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedActivity;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/**
 * The plays of one game, by period, as a screen of its own (opened from the box score). The game
 * id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class PlayByPlayActivity extends GameFeedActivity {

    /**
     * Callers put the game id under this key; each game screen has its own key.
     */
    public static final String EXTRA_GAME_ID = "play by play activity game id";

    public PlayByPlayActivity() {
        super(EXTRA_GAME_ID, R.string.play_by_play_title, R.string.analytics_res_major_gs_plays);
    }

    @Override
    protected Fragment createFragment(String gameId) {
        // Uses the same loading path and analytics id as the tablet tab, with no box state.
        return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_PLAYS, gameId, null,
                R.string.analytics_res_major_gs_plays);
    }
}
