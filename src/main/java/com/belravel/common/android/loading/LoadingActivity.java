/*
 * Keeps a screen's state in counters and flags that only the main thread touches. fetch raises
 * loadsRunning, and spinnerLoads for spinner loads, before it hands the work to the one loader
 * thread. The main-thread callback that the loader posts lowers them again, populates and asks
 * shouldAutoupdate again. The destroyed flag set in onDestroy makes posted callbacks and new loads
 * return at once. The refresh icon's turns and the auto-refresh ticks both read loadsRunning, so a
 * turn repeats and a tick is skipped while a feed load is under way.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.belravel.common.android.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A menu screen that shows one XML feed. onCreate builds the screen (populateViews, then
 * populateTitlebar) and then loads: when {@link #loadRequired()} the feed at
 * {@link #getLoadingUrl()} is fetched off the main thread with the spinner up, handed to
 * {@link #loadWithNode(Node)} there, and then {@link #populate()} runs on the main thread;
 * otherwise populate runs at once with the data the screen already holds (from its intent or saved
 * state). A feed that cannot be had leaves the screen as it was (and says so when the load showed
 * the spinner).
 * <p>
 * The same load runs again when the screen comes back ({@link #shouldRefreshOnResume()}), and
 * {@link #refresh(boolean, boolean)} (the title bar's refresh button, auto-refresh and the screen's
 * own calls) always fetches the feed again. While {@link #shouldAutoupdate()} the feed is fetched
 * every {@link AutoupdateManager#AUTOUPDATE_PERIOD} as long as the screen is in front.
 * <p>
 * Loads run one at a time, so loadWithNode and the loadCallback of {@link #loadWithPath} never
 * overlap. In canned (offline demo) mode a screen with a {@link #getCannedLoadingId()} reads that
 * raw resource instead of the server.
 */
public abstract class LoadingActivity extends YinzMenuActivity {

    private static final String TAG = "LoadingActivity";

    // The title bar's refresh button: its icon, the icon's view and description, and the icon and
    // animation shown while a load runs. Set by the app's config.
    public static int RESOURCE_ID_REFRESH_ICON;
    public static int RESOURCE_ID_REFRESH_ICON_ACC_DESC;
    public static int RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID;
    public static int RESOURCE_ID_AUTOREFRESH_ICON;
    public static int RESOURCE_ID_AUTOREFRESH_ANIMATION;

    /**
     * The config's server geo reporting debug mode: the position fix taken with a load is the
     * venue centre below, as if the device were inside the venue.
     */
    public static boolean DEBUG_4G;
    public static double IN_VENUE_CENTER_LAT;
    public static double IN_VENUE_CENTER_LONG;

    /** The app's viewing tracking agent, built once by the app's config; null while it is off. */
    public static Object sobekAgent;

    /**
     * The callbacks of one {@link #loadWithPath} load: loadCallback gets the parsed feed off the
     * main thread, then populateCallback runs on it.
     */
    public interface LoadFunctionWrapper {
        void loadCallback(Node node);

        void populateCallback();
    }

    /** The title bar's refresh button, when the screen {@link #usesRefreshButton()}. */
    protected IconButton refreshButton;
    /** The analytics request a screen has started (AnalyticsManager.startRequest), to end it. */
    protected String analyticsKeyRequest;

    /**
     * A single-thread executor, so every fetch and loadWithPath task runs on this one thread in
     * the order queued; this is why loadWithNode and loadCallback never run at the same time.
     */
    private ExecutorService loader;
    /**
     * Calls fetch(false, true) each period while started; it is started and stopped only through
     * updateAutoupdate, onPause and onDestroy.
     */
    private AutoupdateManager autoupdateManager;
    /**
     * True between onResume and onPause; updateAutoupdate starts the timer only while it holds.
     */
    private boolean resumed;
    /**
     * False until the first onResume ends, so that first resume, which follows the load onCreate
     * already started, does not load again.
     */
    private boolean resumedOnce;
    /**
     * Set in onDestroy and never cleared; checked before work is queued and in every posted
     * callback.
     */
    private boolean destroyed;
    /** Loads of the screen's own feed that have not ended; main thread only. */
    private int loadsRunning;
    /** Loads that show the spinner and have not ended; main thread only. */
    private int spinnerLoads;
    /**
     * True while one turn of the refresh icon's animation runs, so a second fetch does not start
     * another animation on top of it.
     */
    private boolean refreshAnimating;
    /**
     * Key of the tab view last started by registerTabChange; it is ended when the next tab is
     * reported, and it is null before the first.
     */
    private String tabViewKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are built before super.onCreate. A refresh called from code run during it
        // (populateViews, populateTitlebar) is on the main thread, so runOnUiThread goes straight
        // to fetch, which needs the executor.
        loader = Executors.newSingleThreadExecutor();
        autoupdateManager = new AutoupdateManager(new Runnable() {
            @Override
            public void run() {
                // Skipped while a load of the screen's feed still runs, so ticks never stack
                // loads. An auto-refresh shows no spinner, so a failure says nothing, and it goes
                // past the HTTP cache.
                if (loadsRunning == 0) fetch(false, true);
            }
        });
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the views exist before populate; this first load shows the
        // spinner.
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // On the first resume resumedOnce is still false, so nothing more is loaded after
        // onCreate's own load. Each later return to the front runs load(false), without the
        // spinner.
        if (resumedOnce && shouldRefreshOnResume()) load(false);
        resumedOnce = true;
        // Runs after resumed is set, so the timer may start.
        updateAutoupdate();
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Stopped before the screen leaves the front; onResume restarts it through
        // updateAutoupdate.
        autoupdateManager.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first, so callbacks the loader has already posted return without touching the views.
        destroyed = true;
        autoupdateManager.stop();
        // Tasks already queued still run to the end, but their main-thread callbacks see destroyed
        // and stop. fetch and loadWithPath check destroyed before execute, which a shut-down
        // executor would reject.
        loader.shutdown();
        super.onDestroy();
    }

    // ---- what a screen overrides ----

    /** String resource with the feed's path on the app server; 0 for none. */
    protected int getLoadingPath() {
        return 0;
    }

    /** Appended to the path, such as a game id; null for none. */
    protected String getLoadingId() {
        return null;
    }

    /**
     * The feed's URL: the app server (of the screen's league, see getOverrideLeagueString), the
     * path and the id; null when the screen has no path. A screen whose override returns null is
     * loaded from that URL too.
     */
    protected String getLoadingUrl() {
        return pathUrl();
    }

    private String pathUrl() {
        int path = getLoadingPath();
        // No path resource means no URL; fetch then has nothing to request, and the load ends as a
        // failure.
        if (path == 0) return null;
        String id = getLoadingId();
        String league = getOverrideLeagueString();
        String base = TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league);
        // An empty or null league takes the default server. For example, a path string
        // "/feeds/game/" with id "42" gives the base URL followed by "/feeds/game/42"; a null id
        // adds nothing.
        return base + getString(path) + (id == null ? "" : id);
    }

    /** Raw XML resource read instead of the feed in canned mode; 0 for none. */
    protected int getCannedLoadingId() {
        return 0;
    }

    /** Whether the feed must be fetched; false when the screen holds its data already. */
    protected boolean loadRequired() {
        return true;
    }

    /** Whether the screen loads again (as in onCreate) each time it comes back to the front. */
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /** Whether the feed is fetched again every auto-refresh period; asked again after each load. */
    public boolean shouldAutoupdate() {
        return false;
    }

    /** Whether the title bar has a refresh button. */
    protected boolean usesRefreshButton() {
        return false;
    }

    /** Whether the HTTP cache may answer the screen's loads. */
    protected boolean useHttpCachePolicy() {
        return true;
    }

    /** Whether the screen's loads send the device's position with the request. */
    protected boolean requestPositionFixWithLoad() {
        return false;
    }

    /**
     * Whether the screen's tab views are reported under the screen's own analytics resource,
     * rather than under the names of what it shows (such as the tab's page).
     */
    protected boolean usesSimpleAnalytics() {
        return false;
    }

    /** Reads the feed into the screen's data; runs off the main thread. */
    protected void loadWithNode(Node node) {
    }

    /** Shows the screen's data; runs on the main thread after each load. */
    protected void populate() {
    }

    // ---- loading ----

    /**
     * Fetches the screen's feed again, whatever loadRequired says, then populates. Callable from
     * any thread.
     *
     * @param showSpinner show the spinner while it loads (and say so if it fails)
     * @param fresh       bypass the HTTP cache
     */
    public void refresh(final boolean showSpinner, final boolean fresh) {
        // Posted to the main thread because fetch reads and changes main-thread-only state; when
        // the caller is already on it, runOnUiThread runs the call at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetch(showSpinner, fresh);
            }
        });
    }

    /** As {@link #refresh(boolean, boolean)}, from the cache where it may answer. */
    public void refresh(boolean showSpinner) {
        refresh(showSpinner, false);
    }

    /**
     * Loads another feed of the screen, one at a time with the screen's own loads, and hands it to
     * the wrapper (loadCallback off the main thread, then populateCallback on it). Nothing is
     * called back when the feed cannot be had.
     *
     * @param path                 string resource with the path on the app server, or (in canned
     *                             mode) a raw XML resource to read instead
     * @param showSpinner          show the spinner while it loads
     * @param fresh                bypass the HTTP cache
     * @param addGeoParameters     send the device's position
     * @param addDefaultParameters send the app's default query parameters
     */
    protected void loadWithPath(int path, final LoadFunctionWrapper wrapper, final boolean showSpinner,
            final boolean fresh, final boolean addGeoParameters, final boolean addDefaultParameters) {
        if (destroyed) return;
        // The resource's type picks the source: a raw resource is read from the app whatever
        // BaseConfig.CANNED says, and any other id is taken as a string path. An id that names no
        // resource makes getResourceTypeName throw Resources.NotFoundException.
        final int raw = "raw".equals(getResources().getResourceTypeName(path)) ? path : 0;
        String league = getOverrideLeagueString();
        final String url = raw != 0 ? null
                : (TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league)) + getString(path);
        // loadWithPath leaves loadsRunning alone, so it neither spins the refresh icon nor holds
        // off auto-refresh; it shares only the spinner count.
        spinnerOn(showSpinner);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Node node = raw != 0 ? NodeFactory.nodeFromRawXmlResource(LoadingActivity.this, raw)
                        : fetchNode(url, !fresh, addGeoParameters, addDefaultParameters);
                // loadCallback runs on the loader thread, after any load queued earlier, and only
                // with a parsed feed.
                if (node != null) wrapper.loadCallback(node);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen destroyed in the meantime gets no populateCallback, and its
                        // spinner count is left as it was.
                        if (destroyed) return;
                        if (node != null) wrapper.populateCallback();
                        else if (showSpinner) showLoadError();
                        // Lowered with the same flag that was passed to spinnerOn, so a load that
                        // did not raise the count does not lower it.
                        spinnerOff(showSpinner);
                    }
                });
            }
        });
    }

    /** Fetches when loadRequired, else populates with the data held; main thread. */
    private void load(boolean showSpinner) {
        // Asked on every load, so a screen that already holds its data skips the network on create
        // and on resume alike.
        if (loadRequired()) {
            fetch(showSpinner, false);
        } else {
            populate();
            // No load runs on this path, so the auto-refresh timer is set here instead of in a
            // fetch callback.
            updateAutoupdate();
        }
    }

    /** Fetches the screen's feed and populates; main thread. */
    private void fetch(final boolean showSpinner, boolean fresh) {
        if (destroyed) return;
        // Canned reading needs both BaseConfig.CANNED and a resource id; when both are there, the
        // URL is never asked for.
        final int canned = BaseConfig.CANNED ? getCannedLoadingId() : 0;
        String loadingUrl = canned != 0 ? null : getLoadingUrl();
        // A subclass override that returns null falls back to the URL built from getLoadingPath
        // and getLoadingId.
        if (canned == 0 && loadingUrl == null) loadingUrl = pathUrl();
        final String url = loadingUrl;
        // fresh wins over the screen's cache policy: the refresh button and auto-refresh always go
        // past the cache.
        final boolean useCache = useHttpCachePolicy() && !fresh;
        final boolean geo = requestPositionFixWithLoad();
        if (geo && DEBUG_4G) {
            // The fixed venue centre is set as the best location, with zero accuracy and the
            // current time, before the request that carries the position is built.
            BaseConfig.updateBestLocation(IN_VENUE_CENTER_LAT, IN_VENUE_CENTER_LONG, 0f, Calendar.getInstance());
        }
        // Raised before animateRefreshButton, so the icon's end-of-turn check sees this load as
        // running.
        loadsRunning++;
        spinnerOn(showSpinner);
        animateRefreshButton();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Node node = canned != 0 ? NodeFactory.nodeFromRawXmlResource(LoadingActivity.this, canned)
                        : fetchNode(url, useCache, geo, true);
                // loadWithNode runs on the loader thread; populate reads the data it set in the
                // main-thread callback posted below.
                if (node != null) loadWithNode(node);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        // Lowered before populate, so the refresh icon stops at the end of its
                        // current turn and the next auto-refresh tick may fetch again.
                        loadsRunning--;
                        if (node != null) populate();
                        else if (showSpinner) showLoadError();
                        spinnerOff(showSpinner);
                        // shouldAutoupdate is asked again after every load, so a screen can turn
                        // auto-refresh on or off from what the feed said.
                        updateAutoupdate();
                    }
                });
            }
        });
    }

    /** The feed at the URL, parsed; null when there is no URL or no well-formed answer. */
    private static Node fetchNode(String url, boolean useCache, boolean geo, boolean defaults) {
        // A null URL, from a screen without a path, counts as no answer.
        if (url == null) return null;
        // defaults adds the app's default query parameters, useCache lets the HTTP cache answer,
        // and geo sends the device's position.
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                null, null, null, defaults, useCache, geo);
        if (!connection.successfulResponse()) {
            DLog.v(TAG, "No data from " + url + ": " + connection.code);
            return null;
        }
        return NodeFactory.nodeFromBytes(connection.data);
    }

    private void updateAutoupdate() {
        // The timer runs only while the screen is in front, not destroyed and asking for it; every
        // other state calls stop, whether or not the timer is running.
        if (resumed && !destroyed && shouldAutoupdate()) {
            autoupdateManager.start();
        } else {
            autoupdateManager.stop();
        }
    }

    private void showLoadError() {
        Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
    }

    // ---- spinner and refresh button ----

    private void spinnerOn(boolean show) {
        if (!show) return;
        // Counted so that overlapping loads share one spinner. Two spinner loads raise the count
        // to 2; the first to end lowers it to 1 and the spinner stays; the second brings it to 0
        // and hides it.
        spinnerLoads++;
        showSpinner();
    }

    private void spinnerOff(boolean shown) {
        if (!shown) return;
        spinnerLoads--;
        if (spinnerLoads <= 0) {
            // Clamped at zero, so one extra off call cannot make later overlapping loads hide the
            // spinner while one of them still runs.
            spinnerLoads = 0;
            hideSpinner();
        }
    }

    /** Shows the loading spinner, as a load does; callable from any thread. */
    protected void showLoadingSpinner() {
        postShowSpinner();
    }

    /** Adds the refresh button to the title bar, once, when the screen uses one. */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Nothing is added when the screen does not use the button, when there is no title bar, or
        // when the config set no icon.
        if (!usesRefreshButton() || titlebar == null || RESOURCE_ID_REFRESH_ICON == 0) return;
        // A button still in the title bar means this already ran; a button that was taken out (no
        // parent) is replaced by a new one.
        if (refreshButton != null && refreshButton.getParent() != null) return;
        // The screen is the button's click listener, so taps arrive in onClick below.
        refreshButton = titlebar.setAdditionalRightIconButton(this, RESOURCE_ID_REFRESH_ICON, this, BaseConfig.RESOURCE_VERSION);
        // The description goes on the inner view with the configured id, and only when both ids
        // are set and that view exists.
        View icon = RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID == 0 ? null : refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID);
        if (icon != null && RESOURCE_ID_REFRESH_ICON_ACC_DESC != 0) {
            icon.setContentDescription(getString(RESOURCE_ID_REFRESH_ICON_ACC_DESC));
        }
    }

    /**
     * Spins the refresh button's icon, turn after turn while a load of the screen's feed runs,
     * then gives it back its still icon.
     */
    protected void animateRefreshButton() {
        // Returns while a turn is already running; fetch calls this on every load, so only one
        // animation runs at a time.
        if (refreshButton == null || refreshAnimating || RESOURCE_ID_AUTOREFRESH_ANIMATION == 0) return;
        refreshAnimating = true;
        // The auto-refresh icon, when configured, replaces the still icon during the turns.
        if (RESOURCE_ID_AUTOREFRESH_ICON != 0) refreshButton.setImageResource(RESOURCE_ID_AUTOREFRESH_ICON);
        Animation animation = AnimationUtils.loadAnimation(this, RESOURCE_ID_AUTOREFRESH_ANIMATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshAnimating = false;
                // A load still running when a turn ends starts another turn; when none is running,
                // the still icon is put back. For example, a load that lasts about three turns
                // spins three times, and the icon stops at the end of the turn in which
                // loadsRunning reached 0.
                if (loadsRunning > 0 && !destroyed) {
                    animateRefreshButton();
                } else if (refreshButton != null) {
                    refreshButton.setImageResource(RESOURCE_ID_REFRESH_ICON);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        refreshButton.animateIcon(animation);
    }

    /** The refresh button fetches the feed again; other clicks go to the menu screen. */
    @Override
    public void onClick(View v) {
        // Fetches past the HTTP cache without the spinner, then still passes the click on to the
        // menu screen.
        if (v != null && v == refreshButton) refresh(false, true);
        super.onClick(v);
    }

    // ---- helpers for screens ----

    /** Reports that the user switched to another tab of the screen, ending the last tab's view. */
    protected void registerTabChange(String tabName) {
        // The previous tab's view is ended before the new one starts, so only one tab view is open
        // at a time.
        if (tabViewKey != null) AnalyticsManager.endTabView(tabViewKey);
        int ownMajor = getAnalyticsMajorResource();
        // With simple analytics and an own resource set, the screen's own name is the major
        // string; otherwise getAnalyticsMajorString is used, including when that resource is 0.
        String major = usesSimpleAnalytics() && ownMajor != 0 ? getString(ownMajor) : getAnalyticsMajorString();
        tabViewKey = AnalyticsManager.startTabView(major, getAnalyticsMinorString(), tabName);
        // The analytics manager and AdobeManager both get the same major, minor and tab names.
        AdobeManager.trackTabView(major, getAnalyticsMinorString(), tabName);
    }

    /**
     * The side-menu group the screen was opened from (the group id its intent carries); null for
     * none.
     */
    protected String getLoadingGroup() {
        // Null both when there is no intent and when the intent carries no extra under that key.
        return getIntent() == null ? null : getIntent().getStringExtra("Extra string group id parameter value");
    }

    /** Sets the view's visibility; nothing when there is no view. */
    protected void setViewVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }
}
