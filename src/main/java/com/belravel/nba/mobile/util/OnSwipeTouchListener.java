/*
 * Feeds every touch event to a GestureDetector. Its fling callback calls onSwipeBottom for a long,
 * fast, mostly vertical downward fling. Subclasses override onSwipeBottom to act on it; the
 * default does nothing.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A touch listener that tells of a downward swipe (a fling mostly downward) over its view. */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Thresholds are in pixels of travel and in pixels per second of vertical speed.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view goes on
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event of a fling can be null, and then there is no distance to
                // measure.
                if (e1 == null) return false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: 150 px down and 40 px across at 800 px/s counts as a swipe. Any upward
                // fling has a negative diffY and fails.
                if (diffY > SWIPE_THRESHOLD && Math.abs(diffY) > Math.abs(diffX)
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeBottom();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** Called on a downward swipe. */
    public void onSwipeBottom() {
    }
}
