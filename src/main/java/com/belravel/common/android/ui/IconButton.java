/*
 * Forwards image and animation calls to the first ImageView among its direct children, found again
 * on each call; when there is none, both calls do nothing. Children deeper than one level are not
 * searched, so the icon must sit directly inside the frame.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A title bar button: a frame around one icon (the first ImageView inside it), whose picture
 * can be changed and animated, as the refresh button spins while a screen reloads.
 */
public class IconButton extends FrameLayout {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(int resId) {
        ImageView icon = getIcon();
        if (icon != null) icon.setImageResource(resId);
    }

    /** Runs the animation on the icon. */
    public void animateIcon(Animation animation) {
        ImageView icon = getIcon();
        if (icon != null) icon.startAnimation(animation);
    }

    private ImageView getIcon() {
        // Children are checked in index order, so with several ImageViews the one at the lowest
        // index is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
        }
        return null;
    }
}
