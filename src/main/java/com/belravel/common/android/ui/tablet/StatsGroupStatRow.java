/*
 * Draws one table row by inflating a fresh cell for each value into a frame inside this
 * LinearLayout, with each cell's layout and width chosen through columnKind. The header row calls
 * the same columnKind, which keeps its columns the same kinds as these. Every setData call
 * discards the old cells, so a row can be rebound to new values.
 */
package com.belravel.common.android.ui.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a stats group table: a cell per value, in the row layout RES_LAYOUT. The first
 * columns' widths follow the table's StatType (see StatType); every other column is CELL_WIDTH
 * wide. A cell shows its value in the normal or the bold text view. The table that builds the row
 * usually keeps the row's data in its tag and listens to its clicks.
 */
public class StatsGroupStatRow extends LinearLayout {

    /**
     * The kind of table, which sets its first columns: NUMBER_POS (players) has the number
     * (CELL_WIDTH_SMALL), the name (primary cell, CELL_WIDTH_LARGE) and the position
     * (CELL_WIDTH_SORTA_SMALL); SEASON (a player's seasons or games) has the season or date
     * (primary cell, CELL_WIDTH_LARGE) and the team or opponent (CELL_WIDTH_OPPONENT).
     */
    public enum StatType {
        NUMBER_POS, SEASON
    }

    public static int RES_LAYOUT;
    public static int RES_LAYOUT_CELL;
    public static int RES_LAYOUT_PRIMARY_CELL;
    public static int RES_ID_CELL_TEXT_NORMAL;
    public static int RES_ID_CELL_TEXT_BOLD;

    public static int CELL_WIDTH;
    public static int CELL_WIDTH_SMALL;
    public static int CELL_WIDTH_SORTA_SMALL;
    public static int CELL_WIDTH_LARGE;
    public static int CELL_WIDTH_OPPONENT;

    /** Kinds of column, which pick the cell layout and width. */
    static final int COLUMN_NORMAL = 0, COLUMN_SMALL = 1, COLUMN_SORTA_SMALL = 2, COLUMN_PRIMARY = 3,
            COLUMN_OPPONENT = 4;

    private final ViewGroup cellFrame;

    public StatsGroupStatRow(Context context) {
        super(context);
        // Added as this layout's only child and refilled by every setData. The column kind
        // constants are shared with StatsGroupHeaderRow in this package; only COLUMN_PRIMARY
        // changes the cell layout, and the other kinds change only the width.
        cellFrame = (ViewGroup) LayoutInflater.from(context).inflate(RES_LAYOUT, this, false);
        addView(cellFrame);
    }

    /** Shows these values, one per cell, in bold or normal text. */
    public void setData(StatType type, List<String> values, boolean bold) {
        cellFrame.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int column = 0; column < values.size(); column++) {
            int kind = columnKind(type, column);
            // Inflated with cellFrame as the parent so that getLayoutParams below is non-null.
            View cell = inflater.inflate(kind == COLUMN_PRIMARY ? RES_LAYOUT_PRIMARY_CELL : RES_LAYOUT_CELL, cellFrame, false);
            TextView normal = cell.findViewById(RES_ID_CELL_TEXT_NORMAL);
            TextView boldText = cell.findViewById(RES_ID_CELL_TEXT_BOLD);
            // Both text views get the value and one of them is hidden, so bold is a visibility
            // switch rather than a change of text style.
            normal.setText(values.get(column));
            boldText.setText(values.get(column));
            normal.setVisibility(bold ? GONE : VISIBLE);
            boldText.setVisibility(bold ? VISIBLE : GONE);
            cell.getLayoutParams().width = cellWidth(kind);
            cellFrame.addView(cell);
        }
    }

    /**
     * Any kind without its own width, COLUMN_NORMAL included, uses CELL_WIDTH.
     */
    private static int cellWidth(int kind) {
        switch (kind) {
            case COLUMN_SMALL: return CELL_WIDTH_SMALL;
            case COLUMN_SORTA_SMALL: return CELL_WIDTH_SORTA_SMALL;
            case COLUMN_PRIMARY: return CELL_WIDTH_LARGE;
            case COLUMN_OPPONENT: return CELL_WIDTH_OPPONENT;
            default: return CELL_WIDTH;
        }
    }

    /** The kind of this column in a table of this type; the header row uses the same columns. */
    static int columnKind(StatType type, int column) {
        // For example, SEASON columns 0, 1 and 2 give PRIMARY, OPPONENT and NORMAL; NUMBER_POS
        // columns 0 to 3 give SMALL, PRIMARY, SORTA_SMALL and NORMAL.
        if (type == StatType.NUMBER_POS) {
            if (column == 0) return COLUMN_SMALL;
            if (column == 1) return COLUMN_PRIMARY;
            if (column == 2) return COLUMN_SORTA_SMALL;
        } else if (type == StatType.SEASON) {
            if (column == 0) return COLUMN_PRIMARY;
            if (column == 1) return COLUMN_OPPONENT;
        }
        // Later columns are normal, and so is every column when type is null; with fewer values
        // than a type's leading columns, the rest of those kinds are simply never reached.
        return COLUMN_NORMAL;
    }
}
