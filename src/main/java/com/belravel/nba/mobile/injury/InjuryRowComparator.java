/*
 * Compares rows first by type, and only then compares two player rows by the column value a
 * subclass supplies, negating the result for descending order.
 */
package com.belravel.nba.mobile.injury;

import java.util.Comparator;

/**
 * Orders the rows of one team's section of the injury report by one column of its players, in
 * either direction, ignoring letter case. The other rows keep their places: the team's header
 * first, then the players, then the no-injuries line and the update time.
 */
abstract class InjuryRowComparator implements Comparator<InjuryRow> {

    private final boolean ascending;

    InjuryRowComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /** The player's value in the sorted column. */
    protected abstract String value(InjuryPlayer player);

    @Override
    public int compare(InjuryRow a, InjuryRow b) {
        if (a.type != b.type) {
            // Enum compareTo follows declaration order, so comparing a TEAM row with a PLAYER row
            // is negative and the header stays on top.
            return a.type.compareTo(b.type);
        }
        if (a.type != InjuryRow.Type.PLAYER) {
            // Two non-player rows of the same type count as equal, so a stable sort such as
            // Collections.sort leaves them in place.
            return 0;
        }
        // CASE_INSENSITIVE_ORDER throws on null, so every column value must be non-null; "dnp"
        // sorts before "Full" because d comes before f.
        int order = String.CASE_INSENSITIVE_ORDER.compare(value(a.player), value(b.player));
        // With ascending false the sign flips, so "Limited" comes before "DNP".
        return ascending ? order : -order;
    }
}
