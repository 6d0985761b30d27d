/*
 * Hands back a BoxScoreTabFragment for the game, passing on whether the stat bars are drawn under
 * the score.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import androidx.fragment.app.Fragment;

/** Makes the game centre's overview tab. */
public class OverviewFragmentFactory {

    /**
     * The game's score and state.
     *
     * @param showStats also show the team stat bars (when no other tab shows the game's stats)
     */
    public static Fragment createFragment(String gameId, boolean showStats) {
        return BoxScoreTabFragment.newInstance(gameId, showStats);
    }
}
