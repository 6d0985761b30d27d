/*
 * Fetches one feed per dispatch on the loader's own worker thread and hands the result back
 * through the caller's wrapper: the read step runs on that worker, and the show step is queued to
 * the screen's main thread. The URL, the canned resource and the location choice are all taken on
 * the calling thread before the work is queued, so later changes to loadingId or
 * reportLocationParameters affect only later dispatches. A failed fetch, an unreadable canned
 * resource or a missing URL ends the load with neither callback run.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads one extra feed for a screen, beside the screen's own: a screen makes one (usually an
 * anonymous subclass naming the path) and dispatches loads with the callbacks to run. The feed is
 * fetched off the main thread and handed to loadCallback there (or, when the answer is not XML,
 * its text to loadJSONCallback); populateCallback then runs on the main thread, unless the screen
 * has gone. Loads of one loader run one after another.
 */
public class DataLoader {

    private static final String TAG = "DataLoader";

    /** What to do with a load: read the feed off the main thread, then show it on the main thread. */
    public interface LoadFunctionWrapper {
        /**
         * Runs on the worker thread with the parsed XML, so it must not touch views.
         */
        void loadCallback(Node node);

        /**
         * Runs on the worker thread in place of loadCallback when the bytes do not parse as XML;
         * the text is decoded as UTF-8.
         */
        void loadJSONCallback(String jsonString);

        /**
         * Runs on the main thread after either read step, or alone when loadRequired is false; it
         * is skipped when the activity is finishing or destroyed.
         */
        void populateCallback();
    }

    /** The id the last dispatchLoad gave, appended to the path; null for none. */
    protected String loadingId;

    /**
     * Used only to label log lines.
     */
    private final int id;
    /**
     * Source of the path string, the override league and the main thread; callbacks stop once it
     * finishes.
     */
    private final Activity activity;
    /** One thread, which ends when the loader has been idle a while. */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Read at dispatch time, so changing it does not affect loads already queued.
     */
    private boolean reportLocation;

    /**
     * @param id       tells this loader from the screen's others in the log
     * @param activity the screen the callbacks are for
     */
    public DataLoader(int id, Activity activity) {
        this.id = id;
        this.activity = activity;
        // With the core-thread timeout allowed, the idle thread ends after the 30 seconds given
        // above and the next load starts a new one. The unbounded queue makes extra dispatches
        // wait their turn rather than be rejected.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Whether canned (offline demo) mode reads getCannedLoadingId instead of the server. */
    protected boolean cannedEnabled() {
        return false;
    }

    /** Raw XML resource read in canned mode; 0 for none. */
    protected int getCannedLoadingId() {
        return 0;
    }

    /** Whether a load fetches; when not, only populateCallback runs. */
    protected boolean loadRequired() {
        return true;
    }

    /** String resource with the feed's path on the app server; 0 for none. */
    protected int getLoadingPath() {
        return 0;
    }

    protected String getLoadingId() {
        return loadingId;
    }

    /** The feed's full URL; null to build it from the app server, the path and the id. */
    protected String getLoadingUrl() {
        return null;
    }

    /** Whether loads send the device's position with the request. */
    public void reportLocationParameters(boolean report) {
        reportLocation = report;
    }

    /** Loads the feed of this id; see {@link #dispatchLoad(LoadFunctionWrapper, boolean)}. */
    public void dispatchLoad(String id, LoadFunctionWrapper wrapper, boolean fresh) {
        // The id stays in the field after this load, so a later dispatch without an id reuses it.
        loadingId = id;
        dispatchLoad(wrapper, fresh);
    }

    /**
     * Loads the feed and calls the wrapper back. The URL is taken now, so a later dispatch with
     * another id does not change this one.
     *
     * @param fresh bypass the HTTP cache
     */
    public void dispatchLoad(final LoadFunctionWrapper wrapper, final boolean fresh) {
        // Skips the fetch entirely. With no worker step, populate is called on the calling thread,
        // and on the main thread runOnUiThread runs populateCallback at once, before dispatchLoad
        // returns.
        if (!loadRequired()) {
            populate(wrapper);
            return;
        }
        // Canned data is read only when the global CANNED switch and this loader both allow it and
        // a resource is named; a 0 resource falls back to the network.
        final int canned = BaseConfig.CANNED && cannedEnabled() ? getCannedLoadingId() : 0;
        // Built here rather than on the worker, so the id and league in effect at dispatch are the
        // ones used.
        final String url = canned != 0 ? null : url();
        // Copied now for the same reason, so a later reportLocationParameters call leaves this
        // load alone.
        final boolean geo = reportLocation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (canned != 0) {
                    // Canned data skips both the network and the JSON path; a null node ends the
                    // load with no callback at all.
                    Node node = NodeFactory.nodeFromRawXmlResource(activity, canned);
                    if (node == null) return;
                    wrapper.loadCallback(node);
                    populate(wrapper);
                    return;
                }
                // No full URL and no path resource means there is nothing to load, and unlike the
                // loadRequired case, populateCallback does not run either.
                if (url == null) return;
                // A blocking fetch on the worker. fresh goes in negated as the cache flag, and geo
                // decides whether the position is sent.
                Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                        null, null, null, true, !fresh, geo);
                // A failed response is only logged; the screen gets no callback and keeps whatever
                // it showed before.
                if (!connection.successfulResponse()) {
                    DLog.v(TAG, "Loader " + id + ": no data from " + url + ": " + connection.code);
                    return;
                }
                // A null node is taken to mean the body is not XML, so the same bytes go to
                // loadJSONCallback as text.
                Node node = NodeFactory.nodeFromBytes(connection.data);
                if (node != null) {
                    wrapper.loadCallback(node);
                } else {
                    wrapper.loadJSONCallback(new String(connection.data, StandardCharsets.UTF_8));
                }
                // Queued only after the read step has returned, so populateCallback sees whatever
                // loadCallback stored.
                populate(wrapper);
            }
        });
    }

    private String url() {
        String url = getLoadingUrl();
        if (url != null) return url;
        int path = getLoadingPath();
        if (path == 0) return null;
        // A YinzActivity may carry its own override league; other activities use the app-wide one.
        String league = activity instanceof YinzActivity ? ((YinzActivity) activity).getOverrideLeagueString()
                : BaseConfig.getCurrentOverrideLeague();
        // isEmpty treats null and "" alike, and both give the app's default server.
        String base = TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league);
        String loadId = getLoadingId();
        // For example, path text P and id "42" give base + P + "42"; a null id adds nothing.
        return base + activity.getString(path) + (loadId == null ? "" : loadId);
    }

    private void populate(final LoadFunctionWrapper wrapper) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it was queued, so a screen closed
                // during the fetch gets no populate even though loadCallback has already run.
                if (!activity.isFinishing() && !activity.isDestroyed()) wrapper.populateCallback();
            }
        });
    }
}
