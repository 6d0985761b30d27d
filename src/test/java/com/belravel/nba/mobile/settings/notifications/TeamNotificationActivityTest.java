/*
 * A Robolectric test walks the team push flow against a FeedServer held for the class. From the
 * notification settings screen it taps the team row found by its string-resource text, builds the
 * team picker from the resulting intent, and taps the first team. It then builds
 * TeamNotificationActivity from the picker's intent. On that screen a first checkbox tap opts in
 * and a later tap adds that team's own tag. The check relies on the static state of
 * BetterC2DMManager, and each tap is followed by idle() so that the asynchronous work finishes
 * before asserting.
 */
package com.belravel.nba.mobile.settings.notifications;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Set;

import standin.FeedServer;

/** A league app's team push settings: the notification settings' team row, the team picker, a team's tags. */
@RunWith(RobolectricTestRunner.class)
public class TeamNotificationActivityTest {
    /**
     * One server for all tests, started before the first test and stopped after the last.
     */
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
    public void pickingATeamShowsItsTagsAndATappedTagIsKeptForThatTeam() {
        // The teams config (teams_d) is the one the app fetched at its start.
        NotificationSettingsActivity push = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // The row is found by its displayed text rather than by an id, so changing the string
        // resource still keeps this step in step with the screen.
        clickText(push.getWindow().getDecorView(), push.getString(R.string.settings_team_notifications));
        Intent pick = shadowOf(push).getNextStartedActivity();
        TeamPickerActivity picker = Robolectric.buildActivity(TeamPickerActivity.class, pick).setup().get();
        ViewGroup teams = picker.findViewById(R.id.table_list_frame);
        // The served teams config yields exactly two rows; child 1 is checked by name and child 0
        // is opened below.
        assertEquals(2, teams.getChildCount());
        assertEquals("Westchester Knicks", ((TextView) teams.getChildAt(1).findViewById(R.id.team_name)).getText().toString());

        teams.getChildAt(0).performClick();
        TeamNotificationActivity team = Robolectric.buildActivity(TeamNotificationActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("NETS", team.getTitle().toString());
        // The team screen hides its own team-notifications entry, so it does not link back to
        // itself.
        assertEquals(View.GONE, team.findViewById(R.id.team_notifications_item).getVisibility());
        ViewGroup rows = team.findViewById(R.id.table_list_frame);
        // Three children, with the on/off rows at indexes 1 and 2 used below.
        assertEquals(3, rows.getChildCount());
        assertEquals("Final score", ((TextView) rows.getChildAt(2).findViewById(R.id.setting_label)).getText().toString());

        // Before opt-in a tap opts in; once in, a tap turns the team's tag on.
        rows.getChildAt(1).findViewById(R.id.setting_enabled_checkbox).performClick();
        // Lets the opt-in finish before the flag is read; without it the assertion could run
        // first.
        idle();
        assertTrue(BetterC2DMManager.HAS_OPTED_IN);
        rows.getChildAt(2).findViewById(R.id.setting_enabled_checkbox).performClick();
        idle();
        // Only the tapped team's tag is kept, not the plain FINAL_SCORE tag that the app settings
        // test expects.
        assertEquals(Set.of("LIN_FINAL_SCORE"), BetterC2DMManager.getAllTags());
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the string,
     * ignoring case; the first match is clicked, and no match throws IndexOutOfBoundsException.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
