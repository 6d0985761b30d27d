/*
 * Hosts RedesignNewsArticleFragment, built from a box-score path, in a bare FragmentActivity and
 * checks the story it loads from FeedServer. It also checks that the text-size buttons change the
 * WebView's font size, that the web button starts WebActivity, and that a box score that fails to
 * load shows the loading-error toast. ARTICLE_TEXT_SIZE is a static field the buttons change, so
 * each test's starting value is saved and written back after the test. The waitFor and idle
 * helpers of AccountGatesTest wait for the asynchronous load and let queued work run between taps.
 */
package com.belravel.nba.mobile.media.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.accounts.AccountGatesTest;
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
import org.robolectric.shadows.ShadowToast;

import standin.FeedServer;

/**
 * The game-linked article, hosted as its getInstance implies (nothing in the app hosts it yet): the
 * game's box score (GameStats/BoxScore/0022400105) names its featured story, Media/News/501.
 */
@RunWith(RobolectricTestRunner.class)
public class RedesignNewsArticleFragmentTest {
    private static FeedServer server;
    /**
     * JUnit creates a new instance for each test, so this field holds the size that the current
     * test started with.
     */
    private final int textSize = RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restoreTextSize() {
        // The static field outlives the test, so without this restore a later test would start
        // from a size left by an earlier one.
        RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = textSize;
    }

    @Test
    public void showsTheGamesFeaturedStoryWithItsTextSizeAndWebButtons() {
        // PicassoProvider is registered before the fragment inflates, so image loading has a
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedesignNewsArticleFragment article = RedesignNewsArticleFragment.getInstance("/GameStats/BoxScore/0022400105");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, article).commitNow();
        TextView title = host.findViewById(R.id.news_title);
        // The title stays empty until the box score and its story have loaded.
        AccountGatesTest.waitFor(() -> title.getText().length() > 0);
        assertEquals("Nets close out the homestand", title.getText().toString());
        assertEquals("Sam Writer", ((TextView) host.findViewById(R.id.news_author)).getText().toString());
        assertEquals("Brooklyn won the last of five home games on Saturday.",
                ((TextView) host.findViewById(R.id.news_content)).getText().toString());

        WebView html = host.findViewById(R.id.news_content_html);
        // The size is read before any tap, so both checks are relative to it.
        int size = RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE;
        host.findViewById(R.id.news_article_text_larger).performClick();
        // One larger tap adds 2 points, so a starting size of 16 becomes 18. The smaller tap below
        // brings it back to 16.
        assertEquals(size + 2, html.getSettings().getDefaultFontSize());
        AccountGatesTest.idle(); // the buttons take one tap a frame
        host.findViewById(R.id.news_article_text_smaller).performClick();
        assertEquals(size, html.getSettings().getDefaultFontSize());
        AccountGatesTest.idle();

        // The button is expected to be visible, because the story carries a web link.
        assertEquals(View.VISIBLE, host.findViewById(R.id.news_web_button).getVisibility());
        host.findViewById(R.id.news_web_button).performClick();
        AccountGatesTest.idle(); // lets the buttons take taps again, for the tests after this one
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The intent carries the story's page URL on the server.
        assertEquals("http://127.0.0.1:18080/site/story1.html", web.getStringExtra("Web activity extra url"));
    }

    @Test
    public void aGameBoxThatDoesNotLoadSaysSo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedesignNewsArticleFragment article = RedesignNewsArticleFragment.getInstance("/GameStats/BoxScore/0000000000");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, article).commitNow();
        // This wait is the only check: it passes once the latest toast, which ShadowToast records,
        // reads the loading_error string.
        AccountGatesTest.waitFor(() -> host.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
