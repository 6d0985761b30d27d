/*
 * Builds table rows in code. populateData_NEW clears the view group, then adds a header row and
 * one stat row per entry, both turned into plain strings by values. The activity doubles as the
 * rows' click listener when it implements one.
 */
package com.belravel.nba.mobile.statistics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a table view group with a header row of column labels and one row per entry, in the
 * columns of a season or game table (the first column the date or season, the second the
 * opponent or team). Each row view carries its entry as its tag.
 *
 * @param <T> the kind of entry; its get(0) holds the row's values
 */
public class StatsTable<T extends StatsGroups> {

    /**
     * The activity is the context for every row view and the candidate click listener.
     */
    private final Activity activity;
    private final ViewGroup table;

    public StatsTable(Activity activity, ViewGroup table) {
        this.activity = activity;
        this.table = table;
    }

    /**
     * Shows the header and the rows in place of what the table showed.
     *
     * @param clickable whether a tap on a row goes to the activity, when it listens to clicks
     */
    public void populateData_NEW(StatsGroup header, List<? extends T> rows, boolean clickable) {
        // Clearing first lets the same table be filled again without keeping earlier rows.
        table.removeAllViews();
        StatsGroupHeaderRow headerRow = new StatsGroupHeaderRow(activity);
        headerRow.setData(StatsGroupStatRow.StatType.SEASON, values(header));
        table.addView(headerRow);

        for (T row : rows) {
            StatsGroupStatRow rowView = new StatsGroupStatRow(activity);
            // Only the entry's first group, get(0), becomes the row's cells. The tag keeps the
            // whole entry, so a click handler can read it back with getTag.
            rowView.setData(StatsGroupStatRow.StatType.SEASON, values(row.get(0)), false);
            rowView.setTag(row);
            // Rows get no listener when clickable is false or the activity doesn't implement
            // View.OnClickListener, so the flag alone doesn't make rows tappable.
            if (clickable && activity instanceof View.OnClickListener) {
                rowView.setOnClickListener((View.OnClickListener) activity);
            }
            table.addView(rowView);
        }
    }

    private static List<String> values(StatsGroup stats) {
        ArrayList<String> values = new ArrayList<>();
        // Column order is kept; an empty group gives an empty list and so a row with no cells.
        for (SortStat stat : stats) {
            values.add(stat.value);
        }
        return values;
    }
}
