/*
 * Opens the podcast screen from the media list's third row, as a user would, with the shadow media
 * player already knowing the stream. It then drives play, pause, scrubbing and sharing. The
 * AudioActivity is built from the intent the list started and kept as a controller, so the test
 * can take it through pause, stop and destroy at the end. The private waitFor idles the main
 * looper in 100 ms steps until its condition holds.
 */
package com.belravel.nba.mobile.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The podcast of the media list (Media/Latest.xml), opened from its row, on a 3-minute stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
    public void playsPausesScrubsAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The device's media player knows the stream: 3 minutes, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/site/podcast12.mp3"),
                new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // Resolves the same link the media list uses, so the list loads the feed that holds the
        // podcast row.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NEWS?path=/Media/Latest.xml", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ListView list = media.findViewById(R.id.list);
        // More than two rows guarantees that the audio row at position 2 exists before it is
        // clicked.
        waitFor(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 2);

        // Built from the intent the list row started, so the extras are exactly the ones the list
        // sets.
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class, shadowOf(media).getNextStartedActivity()).setup();
        AudioActivity audio = screen.get();
        android.view.View play = audio.findViewById(R.id.audio_button_play);
        assertEquals("The Nets podcast, episode 12", ((TextView) audio.findViewById(R.id.audio_title)).getText().toString());
        assertEquals("The week in Brooklyn, with the coach.", ((TextView) audio.findViewById(R.id.audio_description)).getText().toString());
        assertTrue(((TextView) audio.findViewById(R.id.audio_date)).getText().toString().startsWith("DECEMBER 11, 2026"));

        // One second of looper time lets the player finish preparing before the play button is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The content description alternates with each click, showing that the button toggles
        // between two states.
        play.performClick();
        assertEquals("Play", play.getContentDescription().toString());
        play.performClick();
        assertEquals("Pause", play.getContentDescription().toString());

        ((SeekBar) audio.findViewById(R.id.audio_scrubber)).setProgress(5000);
        // A progress of 5000 gives 01:30 elapsed on the 180-second stream, so the scrubber's range
        // is 10000, with 5000 as the halfway point. Elapsed plus remaining add up to the full
        // 03:00.
        assertEquals("01:30", ((TextView) audio.findViewById(R.id.audio_time_elapsed)).getText().toString());
        assertEquals("-01:30", ((TextView) audio.findViewById(R.id.audio_time_remaining)).getText().toString());

        ((android.view.View) audio.findViewById(R.id.view_button_titlebar_icon).getParent()).performClick();
        // The share button is the parent of the title-bar icon view; its chooser wraps a send
        // intent whose text is the title and the page URL on two lines.
        Intent share = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("The Nets podcast\nhttp://127.0.0.1:18080/site/podcast12.html",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Leaving the screen stops the progress updates and releases the player.
        screen.pause().stop().destroy();
    }

    /**
     * Polls the condition, advancing the main looper by 100 ms of its clock each round, for at
     * most ten seconds of wall time; if the condition never holds, the last assert fails with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
