/*
 * Exercises the home-screen widget provider through Robolectric's widget manager against a feed
 * server shared by the class. Each test creates a widget with the loading layout, waits until the
 * provider's update fills it from the Home feed, and reads texts from the rendered view. makeTall
 * reproduces a launcher resize past 110dp, after which the widget shows two rows. Taps are checked
 * through the activities they start on the application, and links are resolved without launching
 * to see where they lead. Tests that need other feeds replace them with serve, which records each
 * path so that restoreFeeds puts the stub file back after every test, passing or failing.
 */
package com.belravel.nba.mobile.widget;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.FeedServer;

/** The home-screen widget as the launcher drives it: added, then resized, reading what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetV2Test {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static FeedServer server;
    /**
     * The paths replaced by serve in the current test; JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<String> served = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpPicasso() {
        // Picasso takes its context from this provider, so it is set up before any widget update
        // runs.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void oneRowShowsTheMediaItemAndTwoRowsAddTheNextGameWithItsTipOffAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);

        // Home.xml's Widget: MEDIA 502 on top, SCHEDULE 0022400103 (a preview) below.
        int id = widgets.createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        // text is null while there is no view yet or the media layout has not arrived, so waitFor
        // idles until the feed's update lands.
        waitFor(() -> text(widgets.getViewFor(id), R.id.widget_media_title) != null);
        View widget = widgets.getViewFor(id);
        assertEquals("Postgame: the coach on the win", text(widget, R.id.widget_media_title));
        assertEquals("Video", text(widget, R.id.widget_media_type));
        // At the default height only one row exists, so the game root is absent from the view
        // tree.
        assertNull("one row only", widget.findViewById(R.id.widget_game_root));

        // A tap plays the video.
        widget.findViewById(R.id.widget_media_root).performClick();
        // The media tap starts the video player activity directly, not through the home activity.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity", player.getComponent().getClassName());

        // Made taller than 110dp: two rows, the game below the media item.
        makeTall(widgets, id);
        // Both rows are awaited before any reading, because the rendered view is replaced as each
        // update lands.
        waitFor(() -> text(widgets.getViewFor(id), R.id.widget_game_state) != null
                && text(widgets.getViewFor(id), R.id.widget_media_title) != null);
        widget = widgets.getViewFor(id);
        assertEquals("Postgame: the coach on the win", text(widget, R.id.widget_media_title));
        // A game that has not started shows its tip-off time as its state and each team's record
        // where a score would go.
        assertEquals("Tue, Jan 15 7:30 PM", text(widget, R.id.widget_game_state));
        assertEquals("7-3", text(widget, R.id.widget_game_away_text));
        assertEquals("5-5", text(widget, R.id.widget_game_home_text));

        // Refreshing starts at tip-off.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm is the widget's refresh. Its trigger must equal the tip-off
        // instant, which is parsed with its UTC offset so the millisecond check holds in any time
        // zone.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse("2030-01-15T19:30:00-05:00").getTime(),
                alarm.triggerAtTime);

        // A tap on the game opens the app, which then opens that game.
        widget.findViewById(R.id.widget_game_root).performClick();
        // The game tap opens the home activity with a link as its data; resolving that link
        // without launching shows which game it leads to, through the box score intent's game id
        // extra.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(NBAHomeActivity.class.getName(), launched.getComponent().getClassName());
        Intent box = YCUrlResolver.get().resolveUrl(new YCUrl(launched.getData().toString()), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals("0022400103", box.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void twoRowsShowALiveGameThatItsServiceRefreshesAndAFinalGameByPeriod() throws Exception {
        // Two scoreboard items: the first is shown as a live game in the top row and the second as
        // a final game in the bottom row.
        serve("/Home.xml", "<Home><Widget><Item Type=\"SCOREBOARD\" Id=\"0022400104\"/>"
                + "<Item Type=\"SCOREBOARD\" Id=\"0022400101\"/></Widget></Home>");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        // Seen with its one row (the live game) first, so that load cannot land after the two rows.
        waitFor(() -> text(widgets.getViewFor(id), R.id.widget_game_state) != null);
        makeTall(widgets, id);
        waitFor(() -> text(widgets.getViewFor(id), R.id.widget_postgame_home_score_total) != null
                && text(widgets.getViewFor(id), R.id.widget_game_state) != null);

        View live = widgets.getViewFor(id).findViewById(R.id.widget_top_item);
        // A live game shows the period and clock as its state and the current scores in the team
        // texts.
        assertEquals("3rd Qtr 4:12", text(live, R.id.widget_game_state));
        assertEquals("71", text(live, R.id.widget_game_away_text));
        assertEquals("76", text(live, R.id.widget_game_home_text));

        View last = widgets.getViewFor(id).findViewById(R.id.widget_bottom_item);
        // The final game is shown by quarter: the away side scored 24 in the first quarter, the
        // home side 24 in the fourth, for a home total of 104.
        assertEquals("24", text(last, R.id.widget_postgame_away_score_one));
        assertEquals("24", text(last, R.id.widget_postgame_home_score_four));
        assertEquals("104", text(last, R.id.widget_postgame_home_score_total));
        // No overtime in that game: its column is hidden.
        assertEquals(View.GONE, last.findViewById(R.id.widget_postgame_home_score_ot).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.widget_postgame_home_score_four).getVisibility());
        // Each slot opens its own game.
        live.findViewById(R.id.widget_game_root).performClick();
        // Each row starts an activity whose data is the box score link for that row's own game id.
        assertEquals("yc://feature/BOXSCORE?id=0022400104", shadowOf(app).getNextStartedActivity().getDataString());
        last.findViewById(R.id.widget_game_root).performClick();
        assertEquals("yc://feature/BOXSCORE?id=0022400101", shadowOf(app).getNextStartedActivity().getDataString());

        // The live game started the update service; a period later it refreshes the widget.
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may also have been started, so queued starts are skipped until the update
        // service's component turns up; if it never does, service ends up null.
        while (service != null && !new ComponentName(app, WidgetV2UpdateService.class).equals(service.getComponent())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("update service started", service);
        // The live box score now reports 74 where it said 71, so a refresh shows up in the top
        // row's away score.
        serve("/GameStats/BoxScore/0022400104", new String(Files.readAllBytes(Paths.get("stubs/data/app/GameStats/BoxScore/0022400104")),
                StandardCharsets.UTF_8).replace("Score=\"71\"", "Score=\"74\""));
        // The service is built from the same intent that started it and given one start command,
        // as the system would do.
        Robolectric.buildService(WidgetV2UpdateService.class, service).create().startCommand(0, 1);
        // Advancing the looper by one full period lets the service's scheduled refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WidgetV2UpdateService.DEFAULT_PERIOD));
        waitFor(() -> "74".equals(text(widgets.getViewFor(id).findViewById(R.id.widget_top_item), R.id.widget_game_away_text)));
    }

    @Test
    public void draftRowShowsTheFirstTwoPicksAndOpensTheDraftResults() throws Exception {
        // A DRAFT item on top and a LOADING item below, with three picks in the draft; at the
        // default height only the draft row is shown.
        serve("/Home.xml", "<Home><Widget><Item Type=\"DRAFT\"/><Item Type=\"LOADING\"/></Widget>"
                + "<Draft Title=\"ROUND 1\">"
                + "<Pick Id=\"p1\" Round=\"1\" Overall=\"1\" TriCode=\"SAS\" Title=\"Spurs\" Description=\"A. First, C\"/>"
                + "<Pick Id=\"p2\" Round=\"1\" Overall=\"2\" TriCode=\"BKN\" Title=\"Nets\" Description=\"B. Second, G\"/>"
                + "<Pick Id=\"p3\" Round=\"1\" Overall=\"3\" TriCode=\"HOU\" Title=\"Rockets\" Description=\"C. Third, F\"/>"
                + "</Draft></Home>");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        int id = widgets.createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        waitFor(() -> text(widgets.getViewFor(id), R.id.widget_draft_title) != null);
        View widget = widgets.getViewFor(id);
        assertEquals("ROUND 1", text(widget, R.id.widget_draft_title));
        ViewGroup picks = widget.findViewById(R.id.widget_draft_item_container);
        // Only two of the three picks are listed; the second row carries pick two's description
        // and its overall number.
        assertEquals(2, picks.getChildCount());
        assertEquals("B. Second, G", text(picks.getChildAt(1), R.id.widget_draft_item_pick_description));
        assertEquals("2", text(picks.getChildAt(1), R.id.widget_draft_item_pick));

        // A tap opens the app with the draft's link, which opens the draft results.
        widget.findViewById(R.id.widget_draft_root).performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(NBAHomeActivity.class.getName(), launched.getComponent().getClassName());
        // Resolving the launched link without launching maps it to the draft results screen.
        Intent draft = YCUrlResolver.get().resolveUrl(new YCUrl(launched.getData().toString()), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(DraftResultsActivity.class.getName(), draft.getComponent().getClassName());
    }

    /** The launcher makes the widget taller than 110dp, and tells its provider. */
    private static void makeTall(ShadowAppWidgetManager widgets, int id) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle options = new Bundle();
        // The minimum height is given in dp: 120 is above the 110dp point at which the widget
        // switches to two rows.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 120);
        // The manager first stores the new options, then the provider is handed the
        // options-changed broadcast with the same id and options, as a launcher's resize would
        // deliver it.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    /** Serves the body at the app server path (under base_url) in place of its file, for this test only. */
    private void serve(String path, String body) throws Exception {
        // put changes what the server returns for the path under /app; recording the path lets
        // restoreFeeds undo the change after the test.
        put("/app" + path, body);
        served.add(path);
    }

    @After
    public void restoreFeeds() throws Exception {
        // Each replaced path gets its stub file's bytes back; a path served twice in one test is
        // simply restored twice, to the same bytes.
        for (String path : served) {
            put("/app" + path, Files.readAllBytes(Paths.get("stubs/data/app" + path)));
        }
    }

    private static String text(View root, int id) {
        // Returns null when the root is null, the id is absent or the view is not a TextView, so
        // waitFor conditions can poll before the widget has rendered.
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
