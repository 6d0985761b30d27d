/*
 * Opens the game centre's players tab as a full screen for one game, building its content through
 * the box score factory.
 */
package com.belravel.nba.mobile.gamestats.player;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedActivity;

/**
 * The player stats of one game, as a screen of its own (opened from the hockey box score): the
 * game centre's players tab. The game id comes in the extra {@link #EXTRA_GAME_ID}.
 */
public class GamePlayerFragmentActivity extends GameFeedActivity {

    /**
     * Callers put the game id under this key; it differs from the keys of the other game screens.
     */
    public static final String EXTRA_GAME_ID = "Gametracker activity extra game id";

    public GamePlayerFragmentActivity() {
        super(EXTRA_GAME_ID, R.string.game_player_stats_title, R.string.analytics_res_major_gs_players);
    }

    @Override
    protected Fragment createFragment(String gameId) {
        // Reusing the box score factory makes this screen show the same fragment as the tab.
        return BoxScoreFragmentFactory.createFragment(gameId);
    }
}
