/*
 * Draws a bar graph from plain views. setData clears the layout, then for each bar of the graph
 * adds a vertical column: a value text, a coloured view whose height scales with the bar's
 * fraction, and a label text. Columns share the width equally and sit on the bottom edge, so bars
 * of different heights line up on a common baseline. dp converts the fixed sizes to pixels for the
 * current screen density.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;

/**
 * A player's stats as vertical bars side by side: each bar shows its value above it and its label
 * below it, and is as tall as its share of the graph's scale. Season and career graphs differ in
 * the bars' colour.
 */
public class VerticalBarStatView extends LinearLayout {

    /** Which of the player's graphs this is, which sets the bars' colour. */
    public enum Type {
        PLAYER_SEASON, PLAYER_CAREER
    }

    /** The height of a full bar, in dp. */
    private static final int BAR_MAX_HEIGHT_DP = 120;
    /**
     * The width of each bar, in dp; the column around it takes its share of the graph's width.
     */
    private static final int BAR_WIDTH_DP = 24;

    public VerticalBarStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Shows this graph's bars in place of any shown before. */
    public void setData(PlayerData.BarGraph graph, Type type) {
        // Clearing first means a second call replaces the bars instead of appending to them.
        removeAllViews();
        int colour = ContextCompat.getColor(getContext(),
                type == Type.PLAYER_CAREER ? R.color.player_bar_career : R.color.player_bar_season);

        for (PlayerData.BarGraph.Bar bar : graph.bars) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            TextView value = new TextView(getContext());
            value.setText(bar.value);
            value.setGravity(Gravity.CENTER_HORIZONTAL);
            column.addView(value);

            View barView = new View(getContext());
            barView.setBackgroundColor(colour);
            // The height is the full bar height times the fraction, rounded. At density 2.0 a full
            // bar is 240 px, so a fraction of 0.5 gives 120 px and 0 gives an empty bar.
            column.addView(barView, new LayoutParams(dp(BAR_WIDTH_DP), Math.round(dp(BAR_MAX_HEIGHT_DP) * bar.fraction)));

            TextView label = new TextView(getContext());
            label.setText(bar.name);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            column.addView(label);

            // A width of 0 with weight 1 gives each column the same share: four bars each take a
            // quarter of the width.
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private int dp(int dp) {
        // applyDimension scales by the display density and the result is rounded to whole pixels:
        // 24 dp at density 1.5 is 36 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
