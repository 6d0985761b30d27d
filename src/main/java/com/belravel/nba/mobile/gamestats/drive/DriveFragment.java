/*
 * Reuses the generic game feed list, pointed at the drives path for the game.
 */
package com.belravel.nba.mobile.gamestats.drive;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;

/** The game centre's drives tab: a football game's drives, by quarter. */
public class DriveFragment extends GameFeedFragment {

    public static DriveFragment newInstance(String gameId) {
        DriveFragment fragment = new DriveFragment();
        // A null path means the drives resource plus the game id is loaded; a null state sends no
        // state parameter.
        fragment.setArguments(arguments(R.string.LOADING_PATH_GAMESTATS_DRIVES, null, gameId, null,
                R.string.analytics_res_major_gs_drives));
        return fragment;
    }
}
