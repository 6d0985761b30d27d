/*
 * A plain holder for one list row: type says which of the three reference fields the row uses, and
 * the fields are public so code building the list sets them directly.
 */
package com.belravel.nba.mobile.standings.list;

import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Standing;

/**
 * One row of a {@link StandingAdapter} list: a conference or division header, a team's
 * standing, or a divider.
 */
public class StandingRow {

    public enum Type {
        HEADER_CONF, HEADER_DIV, STANDING, DIVIDER
    }

    public Type type;
    /** The conference of a HEADER_CONF row. */
    public Conference conf;
    /** The division of a HEADER_DIV row. */
    public Division div;
    /** The team of a STANDING row. */
    public Standing standing;
}
