/*
 * Tests GamestatsScheduleActivity against the served game list. It checks the month header and
 * game rows, a tap that opens GameStatsTabActivity for the game, and the scroll to the feed's
 * default game. It also checks the calendar subscription, which asks, confirms and writes each
 * game as an event. Calendar writes go to DeviceCalendar, a ContentProvider registered under
 * CalendarContract's authority that records event titles in a static list, so the test can check
 * what was inserted.
 */
package com.belravel.nba.mobile.gamestats.schedule;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The team's game list as the team screen's game tracker button opens it, on the served game list. */
@RunWith(RobolectricTestRunner.class)
public class GamestatsScheduleActivityTest {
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
    public void listsTheSeasonsGamesOpensOneAndSubscribesToTheTeamCalendar() {
        GamestatsScheduleActivity activity = Robolectric.buildActivity(GamestatsScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GamestatsScheduleActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The five adapter items count month headers as well as games.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // ListView creates child views only after measure and layout; this size gives getChildAt
        // the first rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("NOVEMBER", text(list.getChildAt(0), R.id.header_in_page_text));
        assertEquals("Celtics", text(list.getChildAt(1), R.id.schedule_item_left_team));
        assertEquals("104", text(list.getChildAt(1), R.id.schedule_item_right_team_score));
        assertEquals("Knicks", text(list.getChildAt(2), R.id.schedule_item_right_team));
        assertEquals("6:00 PM", text(list.getChildAt(2), R.id.schedule_item_right_time));

        // Position 1 is the first game row, after the month header at 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("0022400101", game.getStringExtra("Game stats tab activity extra game id"));

        // The event list is static and shared across provider instances, so it is cleared before
        // the subscription writes to it.
        DeviceCalendar.events.clear();
        // Registers the provider for the calendar authority, so the activity's calendar queries
        // and inserts land in DeviceCalendar.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        // Both calendar permissions are granted before the button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ArrayList<View> subscribe = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(subscribe, activity.getString(R.string.acc_titlebar_button_subscribe), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View button = (View) subscribe.get(0).getParent();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the posted work that shows the confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subscribe to the calendar \"Brooklyn Nets Schedule\"?", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest dialog changes from the question to the result once the subscription
        // finishes.
        waitFor(() -> !message().startsWith("Subscribe"));
        assertEquals("The calendar Brooklyn Nets Schedule has been added", message());

        // Only games become events, in list order: five items minus two headers gives three
        // titles.
        assertEquals(List.of("Celtics @ Nets", "Nets @ Knicks", "Heat @ Nets"), DeviceCalendar.events);
    }

    @Test
    public void scrollsToTheDefaultGameInALaterMonth() throws Exception {
        // Reads the served game list from disk and serves it at the team's path with the default
        // game id swapped, so the default game lies in the later month.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/app/GameList/index.xml")), StandardCharsets.UTF_8);
        put("/app/GameList/BKN", feed.replace("DefaultGameId=\"0022400102\"", "DefaultGameId=\"0022400130\""));
        // With the team id extra, the list is read from the team's path that was just put.
        GamestatsScheduleActivity activity = Robolectric.buildActivity(GamestatsScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GamestatsScheduleActivity.class)
                        .putExtra(GamestatsScheduleActivity.EXTRA_TEAMID, "BKN")).setup().get();
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // NOVEMBER, two games, DECEMBER, then the default game
        assertEquals(4, shadowOf(list).getSmoothScrolledPosition());
    }

    /** The device's calendar provider, as far as the calendar update uses it: it keeps the events' titles. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance, so the list
         * must be cleared before each use.
         */
        static final List<String> events = new ArrayList<>();
        /**
         * A per-instance counter that gives each insert a new row id, starting at 1.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets no rows and only the asked columns, so any lookup for an existing
            // calendar or event finds nothing.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts on the events table are recorded; inserts elsewhere, such as the
            // calendar itself, just receive an id.
            if (uri.getPath().equals(CalendarContract.Events.CONTENT_URI.getPath())) events.add(values.getAsString(CalendarContract.Events.TITLE));
            // The returned URI drops any query parameters and then appends the new id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId++);
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Returns null until some alert dialog has been shown, and the most recent dialog's message
     * after that.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
