/*
 * Holds only the listener a player choice reports to in the shot tracker.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

/** The choice of one player of the shot tracker. */
public class PlayerPopup {

    /** Told the player chosen; null for the whole team. */
    public interface PlayerSelectionListener {
        void onPlayerSelected(ShotTrackerPlayer player);
    }
}
