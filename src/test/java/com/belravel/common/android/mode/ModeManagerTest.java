/*
 * Checks how the mode switcher starts against a local feed server. startServer listens on the port
 * of the app's configured base URL. The test builds the app's own mode, calls ModeManager.init
 * with the mode-switcher feed, and pumps the main looper until a mode update event arrives on the
 * named bus. stopServer makes the app's own mode current again before stopping the server, because
 * ModeManager keeps static state that later tests see.
 */
package com.belravel.common.android.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.RxBus;
import com.brooklynnets.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The mode switcher's feed, fetched as NetsApplication.initModeSwitch starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModeManagerTest {
    private Application app;
    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FeedServer.start(Uri.parse(app.getString(R.string.config_base_url)).getPort());
    }

    @After
    public void stopServer() {
        // The app's own mode again, as its start chooses it, for the tests that come after.
        ModeManager.setCurrentMode(ModeManager.getModeWithId("NBA_BKN"));
        server.stop();
    }

    @Test
    public void feedModesLoadAndItsDefaultModeBecomesCurrent() {
        List<ModeUpdateRxEvent> updates = new ArrayList<>();
        // Collects every update event, so waitFor can stop as soon as the first one is posted.
        RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ModeUpdateRxEvent.class, updates::add);
        Mode appMode = new Mode(app.getString(R.string.app_id), app.getString(R.string.app_name),
                app.getString(R.string.base_url), app.getString(R.string.cards_url),
                app.getString(R.string.ad_server_url), app.getString(R.string.defaultModeTitlebarLogoUrl), true, true);

        ModeManager.init(app.getString(R.string.config_base_url) + app.getString(R.string.LOADING_PATH_MODE_SWITCHER), app, appMode);
        waitFor(() -> !updates.isEmpty());

        assertEquals(2, ModeManager.getModes().size());
        assertEquals("NBA_BKN", ModeManager.getCurrentMode().getId());
        assertEquals("NBA_BKN", ConnectionFactory.DEFAULT_PARAMETERS.get("mode"));
        assertTrue(ModeManager.getModeSwitchUrl().startsWith("yc://feature/CARDS?path=/Card/ModeSelect"));

        // Switching modes also rewrites the default request parameter "mode" and the current
        // mode's cards base URL.
        ModeManager.setCurrentMode(ModeManager.getModeWithId("VENUE_BKN"));
        assertEquals("VENUE_BKN", ConnectionFactory.DEFAULT_PARAMETERS.get("mode"));
        assertEquals("http://127.0.0.1:18080/venue/cards", ModeManager.getCurrentMode().getCardsBaseUrl());
    }

    /**
     * Advances the paused main looper 50 ms at a time until the condition holds or about 10
     * seconds of real time have passed. It then fails with "timed out" if the condition still does
     * not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
