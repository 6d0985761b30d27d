/*
 * Builds the game centre's teams tab as a generic game feed fragment for the teams loading path.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;

/** Makes the game centre's teams tab. */
public class TeamsFragmentFactory {

    /** The two teams' line-ups for the game; the server picks named or played line-ups by state. */
    public static Fragment createFragment(String gameId, BoxState state) {
        // Both ids are string resource ids, passed as ints rather than as resolved text.
        return GameFeedFragment.newInstance(R.string.LOADING_PATH_GAMESTATS_TEAMS, gameId, state,
                R.string.analytics_res_major_gs_teams);
    }
}
