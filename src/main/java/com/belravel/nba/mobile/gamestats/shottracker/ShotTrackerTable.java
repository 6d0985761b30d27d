/*
 * Rebuilds a table of plain TextViews each time setData is called. It has a header row, an away
 * row, a home row and an optional player row. Every cell shows the stats text the team or player
 * object last stored through setStatsForFilters, so the caller must set those texts before calling
 * setData.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

/**
 * The shot tracker's zone table: free throws, paint and twos, and threes made of attempted, a row
 * for each team and, when one is chosen, a row for the player; the texts are those the screen
 * last set for the chosen quarters.
 */
public class ShotTrackerTable extends TableLayout {

    public ShotTrackerTable(Context context) {
        super(context);
    }

    public ShotTrackerTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the teams of the data and the player (none when null). */
    public void setData(ShotTrackerData data, ShotTrackerPlayer player) {
        // Clearing first means each call replaces the table instead of adding rows under the old
        // ones.
        removeAllViews();
        // The empty first cell sits above the team names so that the zone titles line up with
        // their columns.
        addRow("", getContext().getString(R.string.shot_tracker_free_throws),
                getContext().getString(R.string.shot_tracker_paint_twos), getContext().getString(R.string.shot_tracker_threes));
        // These are the texts stored by setStatsForFilters; before any call they are "" and the
        // cells are blank.
        addRow(data.awayTeam.name, data.awayTeam.freeThrowStats, data.awayTeam.paintStats, data.awayTeam.threeStats);
        addRow(data.homeTeam.name, data.homeTeam.freeThrowStats, data.homeTeam.paintStats, data.homeTeam.threeStats);
        if (player != null) {
            addRow(player.name, player.freeThrowStats, player.paintStats, player.threeStats);
        }
    }

    private void addRow(String... cells) {
        TableRow row = new TableRow(getContext());
        for (String cell : cells) {
            TextView text = new TextView(getContext());
            text.setText(cell);
            text.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not dp.
            text.setPadding(8, 4, 8, 4);
            row.addView(text);
        }
        addView(row);
    }
}
