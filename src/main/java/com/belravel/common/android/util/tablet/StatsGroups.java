/*
 * Holds one entry of a stats list as a list of StatsGroup rows, with an optional ad field that
 * marks the entry as an inline ad instead.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.ads.AdsData;

import java.util.ArrayList;

/**
 * An entry of a stats list: its rows (a header row first where it has one), or an inline ad put
 * between the entries.
 */
public class StatsGroups extends ArrayList<StatsGroup> {

    /** The ad this entry shows instead of stats; null for a stats entry. */
    public AdsData.Ad ad;

    public StatsGroups() {
    }

    public StatsGroups(AdsData.Ad ad) {
        this.ad = ad;
    }
}
