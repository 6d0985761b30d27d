/*
 * Runs one self-rescheduling Runnable on a main-thread Handler: onStartCommand sets the period and
 * reposts it, each run broadcasts an update and posts itself again, and onDestroy removes it.
 */
package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

/**
 * Keeps the home-screen widgets refreshing while a game is shown: every period it sends the
 * widget provider an update broadcast, which refreshes every installed widget. The period is the
 * long extra {@link #EXTRA_PERIOD} in milliseconds, or {@link #DEFAULT_PERIOD} without it; starting
 * the service again restarts the count with the new period. Stopping the service ends the refresh.
 */
public class WidgetV2UpdateService extends Service {

    private static final String TAG = AppWidgetV2.TAG;

    public static final String EXTRA_PERIOD = "WidgetV2UpdateService setData period";
    public static final long DEFAULT_PERIOD = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period = DEFAULT_PERIOD;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            DLog.v(TAG, "Sending widget setData broadcast");
            Intent update = new Intent(WidgetV2UpdateService.this, AppWidgetV2.getWidgetClass());
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(update);
            // Reads period at run time, so the chain always uses the value set by the latest
            // start.
            handler.postDelayed(this, period);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, which falls back to the default.
        period = intent != null ? intent.getLongExtra(EXTRA_PERIOD, DEFAULT_PERIOD) : DEFAULT_PERIOD;
        // Removing first keeps repeated starts from running two chains at once.
        handler.removeCallbacks(refresh);
        // The first broadcast comes one period after the start, not at once: with the default,
        // sixty seconds later.
        handler.postDelayed(refresh, period);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
