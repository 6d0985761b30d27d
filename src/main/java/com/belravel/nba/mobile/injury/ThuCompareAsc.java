/*
 * Gives each player's thu value to the shared comparator in ascending order; the base keeps the
 * order of the other row types.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Thursday's practice participation, A to Z (see {@link InjuryRowComparator}). */
public class ThuCompareAsc extends InjuryRowComparator {

    public ThuCompareAsc() {
        super(true);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.thu;
    }
}
