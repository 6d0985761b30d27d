package com.belravel.nba.mobile.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.messages.MessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** A tapped notification: it opens the push's link, or the app when the push has none, and closes. */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationDialogActivityTest {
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
    public void opensThePushLinkOrElseTheLauncherAndCloses() {
        StatusNotificationDialogActivity withLink = open("yc://feature/MESSAGES");
        assertEquals(MessageActivity.class.getName(), shadowOf(withLink).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withLink.isFinishing());

        // The no-link case tested here is an empty string, not a missing extra, so a null action
        // is never exercised.
        StatusNotificationDialogActivity withoutLink = open("");
        assertEquals(NBAHomeActivity.class.getName(), shadowOf(withoutLink).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withoutLink.isFinishing());
    }

    /**
     * No push tag extra is set, so the activity runs here without one; setup drives create, start
     * and resume, so the redirect and finish have already happened when this returns.
     */
    private static StatusNotificationDialogActivity open(String action) {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), StatusNotificationDialogActivity.class)
                .putExtra(StatusNotificationDialogActivity.EXTRA_ACTION, action)
                .putExtra(StatusNotificationDialogActivity.EXTRA_MESSAGE, "Tip-off in 30 minutes")
                .putExtra(StatusNotificationDialogActivity.EXTRA_PUSH_ID, "p1");
        return Robolectric.buildActivity(StatusNotificationDialogActivity.class, tapped).setup().get();
    }
}
