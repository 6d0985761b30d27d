/*
 * Passes the injuries tab on to InjuryFragment with the game report type and the game id, so one
 * report covering both teams of the game is loaded.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

import com.belravel.nba.mobile.injury.InjuryFragment;

/** Makes the game centre's injuries tab. */
public class InjuriesFragmentFactory {

    /** Report type of InjuryFragment that loads the game's injury report (both teams). */
    private static final int REPORT_GAME = 2;

    /** The game's injury report, in a scrolling list. */
    public static Fragment createFragment(String gameId) {
        return InjuryFragment.createFragment(REPORT_GAME, gameId, true);
    }
}
