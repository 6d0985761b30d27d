/*
 * Gives each player's thu value to the shared comparator with ascending false, so the base negates
 * each comparison between players.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Thursday's practice participation, Z to A (see {@link InjuryRowComparator}). */
public class ThuCompareDesc extends InjuryRowComparator {

    public ThuCompareDesc() {
        super(false);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.thu;
    }
}
