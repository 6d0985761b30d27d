/*
 * Binds a mixed list of rows to list cells: conference and division headers, team standings and
 * dividers. Each row's type picks both the helper that builds its cell and the view-type slot used
 * for recycling, so a recycled view passed to a helper matches the class that helper casts it to.
 * One constructor flag controls clickability, driving both isEnabled and the background drawn
 * behind standing cells.
 */
package com.belravel.nba.mobile.standings.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;

/**
 * {@link android.widget.Adapter} used to display the {@link StandingRow}s
 *  some of which are rows representing a standing, others are auxiliary rows headers, dividers, etc.
 */
public class StandingAdapter extends ArrayListAdapter<StandingRow>
{
    /**
     * Set once at construction; when false, standing rows are disabled and drawn with the blank
     * background instead of the state-list one.
     */
    private boolean rowsAreClickable;

    /**
     * Handed to every header cell on bind; standing and divider rows never receive it.
     */
    private StatGroupHeaderCell.StatsGroupHeaderCellListener _listener;

    public StandingAdapter(Context context, StatGroupHeaderCell.StatsGroupHeaderCellListener listener, boolean rowsAreClickable)
    {
        super(context);
        this.rowsAreClickable = rowsAreClickable;
        this._listener = listener;
    }

    @Override
    protected View getView(View rowView, StandingRow row, int rowIndex)
    {
        switch (row.type)
        {
            case HEADER_CONF:
            case HEADER_DIV:
                return getHeaderView(rowView, row);
            case STANDING:
                return getStandingView(rowView, row);
            case DIVIDER:
                return getDividerView(rowView, row);
        }
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return StandingRow.Type.values().length;
    }

    @Override
    public int getItemViewType(StandingRow row)
    {
        // The ordinal is always below getViewTypeCount, because that count is the number of enum
        // constants, which keeps each view type inside the range list views accept.
        return row.type.ordinal();
    }

    @Override
    public boolean isEnabled(StandingRow row)
    {
        switch (row.type)
        {
            case HEADER_CONF:
            case HEADER_DIV:
            case DIVIDER:
                return false;

            case STANDING:
                return rowsAreClickable;
        }

        return false;
    }

    /* Helper Methods */
    private View getHeaderView(View rowView, StandingRow row)
    {
        if (rowView == null)
        {
            rowView = new StatGroupHeaderCell(context);
        }

        StatGroupHeaderCell headerCell = (StatGroupHeaderCell) rowView;

        switch (row.type)
        {
            case HEADER_CONF:

                DLog.v("Conference size: " + row.conf.size());

                headerCell.header.setText(row.conf.name);
                // The listener and object are set again on every bind because a recycled header
                // cell may still hold the previous row's conference or division.
                headerCell.listener = this._listener;
                headerCell.object = row.conf;

                break;
            case HEADER_DIV:

                headerCell.header.setText(row.div.heading);
                headerCell.listener = this._listener;
                headerCell.object = row.div;

                break;
        }

        return rowView;
    }

    private View getStandingView(View rowView, StandingRow row)
    {
        if (rowView == null)
        {
            rowView = new StatGroupStatCell(context);
        }

        StatGroupStatCell statCell = (StatGroupStatCell) rowView;

        // The background is reset on every bind so a reused cell matches the clickable flag.
        statCell.row_view.setBackgroundResource(rowsAreClickable ? R.drawable.list_item_state : R.drawable.list_item_blank);

        statCell.name.setText(row.standing.team);

        // If this team is the client team, set the typeface to bold
        if(row.standing.is_client_team)
        {
            // Both branches set a typeface because a recycled cell may still be bold from an
            // earlier client-team row.
            statCell.name.setTypeface(FontService.primaryBold());
        }
        else
        {
            statCell.name.setTypeface(FontService.primaryRegular());
        }

        statCell.number.setText(String.valueOf(row.standing.conf_rank));
        statCell.number.setVisibility(row.type == StandingRow.Type.HEADER_CONF ? View.VISIBLE : View.INVISIBLE);

        return rowView;
    }

    private View getDividerView(View rowView, StandingRow row)
    {
        ImageView imageView;

        if (rowView == null)
        {
            rowView = new ImageView(context);
        }

        imageView = (ImageView) rowView;
        // The divider is a plain ImageView whose drawable is applied as its background, not as its
        // image.
        imageView.setBackgroundResource(R.drawable.list_divider);

        return imageView;
    }
}
