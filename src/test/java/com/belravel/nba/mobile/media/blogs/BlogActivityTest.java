/*
 * Opens a news story screen from the intent MediaActivity builds for a NEWS media item, against a
 * local feed server. It checks the loaded story, its web link and its two share buttons. Each
 * click is followed by an idle of the main looper, so posted work runs before the started intent
 * is read. A second test uses an id the server has no story for, and shows that the title-bar
 * share then starts nothing and leaves the screen open.
 */
package com.belravel.nba.mobile.media.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.MediaActivity;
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

import java.time.Duration;

import standin.FeedServer;

/** A news story as a media list's row opens it (story 501 of Media/News). */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {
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
    public void showsTheStoryWithItsWebAndShareButtons() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Only the id and type are set; the screen loads the rest of the story from the feed by
        // that id.
        MediaItem row = new MediaItem("501", MediaItem.Type.NEWS);
        // The intent comes from the same MediaActivity helper the list uses, given NEWS as its
        // last argument.
        Intent intent = MediaActivity.getIntentToPlayMediaItem(app, row, "NEWS");
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        TextView headline = blog.findViewById(R.id.news_title);
        // An inline wait idles 100 ms at a time until the headline has text, for up to ten
        // seconds; if it never loads, the asserts below fail.
        long end = System.currentTimeMillis() + 10_000;
        while (headline.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Nets close out the homestand", headline.getText().toString());
        assertEquals("Sam Writer", ((TextView) blog.findViewById(R.id.news_author)).getText().toString());
        assertEquals("Brooklyn won the last of five home games on Saturday.",
                ((TextView) blog.findViewById(R.id.news_content)).getText().toString());

        // The web button opens the story's page URL in WebActivity.
        blog.findViewById(R.id.news_web_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(blog).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/story1.html", web.getStringExtra("Web activity extra url"));

        // An app on the device takes shared text.
        ComponentName sharer = new ComponentName("com.example.mail", "com.example.mail.Send");
        // Registers an activity that accepts text/plain sends, so the share has at least one
        // target to choose from.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, sendsText());
        // The in-page share starts a chooser around a send intent carrying the title and the URL
        // on two lines.
        blog.findViewById(R.id.news_share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(blog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Nets close out the homestand\nhttp://127.0.0.1:18080/site/story1.html",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The title bar's share sends the story as well.
        blog.shareButton.performClick();
        // shareButton is a field of the activity; its click sends the same text as the in-page
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        share = shadowOf(blog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Nets close out the homestand\nhttp://127.0.0.1:18080/site/story1.html",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theTitleBarShareDoesNothingWithoutAStory() {
        Application app = RuntimeEnvironment.getApplication();
        // The feed serves no story under this id, so the screen has nothing to share.
        Intent intent = MediaActivity.getIntentToPlayMediaItem(app, new MediaItem("599", MediaItem.Type.NEWS), "NEWS");
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        blog.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // null means no activity of any kind was started, chooser or otherwise.
        assertNull(shadowOf(blog).getNextStartedActivity());
        // The screen stays open instead of finishing when there is nothing to share.
        assertFalse(blog.isFinishing());
    }

    /**
     * Matches ACTION_SEND of text/plain in the default category, which implicit starts require.
     * addDataType throws a checked exception for a malformed type, and that exception is rethrown
     * here as an AssertionError.
     */
    private static IntentFilter sendsText() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        return filter;
    }
}
