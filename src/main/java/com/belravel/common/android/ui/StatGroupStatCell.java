/*
 * Builds a stat row by inflating its layout into this frame and caching the row, name and number
 * views, so an adapter can fill them without looking them up again.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.R;

/**
 * A list row of a stat group: a number (such as a rank) and a name, on a row background.
 */
public class StatGroupStatCell extends FrameLayout {

    public View row_view;
    public TextView name;
    public TextView number;

    public StatGroupStatCell(Context context) {
        super(context);
        // Must run before the lookups, because findViewById searches only the views already
        // attached beneath this frame.
        LayoutInflater.from(context).inflate(R.layout.stat_group_stat_cell, this, true);
        row_view = findViewById(R.id.stat_group_stat_cell_row);
        name = findViewById(R.id.stat_group_stat_cell_name);
        number = findViewById(R.id.stat_group_stat_cell_number);
    }
}
