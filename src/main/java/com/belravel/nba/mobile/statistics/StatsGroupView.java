/*
 * A subclass with no behaviour of its own that only passes the context on. With no AttributeSet
 * constructor, it can be built in code but not inflated from a layout.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;

/**
 * The stats table of the roster tables, the same view as the player and team stats screens'
 * {@link com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView}, under the name the
 * roster screens import.
 */
public class StatsGroupView extends com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView {

    public StatsGroupView(Context context) {
        super(context);
    }
}
