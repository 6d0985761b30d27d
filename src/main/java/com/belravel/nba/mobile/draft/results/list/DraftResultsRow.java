/*
 * Holds one list row that is either a heading or a pick. Each constructor fixes the type and
 * leaves the other field null, so code reads whichever field the type names.
 */
package com.belravel.nba.mobile.draft.results.list;

import com.belravel.nba.mobile.draft.results.data.Pick;

/**
 * One row of the draft results list: a heading (such as "ROUND 1") or a pick.
 */
public class DraftResultsRow {

    public enum Type { HEADER, PICKED }

    public final Type type;
    /** The heading's text; null for a pick row. */
    public final String heading;
    /** The pick; null for a heading row. */
    public final Pick pick;

    public DraftResultsRow(Pick pick) {
        this.type = Type.PICKED;
        this.pick = pick;
        this.heading = null;
    }

    public DraftResultsRow(String heading) {
        this.type = Type.HEADER;
        this.heading = heading;
        this.pick = null;
    }
}
