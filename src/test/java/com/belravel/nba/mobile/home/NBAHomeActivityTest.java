/*
 * Robolectric tests that start the home activity against a local feed server and check what its
 * start-up screens, popups and title bar do. One FeedServer runs for the whole class. Each test
 * changes a feed with put, opens the screen through openHome or open, and waits with waitFor for
 * the background loads to settle. It then checks views, dialogs or started intents through
 * Robolectric shadows. Feeds, static config flags and shared preferences outlive a single test, so
 * every test that changes them puts them back in a finally block.
 */
package com.belravel.nba.mobile.home;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.messages.MessageActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.Predicate;

import standin.FeedServer;

/** The cards-style home screen's own start flows, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class NBAHomeActivityTest {
    /**
     * Shared by every test in the class; set before the first test and stopped after the last.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on the app's own port, so the screen's feed requests get the bodies that put
        // gives the server.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after all tests; each test has already put back the feeds it changed.
        server.stop();
    }

    @Test
    public void versionCheckOffersTheAvailableUpdateInTheStore() throws Exception {
        // An update that is available but not required, with a popup type; the test expects it as
        // a dialog titled Update Available that carries this message.
        put("/app/Home/Version.xml", "<Version><UpdateAvailable>true</UpdateAvailable><UpdateRequired>false</UpdateRequired>"
                + "<Message>Version 9 is out.</Message><Type>POPUP</Type></Version>", 200);
        try {
            NBAHomeActivity home = openHome();
            // The version check answers after the screen is up, so this polls. It checks the title
            // as well as non-null because another dialog can be the latest one first.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Update Available".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Version 9 is out.", shadowOf(popup).getMessage().toString());
            Button update = popup.getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Update App", update.getText().toString());
            // The positive button sends the user to the store listing for this package and
            // finishes the home screen, as the next three checks show.
            update.performClick();
            idle();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
            assertTrue(home.isFinishing());
        } finally {
            // An empty 404 takes the version feed back out, so later tests in the class get no
            // update popup.
            put("/app/Home/Version.xml", "", 404);
        }
    }

    @Test
    public void deepLinkOpensItsScreenFromTheStart() {
        // A feature link naming WEB with a url parameter; the screen forwards it at start with no
        // tap needed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yc://feature/WEB?url=http://127.0.0.1:18080/site/index.html"));
        link.setClass(RuntimeEnvironment.getApplication(), NBAHomeActivity.class);
        // Uses open rather than openHome because this start needs its own intent.
        NBAHomeActivity home = open(link);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void gamedayOnlyAppLocksTheHomeScreenOffGameDays() throws Exception {
        // The served home feed is read from the stubs folder so the finally block can put the same
        // text back.
        String home = new String(Files.readAllBytes(Paths.get("stubs/data/app/Home.xml")), StandardCharsets.UTF_8);
        // Saved so the static flag goes back to its old value whatever the test does.
        boolean gamedayOnly = Config.GAMEDAY_ONLY;
        Config.GAMEDAY_ONLY = true;
        // Not a game day, a game time and the lock text; with the gameday-only flag set, this feed
        // locks the screen.
        put("/app/Home.xml", "<Home><State>CURRENT</State><Gameday>false</Gameday><GameDate>2030-01-02T19:30:00-05:00</GameDate>"
                + "<GamedayUnavailableText>Back on game day.</GamedayUnavailableText></Home>", 200);
        try {
            NBAHomeActivity screen = openHome();
            waitFor(() -> screen.findViewById(R.id.gameday_lock_screen).getVisibility() == View.VISIBLE);
            assertEquals("Back on game day.", ((TextView) screen.findViewById(R.id.gameday_lock_text)).getText().toString());
            // Only checked for being non-empty, since the countdown depends on the current time.
            assertFalse(((TextView) screen.findViewById(R.id.gameday_countdown_clock)).getText().toString().isEmpty());
        } finally {
            Config.GAMEDAY_ONLY = gamedayOnly;
            put("/app/Home.xml", home, 200);
        }
    }

    @Test
    public void homeFeedsDmaLookUpStoresTheNoAuthAnswerForLaterCalls() throws Exception {
        String home = new String(Files.readAllBytes(Paths.get("stubs/data/app/Home.xml")), StandardCharsets.UTF_8);
        // Puts a DMA element, naming a lookup URL on the local server, a token, a game id and the
        // PHONE form factor, just before the feed's closing tag.
        put("/app/Home.xml", home.replace("</Home>", "<DMA Url=\"http://127.0.0.1:18080/app/Home/DMA\" AccessToken=\"t\""
                + " CurrentGameId=\"0022600123\"><FormFactor>PHONE</FormFactor></DMA></Home>"), 200);
        // Two entries. Only the second has the game id the DMA element names. Both have a NO_AUTH
        // authorization that lists PHONE, and the test expects the stored answer to be yes.
        put("/app/Home/DMA", "[{\"currentGameId\":\"0022600999\",\"authorizations\":[{\"name\":\"NO_AUTH\",\"formFactors\":[\"PHONE\"]}]},"
                + "{\"currentGameId\":\"0022600123\",\"authorizations\":[{\"name\":\"AUTH\",\"formFactors\":[\"PHONE\"]},"
                + "{\"name\":\"NO_AUTH\",\"formFactors\":[\"TV\",\"PHONE\"]}]}]", 200);
        try {
            NBAHomeActivity screen = openHome();
            SharedPreferences dma = screen.getSharedPreferences(NBAHomeActivity.PREFERENCES_DMA_FILE_NAME, 0);
            // The lookup runs after the home feed loads, so this waits for the key to appear
            // before reading it.
            waitFor(() -> dma.contains(NBAHomeActivity.PREFERENCES_DMA_ENABLED));
            assertEquals("yes", dma.getString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, null));
            // Besides the preference, the answer goes into the default parameters that later
            // connections send.
            assertEquals("yes", ConnectionFactory.DEFAULT_PARAMETERS.get("nfldma"));
        } finally {
            // Removed so requests in the other tests don't carry this parameter.
            ConnectionFactory.DEFAULT_PARAMETERS.remove("nfldma");
            put("/app/Home.xml", home, 200);
        }
    }

    @Test
    public void collapsedHeadlineShowsItsLiveGamesScoreInTheTitleBar() throws Exception {
        String home = new String(Files.readAllBytes(Paths.get("stubs/data/app/Home.xml")), StandardCharsets.UTF_8);
        // Adds one BOXSCORE headline for a game whose stub box score the pager is expected to show
        // as PHI 95 – 101 BKN.
        put("/app/Home.xml", home.replace("</Home>", "<Headlines><Item Id=\"0022400106\" Type=\"BOXSCORE\"/></Headlines></Home>"), 200);
        try {
            NBAHomeActivity screen = openHome();
            // Searches the whole pager tree, since the score text sits deep inside a page.
            waitFor(() -> find(screen.findViewById(R.id.home_headline_pager), TextView.class,
                    t -> "PHI 95 – 101 BKN".contentEquals(t.getText())) != null);
            AppBarLayout appBar = screen.findViewById(R.id.home_headline_app_bar);
            // Collapses without animation, so after idle the title bar has already switched to the
            // game view.
            appBar.setExpanded(false, false);
            idle();
            // Collapsed, the title bar splits the headline into period and clock in the centre,
            // with the away and home scores at the sides.
            assertEquals("Q4", ((TextView) screen.titlebar.findViewById(R.id.headline_center_top)).getText().toString());
            assertEquals("2:31", ((TextView) screen.titlebar.findViewById(R.id.headline_center_bottom)).getText().toString());
            assertEquals("95", ((TextView) screen.titlebar.findViewById(R.id.headline_away_info)).getText().toString());
            assertEquals("101", ((TextView) screen.titlebar.findViewById(R.id.headline_home_info)).getText().toString());
            appBar.setExpanded(true, false);
            idle();
            // Expanding takes the game views out of the title bar entirely, not just hides them.
            assertNull(screen.titlebar.findViewById(R.id.headline_center_top));
        } finally {
            put("/app/Home.xml", home, 200);
        }
    }

    // ---- The title bar: message centre and refresh ----

    @Test
    public void messageCenterIconInTheTitleBarOpensTheInbox() {
        // As a team config with <MessageCenterTitleBar Enabled="true"/> sets it; the served one has none.
        boolean messageCenter = NBAHomeActivity.has_titlebar_message_center;
        // Set before the screen opens, because the title bar reads the flag when it is built.
        NBAHomeActivity.has_titlebar_message_center = true;
        try {
            NBAHomeActivity home = openHome();
            // The icon is found by the drawable resource it was made from, not by view id.
            titlebarIcon(home, R.drawable.icon_messages).performClick();
            Intent inbox = shadowOf(home).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), inbox.getComponent().getClassName());
        } finally {
            NBAHomeActivity.has_titlebar_message_center = messageCenter;
        }
    }

    @Test
    public void refreshButtonLoadsTheHomeFeedAndCardsAgain() throws Exception {
        // The card index is kept so the finally block can restore the three-card feed.
        String cards = new String(Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index")), StandardCharsets.UTF_8);
        NBAHomeActivity home = openHome();
        // Found through superFindViewById; a hidden spinner is the sign that a load has ended.
        View spinner = home.superFindViewById(R.id.yinz_menu_activity_spinner_frame);
        // The inline ad, then the feed's G46 and G57 cards, loaded.
        waitFor(() -> cardCount(home) == 3 && spinner.getVisibility() != View.VISIBLE);
        // (?s) lets the dot match line breaks and the lazy .*? stops at the first closing Card
        // tag, so only the G46 card goes: 3 cards before, 2 after.
        put("/cards/Card/Index", cards.replaceAll("(?s)<Card Layout=\"G46\".*?</Card>", ""), 200);
        try {
            titlebarIcon(home, R.drawable.icon_refresh).performClick();
            // The spinner shows as soon as the button is tapped, before the reload answers.
            assertEquals(View.VISIBLE, spinner.getVisibility());
            waitFor(() -> cardCount(home) == 2 && spinner.getVisibility() != View.VISIBLE);
        } finally {
            put("/cards/Card/Index", cards, 200);
        }
    }

    // ---- Start-up: smart link, geo drawer, rate dialog ----

    @Test
    public void smartLinkWithoutAnInAppLinkOffersItsBrowserPage() {
        // A web link with no in-app mapping, so the screen shows SmartLinkingDialogFragment
        // instead of opening a screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartlink.example/promo?id=7"));
        link.setClass(RuntimeEnvironment.getApplication(), NBAHomeActivity.class);
        NBAHomeActivity home = open(link);
        idle();
        SmartLinkingDialogFragment smartLink = null;
        // Scans every attached fragment; the dialog fragment has no tag to look up.
        for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
            if (shown instanceof SmartLinkingDialogFragment) smartLink = (SmartLinkingDialogFragment) shown;
        }
        assertNotNull(smartLink);
        // The fragment's dialog is an AppCompat AlertDialog, so ShadowAlertDialog can't find it
        // and its button is taken straight from the dialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) smartLink.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button sends a VIEW intent for the same link, seen here on the
        // application's shadow.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://smartlink.example/promo?id=7", browser.getDataString());
    }

    @Test
    public void geoDrawerComesAndGoesWithTheGeofenceState() {
        // Geofenced pushes on, as a team config with <GeofencedPushEnabled>true</GeofencedPushEnabled> and an
        // opted-in device have them; the served config has none (the next start loads it again).
        ConfigLoader.retrieveConfig("config").addChild(new Node("GeofencedPushEnabled", "true"));
        // Geofenced pushes need an opted-in device as well as the config flag; the finally block
        // opts out again.
        BetterC2DMManager.optIn(true, null);
        HashMap<String, String> pairs = new HashMap<>();
        // The drawer item's clickthrough comes from this key in the geofence state.
        pairs.put("HOME_GEO_DRAWER_CLICKTHROUGH_URL", "yc://feature/WEB?url=http://127.0.0.1:18080/site/index.html");
        try {
            NBAHomeActivity home = openHome();
            // The screen follows the geofence state once its splash is gone.
            waitFor(() -> home.superFindViewById(R.id.yinz_menu_activity_splash).getVisibility() != View.VISIBLE);
            // Entering the geofence: idle delivers the event, and the screen adds one drawer item
            // and a toggle in the title bar.
            RxBus.getInstance().post(new GeofenceStateChangeEvent(true, new GeofenceStateChangeEvent.State(pairs)));
            idle();
            ViewGroup drawers = home.findViewById(R.id.headline_drawer_layout);
            assertEquals(1, drawers.getChildCount());
            // The title bar's only ToggleButton, so any match will do.
            ToggleButton toggle = find(home.titlebar, ToggleButton.class, t -> true);
            toggle.performClick();
            assertEquals(View.VISIBLE, drawers.getVisibility());
            // The drawer item opens its clickthrough link, which leads to the web screen.
            drawers.getChildAt(0).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());

            // Leaving the geofence hides the drawer and takes the toggle back out of the title
            // bar.
            RxBus.getInstance().post(new GeofenceStateChangeEvent(false, new GeofenceStateChangeEvent.State(pairs)));
            idle();
            assertEquals(View.GONE, drawers.getVisibility());
            assertNull(find(home.titlebar, ToggleButton.class, t -> true));
        } finally {
            BetterC2DMManager.optIn(false, null);
            ConfigLoader.loadConfigs();
        }
    }

    @Test
    public void rateDialogComesOnceTheAppIsOldAndOpenedEnough() {
        // As a team config with <ShowAppRateDialog>true</ShowAppRateDialog> sets it; the served one has none.
        boolean showAppRate = Config.SHOW_APP_RATE_DIALOG;
        Config.SHOW_APP_RATE_DIALOG = true;
        // Installed 11 days ago and opened 9 times (the resources ask for 10 days and 10 opens).
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - Duration.ofDays(11).toMillis())
                .putInt("android_rate_launch_times", 9).commit();
        try {
            openHome();
            boolean asked = false;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // |= across every dialog shown so far, so one matching rate dialog is enough
                // whatever else was shown.
                asked |= shown instanceof AlertDialog && "Rate this app".contentEquals(shadowOf((AlertDialog) shown).getTitle());
            }
            assertTrue(asked);
        } finally {
            Config.SHOW_APP_RATE_DIALOG = showAppRate;
            // Cleared so no later test starts with an old install date or launch count.
            rate.edit().clear().commit();
        }
    }

    @Test
    public void startUpTellsOfThePushSettingsAndAsksOnceForLocation() {
        // A fresh install: push (on in the team config) and location not answered yet.
        Application app = RuntimeEnvironment.getApplication();
        // Built directly rather than through open, so the location question is still unanswered
        // and its popup can appear.
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // As in open, the screen is told an advertising id is ready before the popups are waited
        // for.
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        waitFor(() -> shownAlert("Notification Settings") != null);
        // The onboarding has a push page, so the home screen leaves the push question to it.
        assertNull(shownAlert("Push Notifications"));
        AlertDialog info = shownAlert("Notification Settings");
        // The positive button opens the app's settings screen and records that the push info popup
        // was shown.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(BetterC2DMManager.HAS_POP_UP_INFO);

        // Asked in the app's own (AppCompat) popup.
        String locationTitle = String.format(home.getString(R.string.location_permission_popup_title),
                home.getString(tv.freewheel.ad.R.string.app_name));
        androidx.appcompat.app.AlertDialog location = null;
        // AppCompat dialogs are not framework AlertDialogs, so the title is read from the
        // alertTitle view; the last showing match is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(androidx.appcompat.R.id.alertTitle);
            if (shown.isShowing() && title != null && locationTitle.contentEquals(title.getText())) {
                location = (androidx.appcompat.app.AlertDialog) shown;
            }
        }
        // If no such popup showed, location is null and the test fails here.
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request uses the screen's fine-location request code and asks for fine location
        // first.
        assertEquals(NBAHomeActivity.REQUEST_FINE_LOCATION, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Asked once an install.
        assertFalse(app.getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .getBoolean(Config.ASK_LOCATION_PERMISSION, true));
    }

    /** The showing popup with this title, or null. */
    private static AlertDialog shownAlert(String title) {
        // Only framework AlertDialogs that are still showing count; the first match in shown order
        // is returned.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && title.contentEquals(shadowOf((AlertDialog) shown).getTitle())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    private static int cardCount(NBAHomeActivity home) {
        RecyclerView list = home.findViewById(R.id.card_activity_recycler_view);
        // -1 while the list or its adapter is not there yet, so a wait for a card count never
        // matches a screen that has not finished building.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The home screen started with this intent, as a link opens it. */
    private static NBAHomeActivity open(Intent intent) {
        // Waits until the modes have loaded, since the screen needs more than one to start.
        waitFor(() -> ModeManager.getModes().size() > 1);
        // The start-up location prompt counts as answered, so it comes between none of the screen's popups.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .edit().putBoolean(Config.ASK_LOCATION_PERMISSION, false).commit();
        // Picasso gets its context from this provider, so it must be set up before the activity
        // loads any images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, intent).setup().get();
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        return home;
    }

    /** The first view of the type in the tree that passes the test, or null. */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        // Depth-first: the view itself is tested before its children, and the first child subtree
        // with a match wins.
        if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The title bar's icon button showing this icon. */
    private static IconButton titlebarIcon(NBAHomeActivity home, int icon) {
        // The IconButton whose subtree holds an ImageView made from the given drawable resource.
        IconButton button = find(home.titlebar, IconButton.class, b -> find(b, ImageView.class,
                i -> i.getDrawable() != null && shadowOf(i.getDrawable()).getCreatedFromResId() == icon) != null);
        // Fails here with a clear assertion instead of a NullPointerException at the click.
        assertNotNull(button);
        return button;
    }
}
