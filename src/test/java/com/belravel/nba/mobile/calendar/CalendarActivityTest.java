/*
 * Opens CalendarActivity with a Team that carries only a name and an id, then waits for the detail
 * frame to fill from the feed before checking anything. One test walks the runtime permission
 * chain behind the subscribe button to its confirmation dialog. The other reads the selected
 * game's row, its two ticket buttons, the month arrows and the box-score link. Every expected
 * team, record, time and URL comes from the fixed games the FeedServer serves, so changing that
 * feed changes these values.
 */
package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.activity.MemberSteps.shownViewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.scores.Team;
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

import standin.FeedServer;

/** The team's game calendar on the stand-in server's Game/Calendar feed, opened as the team page opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Without a schedule download URL in the feed, subscribing asks for each permission it needs in
     * turn and then whether to add the team's calendar.
     */
    @Test
    public void subscribeAsksForEachPermissionThenToAddTheTeamsSchedule() {
        CalendarActivity activity = open();
        // The button must be visible for the click to prove anything, because performClick runs a
        // view's listener even when the view is hidden.
        View subscribe = activity.findViewById(R.id.titlebar_download_button);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        // Each grant runs the subscribe again; once the sync account exists, finding it needs
        // GET_ACCOUNTS.
        String[] asked = {Manifest.permission.READ_CALENDAR, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CALENDAR};
        // The order is fixed: each pass expects no dialog yet and the newest permission request to
        // be exactly the next one, so a change in the order the activity asks fails at that step.
        for (String permission : asked) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // Granting on the shadow application makes later permission checks report granted; the
            // callback then gets the request code the activity itself used, so it can match the
            // result to its request.
            shadowOf(activity.getApplication()).grantPermissions(permission);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Draining the main looper runs any work queued by the last grant, so the latest dialog is
        // the subscribe confirmation when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Subscribe to the calendar \"Brooklyn Nets Schedule\"?", shadowOf(popup).getMessage().toString());
    }

    /** The feed's games are all past, so the first load selects the latest one, a home game. */
    @Test
    public void showsTheGamesOfTheMonthAndTheSelectedDaysTicketsAndBoxScore() {
        CalendarActivity activity = open();
        ViewGroup detail = activity.findViewById(R.id.calendar_detail_frame);
        View root = activity.getWindow().getDecorView();
        assertNotNull(shownViewWithText(root, "December 2024"));
        // The grid cell shows the opponent's short name, while the detail row below spells the
        // team names out in capitals.
        assertNotNull(shownViewWithText(activity.findViewById(R.id.calendar_calendar), "MIA"));
        View game = detail.findViewById(R.id.calendar_item_view);
        // For this home game the visitor is on the left and the team on the right, each with a
        // win-loss record, and the tip time fills the right-hand time slot.
        assertEquals("HEAT", text(game, R.id.schedule_item_left_team));
        assertEquals("7-5", text(game, R.id.schedule_item_left_team_record));
        assertEquals("NETS", text(game, R.id.schedule_item_right_team));
        assertEquals("5-5", text(game, R.id.schedule_item_right_team_record));
        assertEquals("1:00 PM", text(game, R.id.schedule_item_right_time));

        // The text headline button opens the game's tickets page, the image one its own link.
        TextView tickets = detail.findViewById(R.id.tickets_button);
        assertEquals("BUY TICKETS", tickets.getText().toString());
        tickets.performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own intent in turn.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL points at the FeedServer's host and port, so it follows whatever the feed
        // serves.
        assertEquals("http://127.0.0.1:18080/site/tickets.html", web.getStringExtra("Web activity extra url"));
        assertEquals("TICKETS", web.getStringExtra("Web activity extra title"));
        detail.findViewById(R.id.tickets_img_button).performClick();
        web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/seats.html", web.getStringExtra("Web activity extra url"));

        // Back a month: an away game shows "@" and its time, a finished one its result; the
        // finished game's row opens its box score.
        activity.findViewById(R.id.titlebar_arrows_left).performClick();
        assertNotNull(shownViewWithText(root, "November 2024"));
        View calendar = activity.findViewById(R.id.calendar_calendar);
        // An away game is prefixed with @ and shows its tip time, while a finished game shows W or
        // L with its score, for example W 104-98.
        assertNotNull(shownViewWithText(calendar, "@NYK"));
        assertNotNull(shownViewWithText(calendar, "6:00 PM"));
        assertNotNull(shownViewWithText(calendar, "W 104-98"));
        ((View) shownViewWithText(calendar, "BOS").getParent()).performClick();
        assertEquals("CELTICS", text(detail, R.id.schedule_item_left_team));
        // For a finished game the record fields hold the scores instead: 98 for the visitor on the
        // left and 104 for the team on the right, matching W 104-98 in the grid.
        assertEquals("98", text(detail, R.id.schedule_item_left_team_record));
        assertEquals("104", text(detail, R.id.schedule_item_right_team_record));
        // The row of a finished game opens GameStatsTabActivity with the feed's game id.
        detail.findViewById(R.id.calendar_item_view).performClick();
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("0022400101", box.getStringExtra("Game stats tab activity extra game id"));
    }

    /** Opens the calendar as the team page does, and waits for the selected day's game. */
    private static CalendarActivity open() {
        // Picasso's content provider is set up by hand before the activity is built, so image
        // loading on the screen finds it in place.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Team is built from an empty Node with only the name and id fields set.
        Team team = new Team(new Node());
        team.name = "Nets";
        team.id = "1610612751";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("CalendarActivity team data", team);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        ViewGroup detail = activity.findViewById(R.id.calendar_detail_frame);
        // setup() returns before the feed has filled the screen, so the detail frame's first child
        // is the sign that the selected game is shown.
        waitFor(() -> detail.getChildCount() > 0);
        return activity;
    }

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * parent has no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
