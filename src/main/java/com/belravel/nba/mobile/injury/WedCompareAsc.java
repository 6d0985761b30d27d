/*
 * Gives each player's wed value to the shared comparator in ascending order; the base keeps the
 * order of the other row types.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Wednesday's practice participation, A to Z (see {@link InjuryRowComparator}). */
public class WedCompareAsc extends InjuryRowComparator {

    public WedCompareAsc() {
        super(true);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.wed;
    }
}
