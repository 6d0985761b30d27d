/*
 * Launches HomeActivity under Robolectric as the launcher does and checks it against feeds served
 * by a FeedServer on the app's port. The checks cover the tab lists with their inline ad, the
 * headline box score, alerts, title bar buttons, the offseason and draft panels, and the prompts
 * at start-up. Tests that change a served file use AccountGatesTest.put and restore the file from
 * FeedServer.DEFAULT_DATA in finally. Tests that flip static switches on HomeActivity or
 * YinzMenuActivity reset them in finally, since statics outlive a test. Rows are read through the
 * list's adapter rather than its laid-out children, and waits poll with idle or waitFor because
 * loads finish on other threads.
 */
package com.belravel.nba.mobile.home;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.web.BlockingWebActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.FeedServer;

/** The classic home screen, started as the launcher starts it, on the stand-in server's feeds. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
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
    public void launchShowsTheHomeFeedsTabsAndEachTabsList() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        // The media list is shown first. Section headers have no title view and drop out, which
        // leaves the ad and the two media titles.
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        // Each tab button's text, read in order from the filter frame.
        assertEquals(List.of("NEWS", "SCHEDULE", "SCORES", "HIGHLIGHTS"), texts(home.findViewById(R.id.filter_button_frame), R.id.home_filter_button_text));

        // Index 1 is SCHEDULE. Its rows load after the click, so the test waits for the last game
        // before reading them.
        tab(home, 1).performClick();
        waitFor(() -> rowTitles(list).contains("@ Hosts"));
        List<String> games = rowTitles(list);
        // (An inline ad may stand among them: the schedule gets the ads only when they come first.)
        assertEquals(List.of("vs Visitors", "@ Hosts"), games.subList(games.size() - 2, games.size()));
        // Index 3 is HIGHLIGHTS, which shows no ad row.
        tab(home, 3).performClick();
        assertRows(list, "Game-winning three");
    }

    @Test
    public void headlineShowsTheCurrentGamesBoxAndOpensItsStats() {
        HomeActivity home = openHome();
        View box = home.findViewById(R.id.headline_boxscore_center);
        // The alert is dismissed first; the wait below then needs the box shown with its matchup
        // text filled in.
        waitFor(() -> home.findViewById(R.id.alert_button_dismiss).isShown());
        home.findViewById(R.id.alert_button_dismiss).performClick();
        TextView matchup = box.findViewById(R.id.headline_score_bar_matchup);
        waitFor(() -> box.isShown() && matchup.getText().length() > 0);
        assertEquals("BOS @ BKN", matchup.getText().toString());
        assertEquals("98", ((TextView) box.findViewById(R.id.headline_score_bar_score_away)).getText().toString());
        assertEquals("104", ((TextView) box.findViewById(R.id.headline_score_bar_score_home)).getText().toString());

        // Tapping the box starts the game stats screen with the headline game's id.
        box.performClick();
        Intent stats = shadowOf(home).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("0022400101", stats.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void inlineAdsGoIntoTheMediaAndScoresLists() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        // One ad, from index 0 with no repeats: after the first row, under the section header.
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        // Index 2 is SCORES, where the ad also leads, ahead of the two final scores.
        tab(home, 2).performClick();
        assertRows(list, AD, "AWY 99  @  HOM 101", "ONE 70  @  TWO 68");
    }

    @Test
    public void inlineAdsShowAgainInTheListsReloadedOnComingBack() throws Exception {
        // The controller is kept so the screen can be taken through pause, stop, restart, start
        // and resume, as on a return from another screen.
        ActivityController<HomeActivity> controller = startHome();
        ListView list = controller.get().findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        try {
            // The media feed is replaced before the return, so a reloaded list shows the new
            // title; finally puts the served file back.
            put("/app/MediaShort.xml", "<Media><Section Heading=\"LATEST\"><Item Id=\"m9\" Type=\"NEWS\"><Title>Late news</Title></Item></Section></Media>");
            // Back from another screen: the lists reload and the ads are asked again.
            controller.pause().stop().restart().start().resume();
            assertRows(list, AD, "Late news");
        } finally {
            put("/app/MediaShort.xml", served("/app/MediaShort.xml"));
        }
    }

    @Test
    public void startUpAsksForLocationWhenTheOnboardingHasNoLocationPage() {
        // The served onboarding has no location page, so the home screen sets up location itself
        // once the splash is gone: it asks for the permission, once an install.
        openHome();
        // The preference defaults to true and turns false once the home screen has asked for the
        // location permission.
        waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .getBoolean(Config.ASK_LOCATION_PERMISSION, true));
    }

    @Test
    public void alertShowsOnceAndOpensItsPage() {
        HomeActivity home = openHome();
        View alert = home.findViewById(R.id.home_alert_view);
        waitFor(alert::isShown);
        assertEquals("Doors open at 6 PM tonight.", ((TextView) home.findViewById(R.id.alert_text)).getText().toString());
        // Open starts WebActivity with the alert's link as its url extra.
        home.findViewById(R.id.alert_button_open).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/arena.html", page.getStringExtra("Web activity extra url"));

        // A one-time alert: the next start does not show it again.
        HomeActivity again = openHome();
        // The second start waits for its list first, so the screen has loaded before the alert is
        // checked as hidden.
        ListView list = again.findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        assertFalse(again.findViewById(R.id.home_alert_view).isShown());
    }

    @Test
    public void tappingRowsPlaysMediaAndOpensGames() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        // Positions count every adapter row, headers included, so position 3 is not the third
        // title; the tap must start the auto player.
        tapRow(list, 3);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity", play.getComponent().getClassName());

        // A highlight clip plays as a video does.
        tab(home, 3).performClick();
        assertRows(list, "Game-winning three");
        tapRow(list, 1);
        // The clip intent is built into a real activity to check the title the player shows. It is
        // then paused, stopped and destroyed before the test moves on.
        ActivityController<ImaVideoAutoPlayerActivity> clip = Robolectric.buildActivity(ImaVideoAutoPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("Game-winning three", ((TextView) clip.get().findViewById(R.id.video_playing_title)).getText().toString());
        clip.pause().stop().destroy();

        tab(home, 1).performClick();
        waitFor(() -> rowTitles(list).contains("@ Hosts"));
        // The last adapter row is the last game, g2, and its tap opens that game's stats.
        tapRow(list, list.getAdapter().getCount() - 1);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g2", game.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void customTabBarFromItsConfigTakesThePlaceOfTheFeedsTabs() throws Exception {
        // The config lists HIGHLIGHTS titled REPLAYS, then SCORES with no Title attribute. The
        // strip is expected to show REPLAYS and GAMES, so an untitled tab takes its title from
        // somewhere other than this attribute.
        put("/app/HomeTabs.xml", "<TabBar Layout=\"home_filter_button_text\">"
                + "<Tab Id=\"HIGHLIGHTS\" ListType=\"HIGHLIGHTS\" Title=\"REPLAYS\"/><Tab Id=\"SCORES\" ListType=\"SCORES\"/></TabBar>");
        // As a team config with <CustomHomeTabs Enabled="true" ConfigUrl="..."/> sets them.
        HomeActivity.CUSTOM_TAB_BAR = true;
        HomeActivity.TAB_BAR_CONFIG_URL = "http://127.0.0.1:18080/app/HomeTabs.xml";
        try {
            HomeActivity home = openHome();
            ListView list = home.findViewById(R.id.list);
            // The first configured tab's list, highlights, shows without a tap.
            assertRows(list, "Game-winning three");
            assertEquals(List.of("REPLAYS", "GAMES"), texts(home.findViewById(R.id.filter_button_frame), R.id.home_filter_button_text));
            // Index 1 is now SCORES, again with the ad in front.
            tab(home, 1).performClick();
            assertRows(list, AD, "AWY 99  @  HOM 101", "ONE 70  @  TWO 68");
        } finally {
            HomeActivity.CUSTOM_TAB_BAR = false;
            HomeActivity.TAB_BAR_CONFIG_URL = "";
        }
    }

    @Test
    public void awayFromTheVenueTheHighlightsTabShowsTheVenueOnlyMessage() {
        // As a home config with <UseVenueChecking Enabled="true"/> sets it; the device has no place in the venue.
        HomeActivity.VENUE_CHECKED_TABS = true;
        try {
            HomeActivity home = openHome();
            ListView list = home.findViewById(R.id.list);
            // Waits for all four tabs, so that index 3 exists before it is tapped.
            waitFor(() -> texts(home.findViewById(R.id.filter_button_frame), R.id.home_filter_button_text).size() == 4);
            tab(home, 3).performClick();
            // With venue checking on and the device outside the venue, the highlights list holds
            // only the message row.
            assertRows(list, "No highlights yet.");
        } finally {
            HomeActivity.VENUE_CHECKED_TABS = false;
        }
    }

    @Test
    public void homeFeedWithoutADefaultTabLoadsItsListsAndShowsTheTappedTabsRows() throws Exception {
        try {
            // The home feed is served with its DefaultTabId element cut out.
            put("/app/Home.xml", served("/app/Home.xml").replace("<DefaultTabId>MEDIA</DefaultTabId>", ""));
            // No tab is selected until one is tapped; the lists still load without one.
            HomeActivity home = openHome();
            ListView list = home.findViewById(R.id.list);
            waitFor(() -> texts(home.findViewById(R.id.filter_button_frame), R.id.home_filter_button_text).size() == 4);
            tab(home, 0).performClick();
            assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
            // Tapping the tab is what selects it.
            assertTrue(tab(home, 0).isSelected());
        } finally {
            put("/app/Home.xml", served("/app/Home.xml"));
        }
    }

    @Test
    public void expandModeSlidesTheListOverTheHeadlineAndBack() {
        // As a team config with <HomeExpandMode>true</HomeExpandMode> sets it; each start reads it again.
        HomeActivity.EXPAND_MODE_ENABLED = true;
        try {
            HomeActivity home = openHome();
            View frame = home.findViewById(R.id.filter_list_frame);
            View expand = home.findViewById(R.id.expand_button_right);
            View icon = home.findViewById(R.id.expand_button_right_icon);
            // The frame's y below the headline, kept for comparison after each 400 ms slide.
            float belowHeadline = frame.getY();
            expand.performClick();
            // Runs the slide animation to its end on the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertTrue(frame.getY() < belowHeadline);
            // While the list is expanded, the icon's description switches to the shrink text.
            assertEquals(home.getString(R.string.acc_home_expand_btn_shrink), icon.getContentDescription());

            expand.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The frame must be back within half a pixel of where it started.
            assertEquals(belowHeadline, frame.getY(), 0.5f);
            assertEquals(home.getString(R.string.acc_home_expand_btn_expand), icon.getContentDescription());
        } finally {
            HomeActivity.EXPAND_MODE_ENABLED = false;
        }
    }

    @Test
    public void offseasonShowsTheKeyDatesAndALiveDraftItsPicksWithTheClock() throws Exception {
        try {
            // An OFFSEASON home with two key dates; the panel gets one child per date, in feed
            // order.
            put("/app/Home.xml", "<Home><State>OFFSEASON</State><Offseason>"
                    + "<KeyDate Title=\"Draft Lottery\" Date=\"MAY 12\"/><KeyDate Title=\"Free Agency\" Date=\"JUL 1\"/></Offseason></Home>");
            HomeActivity offseason = openHome();
            ViewGroup dates = offseason.findViewById(R.id.keydate_frame);
            waitFor(() -> dates.getChildCount() == 2);
            assertEquals(List.of("Draft Lottery", "Free Agency"), texts(dates, R.id.keydate_description));
            assertEquals(List.of("MAY 12", "JUL 1"), texts(dates, R.id.keydate_date));

            // Ten minutes on the clock as of four minutes ago, counting down: at most 6:00 are left.
            String fourMinutesAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(System.currentTimeMillis() - 240_000));
            // 600 seconds on the clock at the timestamp, with the clock running: 600 − 240 = 360
            // s, so 6:00 are left at the start, and a slower set-up only lowers that.
            put("/app/Home.xml", "<Home><State>DRAFT</State><Draft Title=\"DRAFT\" Running=\"true\" ClockRunning=\"true\" Seconds=\"600\" Timestamp=\"" + fourMinutesAgo + "\">"
                    + "<Pick Round=\"1\" Overall=\"1\" Title=\"Visitors\" Description=\"A. Guard, G, State\"/>"
                    + "<Pick Round=\"1\" Overall=\"2\" Title=\"Nets\" ShowClock=\"true\"/></Draft></Home>");
            HomeActivity draft = openHome();
            ViewGroup picks = draft.findViewById(R.id.home_draft_view_scroll_frame);
            waitFor(() -> picks.getChildCount() == 2);
            assertEquals(List.of("Visitors", "Nets"), texts(picks, R.id.home_draft_list_item_team));
            // The first row's pick text is its Overall number.
            assertEquals("1", ((TextView) picks.getChildAt(0).findViewById(R.id.home_draft_list_item_pick)).getText().toString());
            // The pattern accepts 4:00 through 5:59 or exactly 6:00, so between 360 and 240
            // seconds left, which allows about two minutes of delay.
            TextView clock = picks.getChildAt(1).findViewById(R.id.home_draft_list_item_clock);
            // The home's set-up and the wait for the picks (up to 30 s, with the looper's clock running
            // ahead of real time by the frames drawn) may take their time: two minutes are allowed.
            assertTrue(clock.getText().toString(), clock.getText().toString().matches("[45]:\\d\\d|6:00"));

            // A tap on the picks panel opens the draft results.
            picks.performClick();
            assertEquals(DraftResultsActivity.class.getName(), shadowOf(draft).getNextStartedActivity().getComponent().getClassName());
        } finally {
            put("/app/Home.xml", served("/app/Home.xml"));
        }
    }

    @Test
    public void titleBarOpensTheSeatUpgradeRefreshesAndOffersTheNextGamesTickets() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.alert_button_dismiss).isShown());
        // As in the headline test, the alert is dismissed before the title bar is used.
        home.findViewById(R.id.alert_button_dismiss).performClick();
        // home_config: seat upgrades on, shown while a game is on.
        View upgrade = titleBarButton(home, "SEAT UPGRADE");
        waitFor(upgrade::isShown);
        // The seat upgrade tap opens WebActivity with the upgrade page and title.
        upgrade.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("SEAT UPGRADE", page.getStringExtra("Web activity extra title"));
        assertEquals("http://127.0.0.1:18080/site/upgrade.html", page.getStringExtra("Web activity extra url"));

        ListView list = home.findViewById(R.id.list);
        try {
            put("/app/MediaShort.xml", "<Media><Section Heading=\"LATEST\"><Item Id=\"m9\" Type=\"NEWS\"><Title>Late news</Title></Item></Section></Media>");
            // titleBarButton matches a text button by its text or an icon button by its content
            // description.
            View refresh = titleBarButton(home, "Refresh");
            refresh.performClick();
            // Refresh reloads the lists, so the replaced media feed shows with the ad still first.
            assertRows(list, AD, "Late news");

            // A PREVIEW home with g1 on the left and g2 on the right of the headline, and only the
            // schedule tab.
            put("/app/Home.xml", "<Home><State>PREVIEW</State><LeftGameId>g1</LeftGameId><RightGameId>g2</RightGameId>"
                    + "<DefaultTabId>SCHEDULE</DefaultTabId><Tabs><Tab Id=\"SCHEDULE\" ListType=\"SCHEDULE\"/></Tabs></Home>");
            HomeActivity preview = openHome();
            View tickets = titleBarButton(preview, "TICKETS");
            waitFor(() -> rowTitles(preview.findViewById(R.id.list)).contains("@ Hosts"));
            // While the headline shows the first game, the tickets button stays hidden.
            assertFalse(tickets.isShown());
            // Swiping the headline over to the next game.
            preview.findViewById(R.id.feature_scroll_view).scrollTo(2 * preview.findViewById(R.id.feature_scroll_view).getWidth(), 0);
            // The tickets button shows only after the scroll has moved the headline, and its tap
            // opens the ticket page.
            waitFor(tickets::isShown);
            tickets.performClick();
            Intent buy = shadowOf(preview).getNextStartedActivity();
            assertEquals("BUY TICKETS", buy.getStringExtra("Web activity extra title"));
            assertEquals("http://127.0.0.1:18080/site/tickets.html", buy.getStringExtra("Web activity extra url"));
        } finally {
            put("/app/MediaShort.xml", served("/app/MediaShort.xml"));
            put("/app/Home.xml", served("/app/Home.xml"));
        }
    }

    @Test
    public void startUpAsksForPushThenOffersTheServedUpdate() throws Exception {
        try {
            // The version feed reports an update together with its message.
            put("/app/Home/Version.xml", "<Version><UpdateAvailable>true</UpdateAvailable><Message>Version 2 is out.</Message></Version>");
            HomeActivity home = openHome();
            // Push on in the team config, not answered yet: asked once the splash is gone.
            AlertDialog push = dialog("Push Notifications");
            // Answering yes to push opens the application settings with the popup extra set to
            // true.
            push.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = shadowOf(home).getNextStartedActivity();
            assertEquals(ApplicationSettingsActivity.class.getName(), settings.getComponent().getClassName());
            assertTrue(settings.getBooleanExtra("Notifications enabled from popup", false));

            // The update offer is expected only after the push question has been answered.
            AlertDialog update = dialog("Update Available");
            assertEquals("Version 2 is out.", shadowOf(update).getMessage().toString());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The store link is read from the application's record of started screens, not from
            // the activity's.
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The market link carries the app's package name, and the home screen finishes after
            // starting it.
            assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
            assertTrue(home.isFinishing());
        } finally {
            // Restores a version feed with no update rather than rereading the served file.
            put("/app/Home/Version.xml", "<Version><UpdateAvailable>false</UpdateAvailable></Version>");
        }
    }

    @Test
    public void forcedLoginAndOnboardingComeBeforeThePushQuestion() {
        // As a team config with <HomeLogin Enabled="true" .../> and <Onboarding Enabled="true"/>
        // sets them; the served one has neither.
        HomeActivity.HOME_LOGIN_ENABLED = true;
        HomeActivity.HOME_LOGIN_URL = "http://127.0.0.1:18080/site/login.html";
        HomeActivity.HOME_LOGIN_CALLBACK = "http://127.0.0.1:18080/site/welcome.html";
        YinzMenuActivity.ONBOARDING_ENABLED = true;
        try {
            HomeActivity home = openHome();
            // The onboarding starts once the splash time is over, which the looper's clock may have
            // passed already; the screens started come newest first, so the login comes next.
            waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null && ModernOnboardingActivity.class.getName()
                    .equals(shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
            // Taking the onboarding entry leaves the login entry next in the queue.
            ShadowActivity.IntentForResult onboarding = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(44444, onboarding.requestCode);
            // The login is a BlockingWebActivity started for a result, with the login url and the
            // callback url as extras.
            Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(BlockingWebActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/site/login.html", login.getStringExtra("Blocking Web activity extra url"));
            assertEquals("http://127.0.0.1:18080/site/welcome.html", login.getStringExtra("Blocking Web activity extra callback url"));
            // The onboarding asks about push itself.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // No showing alert may carry the Push Notifications title while onboarding is up.
                assertFalse(shown.isShowing() && shown instanceof AlertDialog && "Push Notifications".contentEquals(shadowOf((AlertDialog) shown).getTitle()));
            }
        } finally {
            // Every static switch set above is reset, whatever the outcome of the test.
            HomeActivity.HOME_LOGIN_ENABLED = false;
            HomeActivity.HOME_LOGIN_URL = null;
            HomeActivity.HOME_LOGIN_CALLBACK = null;
            YinzMenuActivity.ONBOARDING_ENABLED = false;
        }
    }

    static HomeActivity openHome() {
        return startHome().get();
    }

    static ActivityController<HomeActivity> startHome() {
        // Registers Picasso's content provider, which Robolectric does not start on its own,
        // before the home screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A MAIN intent in the LAUNCHER category, so the home screen starts on the launcher's
        // path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // setup runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /** The title of the served inline ad of the home screen. */
    static final String AD = "Season seats on sale";

    static void assertRows(ListView list, String... titles) {
        // Polls for up to 10 s of real time, with rowTitles idling the looper 100 ms each round.
        // The final assertion reports the last titles seen if they never matched.
        long end = System.currentTimeMillis() + 10_000;
        while (!rowTitles(list).equals(List.of(titles)) && System.currentTimeMillis() < end) idle();
        assertEquals(List.of(titles), rowTitles(list));
    }

    static View tab(HomeActivity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.filter_button_frame)).getChildAt(index).findViewById(R.id.home_filter_button);
    }

    /** The titles of the list's rows, those scrolled out of sight too (headers have none). */
    static List<String> rowTitles(ListView list) {
        idle();
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet gives an empty title list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row fresh, so rows out of sight are
            // counted too; a row with no title view, such as a header, is skipped.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.home_list_item_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    static void tapRow(ListView list, int position) {
        // Clicks with a freshly built row view, using the position as both the position and the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        // Children without the text view are skipped, so the result can be shorter than the child
        // count.
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The title bar's button showing the text, or the icon button with the description. */
    static View titleBarButton(HomeActivity home, String text) {
        // rightFrame of the YinzToolbar holds the title bar's right-hand buttons.
        ViewGroup right = ((YinzToolbar) home.findViewById(R.id.home_activity_titlebar)).rightFrame;
        for (int i = 0; i < right.getChildCount(); i++) {
            View box = right.getChildAt(i).findViewById(R.id.button_item_box_text);
            View icon = right.getChildAt(i).findViewById(R.id.view_button_titlebar_icon);
            // The first child in order whose box text or icon description equals the text is
            // returned.
            if (box != null && text.contentEquals(((TextView) box).getText())) return right.getChildAt(i);
            if (icon != null && text.contentEquals(icon.getContentDescription())) return right.getChildAt(i);
        }
        throw new AssertionError("no title bar button " + text);
    }

    /** The shown dialog with the title, once it shows. */
    static AlertDialog dialog(String title) {
        // If several showing alerts carry the title, the last one found in the list wins.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialog && shown.isShowing() && title.contentEquals(shadowOf((AlertDialog) shown).getTitle())) {
                    found[0] = (AlertDialog) shown;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The stand-in data file of the path. */
    static String served(String path) throws Exception {
        // The served file for the path, read as UTF-8 from FeedServer.DEFAULT_DATA, is what the
        // finally blocks put back.
        return new String(Files.readAllBytes(Paths.get(FeedServer.DEFAULT_DATA + path)), StandardCharsets.UTF_8);
    }
}
