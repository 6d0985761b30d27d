/*
 * Builds a sideways-scrolling table inside one vertical LinearLayout. Child 0 is always the header
 * row, and every later child is a StatsGroupStatRow built from the rows list. setData copies the
 * entries, resets the sort and rebuilds everything. A header tap calls sortBy, which sorts the
 * copied list in place, marks the header and rebuilds only the rows. The click listener must be
 * set before the rows are built, because populateRows attaches whatever listener is stored at that
 * moment.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A stats table that scrolls sideways: a header row of column labels over one row per entry
 * (a player, a season, a game). Each row view carries its {@link StatRow} as its tag, so a row
 * click listener can tell which entry was tapped. A sortable table re-sorts its rows when a
 * header label is tapped.
 */
public class StatsGroupView extends HorizontalScrollView {

    /**
     * One entry of the table: its stats in get(0), in the header's column order, plus what a tap
     * on it leads to: tag (such as a player id) and the card data's clickthrough URL.
     */
    public static class StatRow extends StatsGroups {

        /** The entry's id for a click, such as the player id; null when the entry has none. */
        public String tag;
        /**
         * Created together with the row, so getCardData never returns null; callers fill in its
         * URL.
         */
        private final CardData cardData = new CardData();

        public CardData getCardData() {
            return cardData;
        }
    }

    /** Where a tap on a row leads, when the feed gives a link for it. */
    public static class CardData {

        /** An app URL (yc://...) or web link; null or "" when the row has none. */
        public String clickthroughURL;

        public String getClickthroughURL() {
            return clickthroughURL;
        }
    }

    /**
     * The scroll view's only child, since a HorizontalScrollView holds a single direct child.
     */
    private final LinearLayout table;
    private OnClickListener rowClickListener;

    private StatsGroupStatRow.StatType type;
    private StatsGroupHeaderRow headerRow;
    /**
     * Holds a copy of the entries, so sorting reorders this list and never the caller's.
     */
    private final ArrayList<StatRow> rows = new ArrayList<>();
    private boolean rowsClickable;
    /**
     * -1 means no column is sorted yet, so the first tap on any column sorts highest first.
     */
    private int sortColumn = -1;
    /**
     * True when the current sort puts the lowest value first.
     */
    private boolean sortAscending;

    public StatsGroupView(Context context) {
        super(context);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT width lets the table grow wider than the screen, which gives the scroll
        // view room to scroll.
        addView(table, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Told of taps on rows, when the table's rows are clickable; the row's tag is its StatRow. */
    public void setRowClickListener(OnClickListener listener) {
        this.rowClickListener = listener;
    }

    /**
     * Shows the table.
     *
     * @param type          the table's first columns (see StatsGroupStatRow.StatType)
     * @param header        the header entry: its get(0) holds the column labels; with none the
     *                      header row is blank
     * @param entries       the rows, in the order shown until a sort
     * @param rowsClickable whether a tap on a row goes to the row click listener
     * @param sortable      whether a tap on a header label sorts the rows by that column
     */
    public void setData(StatsGroupStatRow.StatType type, StatsGroups header, List<? extends StatRow> entries,
                        boolean rowsClickable, boolean sortable) {
        this.type = type;
        this.rowsClickable = rowsClickable;
        this.rows.clear();
        this.rows.addAll(entries);
        // Clearing the sort column means the first tap after new data always sorts highest first,
        // even on the column sorted before.
        this.sortColumn = -1;

        // Every child is removed, the old header included, because the header is rebuilt with the
        // new type and labels.
        table.removeAllViews();
        headerRow = new StatsGroupHeaderRow(getContext());
        // An empty header gives a blank StatsGroup, so the label list is empty instead of get(0)
        // failing.
        headerRow.setData(type, values(header.isEmpty() ? new StatsGroup() : header.get(0)));
        // Without sortable the header gets no column listener, so sortBy is never called and the
        // entry order stays as given.
        if (sortable) {
            headerRow.setOnColumnClickListener(new StatsGroupHeaderRow.OnColumnClickListener() {
                @Override
                public void onColumnClick(StatsGroupHeaderRow header, int column) {
                    sortBy(column);
                }
            });
        }
        table.addView(headerRow);
        populateRows();
    }

    /**
     * Sorts by this column: a new column sorts highest first, a second tap on it turns the order
     * round. Numbers compare as numbers and come before other values, which compare as text;
     * rows without the value go last.
     */
    private void sortBy(final int column) {
        // Tapping the same column flips the direction, while any other column starts highest
        // first. Taps on column 3 give false, then true, then false; a tap on column 5 then gives
        // false.
        sortAscending = column == sortColumn && !sortAscending;
        sortColumn = column;
        // Collections.sort is stable, so rows that compare equal keep their current order.
        Collections.sort(rows, new Comparator<StatRow>() {
            @Override
            public int compare(StatRow a, StatRow b) {
                String va = value(a, column);
                String vb = value(b, column);
                // Missing values sort after present ones in both directions, because this return
                // skips the reversal at the end.
                if (va == null || vb == null) return va == null ? (vb == null ? 0 : 1) : -1;
                Double na = number(va);
                Double nb = number(vb);
                int order;
                if (na != null && nb != null) {
                    order = Double.compare(na, nb);
                } else if (na != null || nb != null) {
                    // A number against text also returns before the reversal, so numbers stay
                    // first in either direction: "12" comes before "DNP" both ways.
                    return na != null ? -1 : 1;
                } else {
                    // Case is ignored, so "dnp" and "DNP" tie.
                    order = va.compareToIgnoreCase(vb);
                }
                // Only the number and text orders are reversed. For values 12 and 9, order is 1,
                // and when descending the result -1 puts 12 first.
                return sortAscending ? order : -order;
            }
        });
        headerRow.setSortColumn(column, sortAscending);
        populateRows();
    }

    /**
     * Decimals and signs parse, e.g. " 45.6 " gives 45.6, but "45.6%" and "3-7" fail and compare
     * as text.
     */
    private static Double number(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void populateRows() {
        // Keeps child 0, the header, and removes every row view, so rebuilding never duplicates
        // rows.
        while (table.getChildCount() > 1) {
            table.removeViewAt(1);
        }
        for (StatRow row : rows) {
            StatsGroupStatRow rowView = new StatsGroupStatRow(getContext());
            rowView.setData(type, values(row.get(0)), false);
            // The tag carries the StatRow, with its tag and card data, to the click listener.
            rowView.setTag(row);
            if (rowsClickable) {
                // Each row gets the listener stored at build time; a listener set later reaches
                // only rows built after that.
                rowView.setOnClickListener(rowClickListener);
            }
            table.addView(rowView);
        }
    }

    private static String value(StatRow row, int column) {
        // A row shorter than the column gives null here, which the sort treats as missing and
        // places last.
        if (column >= row.get(0).size()) return null;
        return row.get(0).get(column).value;
    }

    private static List<String> values(StatsGroup stats) {
        ArrayList<String> values = new ArrayList<>();
        for (SortStat stat : stats) {
            values.add(stat.value);
        }
        return values;
    }
}
