/*
 * A list of SortStat with one extra public int, count, kept separately from size().
 */
package com.belravel.common.android.util.tablet;

import java.util.ArrayList;

/**
 * One row of a stats table: its stats in column order. count is the number of columns the
 * table shows, which a header row sets for the whole table.
 */
public class StatsGroup extends ArrayList<SortStat> {

    public int count;
}
