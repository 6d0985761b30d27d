/*
 * Gives each player's fri value to the shared comparator with ascending false, so the base negates
 * each comparison between players.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Friday's practice participation, Z to A (see {@link InjuryRowComparator}). */
public class FriCompareDesc extends InjuryRowComparator {

    public FriCompareDesc() {
        super(false);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.fri;
    }
}
