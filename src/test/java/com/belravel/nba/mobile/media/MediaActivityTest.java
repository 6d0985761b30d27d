/*
 * Opens the media list for a NEWS link with a path, as the URL resolver builds it, and checks its
 * four rows and the screen each row starts. Rows are tapped by position in feed order: story,
 * video, audio, gallery. Each started intent is read from the activity's shadow right after its
 * click.
 */
package com.belravel.nba.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.accounts.AccountGatesTest;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The media list of a NEWS link (Media/Latest.xml: a story, a video, an audio clip, a gallery). */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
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
    public void listsTheFeedAndATapOpensEachItemsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NEWS?path=/Media/Latest.xml", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ListView list = media.findViewById(R.id.list);
        // The adapter fills only after the feed has loaded; the count is checked once it is
        // non-empty.
        AccountGatesTest.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Postgame: the coach on the win",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.media_row_title)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent story = shadowOf(media).getNextStartedActivity();
        // Target classes are compared by name string, so none of them needs importing here.
        assertEquals("com.belravel.nba.mobile.media.blogs.BlogActivity", story.getComponent().getClassName());
        assertEquals("501", story.getStringExtra("blog article extra article id"));

        list.performItemClick(null, 1, 1);
        Intent video = shadowOf(media).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity", video.getComponent().getClassName());
        // The video screen receives the whole MediaItem as a serializable extra, not just its id.
        assertEquals("502", ((MediaItem) video.getSerializableExtra("Video player activity extra media item")).id);

        list.performItemClick(null, 2, 2);
        Intent audio = shadowOf(media).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.media.audio.AudioActivity", audio.getComponent().getClassName());

        list.performItemClick(null, 3, 3);
        Intent gallery = shadowOf(media).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.media.photos.PhotoThumbsActivity", gallery.getComponent().getClassName());
        assertEquals("504", gallery.getStringExtra("Photo thumbs activity extra gallery id"));
    }
}
