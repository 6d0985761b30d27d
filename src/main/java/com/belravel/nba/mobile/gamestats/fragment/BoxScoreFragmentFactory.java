/*
 * Hands back a generic game feed list at the players path for the game, with no state parameter
 * and the players analytics name.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;

/** Makes the game centre's player box score tab. */
public class BoxScoreFragmentFactory {

    /** The players' stat lines for the game, by team. */
    public static Fragment createFragment(String gameId) {
        return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_PLAYERS, gameId, null,
                R.string.analytics_res_major_gs_players);
    }
}
