/*
 * Gives the tablet play-by-play tab its own fragment type, set up with the plays loading path and
 * analytics id.
 */
package com.belravel.nba.mobile.gamestats.plays;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/** The game centre's play-by-play tab on tablets: the plays of the game, by period. */
public class TabletPlayByPlayFragment extends GameFeedFragment {

    public static TabletPlayByPlayFragment newInstance(String gameId) {
        TabletPlayByPlayFragment fragment = new TabletPlayByPlayFragment();
        // The arguments match MLSPlayByPlayFragment's; only the class differs.
        fragment.setArguments(arguments(R.string.LOADING_PATH_GAMESTATS_PLAYS, null, gameId, null,
                R.string.analytics_res_major_gs_plays));
        return fragment;
    }
}
