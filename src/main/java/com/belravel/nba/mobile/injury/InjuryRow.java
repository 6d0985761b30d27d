/*
 * A tagged row: type says which of team, player or updated is set, and the private constructor
 * leaves the others null. Each public constructor fixes the type that matches its payload.
 */
package com.belravel.nba.mobile.injury;

/**
 * One row of the injury report list: a team's header (its name and the sortable column
 * headings), one of its players, the line shown for a team without injuries, or the report's
 * update time.
 */
public class InjuryRow {

    /** In the order the rows of a team's section keep when it is sorted. */
    public enum Type { TEAM, PLAYER, NO_PLAYERS, UPDATED }

    /**
     * Its ordinal is the adapter's view type, and its declaration order is the comparators' first
     * sort key.
     */
    public final Type type;
    /** The team; null unless a TEAM row. */
    public final InjuryTeam team;
    /** The player; null unless a PLAYER row. */
    public final InjuryPlayer player;
    /** The report's update time; null unless an UPDATED row. */
    public final String updated;

    private InjuryRow(Type type, InjuryTeam team, InjuryPlayer player, String updated) {
        this.type = type;
        this.team = team;
        this.player = player;
        this.updated = updated;
    }

    /** A team's header row. */
    public InjuryRow(InjuryTeam team) {
        this(Type.TEAM, team, null, null);
    }

    /** A row with no data, such as NO_PLAYERS. */
    public InjuryRow(Type type) {
        // Passing TEAM, PLAYER or UPDATED here gives a row of that type whose payload is null.
        this(type, null, null, null);
    }

    public InjuryRow(InjuryPlayer player) {
        this(Type.PLAYER, null, player, null);
    }

    /** The row with the report's update time. */
    public InjuryRow(String updated) {
        this(Type.UPDATED, null, null, updated);
    }
}
