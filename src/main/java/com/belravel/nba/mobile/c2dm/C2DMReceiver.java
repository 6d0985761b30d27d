/*
 * Turns each incoming broadcast into a system notification. It reads the message fields from the
 * intent extras and copies them into an intent for the dialog screen. It then posts a notification
 * that opens that screen when tapped. Nothing is kept between broadcasts; each one builds its own
 * pending intent and notification id.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brooklynnets.android.R;

/**
 * Receives a push message from the device's push service and shows it as a notification whose
 * tap opens {@link StatusNotificationDialogActivity} with the message's extras.
 * <p>
 * The message's data: {@code message} (the text), {@code title} (else the app's push name),
 * {@code action} (the YC URL to open), {@code tag} (the push tag it was sent to),
 * {@code push_id} and {@code from_geofence} ("true" for a geofenced push).
 */
public class C2DMReceiver extends BroadcastReceiver {

    /**
     * One channel serves every push; on Android 8 and later it is created again with each message.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing message leaves the notification without body text, but it is still posted.
        String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        // Falls back to the app's push name, so the notification always has a title.
        if (title == null) {
            title = context.getString(R.string.push_app_name);
        }
        String pushId = intent.getStringExtra("push_id");
        Intent tap = new Intent(context, StatusNotificationDialogActivity.class)
                .putExtra(StatusNotificationDialogActivity.EXTRA_ACTION, intent.getStringExtra("action"))
                .putExtra(StatusNotificationDialogActivity.EXTRA_MESSAGE, message)
                .putExtra(StatusNotificationDialogActivity.EXTRA_PUSH_TAG, intent.getStringExtra("tag"))
                .putExtra(StatusNotificationDialogActivity.EXTRA_PUSH_ID, pushId)
                .putExtra(StatusNotificationDialogActivity.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Added only when the sender included it; any value other than "true", in any case,
        // arrives as false.
        if (intent.hasExtra("from_geofence")) {
            tap.putExtra(StatusNotificationDialogActivity.EXTRA_FROM_GEOFENCE, Boolean.parseBoolean(intent.getStringExtra("from_geofence")));
        }

        // Each push gets its own notification, so an earlier one still opens its own screen.
        int id = pushId != null ? pushId.hashCode() : (int) System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id doubles as the request code, so each push gets its own pending intent and
        // FLAG_UPDATE_CURRENT does not overwrite another push's extras. Two pushes with the same
        // push_id share one.
        PendingIntent pending = PendingIntent.getActivity(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A push whose push_id is already shown replaces that notification, and auto cancel
        // removes it once tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}
