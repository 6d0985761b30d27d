/*
 * Runs one radio stream at a time in a foreground service. play marks the radio active and starts
 * the service with the stream's URL and title. onStartCommand puts up the notification, replaces
 * any earlier MediaPlayer and prepares the new one asynchronously, and onPrepared starts the
 * sound. stop, the notification's stop action, a player error or a failed setup all end the
 * service, and onDestroy then clears the flag and releases the player.
 */
package com.belravel.common.android.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

/**
 * Plays a radio stream with Android's MediaPlayer, as a foreground service whose notification
 * shows the stream's title and a stop button. Start it with {@link #play}, end it with
 * {@link #stop}.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RadioService";
    private static final String ACTION_PLAY = "com.belravel.common.android.radio.PLAY";
    private static final String ACTION_STOP = "com.belravel.common.android.radio.STOP";
    private static final String EXTRA_URL = "radio service extra url";
    private static final String EXTRA_TITLE = "radio service extra title";
    private static final String CHANNEL_ID = "radio";
    private static final int NOTIFICATION_ID = 4100;

    /** Icons of the notification and of its stop button. */
    public static int APP_ICON_ID;
    public static int STOP_ICON_ID;
    /** A string resource with the one stream URL to play whatever is asked; 0 for none. */
    public static int RESOURCE_ID_URL;

    /**
     * Static so a click listener can ask without binding; play sets it before the service has
     * started, so isActive is already true while the stream is still preparing.
     */
    private static volatile boolean active;

    private MediaPlayer player;

    /** Starts playing the stream, in place of any other. */
    public static void play(Context context, RadioData.Stream stream) {
        Intent intent = new Intent(context, RadioService.class).setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, stream.url).putExtra(EXTRA_TITLE, stream.title);
        active = true;
        // From Android O a service started this way must call startForeground soon, which
        // onStartCommand does before anything that can fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static void stop(Context context) {
        active = false;
        context.stopService(new Intent(context, RadioService.class));
    }

    /** Whether a stream has been asked for and not stopped since. */
    public static boolean isActive() {
        return active;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or the notification's stop action ends the service at once.
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        startForeground(NOTIFICATION_ID, buildNotification(title));
        // A configured URL resource wins over the stream's URL, so every request plays that one
        // stream, while the notification still shows the requested title.
        String url = RESOURCE_ID_URL != 0 ? getString(RESOURCE_ID_URL) : intent.getStringExtra(EXTRA_URL);
        // Releasing the old player first makes a second play switch streams instead of playing two
        // at once.
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; onPrepared starts playback when the stream is ready,
            // and onError ends the service if it fails.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot play " + url + ": " + e);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "Stream error " + what + "/" + extra);
        stopSelf();
        // Returning true marks the error handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public void onDestroy() {
        active = false;
        releasePlayer();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void releasePlayer() {
        if (player == null) return;
        player.release();
        player = null;
    }

    private Notification buildNotification(String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE exists only from Android M, and later versions require a mutability flag
        // on every PendingIntent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent stop = PendingIntent.getService(this, 0,
                new Intent(this, RadioService.class).setAction(ACTION_STOP), flags);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(APP_ICON_ID != 0 ? APP_ICON_ID : getApplicationInfo().icon)
                .setContentTitle(title)
                .setOngoing(true)
                .addAction(STOP_ICON_ID, "Stop", stop);
        if (launch != null) builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, flags));
        return builder.build();
    }
}
