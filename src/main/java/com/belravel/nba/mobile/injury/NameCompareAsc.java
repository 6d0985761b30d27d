/*
 * Hands each player's name to the shared comparator with ascending true; rows that are not players
 * keep their type order.
 */
package com.belravel.nba.mobile.injury;

/** Sorts a team's injured players by name, A to Z (see {@link InjuryRowComparator}). */
public class NameCompareAsc extends InjuryRowComparator {

    public NameCompareAsc() {
        super(true);
    }

    @Override
    protected String value(InjuryPlayer player) {
        return player.name;
    }
}
