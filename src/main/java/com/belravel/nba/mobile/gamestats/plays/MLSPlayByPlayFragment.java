package com.belravel.nba.mobile.gamestats.plays;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/** The game centre's play-by-play tab of a soccer game: goals, cards and substitutions by time. */
public class MLSPlayByPlayFragment extends GameFeedFragment {

    public static MLSPlayByPlayFragment newInstance(String gameId) {
        MLSPlayByPlayFragment fragment = new MLSPlayByPlayFragment();
        fragment.setArguments(arguments(R.string.LOADING_PATH_GAMESTATS_PLAYS, null, gameId, null,
                R.string.analytics_res_major_gs_plays));
        return fragment;
    }
}
