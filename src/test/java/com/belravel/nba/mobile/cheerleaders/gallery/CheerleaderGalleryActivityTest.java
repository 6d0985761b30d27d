package com.belravel.nba.mobile.cheerleaders.gallery;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;

/** The gallery as its link opens it, on the served Gallery.xml (30 photos). */
@RunWith(RobolectricTestRunner.class)
public class CheerleaderGalleryActivityTest {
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
    public void showsTwelveThumbnailsAPageAndOpensATappedPhotoInTheSlideshow() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/CHEERLEADER_GALLERY", RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        CheerleaderGalleryActivity gallery = Robolectric.buildActivity(CheerleaderGalleryActivity.class, intent).setup().get();
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.cheerleader_gallery_thumbs_view)).getChildAt(0);
        waitFor(() -> thumbs.getChildCount() > 0);
        // 12 thumbnails, four to a row.
        assertEquals(3, thumbs.getChildCount());
        assertEquals(4, ((ViewGroup) thumbs.getChildAt(2)).getChildCount());
        assertTrue(texts(gallery.findViewById(R.id.cheerleader_gallery_group_bar)).contains("Group 1 of 3"));

        gallery.findViewById(R.id.titlebar_arrows_right).performClick();
        gallery.findViewById(R.id.titlebar_arrows_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(gallery.findViewById(R.id.cheerleader_gallery_group_bar)).contains("Group 3 of 3"));
        assertEquals(2, thumbs.getChildCount());

        ((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoSlideshowActivity.class.getName(), opened.getComponent().getClassName());
        PhotoSlideshowActivity slideshow = Robolectric.buildActivity(PhotoSlideshowActivity.class, opened).setup().get();
        assertEquals("5 of 6", ((TextView) slideshow.findViewById(R.id.photo_slideshow_counter)).getText().toString());
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
