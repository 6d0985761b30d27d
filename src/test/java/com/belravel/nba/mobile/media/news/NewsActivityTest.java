/*
 * Opens one story through its feature link and checks the article screen built from the served
 * feed. It checks the title, the body and the next story's heading, then the text-size buttons,
 * then the previous and next links. The screen is built from the resolved intent, and the main
 * looper is advanced until the title view exists, because the article loads asynchronously. Text
 * size lives in the static ArticleFragment.ARTICLE_TEXT_SIZE, so the test puts it back by pressing
 * smaller after larger.
 */
package com.belravel.nba.mobile.media.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

import java.time.Duration;

import standin.FeedServer;

/** A story in the article screen, as its link opens it, with its previous and next stories. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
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
    public void showsTheArticleItsTextSizeAndTheNextStory() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Resolving may also record started activities on the application; the loop below drains
        // that queue so that later reads of started intents see only the ones the screen starts.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NEWS?id=501", RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        // Polls for at most ten seconds, 100 ms of looper time per step; the title view is absent
        // until the article has loaded.
        while (news.findViewById(R.id.news_title) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Nets close out the homestand", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Brooklyn won the last of five home games on Saturday.",
                ((TextView) news.findViewById(R.id.news_content)).getText().toString());
        assertEquals("Road trip preview", ((TextView) news.findViewById(R.id.next_story_heading)).getText().toString());

        // The size is a static shared by every article screen, so it is read before the taps and
        // must end at this value, or later tests would start at another size.
        int size = ArticleFragment.ARTICLE_TEXT_SIZE;
        news.findViewById(R.id.news_article_text_larger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each larger tap adds 2 to the static size: a start of 16 would read 18 here.
        assertEquals(size + 2, ArticleFragment.ARTICLE_TEXT_SIZE);
        news.findViewById(R.id.news_article_text_smaller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size, ArticleFragment.ARTICLE_TEXT_SIZE);

        news.findViewById(R.id.next_layout).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // Story 501's neighbours are 502 (next) and 500 (previous), each passed on as a string
        // extra under the key shown.
        assertEquals("502", next.getStringExtra("news activity extra article id"));
        news.findViewById(R.id.prev_layout).performClick();
        assertEquals("500", shadowOf(news).getNextStartedActivity().getStringExtra("news activity extra article id"));
    }
}
