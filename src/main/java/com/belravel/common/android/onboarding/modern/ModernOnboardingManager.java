/*
 * Builds the modern onboarding from an XML feed. init reads the copy that ConfigLoader kept from
 * the last fetch, then fetches the feed on a worker thread and waits for it, and reloadConfig
 * repeats the fetch in the background. Each successful fetch is saved back through ConfigLoader
 * and parsed into fresh page and style maps keyed by id. These replace the old maps through
 * volatile fields, so readers on other threads see either the old set or the new one. Whether the
 * onboarding shows depends only on having pages and on a shown mark in its own preferences file.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The modern onboarding: styled pages with HTML text and up to three buttons, read from the feed
 * {@code config_base_url + "modern_onboarding.xml"} on the config server:
 * <pre>
 * &lt;Onboarding&gt;
 *     &lt;Style Id="" GradientColor="" BackgroundColor="" BorderColor="" TextColor="" ButtonType=""/&gt;
 *     &lt;Page Id="" StyleId="" NextPageId="" Title="" Actions=""&gt;...&lt;/Page&gt;  (the first is shown first)
 * &lt;/Onboarding&gt;
 * </pre>
 * (see {@link Style} and {@link Page}). The last copy fetched is kept through ConfigLoader, so a
 * start without network uses it. The onboarding is shown once, until the user has been through it.
 */
public class ModernOnboardingManager implements OnboardingConfig {

    private static final String TAG = "ModernOnboarding";
    private static final String FEED_NAME = "modern_onboarding";
    private static final String PREFS = "Modern Onboarding Prefs";
    private static final String PREF_SHOWN = "Onboarding shown";

    private static ModernOnboardingManager instance;

    private final Context context;
    private final String feedUrl;
    /**
     * Replaced as a whole by read and never changed in place, so each getter works on whichever
     * map it reads.
     */
    private volatile Map<String, Page> pages = new LinkedHashMap<>();
    private volatile Map<String, Style> styles = new LinkedHashMap<>();

    private ModernOnboardingManager(Context context, String configBaseUrl) {
        this.context = context.getApplicationContext();
        // Plain concatenation, so configBaseUrl needs its trailing slash for the feed name to land
        // in the right folder.
        this.feedUrl = configBaseUrl + FEED_NAME + ".xml";
    }

    /**
     * Sets up the onboarding from the config server and waits for the feed (the fetch runs on its
     * own thread, so this may be called on the main thread); without it, the copy kept last time.
     */
    public static void init(Context context, String configBaseUrl) {
        instance = new ModernOnboardingManager(context, configBaseUrl);
        // The saved copy is read first, so pages exist even when the fetch below fails.
        instance.read(ConfigLoader.retrieveConfig(FEED_NAME));
        // Network calls on Android's main thread throw NetworkOnMainThreadException, so the fetch
        // runs on its own thread. join still makes the caller wait for it, up to the client's
        // timeouts.
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                instance.fetch();
            }
        }, TAG);
        fetch.start();
        try {
            fetch.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared. The saved copy read above stays
            // in use, and the fetch thread keeps running and may still replace it.
            Thread.currentThread().interrupt();
        }
    }

    /** The onboarding set up by init, or null before it. */
    public static ModernOnboardingManager getInstance() {
        return instance;
    }

    /** Fetches the feed again in the background, so later checks see the server's pages. */
    public static void reloadConfig(Context context) {
        // Takes the instance into a local, so the thread refreshes this manager even if init
        // replaces the static meanwhile. Before init there is nothing to refresh.
        final ModernOnboardingManager manager = instance;
        if (manager == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.fetch();
            }
        }, TAG).start();
    }

    /** The page shown first, or null when there are none. */
    public Page getFirstPage() {
        Map<String, Page> current = pages;
        // Reads the volatile map once, so the empty check and the iterator use the same map.
        // LinkedHashMap keeps insertion order, so this is the page whose id first appeared in the
        // feed.
        return current.isEmpty() ? null : current.values().iterator().next();
    }

    /** The page with this id, or null. */
    public Page getPage(String id) {
        return id == null ? null : pages.get(id);
    }

    /** The style the page names, or null. */
    public Style getStyleForPage(Page page) {
        return page == null ? null : styles.get(page.getStyleId());
    }

    /** The style the button names for its usual (not pressed) look, or null. */
    public Style getUnselectedStyleForButton(Page.Button button) {
        return button == null ? null : styles.get(button.getStyleId());
    }

    /** Records that the user has been through the onboarding, so it is not shown again. */
    public void setShown() {
        prefs().edit().putBoolean(PREF_SHOWN, true).apply();
    }

    @Override
    public boolean hasOnBoardingPagesToShow() {
        // Unlike the legacy onboarding, pages are not filtered by settings that are already done.
        return !pages.isEmpty() && !prefs().getBoolean(PREF_SHOWN, false);
    }

    @Override
    public boolean hasPage(OnboardingPage.PageActionType type) {
        for (Page page : pages.values()) {
            if (page.asksFor(type)) {
                return true;
            }
        }
        return false;
    }

    private void fetch() {
        Connection connection = ConnectionFactory.getConnection(feedUrl, ConnectionFactory.RequestMethod.GET,
                null, null, null, false);
        Node node = connection.successfulResponse() ? NodeFactory.nodeFromBytes(connection.data) : null;
        // A failed request or a body that does not parse leaves the current maps and the saved
        // copy as they are.
        if (node == null) {
            Log.w(TAG, "Onboarding feed not fetched (HTTP " + connection.code + "), keeping the saved copy");
            return;
        }
        // Saved before parsing, so the next start can read this copy through ConfigLoader.
        ConfigLoader.saveConfig(node, FEED_NAME);
        read(node);
    }

    private void read(Node node) {
        Map<String, Style> newStyles = new LinkedHashMap<>();
        for (Node style : node.getChildrenWithName("Style")) {
            Style read = new Style(style);
            // A repeated Id replaces the earlier value but keeps that Id's first position in the
            // map.
            newStyles.put(read.getId(), read);
        }
        Map<String, Page> newPages = new LinkedHashMap<>();
        ArrayList<Node> pageNodes = node.getChildrenWithName("Page");
        for (Node page : pageNodes) {
            Page read = new Page(page);
            newPages.put(read.getId(), read);
        }
        // Styles are swapped before pages, so a reader that sees the new pages already has their
        // styles.
        styles = newStyles;
        pages = newPages;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
