/*
 * update redraws the time left. While time remains and the view is attached, it posts the tick
 * runnable to run update again at the next second boundary. startCountdown, attaching and each
 * tick all go through update. Detaching drops the pending tick, and attaching again restarts it.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * A text view counting down to a moment, as DD:HH:MM:SS, once a second. It stops at 00:00:00:00
 * and while it is off the window.
 */
public class CountdownClock extends TextView {

    private static final long SECOND = 1000;

    private Date target;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountdownClock(Context context) {
        super(context);
    }

    public CountdownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts down to this moment from now; a null date clears the clock. */
    public void startCountdown(Date date) {
        target = date;
        update();
    }

    private void update() {
        // Clears any pending tick first, because update is entered from several places and only
        // one tick may be queued at a time.
        removeCallbacks(tick);
        if (target == null) {
            setText("");
            return;
        }
        // A target already in the past clamps to zero, which shows 00:00:00:00 and posts no
        // further tick.
        long left = Math.max(0, target.getTime() - System.currentTimeMillis());
        long seconds = left / SECOND;
        // Example: 90061500 ms left is 90061 seconds, shown as 01:01:01:01. The days field grows
        // past two digits from 100 days on.
        setText(String.format(Locale.US, "%02d:%02d:%02d:%02d",
                seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
        // With 90061500 ms left, the next tick comes in 500 ms; with exactly 2000 ms left, it
        // comes in a full second.
        if (left > 0 && isAttachedToWindow()) {
            // The next tick falls on the next whole second before the target.
            postDelayed(tick, left % SECOND == 0 ? SECOND : left % SECOND);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
