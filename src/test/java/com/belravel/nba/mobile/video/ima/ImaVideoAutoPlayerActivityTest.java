/*
 * Drives the media player the way the app reaches it. A media list is opened by its NEWS link, a
 * video row is tapped, and the player activity that tap starts is built, all with feeds from a
 * shared feed server. One controller is kept for the list and one for the player. Tests move both
 * through their lifecycles as the screens would when the player is minimised to the docked player
 * over the list, and when it is reopened from there. The tests cover the up-next rows, the queue
 * and share options, the inline ad, audio mode for a podcast, and docked playback of video and
 * audio. After each test the player is torn down and the docked player released, so no playback
 * carries into the next test.
 */
package com.belravel.nba.mobile.video.ima;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaQueueCache;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/**
 * The media player of a video tapped in a media list (Media/Latest.xml), with its up-next list
 * (Media/Filter/media-type/V: the playing video, two more videos, a story it leaves out and a
 * podcast), and its inline ad (the ads feed's AUTOPLAY_VIDEO entry).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp") // tall enough that every up-next row is laid out
public class ImaVideoAutoPlayerActivityTest {
    private static FeedServer server;
    /**
     * The list screen's controller, kept so minimise and reopen can resume and pause the list
     * around the player.
     */
    private ActivityController<MediaActivity> mediaController;
    /**
     * The current player's controller. It is set to null once minimise has destroyed the player,
     * and closePlayer checks for that.
     */
    private ActivityController<ImaVideoAutoPlayerActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closePlayer() {
        // Only a player that is still alive is driven through pause, stop and destroy, in the
        // order the lifecycle requires.
        if (controller != null) controller.pause().stop().destroy();
        // The docked player is a single shared instance, so it is released after every test;
        // otherwise a docked item could still be playing when the next test starts.
        DockedMediaPlayer.INSTANCE.releaseDockedPlayer(null);
    }

    @Test
    public void playsTheVideoAndATappedUpNextRowThenDocksOnMinimise() {
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        RecyclerView upNext = player.findViewById(R.id.upNextRv);
        // The first video plays at once. Up-next rows: 0 is the header, 1 the playing video, 2 and
        // 3 the other two videos, 4 the podcast. The story in the feed is left out, which gives
        // the five items the opener waits for.
        assertEquals("Postgame: the coach on the win", text(player, R.id.video_playing_title));
        assertEquals("http://127.0.0.1:18080/site/postgame.mp4", shadowOf(videoView(player)).getVideoURIString());
        assertTrue(videoView(player).isPlaying());
        assertEquals("Up next", rowTitle(upNext, 0));
        assertEquals("Top plays of the week", rowTitle(upNext, 2));
        assertEquals("Practice report", rowTitle(upNext, 3));
        assertEquals(View.GONE, player.findViewById(R.id.shareButtonIcon).getVisibility());

        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the class runs with a tall screen qualifier.
        upNext.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Idling after the tap lets the switch to the new item finish before the title and URI are
        // read.
        idle();
        assertEquals("Practice report", text(player, R.id.video_playing_title));
        assertEquals("http://127.0.0.1:18080/site/v703.mp4", shadowOf(videoView(player)).getVideoURIString());

        player.findViewById(R.id.minimizeButton).performClick();
        assertTrue(player.isFinishing());
        // Minimising passes the current item, the video switched to above, to the docked player's
        // static dockedMediaItem.
        assertEquals("703", DockedMediaPlayer.dockedMediaItem.id);
    }

    @Test
    public void queuesAndUnqueuesFromTheOptionsSharesAndPlaysTheQueueNext() {
        Application app = RuntimeEnvironment.getApplication();
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        RecyclerView upNext = player.findViewById(R.id.upNextRv);

        // A long press opens the options panel for the row pressed, not for the playing item.
        upNext.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.mediaPlayerOptionsContainer).getVisibility());
        assertEquals("Add to queue", text(player, R.id.addToQueueText));
        player.findViewById(R.id.addToQueueText).performClick();
        idle();
        // Worked: the 5 rows plus a queue header and the queued item make 7. The header sits at 0
        // and the queued item at 1, ahead of the list.
        assertEquals(7, upNext.getAdapter().getItemCount());
        assertEquals("Your queue · tap to clear", rowTitle(upNext, 0));
        assertEquals("Practice report", rowTitle(upNext, 1));
        // Queue state lives in MediaQueueCache, which the opener clears first so that queues from
        // earlier tests add no rows.
        assertTrue(MediaQueueCache.getInstance(app).isMediaItemQueued("703"));

        // The queued row is now at position 1. Opening its options shows the same text view
        // switched to removal.
        upNext.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        assertEquals("Remove from queue", text(player, R.id.addToQueueText));
        player.findViewById(R.id.addToQueueText).performClick();
        idle();
        // Removing the only queued item drops both the queued row and the queue header, which
        // brings the count back to 5.
        assertEquals(5, upNext.getAdapter().getItemCount());
        assertFalse(MediaQueueCache.getInstance(app).isMediaItemQueued("703"));

        // The options' share sends the item they were opened for.
        ComponentName sharer = new ComponentName("com.example.mail", "com.example.mail.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, sendsText());
        // Row 2 is long-pressed, so the share carries that row's title and page link rather than
        // the playing video's.
        upNext.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        idle();
        player.findViewById(R.id.shareButtonText).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, whose text is the title, a newline and the item's
        // page URL.
        assertEquals("Top plays of the week\nhttp://127.0.0.1:18080/site/v701.html",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A queued item plays before the list when the video ends.
        upNext.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        idle();
        // This time the item is queued through the icon rather than the text.
        player.findViewById(R.id.addToQueueIcon).performClick();
        idle();
        // Calls the video view's completion listener by hand, as if the current video had reached
        // its end.
        shadowOf(videoView(player)).getOnCompletionListener().onCompletion(null);
        idle();
        assertEquals("Practice report", text(player, R.id.video_playing_title));
        assertEquals("http://127.0.0.1:18080/site/v703.mp4", shadowOf(videoView(player)).getVideoURIString());
    }

    @Test
    public void showsItsInlineAdWhichOpensItsPage() {
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        View ad = player.findViewById(R.id.ad_container);
        // The ad comes from the ads feed after the player opens, so its container is waited on.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ad_image).getVisibility());
        ad.performClick();
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Tapping the ad opens the in-app web screen with the ad's page URL.
        assertEquals("http://127.0.0.1:18080/site/courtside.html", page.getStringExtra("Web activity extra url"));
    }

    @Test
    public void aPodcastInTheUpNextListPlaysInAudioModeAndPauses() {
        // Robolectric's shadow media player needs media info registered for a data source before
        // it can play it. This gives the podcast a length of 180,000 ms (3:00).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/site/podcast12.mp3"),
                new ShadowMediaPlayer.MediaInfo(180_000, 0));
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        RecyclerView upNext = player.findViewById(R.id.upNextRv);
        assertEquals("The Nets podcast, episode 12", rowTitle(upNext, 4));

        upNext.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        assertEquals("The Nets podcast, episode 12", text(player, R.id.video_playing_title));
        assertEquals(View.VISIBLE, player.findViewById(R.id.audioControlsContainer).getVisibility());
        // In audio mode there is no fragment tagged videofragment, so videoView would fail for
        // this item.
        assertNull(player.getSupportFragmentManager().findFragmentByTag("videofragment"));
        SeekBar scrubber = player.findViewById(R.id.audioSeekBar);
        // The times are shown by the player's next tick, which may come after the length is set.
        waitFor(() -> scrubber.getMax() == 180_000 && text(player, R.id.audioTimeRemaining).startsWith("-2:5"));
        // The content description reads Play while the podcast plays, and the click below turns it
        // to Pause.
        assertEquals("Play", player.findViewById(R.id.audioPlayPauseButton).getContentDescription().toString());

        // Paused, the times stand still.
        player.findViewById(R.id.audioPlayPauseButton).performClick();
        assertEquals("Pause", player.findViewById(R.id.audioPlayPauseButton).getContentDescription().toString());
        String elapsed = text(player, R.id.audioTimeElapsed);
        // Runs the main looper on by 3 seconds. If the elapsed text did not change, no tick has
        // moved it while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(elapsed, text(player, R.id.audioTimeElapsed));
    }

    @Test
    public void aMinimisedVideoGoesOnDockedUnderTheListReopensWhereItIsAndStopsOnClose() {
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        // Seeks to 42 s before minimising, so both the docked player and the reopened player are
        // checked at that position.
        videoView(player).seekTo(42_000);
        // Minimise returns the list screen, whose media_player view holds the docked player.
        ViewGroup docked = minimise().findViewById(R.id.media_player);
        assertEquals(View.VISIBLE, docked.getVisibility());
        assertNotNull(viewWithText(docked, "Postgame: the coach on the win"));
        VideoView dockedVideo = dockedVideo(docked);
        assertEquals("http://127.0.0.1:18080/site/postgame.mp4", shadowOf(dockedVideo).getVideoURIString());
        assertEquals(42_000, dockedVideo.getCurrentPosition());
        assertTrue(dockedVideo.isPlaying());

        // Tapping the docked player's first child starts the full player over the list, and reopen
        // builds it from that intent.
        docked.getChildAt(0).performClick();
        player = reopen();
        assertEquals("Postgame: the coach on the win", text(player, R.id.video_playing_title));
        assertEquals("http://127.0.0.1:18080/site/postgame.mp4", shadowOf(videoView(player)).getVideoURIString());
        assertEquals(42_000, videoView(player).getCurrentPosition());
        // Once the full player has reopened, the docked video is stopped, so only one video plays.
        assertEquals(ShadowVideoView.STOP, shadowOf(dockedVideo).getCurrentVideoState());

        docked = minimise().findViewById(R.id.media_player);
        dockedVideo = dockedVideo(docked);
        close(docked);
        assertEquals(View.GONE, docked.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(dockedVideo).getCurrentVideoState());
        // Pausing and resuming the list after close must not bring the docked player back.
        mediaController.pause().resume();
        assertEquals(View.GONE, docked.getVisibility());
    }

    @Test
    public void aMinimisedPodcastPlaysOnDockedReopensWhereItIsAndStopsOnClose() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/site/podcast12.mp3"),
                new ShadowMediaPlayer.MediaInfo(180_000, 0));
        // Records every MediaPlayer created, so the test can show that one player carries the
        // audio from full screen to docked and back.
        List<MediaPlayer> audio = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> audio.add(created));
        ImaVideoAutoPlayerActivity player = openPlayerFromMediaList();
        ((RecyclerView) player.findViewById(R.id.upNextRv)).findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        waitFor(() -> ((SeekBar) player.findViewById(R.id.audioSeekBar)).getMax() == 180_000);

        ViewGroup docked = minimise().findViewById(R.id.media_player);
        assertEquals(View.VISIBLE, docked.getVisibility());
        assertNotNull(viewWithText(docked, "The Nets podcast, episode 12"));
        assertNull(dockedVideo(docked));
        // Runs 20 seconds while docked. The single player keeps playing and no second player is
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, audio.size());
        assertTrue(audio.get(0).isPlaying());

        docked.getChildAt(0).performClick();
        ImaVideoAutoPlayerActivity reopened = reopen();
        SeekBar scrubber = reopened.findViewById(R.id.audioSeekBar);
        waitFor(() -> scrubber.getMax() == 180_000);
        idle();
        assertEquals(1, audio.size());
        // After about 20 s of docked playback, elapsed starts with 0:2, and the player count is
        // still one: the reopened screen goes on with the same player where it had got to.
        assertTrue(text(reopened, R.id.audioTimeElapsed).startsWith("0:2"));
        assertEquals("Play", reopened.findViewById(R.id.audioPlayPauseButton).getContentDescription().toString());

        close(minimise().findViewById(R.id.media_player));
        // Closing the docked player releases the audio, leaving its player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio.get(0)).getState());
    }

    /**
     * Taps the player's minimise as the app's screens go: the player pauses, the list under it
     * comes back and the player closes.
     */
    private MediaActivity minimise() {
        controller.get().findViewById(R.id.minimizeButton).performClick();
        // Minimise only finishes the player. The steps below do by hand what the system would:
        // pause the player, restart and resume the list under it, then stop and destroy the
        // player.
        assertTrue(controller.get().isFinishing());
        controller.pause();
        mediaController.restart().resume();
        controller.stop().destroy();
        // Set to null so closePlayer does not drive a destroyed player again.
        controller = null;
        idle();
        return mediaController.get();
    }

    /** Opens the player the docked player's tap started over the list. */
    private ImaVideoAutoPlayerActivity reopen() {
        // The docked player's tap started this intent from the list screen.
        Intent intent = shadowOf(mediaController.get()).getNextStartedActivity();
        // The list is paused and stopped because the reopened player now covers it.
        mediaController.pause().stop();
        controller = Robolectric.buildActivity(ImaVideoAutoPlayerActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void close(ViewGroup docked) {
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description, and the first match is tapped.
        docked.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
    }

    private static VideoView dockedVideo(View view) {
        // A depth-first search for the first visible VideoView; hidden ones are skipped. Null
        // means no video is showing, which the podcast test uses to show that docked audio has no
        // video.
        if (view instanceof VideoView && view.getVisibility() == View.VISIBLE) return (VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = dockedVideo(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the video of the NEWS list, as the app does, and opens the player it starts. */
    private ImaVideoAutoPlayerActivity openPlayerFromMediaList() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clears the queue kept in MediaQueueCache, so items queued in earlier tests do not add
        // rows.
        MediaQueueCache.getInstance(app).clearMediaQueue(app);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NEWS?path=/Media/Latest.xml", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        mediaController = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        MediaActivity media = mediaController.get();
        ListView list = media.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Position 1 with id 1 is the first video's row. A null view is enough for the list's
        // click handling.
        list.performItemClick(null, 1, 1);
        // The list is paused and stopped because the player it started now covers it.
        mediaController.pause().stop();
        controller = Robolectric.buildActivity(ImaVideoAutoPlayerActivity.class, shadowOf(media).getNextStartedActivity()).setup();
        ImaVideoAutoPlayerActivity player = controller.get();
        RecyclerView upNext = player.findViewById(R.id.upNextRv);
        // Waits for all five up-next items; rows read earlier might be missing.
        waitFor(() -> upNext.getAdapter() != null && upNext.getAdapter().getItemCount() == 5);
        idle();
        return player;
    }

    private static android.widget.VideoView videoView(ImaVideoAutoPlayerActivity player) {
        // Reads the view from the fragment tagged videofragment. Only video items have that
        // fragment.
        return ((VideoPlayerFragment) player.getSupportFragmentManager().findFragmentByTag("videofragment")).videoView;
    }

    private static String rowTitle(RecyclerView list, int position) {
        // Needs the row laid out, or findViewHolderForAdapterPosition gives null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_row_title)).getText().toString();
    }

    private static String text(ImaVideoAutoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static IntentFilter sendsText() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The MIME type is a fixed literal, so the checked exception is turned into an
            // AssertionError rather than declared.
            throw new AssertionError(e);
        }
        return filter;
    }
}
