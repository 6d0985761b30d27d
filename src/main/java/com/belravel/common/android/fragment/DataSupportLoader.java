/*
 * Works like DataLoader, but serves one of two owners: a fragment, whose host activity is looked
 * up again on each dispatch, or the application, which is always present. Each dispatch takes its
 * URL or canned resource on the calling thread, raises a counter of pending loads and queues the
 * work on one long-lived worker thread. The read callback runs on that worker, and the show
 * callback is always posted to the main looper, even when the dispatch came from the main thread.
 * The counter is what lets isLoading answer while loads are queued or running.
 */
package com.belravel.common.android.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads one feed for a {@link LoadingSupportFragment}, or for data kept outside any screen (made
 * with the application). A loader is usually an anonymous subclass naming the feed's path and id.
 * The feed (the app server of the league parameter, the path, then the id) is fetched off the main
 * thread and handed to loadCallback there (or, when the answer is not XML, its text to
 * loadJSONCallback); populateCallback then runs on the main thread. A fragment's loader started
 * with {@link #dispatchLoad(boolean)} calls back the fragment's loadWithNode and populate with the
 * loader's id, and does not populate once the fragment has left its screen. Loads of one loader
 * run one after another; nothing is called back when the feed cannot be had.
 */
public class DataSupportLoader {

    private static final String TAG = "DataSupportLoader";

    /** What to do with a load: read the feed off the main thread, then show it on the main thread. */
    public interface LoadFunctionWrapper {
        /**
         * Worker thread; in the fragment form this is the fragment's loadWithNode.
         */
        void loadCallback(Node node);

        /**
         * Worker thread, used when the body does not parse as XML; the fragment form only logs it.
         */
        void loadJSONCallback(String jsonString);

        /**
         * Main thread; in the fragment form it is skipped once the fragment is detached or its
         * screen is finishing.
         */
        void populateCallback();
    }

    private final int id;
    /**
     * Set only by the application constructor; when null, the context comes from the fragment at
     * each dispatch.
     */
    private final Context context;
    /**
     * Set only by the fragment constructor; each constructor sets one of fragment and context and
     * leaves the other null.
     */
    private final LoadingSupportFragment fragment;
    /**
     * A single thread that is never shut down in this class, so queued loads run strictly in
     * dispatch order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Lets populate reach the main thread from the worker or from any other thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised before a load is queued and lowered when its worker step ends, so it counts queued
     * loads as well as running ones.
     */
    private final AtomicInteger loadsRunning = new AtomicInteger();
    /**
     * Read at dispatch time, so changing it does not affect loads already queued.
     */
    private String leagueParam;

    /** A loader of data kept outside any screen; its callbacks are the wrapper's. */
    public DataSupportLoader(int id, Application application) {
        this.id = id;
        this.context = application;
        this.fragment = null;
    }

    /** A loader of the fragment's feed with this id. */
    public DataSupportLoader(int id, LoadingSupportFragment fragment) {
        this.id = id;
        this.context = null;
        this.fragment = fragment;
    }

    /** String resource with the feed's path on the app server; 0 for none. */
    protected int getLoadingPath() {
        return 0;
    }

    /** Appended to the path, such as a game id; null for none. */
    protected String getLoadingId() {
        return null;
    }

    /** Whether canned (offline demo) mode reads getCannedLoadingId instead of the server. */
    protected boolean cannedEnabled() {
        return false;
    }

    /** Raw XML resource read in canned mode; 0 for none. */
    protected int getCannedLoadingId() {
        return 0;
    }

    /** Whether a load fetches; when not, only the populate step runs. */
    protected boolean loadRequired() {
        return true;
    }

    /**
     * The league whose server the feed is read from; null or "" for the host screen's override
     * league (the app's own when it has none).
     */
    public void setLeagueParam(String league) {
        leagueParam = league;
    }

    /** Whether a load of this loader has not ended. */
    public boolean isLoading() {
        return loadsRunning.get() > 0;
    }

    /**
     * Loads the fragment's feed, handing it to the fragment's loadWithNode and then populate with
     * this loader's id. Nothing for a loader made with the application.
     *
     * @param fresh bypass the HTTP cache
     */
    public void dispatchLoad(boolean fresh) {
        // An application loader has no fragment to call back, so it must use the wrapper form
        // instead.
        if (fragment == null) return;
        final LoadingSupportFragment target = fragment;
        // A non-XML feed reaches no fragment method, yet populate(id) still runs after it, so the
        // fragment must cope with data that loadWithNode never filled.
        dispatchLoad(new LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                target.loadWithNode(id, node);
            }

            @Override
            public void loadJSONCallback(String jsonString) {
                DLog.v(TAG, "Loader " + id + ": the feed is not XML");
            }

            @Override
            public void populateCallback() {
                target.populate(id);
            }
        }, fresh);
    }

    /**
     * Loads the feed and calls the wrapper back. The URL is taken now, so a later change of the
     * id does not change this load.
     *
     * @param fresh bypass the HTTP cache
     */
    public void dispatchLoad(final LoadFunctionWrapper wrapper, final boolean fresh) {
        // A fragment that is not attached to an activity gives null, and the load is dropped with
        // no callback.
        final Context ctx = context();
        if (ctx == null) return;
        // This path is not counted in loadsRunning, and populate is still posted rather than run
        // inline.
        if (!loadRequired()) {
            populate(wrapper);
            return;
        }
        final int canned = BaseConfig.CANNED && cannedEnabled() ? getCannedLoadingId() : 0;
        final String url = canned != 0 ? null : url(ctx);
        // No canned resource and no path means nothing is queued and no callback runs, not even
        // populate.
        if (canned == 0 && url == null) return;
        // Incremented on the calling thread, so isLoading is already true when dispatchLoad
        // returns.
        loadsRunning.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    load(ctx, wrapper, canned, url, fresh);
                } finally {
                    // Done in finally, so a throwing callback cannot leave isLoading stuck at
                    // true. The count drops as soon as the worker step ends, while populate may
                    // still be waiting on the main thread, so isLoading can read false before
                    // populateCallback has run.
                    loadsRunning.decrementAndGet();
                }
            }
        });
    }

    private void load(Context ctx, LoadFunctionWrapper wrapper, int canned, String url, boolean fresh) {
        if (canned != 0) {
            // Uses the context taken at dispatch; a null node ends the load with no callback.
            Node node = NodeFactory.nodeFromRawXmlResource(ctx, canned);
            if (node == null) return;
            wrapper.loadCallback(node);
            populate(wrapper);
            return;
        }
        // fresh goes in negated as the cache flag; the last flag is always false here, whereas
        // DataLoader passes its reportLocation choice in that place.
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                null, null, null, true, !fresh, false);
        // A failed response is only logged, and no callback runs.
        if (!connection.successfulResponse()) {
            DLog.v(TAG, "Loader " + id + ": no data from " + url + ": " + connection.code);
            return;
        }
        // A null node is taken to mean the body is not XML, and the same bytes go on as text.
        Node node = NodeFactory.nodeFromBytes(connection.data);
        if (node != null) {
            wrapper.loadCallback(node);
        } else {
            wrapper.loadJSONCallback(new String(connection.data, StandardCharsets.UTF_8));
        }
        // Posted only after the read step has returned, so populateCallback sees what loadCallback
        // stored.
        populate(wrapper);
    }

    /** The application, or the fragment's screen; null once the fragment has left it. */
    private Context context() {
        // The stored context wins, so an application loader never depends on a screen.
        if (context != null) return context;
        // Null before the fragment is attached and after it is detached.
        return fragment.getActivity();
    }

    private String url(Context ctx) {
        int path = getLoadingPath();
        if (path == 0) return null;
        // An explicit league param wins over the screen's override league.
        String league = leagueParam;
        if (TextUtils.isEmpty(league)) {
            // An Application is never a YinzActivity, so application loaders always fall back to
            // the app-wide override league.
            league = ctx instanceof YinzActivity ? ((YinzActivity) ctx).getOverrideLeagueString()
                    : BaseConfig.getCurrentOverrideLeague();
        }
        // A null or "" league gives the app's default server.
        String base = TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league);
        String loadId = getLoadingId();
        // For example, path text P and id "42" give base + P + "42"; a null id adds nothing.
        return base + ctx.getString(path) + (loadId == null ? "" : loadId);
    }

    private void populate(final LoadFunctionWrapper wrapper) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Application loaders have no lifecycle to check and always populate.
                if (fragment != null) {
                    FragmentActivity host = fragment.getActivity();
                    // Checked when the posted runnable runs, not at dispatch, so a fragment that
                    // left during the fetch is not populated, although its loadWithNode has
                    // already run.
                    if (!fragment.isAdded() || host == null || host.isFinishing()) return;
                }
                wrapper.populateCallback();
            }
        });
    }
}
