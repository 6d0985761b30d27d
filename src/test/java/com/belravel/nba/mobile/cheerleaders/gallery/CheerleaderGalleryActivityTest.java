package com.belravel.nba.mobile.cheerleaders.gallery;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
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
    /**
     * Started before the first test and stopped after the last; shared by both tests.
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
    public void showsTwelveThumbnailsAPageAndOpensATappedPhotoInTheSlideshow() {
        CheerleaderGalleryActivity gallery = openGallery();
        // The rows sit one level below the thumbs view, so its first child is kept; the later
        // counts after paging rely on it being the same container.
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.cheerleader_gallery_thumbs_view)).getChildAt(0);
        waitFor(() -> thumbs.getChildCount() > 0);
        // 12 thumbnails, four to a row.
        assertEquals(3, thumbs.getChildCount());
        // A full third row confirms four to a row: 12 photos fill rows of 4, 4 and 4.
        assertEquals(4, ((ViewGroup) thumbs.getChildAt(2)).getChildCount());
        // 30 photos at 12 a page give three groups of 12, 12 and 6.
        assertTrue(texts(gallery.findViewById(R.id.cheerleader_gallery_group_bar)).contains("Group 1 of 3"));

        gallery.findViewById(R.id.titlebar_arrows_right).performClick();
        gallery.findViewById(R.id.titlebar_arrows_right).performClick();
        // Flushes the main looper's queued work after both arrow taps, so the third page is laid
        // out before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(gallery.findViewById(R.id.cheerleader_gallery_group_bar)).contains("Group 3 of 3"));
        // The last page's 6 photos take a row of 4 and a row of 2.
        assertEquals(2, thumbs.getChildCount());

        ((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
        // The tap above hit the first thumbnail of the second row, which is the fifth photo on
        // this page.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoSlideshowActivity.class.getName(), opened.getComponent().getClassName());
        PhotoSlideshowActivity slideshow = Robolectric.buildActivity(PhotoSlideshowActivity.class, opened).setup().get();
        // The slideshow counts within the tapped page: the fifth of its 6 photos, not the 29th of
        // 30 (12 + 12 + 5).
        assertEquals("5 of 6", ((TextView) slideshow.findViewById(R.id.photo_slideshow_counter)).getText().toString());
    }

    @Test
    public void keepsTwelveAPageAfterATabRoundTrip() {
        CheerleaderGalleryActivity gallery = openGallery();
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.cheerleader_gallery_thumbs_view)).getChildAt(0);
        waitFor(() -> thumbs.getChildCount() > 0);

        // To the media tab and back: the photos come with the tabs rather than from the feed.
        CheerleaderMediaActivity media = (CheerleaderMediaActivity) tap(gallery, R.id.button_segmented_right);
        // Coming back from the media tab rebuilds the gallery from the tab's intent, which must
        // still give 12 a page: 3 rows and three groups.
        gallery = (CheerleaderGalleryActivity) tap(media, R.id.button_segmented_center);
        ViewGroup again = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.cheerleader_gallery_thumbs_view)).getChildAt(0);
        waitFor(() -> again.getChildCount() > 0);
        assertEquals(3, again.getChildCount());
        assertTrue(texts(gallery.findViewById(R.id.cheerleader_gallery_group_bar)).contains("Group 1 of 3"));
    }

    /** The gallery as its link opens it; the link's own start is taken off the started list. */
    private static CheerleaderGalleryActivity openGallery() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/CHEERLEADER_GALLERY", RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(CheerleaderGalleryActivity.class, intent).setup().get();
    }

    /** Taps a segment of a cheerleader screen's tabs and opens the screen that tap starts. */
    private static Activity tap(YinzMenuActivity screen, int segment) {
        screen.titlebar.findViewById(segment).performClick();
        // Null if the tap started nothing, in which case the next line throws and the test fails.
        Intent tab = shadowOf(screen).getNextStartedActivity();
        try {
            // Builds the class named in the intent with that same intent, so the caller can cast
            // the result to whichever screen the segment opens.
            return Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(View view) {
        // Each TextView's text is followed by a space, so neighbouring labels stay apart and
        // contains can match a whole phrase such as Group 1 of 3.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in order and their texts joined; a view that is neither a
            // TextView nor a ViewGroup adds an empty string.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
