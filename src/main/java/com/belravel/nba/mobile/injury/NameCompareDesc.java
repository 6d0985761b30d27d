/*
 * Hands each player's name to the shared comparator with ascending false, which negates the
 * case-insensitive result.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by name, Z to A (see {@link InjuryRowComparator}). */
public class NameCompareDesc extends InjuryRowComparator {

    public NameCompareDesc() {
        super(false);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.name;
    }
}
