/*
 * Draws a single box score stat as three labels over a two-colour bar, with all sizes given in dp
 * and turned into pixels through the screen density. setValue stores the stat and asks for a new
 * layout and draw. onDraw does nothing until a stat is set; after that it reads the away and home
 * figures through number to find where the bar splits.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;

/**
 * One team-against-team stat as a line: the stat's name in the middle, the away figure on the
 * left and the home figure on the right, over a bar split between the two sides in proportion to
 * their figures (half and half when both are 0 or not numbers).
 */
public class LinearGraphStatView extends View {

    /** How the stat is shown; box score stat bars. */
    public enum Type { BOX_SCORE }

    private static final float TEXT_SIZE_DP = 13f;
    private static final float BAR_HEIGHT_DP = 6f;
    private static final float PADDING_DP = 6f;

    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint leftPaint = new Paint();
    private final Paint rightPaint = new Paint();

    private BoxScoreStat stat;

    public LinearGraphStatView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        textPaint.setColor(Color.DKGRAY);
        leftPaint.setColor(Color.BLACK);
        rightPaint.setColor(Color.GRAY);
    }

    /** Colours of the left (away) and right (home) parts of the bar. */
    public void setColors(int left, int right) {
        leftPaint.setColor(left);
        rightPaint.setColor(right);
        invalidate();
    }

    /** Shows the stat. */
    public void setValue(BoxScoreStat stat, Type type) {
        this.stat = stat;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits padding, a line of text, padding, the bar and padding again: (13 + 6 + 3
        // × 6) dp = 37 dp, which is 74 px at density 2.
        int height = Math.round((TEXT_SIZE_DP + BAR_HEIGHT_DP + 3 * PADDING_DP) * density);
        // The width is whatever the parent offers; the height is the 37 dp unless the parent
        // allows less.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stat == null) return;
        float padding = PADDING_DP * density;
        float width = getWidth() - 2 * padding;
        // ascent() is negative, so subtracting it puts the top of the text at the top padding.
        float baseline = padding - textPaint.ascent();

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(stat.away, padding, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(stat.name, getWidth() / 2f, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(stat.home, getWidth() - padding, baseline, textPaint);

        float away = number(stat.away);
        float home = number(stat.home);
        // For "45%" against "55%" the share is 45 / 100 = 0.45, so the split sits 45% of the way
        // along the bar. Two zeros would divide by zero, hence the even split.
        float share = away + home > 0 ? away / (away + home) : 0.5f;
        // The bar starts one padding below the lowest point of the text, since descent() is
        // measured down from the baseline.
        float top = baseline + textPaint.descent() + padding;
        float bottom = top + BAR_HEIGHT_DP * density;
        float split = padding + width * share;
        canvas.drawRect(padding, top, split, bottom, leftPaint);
        canvas.drawRect(split, top, padding + width, bottom, rightPaint);
    }

    /** The figure as a number, past any sign such as "%"; 0 when it holds none. */
    static float number(String figure) {
        if (figure == null) return 0f;
        // Everything but digits and dots is dropped, so "45.5%" reads as 45.5. "1.2.3" keeps both
        // dots, fails to parse and gives 0.
        String digits = figure.replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? 0f : Float.parseFloat(digits);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
