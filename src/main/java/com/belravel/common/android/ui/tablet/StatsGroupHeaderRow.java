/*
 * Builds one clickable label cell per column, choosing each cell's layout and width through
 * StatsGroupStatRow.columnKind, so header and stat rows use the same column kinds. setData
 * rebuilds every cell and clears the sort mark, so a table that wants a mark calls setSortColumn
 * after setData. Taps carry only the column index, and the sorting itself is left to the listener.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The header row of a stats group table: a label cell per column, in the row layout RES_LAYOUT,
 * with the same column widths as the table's StatsGroupStatRow rows. The column the table is
 * sorted by shows an ascending or descending mark; tapping a cell tells the column listener.
 */
public class StatsGroupHeaderRow extends LinearLayout {

    public static int RES_LAYOUT;
    public static int RES_LAYOUT_CELL;
    public static int RES_LAYOUT_PRIMARY_CELL;
    public static int RES_ID_CELL_TEXT;
    public static int RES_ID_COL_ASC;
    public static int RES_ID_COL_DSC;

    /**
     * Widths come from this class's own fields, not StatsGroupStatRow's, so header cells line up
     * with stat cells only when both sets hold the same values.
     */
    public static int CELL_WIDTH;
    public static int CELL_WIDTH_SMALL;
    public static int CELL_WIDTH_SORTA_SMALL;
    public static int CELL_WIDTH_LARGE;
    public static int CELL_WIDTH_OPPONENT;

    /** Hears taps on a header cell, by column index. */
    public interface OnColumnClickListener {
        void onColumnClick(StatsGroupHeaderRow header, int column);
    }

    private final ViewGroup cellFrame;
    private final ArrayList<View> cells = new ArrayList<View>();
    private OnColumnClickListener columnClickListener;

    public StatsGroupHeaderRow(Context context) {
        super(context);
        // Inflated without attaching and then added, so the frame gets its layout params from this
        // LinearLayout.
        cellFrame = (ViewGroup) LayoutInflater.from(context).inflate(RES_LAYOUT, this, false);
        addView(cellFrame);
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        columnClickListener = listener;
    }

    /** Shows these column labels, with no sort mark. */
    public void setData(StatsGroupStatRow.StatType type, List<String> labels) {
        cellFrame.removeAllViews();
        cells.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int column = 0; column < labels.size(); column++) {
            int kind = StatsGroupStatRow.columnKind(type, column);
            // Inflating with cellFrame as the parent gives the cell layout params, and the width
            // line below needs them to be non-null.
            View cell = inflater.inflate(kind == StatsGroupStatRow.COLUMN_PRIMARY ? RES_LAYOUT_PRIMARY_CELL : RES_LAYOUT_CELL, cellFrame, false);
            ((TextView) cell.findViewById(RES_ID_CELL_TEXT)).setText(labels.get(column));
            cell.getLayoutParams().width = cellWidth(kind);
            // Copied into a final local so that each listener reports its own column.
            final int index = column;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (columnClickListener != null) columnClickListener.onColumnClick(StatsGroupHeaderRow.this, index);
                }
            });
            cellFrame.addView(cell);
            cells.add(cell);
        }
        // No cell has index -1, so this hides every mark.
        setSortColumn(-1, true);
    }

    /** Marks this column as the one sorted by, up or down; -1 marks none. */
    public void setSortColumn(int column, boolean ascending) {
        for (int i = 0; i < cells.size(); i++) {
            View asc = cells.get(i).findViewById(RES_ID_COL_ASC);
            View dsc = cells.get(i).findViewById(RES_ID_COL_DSC);
            // Cells without a mark view are skipped; with column 2 ascending, only cell 2 shows
            // the ascending mark and every other cell hides both.
            if (asc != null) asc.setVisibility(i == column && ascending ? VISIBLE : GONE);
            if (dsc != null) dsc.setVisibility(i == column && !ascending ? VISIBLE : GONE);
        }
    }

    private static int cellWidth(int kind) {
        // For example, in a NUMBER_POS table column 1 is primary and gets CELL_WIDTH_LARGE, while
        // column 4 falls to CELL_WIDTH.
        switch (kind) {
            case StatsGroupStatRow.COLUMN_SMALL: return CELL_WIDTH_SMALL;
            case StatsGroupStatRow.COLUMN_SORTA_SMALL: return CELL_WIDTH_SORTA_SMALL;
            case StatsGroupStatRow.COLUMN_PRIMARY: return CELL_WIDTH_LARGE;
            case StatsGroupStatRow.COLUMN_OPPONENT: return CELL_WIDTH_OPPONENT;
            default: return CELL_WIDTH;
        }
    }
}
