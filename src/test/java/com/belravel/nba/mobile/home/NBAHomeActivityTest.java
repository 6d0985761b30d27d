package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The cards-style home screen's own start flows, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class NBAHomeActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void versionCheckOffersTheAvailableUpdateInTheStore() throws Exception {
        put("/app/Home/Version.xml", "<Version><UpdateAvailable>true</UpdateAvailable><UpdateRequired>false</UpdateRequired>"
                + "<Message>Version 9 is out.</Message><Type>POPUP</Type></Version>", 200);
        try {
            NBAHomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), NBAHomeActivity.class));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Update Available".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Version 9 is out.", shadowOf(popup).getMessage().toString());
            Button update = popup.getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Update App", update.getText().toString());
            update.performClick();
            idle();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
            assertTrue(home.isFinishing());
        } finally {
            put("/app/Home/Version.xml", "", 404);
        }
    }

    @Test
    public void deepLinkOpensItsScreenFromTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yc://feature/WEB?url=http://127.0.0.1:18080/site/index.html"));
        link.setClass(RuntimeEnvironment.getApplication(), NBAHomeActivity.class);
        NBAHomeActivity home = open(link);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void gamedayOnlyAppLocksTheHomeScreenOffGameDays() throws Exception {
        String home = new String(Files.readAllBytes(Paths.get("stubs/data/app/Home.xml")), StandardCharsets.UTF_8);
        boolean gamedayOnly = Config.GAMEDAY_ONLY;
        Config.GAMEDAY_ONLY = true;
        put("/app/Home.xml", "<Home><State>CURRENT</State><Gameday>false</Gameday><GameDate>2030-01-02T19:30:00-05:00</GameDate>"
                + "<GamedayUnavailableText>Back on game day.</GamedayUnavailableText></Home>", 200);
        try {
            NBAHomeActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), NBAHomeActivity.class));
            waitFor(() -> screen.findViewById(R.id.gameday_lock_screen).getVisibility() == View.VISIBLE);
            assertEquals("Back on game day.", ((TextView) screen.findViewById(R.id.gameday_lock_text)).getText().toString());
            assertFalse(((TextView) screen.findViewById(R.id.gameday_countdown_clock)).getText().toString().isEmpty());
        } finally {
            Config.GAMEDAY_ONLY = gamedayOnly;
            put("/app/Home.xml", home, 200);
        }
    }

    private static NBAHomeActivity open(Intent intent) {
        waitFor(() -> ModeManager.getModes().size() > 1);
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, intent).setup().get();
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        return home;
    }

    private static void put(String path, String body, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("X-Status", String.valueOf(status));
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
