/*
 * Walks from a NEWS list to a photo gallery and on to the slideshow, each step under Robolectric.
 * The latest-media list is opened through its feature link and its gallery row is tapped. The
 * intent each screen starts is then used to build the next screen. The thumbnail page size is a
 * static field, lowered to 4 so five photos span two pages, and restored after each test. Loading
 * waits use AccountGatesTest.waitFor.
 */
package com.belravel.nba.mobile.media.photos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.AccountGatesTest;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The gallery row of a NEWS list (Media/Latest.xml) opens its thumbnails (Media/Gallery/504: five photos). */
@RunWith(RobolectricTestRunner.class)
public class PhotoThumbsActivityTest {
    private static FeedServer server;
    /**
     * Saved before the test lowers the static page size, so restorePageSize can put it back.
     */
    private final int pageSize = PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restorePageSize() {
        PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = pageSize;
    }

    @Test
    public void galleryRowShowsPagedThumbsAndAThumbOpensTheSlideshowAtItsPhoto() {
        Application app = RuntimeEnvironment.getApplication();
        // With four thumbs a page, the gallery's five photos make a first page of four and a
        // second page of one.
        PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 4;
        // The loop below drains activities recorded on the application while resolving, so the
        // next started intent read from the media screen is the gallery's.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NEWS?path=/Media/Latest.xml", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ListView list = media.findViewById(R.id.list);
        AccountGatesTest.waitFor(() -> list.getAdapter().getCount() > 0);
        // Position and id 3 select the gallery row of the served list; no row view is passed.
        list.performItemClick(null, 3, 3);

        PhotoThumbsActivity gallery = Robolectric.buildActivity(PhotoThumbsActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        // The thumbs view's single child holds the rows of the current page, and each row is a
        // group of thumbnails.
        ViewGroup rows = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.photo_thumbs_view)).getChildAt(0);
        AccountGatesTest.waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Photos: opening night", gallery.getTitle().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.photo_thumbs_group_bar).getVisibility());
        // The first page fits its four thumbs in one row.
        assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());

        gallery.findViewById(R.id.titlebar_arrows_right).performClick();
        // Paging right leaves a single row holding the fifth photo.
        assertEquals(1, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoSlideshowActivity.class.getName(), opened.getComponent().getClassName());
        PhotoSlideshowActivity slideshow = Robolectric.buildActivity(PhotoSlideshowActivity.class, opened).setup().get();
        // The only thumb on the second page is the fifth photo, so the slideshow opens at "5 of
        // 5".
        assertEquals("5 of 5", ((TextView) slideshow.findViewById(R.id.photo_slideshow_counter)).getText().toString());
        assertEquals("Opening night, photo 5", ((TextView) slideshow.findViewById(R.id.photo_slideshow_caption)).getText().toString());
    }
}
