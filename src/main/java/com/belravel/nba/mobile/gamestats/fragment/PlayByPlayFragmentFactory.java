/*
 * Builds the plays list from box score data that is already loaded. The game id and box state both
 * come from that data, and the state is sent as the feed's state parameter.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/** Makes the game centre's play-by-play tab. */
public class PlayByPlayFragmentFactory {

    /** The plays of the game, by period. */
    public static Fragment createFragment(BoxScoreData data) {
        return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_PLAYS, data.gameId, data.box_state,
                R.string.analytics_res_major_gs_plays);
    }
}
