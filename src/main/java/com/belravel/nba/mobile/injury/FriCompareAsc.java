/*
 * Gives each player's fri value to the shared comparator in ascending order; the base keeps the
 * order of the other row types.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Friday's practice participation, A to Z (see {@link InjuryRowComparator}). */
public class FriCompareAsc extends InjuryRowComparator {

    public FriCompareAsc() {
        super(true);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.fri;
    }
}
