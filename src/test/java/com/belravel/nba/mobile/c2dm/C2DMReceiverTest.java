/*
 * Drives the push path end to end: a RECEIVE broadcast addressed to the app's package is sent, the
 * main looper is drained so the receiver runs, and the one posted notification is inspected and
 * its content intent fired. The intent that starts is then checked to carry each push field under
 * StatusNotificationDialogActivity's extra keys, so the receiver's field names and the dialog's
 * constants must stay in step. A FeedServer runs on the app's port for the whole class.
 */
package com.belravel.nba.mobile.c2dm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** A push message, as the device's push service delivers it, becomes a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {
    /**
     * Shared by every test in the class: started once before the first test and stopped once after
     * the last.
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
    public void aPushIsANotificationWhoseTapOpensTheNotificationScreenWithItsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category carries the app's own package name, and the four extras are the push fields
        // that the assertions below follow through to the opened screen.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("message", "Tip-off in 30 minutes")
                .putExtra("action", "yc://feature/MESSAGES")
                .putExtra("tag", "GAME_START")
                .putExtra("push_id", "p7"));
        // sendBroadcast only queues the delivery, so idling the main looper runs the receiver
        // before the notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, so both a duplicate post and no post fail here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tip-off in 30 minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent does what a tap does; the activity it starts is queued on the
        // application's shadow rather than run, and getNextStartedActivity takes it from there.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StatusNotificationDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("yc://feature/MESSAGES", opened.getStringExtra(StatusNotificationDialogActivity.EXTRA_ACTION));
        assertEquals("Tip-off in 30 minutes", opened.getStringExtra(StatusNotificationDialogActivity.EXTRA_MESSAGE));
        assertEquals("GAME_START", opened.getStringExtra(StatusNotificationDialogActivity.EXTRA_PUSH_TAG));
        assertEquals("p7", opened.getStringExtra(StatusNotificationDialogActivity.EXTRA_PUSH_ID));
    }
}
