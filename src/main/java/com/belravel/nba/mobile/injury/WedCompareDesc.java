/*
 * Gives each player's wed value to the shared comparator with ascending false, so the base negates
 * each comparison between players.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by Wednesday's practice participation, Z to A (see {@link InjuryRowComparator}). */
public class WedCompareDesc extends InjuryRowComparator {

    public WedCompareDesc() {
        super(false);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.wed;
    }
}
