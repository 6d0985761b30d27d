/*
 * Hands every size change to one listener, posted to run after the current layout pass, along with
 * where the layout sits in the window and the action bar's height. The listener is read when the
 * posted code runs, so one set shortly after the change still hears it, and a null listener just
 * skips the report.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A RelativeLayout that tells a listener its size each time it changes, so a screen can fit
 * views to the room left by the title bar (the home screen's list under its headline).
 */
public class SizeReportingRelativeLayout extends RelativeLayout {

    /** Told the layout's new size. */
    public interface SizeReportListener {
        /**
         * @param w               the layout's width in pixels
         * @param h               the layout's height in pixels
         * @param windowOffset    the layout's top within the window's visible frame
         * @param actionBarHeight the height of the window's action bar, 0 when there is none
         */
        void onSizeReported(int w, int h, int windowOffset, int actionBarHeight);
    }

    private SizeReportListener listener;

    public SizeReportingRelativeLayout(Context context) {
        super(context);
    }

    public SizeReportingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeReportingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeReportListener(SizeReportListener listener) {
        this.listener = listener;
    }

    /** Reports the new size after the layout pass, so the listener may resize other views. */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                int[] location = new int[2];
                getLocationInWindow(location);
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                int actionBarHeight = 0;
                // The action bar is found only when the context is an AppCompatActivity whose bar
                // is showing; otherwise 0 is reported.
                if (getContext() instanceof AppCompatActivity) {
                    ActionBar bar = ((AppCompatActivity) getContext()).getSupportActionBar();
                    if (bar != null && bar.isShowing()) actionBarHeight = bar.getHeight();
                }
                // The offset is the layout's top in window coordinates less the top of the visible
                // frame: a top of 210 with a frame starting at 63 gives 147.
                listener.onSizeReported(w, h, location[1] - frame.top, actionBarHeight);
            }
        });
    }
}
