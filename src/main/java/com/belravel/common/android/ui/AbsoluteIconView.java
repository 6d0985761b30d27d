/*
 * Keeps icons in the order they were added, so later icons draw on top of earlier ones. On each
 * draw it recomputes every icon's pixel bounds from the view's current size, so icons follow a
 * resize without being added again.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws small icons at given places over the view, such as shots on a court or rink image laid
 * under it. A place is given in percent of the view: x from 0 (left) to 100 (right), y from 0
 * (top) to 100 (bottom); the icon is centred on it. Icons whose {@link Icon#visible} is false are
 * not drawn; after changing it, invalidate the view.
 */
public class AbsoluteIconView extends View {

    /** One icon of the view. */
    public static class Icon {
        public boolean visible = true;

        final Drawable drawable;
        final float x;
        final float y;

        Icon(Drawable drawable, float x, float y) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
        }
    }

    private final List<Icon> icons = new ArrayList<Icon>();

    public AbsoluteIconView(Context context) {
        super(context);
    }

    public AbsoluteIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds an icon of the drawable resource at x, y (percent of width and height) and redraws. */
    public Icon addIcon(int drawableResourceId, float x, float y) {
        // mutate gives this icon a drawable state of its own, so changing one icon's drawable does
        // not change other drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResourceId).mutate();
        Icon icon = new Icon(drawable, x, y);
        icons.add(icon);
        invalidate();
        return icon;
    }

    /** Removes every icon and redraws. */
    public void clearIcons() {
        icons.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (Icon icon : icons) {
            if (!icon.visible) continue;
            int w = icon.drawable.getIntrinsicWidth();
            int h = icon.drawable.getIntrinsicHeight();
            // Centres the icon on its point: with width 400, x 25 and an icon 20 wide, left is
            // 0.25 × 400 − 10 = 90, so the icon spans 90 to 110.
            int left = Math.round(icon.x / 100f * width - w / 2f);
            int top = Math.round(icon.y / 100f * height - h / 2f);
            // Bounds are set again on every draw because the drawable keeps only the last bounds
            // it was given.
            icon.drawable.setBounds(left, top, left + w, top + h);
            icon.drawable.draw(canvas);
        }
    }
}
