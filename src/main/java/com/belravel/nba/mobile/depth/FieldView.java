/*
 * Builds a grid of position icons from parallel id and label lists and keeps exactly one of them
 * selected. init rebuilds the icons and then selects through onClick, so the first selection also
 * reaches the listener. Later taps go through the same path.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * The field of the depth chart: one {@link DepthChartIcon} for each position of a unit, in the
 * unit's order, in rows. Tapping a position marks it and tells the listener its label.
 */
public class FieldView extends GridLayout implements View.OnClickListener {

    /**
     * Eight positions fill one row of 6 and a second row of 2.
     */
    private static final int ICONS_PER_ROW = 6;

    private OnPositionClickListener listener;
    private final ArrayList<DepthChartIcon> icons = new ArrayList<>();

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(ICONS_PER_ROW);
    }

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the positions with these ids and labels (lined up by index) in place of the ones
     * shown, and selects the one with the selected label as if it were tapped.
     */
    public void init(ArrayList<String> ids, ArrayList<String> labels, String selectedLabel) {
        // Clears the old views and icons so a rebuilt unit never mixes with the one before.
        removeAllViews();
        icons.clear();
        // labels must be at least as long as ids; any extra labels are ignored.
        for (int i = 0; i < ids.size(); i++) {
            DepthChartIcon icon = new DepthChartIcon(getContext(), labels.get(i), ids.get(i));
            icon.setOnClickListener(this);
            icons.add(icon);
            addView(icon);
        }
        // Only the first icon whose label matches is selected; with no match, or a null
        // selectedLabel, no icon is selected and the listener is not told.
        for (DepthChartIcon icon : icons) {
            if (icon.getText().equals(selectedLabel)) {
                onClick(icon);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only icons register this view as their click listener, so the cast holds.
        DepthChartIcon tapped = (DepthChartIcon) v;
        for (DepthChartIcon icon : icons) {
            if (icon == tapped) icon.select();
            else icon.deselect();
        }
        if (listener != null) {
            listener.onPositionClick(tapped.getText());
        }
    }
}
