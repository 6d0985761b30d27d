/*
 * A Robolectric test builds the league settings activity with no intent against a FeedServer kept
 * for the whole class. It checks the first two row labels by position, checks that a version text
 * exists under the list, and checks that the notifications button starts
 * NotificationSettingsActivity.
 */
package com.belravel.nba.mobile.settings.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FeedServer;

/** The league app's settings, from their intent: refresh and text size rows, and the notifications button. */
@RunWith(RobolectricTestRunner.class)
public class LeagueApplicationSettingsActivityTest {
    /**
     * Started before and stopped after all tests in the class, so the screen can load what it
     * serves.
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
    public void showsTheRefreshAndTextSizeRowsAndOpensTheNotificationSettings() {
        LeagueApplicationSettingsActivity settings = Robolectric.buildActivity(LeagueApplicationSettingsActivity.class).setup().get();
        ViewGroup list = settings.findViewById(R.id.table_list_frame);
        // The label positions are fixed: Auto-Refresh must be child 0 and Article Text Size child
        // 1.
        assertEquals("Auto-Refresh", ((TextView) list.getChildAt(0).findViewById(R.id.setting_label)).getText().toString());
        assertEquals("Article Text Size", ((TextView) list.getChildAt(1).findViewById(R.id.setting_label)).getText().toString());
        // findViewById searches every descendant of the list, so the version view only needs to
        // sit somewhere under it; only the prefix is checked, not the number.
        assertTrue(((TextView) list.findViewById(R.id.app_version)).getText().toString().startsWith("Version "));

        // The started intent is read right after the click, with no idling, so the start must
        // happen during the click itself.
        list.findViewById(R.id.notifications_button).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
