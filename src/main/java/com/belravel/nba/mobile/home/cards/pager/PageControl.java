/*
 * Draws page indicator dots straight onto the canvas from the dot count, the selected index and
 * two colours. Every setter calls invalidate, so the next frame redraws. Dot size and spacing come
 * from the view's height alone, and the row is centred horizontally.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred in the view, one per page; the dot of the selected page has its own
 * colour.
 */
public class PageControl extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfDots;
    private int selected;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;

    public PageControl(Context context) {
        super(context);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfDots(int numberOfDots) {
        this.numberOfDots = numberOfDots;
        // Keeps the selection inside the new count: shrinking from 5 dots to 3 while index 4 is
        // selected moves it back to 0.
        if (selected >= numberOfDots) {
            selected = 0;
        }
        invalidate();
    }

    /** The colours of the selected page's dot and of the others. */
    public void updateStyling(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    /** Marks the page at this index (from 0) as the one shown. */
    public void setSelected(int index) {
        // An index outside 0 to count minus 1 matches no dot, so all are drawn in the unselected
        // colour.
        selected = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberOfDots <= 0) {
            return;
        }
        // The radius is a quarter of the height and centres are 3 radii apart, leaving a gap of
        // one radius. With height 40, width 200 and 3 dots, the radius is 10, the row is 80 wide
        // and the centres fall at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float totalWidth = numberOfDots * 2 * radius + (numberOfDots - 1) * (spacing - 2 * radius);
        float x = (getWidth() - totalWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < numberOfDots; i++) {
            paint.setColor(i == selected ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += spacing;
        }
    }
}
