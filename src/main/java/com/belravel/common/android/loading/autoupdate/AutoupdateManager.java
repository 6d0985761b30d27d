/*
 * Runs a task on the main thread at a fixed interval while started, by posting a single tick
 * Runnable to a main-looper Handler. start posts the first tick. Each tick runs the task and then
 * posts the next one, so each run starts one period after the previous run ends. stop clears
 * running and drops the pending tick. A period of 0 or less, read at every schedule, ends the
 * cycle and resets running, so a later start can begin it again.
 */
package com.belravel.common.android.loading.autoupdate;

import android.os.Handler;
import android.os.Looper;

/**
 * Reloads a screen's data every {@link #AUTOUPDATE_PERIOD} milliseconds while it runs. The user
 * picks the period in the app's settings; 0 turns auto-refresh off everywhere. The period is read
 * again before each reload, so a new setting applies from the next one on.
 */
public class AutoupdateManager {

    /** The period when the user has picked none: 30 seconds. */
    public static final long DEFAULT_PERIOD = 30 * 1000L;

    /** The period in milliseconds for every screen; 0 or less for none. */
    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // This check covers a tick posted after stop: if the task calls stop inside
            // update.run, schedule still posts one more tick, and that tick returns here.
            if (!running) return;
            update.run();
            schedule();
        }
    };

    /** The update runs on the main thread, one period after start and then every period. */
    public AutoupdateManager(Runnable update) {
        this.update = update;
    }

    /** Starts the reloads, unless they run already or the period is off. */
    public void start() {
        if (running || AUTOUPDATE_PERIOD <= 0) return;
        running = true;
        schedule();
    }

    /** Stops the reloads; a pending one is dropped. */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (AUTOUPDATE_PERIOD <= 0) {
            running = false;
            return;
        }
        handler.postDelayed(tick, AUTOUPDATE_PERIOD);
    }
}
