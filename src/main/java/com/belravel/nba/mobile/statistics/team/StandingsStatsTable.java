/*
 * Renders standings into a given ViewGroup, rebuilding all of its children on each call: a header
 * row, then one row per StatsGroups in list order, and a divider after the set index.
 * setDividerIndex must be called before populating, because the index is read only while rows are
 * added.
 */
package com.belravel.nba.mobile.statistics.team;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.standings.data.Standing;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a standings table view group (team_standings) with a header row of column labels (the
 * first the table's name) and one row per team, the app's own team in bold. A divider follows the
 * row at the divider index (such as the last playoff place); -1 for none. Each row view carries
 * its team as its tag.
 */
public class StandingsStatsTable {

    private final Activity activity;
    private final ViewGroup table;
    /**
     * -1 never equals a row index, which starts at 0, so by default no divider is added; an index
     * past the last row adds none either.
     */
    private int dividerIndex = -1;

    public StandingsStatsTable(Activity activity, ViewGroup table) {
        this.activity = activity;
        this.table = table;
    }

    public void setDividerIndex(int dividerIndex) {
        this.dividerIndex = dividerIndex;
    }

    /** Shows the header and the teams in place of what the table showed; rows take no taps. */
    public void populateData(StatsGroup header, List<? extends StatsGroups> rows) {
        populateData_NEW(header, rows, false);
    }

    /**
     * Shows the header and the teams in place of what the table showed.
     *
     * @param clickable whether a tap on a row goes to the activity, when it listens to clicks
     */
    public void populateData_NEW(StatsGroup header, List<? extends StatsGroups> rows, boolean clickable) {
        // Clears earlier rows first, so repeated calls replace the table rather than append to it.
        table.removeAllViews();
        StatsGroupHeaderRow headerRow = new StatsGroupHeaderRow(activity);
        headerRow.setData(StatsGroupStatRow.StatType.SEASON, values(header));
        table.addView(headerRow);

        for (int i = 0; i < rows.size(); i++) {
            StatsGroups row = rows.get(i);
            // Only Standing rows can be bold, and only for the client team; rows of other
            // StatsGroups types are drawn plain.
            boolean bold = row instanceof Standing && ((Standing) row).is_client_team;
            StatsGroupStatRow rowView = new StatsGroupStatRow(activity);
            // Only each row's first group supplies the cells; any further groups are not shown.
            rowView.setData(StatsGroupStatRow.StatType.SEASON, values(row.get(0)), bold);
            // The tag is the StatsGroups itself, so a click listener can read the row's data from
            // the tapped view.
            rowView.setTag(row);
            // clickable has no effect when the activity does not implement View.OnClickListener.
            if (clickable && activity instanceof View.OnClickListener) {
                rowView.setOnClickListener((View.OnClickListener) activity);
            }
            table.addView(rowView);
            // The divider follows row i: with dividerIndex 7, it sits between the eighth and the
            // ninth rows.
            if (i == dividerIndex) {
                // Inflated against table without attaching, so it gets the table's layout params
                // and is added in order by addView.
                table.addView(LayoutInflater.from(activity).inflate(R.layout.standings_row_divider, table, false));
            }
        }
    }

    private static List<String> values(StatsGroup stats) {
        ArrayList<String> values = new ArrayList<>();
        for (SortStat stat : stats) {
            values.add(stat.value);
        }
        return values;
    }
}
