/*
 * Inflates the header layout into this frame and keeps its text view in header. The listener and
 * object fields start null and are public so the code that fills the list can set them.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.R;

/**
 * A list header over a group of stat rows: its name, with the group it heads (object) and who
 * is told about it (listener).
 */
public class StatGroupHeaderCell extends FrameLayout {

    /** Told about a header cell's group. */
    public interface StatsGroupHeaderCellListener {
    }

    public TextView header;
    public StatsGroupHeaderCellListener listener;
    public Object object;

    public StatGroupHeaderCell(Context context) {
        super(context);
        // Attaching with true makes this frame the parent, so the findViewById below can find the
        // inflated text view.
        LayoutInflater.from(context).inflate(R.layout.stat_group_header_cell, this, true);
        header = findViewById(R.id.stat_group_header_cell_text);
    }
}
