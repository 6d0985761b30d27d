/*
 * Table adapter that builds one text cell for each row and column from the first stat group of
 * each row object. A shared offset shifts which stat each column reads, and per-column gravity
 * overrides can be set before the table draws.
 */
package com.belravel.nba.mobile.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroups;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Custom TableDataAdapter used for displaying data from a StatsGroups in a table view
 * @param <T> the type that extends the StatsGroups class
 */
public class StatsGroupTableAdapter<T extends StatsGroups> extends TableDataAdapter<T>
{
    /**
     * Added to every column index: with an offset of 2, column 0 shows the stat at index 2 of the
     * row's first group.
     */
    protected int mOffset = 0;

    /**
     * Gravity values keyed by column index; columns with no entry keep the gravity from the cell
     * layout.
     */
    private Map<Integer, Integer> mAlignments = new HashMap<>();

    public StatsGroupTableAdapter(Context c, List<T> data) {
        super(c, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView)
    {
        TextView cell;
        // A new cell is inflated on every call; no cell is reused.
        cell = (TextView) this.getLayoutInflater().inflate(R.layout.stats_cell, parentView, false);

        if (mAlignments.containsKey(columnIndex))
            cell.setGravity(mAlignments.get(columnIndex));

        T dataObject = this.getRowData(rowIndex);

        String stat = ((SortStat) dataObject.get(0).get(mOffset + columnIndex)).value;
        cell.setText(stat);
        TextUtils.isEmpty(((SortStat) dataObject.get(0).get(mOffset + columnIndex)).value);
        String content = dataObject.get(0).get(columnIndex + mOffset).getContentDesc();
        // Screen readers get the stat value followed by its description.
        if (content != null)
            cell.setContentDescription(stat + " " + content);
        return cell;
    }


    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setAlignColumn(int columnIndex, int align) {
        mAlignments.put(columnIndex, align);
    }

    @Override
    public boolean isEnabled(int rowIndex) {
        // Rows never respond to taps.
        return false;
    }
}
