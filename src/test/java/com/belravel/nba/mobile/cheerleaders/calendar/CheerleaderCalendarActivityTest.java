package com.belravel.nba.mobile.cheerleaders.calendar;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FeedServer;

/**
 * The calendar tabs on the served feeds: Calendar.xml (23 photos), Gallery.xml (30) and Media.xml
 * (its first group holds 5 videos).
 */
@RunWith(RobolectricTestRunner.class)
public class CheerleaderCalendarActivityTest {
    /**
     * Shared by all tests of the class; set in startServer before any test runs and stopped in
     * stopServer after the last one.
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

    @After
    public void unpaid() {
        // MarketBillingService holds subscription ownership statically. Without this reset, the
        // owned flag set in the videos test would carry into whichever test runs next, and the
        // purchase prompt would no longer appear.
        MarketBillingService.setSubscriptionOwned(false);
    }

    @Test
    public void calendarShowsCoverAndTwoUpPagesOfTwentyAsksToBuyAndOpensTheSlideshow() {
        CheerleaderCalendarActivity calendar = openCalendar();
        ViewGroup rows = calendar.findViewById(R.id.calendar_thumbs_frame);
        // Thumbnails fill in only after the feed loads, so the test waits for the first row before
        // counting.
        waitFor(() -> rows.getChildCount() > 0);
        // 20 photos: the cover, then 19 two to a row.
        assertEquals(11, rows.getChildCount());
        // 23 photos in pages of twenty make two groups: 20 on the first page and 3 on the second.
        assertEquals("Group 1 of 2", groupTitle(calendar));
        // With the subscription not owned, the calendar raises a purchase prompt when it opens; it
        // is dismissed so it does not stand over the next tap.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Purchased", shadowOf(prompt).getTitle().toString());
        prompt.dismiss();

        calendar.findViewById(R.id.titlebar_arrows_right).performClick();
        // Runs the main looper's queued work so the page switch has redrawn the rows before they
        // are counted.
        idle();
        assertEquals("Group 2 of 2", groupTitle(calendar));
        // The 3 photos left for the second page take two rows.
        assertEquals(2, rows.getChildCount());

        rows.getChildAt(1).findViewById(R.id.calendar_image_left).performClick();
        Intent slideshow = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CheerleaderCalendarSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // Read with -1 as the default, so a slideshow intent without a start index fails here
        // instead of passing as 0.
        assertEquals(1, slideshow.getIntExtra("phto slidehow activity extra start index", -1));
    }

    @Test
    public void galleryTabShowsThreeUpPagesOfTwentySeven() {
        CheerleaderCalendarGalleryActivity gallery = (CheerleaderCalendarGalleryActivity) switchTab(R.id.button_segmented_center);
        ViewGroup rows = gallery.findViewById(R.id.calendar_gallery_thumbs_frame);
        waitFor(() -> rows.getChildCount() > 0);
        // 27 photos three to a row give 9 rows, and the 30 in Gallery.xml leave 3 for a second
        // group.
        assertEquals(9, rows.getChildCount());
        assertEquals("Group 1 of 2", groupTitle(gallery));
        // Row index 8 is the ninth and last row; 27 divides evenly by 3, so its right slot holds a
        // photo and takes taps.
        assertTrue(rows.getChildAt(8).findViewById(R.id.calendar_image_right).hasOnClickListeners());
    }

    @Test
    public void calendarAndGalleryKeepTheirPagesAfterATabRoundTrip() {
        CheerleaderCalendarGalleryActivity gallery = (CheerleaderCalendarGalleryActivity) switchTab(R.id.button_segmented_center);
        ViewGroup galleryRows = gallery.findViewById(R.id.calendar_gallery_thumbs_frame);
        waitFor(() -> galleryRows.getChildCount() > 0);

        // Back on the calendar, its photos come from the gallery tab rather than the feed.
        CheerleaderCalendarActivity calendar = (CheerleaderCalendarActivity) tap(gallery, R.id.button_segmented_left);
        ViewGroup calendarRows = calendar.findViewById(R.id.calendar_thumbs_frame);
        waitFor(() -> calendarRows.getChildCount() > 0);
        // Although its photos now come from the gallery tab, the calendar must still page twenty
        // at a time behind the cover, giving the same 11 rows as when it reads its own feed.
        assertEquals(11, calendarRows.getChildCount());
        assertEquals("Group 1 of 2", groupTitle(calendar));

        // Going back to the gallery from this calendar checks that the hand-off also keeps 27 a
        // page in the other direction.
        gallery = (CheerleaderCalendarGalleryActivity) tap(calendar, R.id.button_segmented_center);
        ViewGroup rows = gallery.findViewById(R.id.calendar_gallery_thumbs_frame);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(9, rows.getChildCount());
        assertEquals("Group 1 of 2", groupTitle(gallery));
    }

    @Test
    public void videosTabPlaysTheFirstThreeFreeAndTheRestOnlyWhenSubscribed() {
        CheerleaderCalendarVideosActivity videos = (CheerleaderCalendarVideosActivity) switchTab(R.id.button_segmented_right);
        ViewGroup rows = videos.findViewById(R.id.calendar_video_thumbs_frame);
        // Waits for all five videos of Media.xml's first group rather than for any row, because
        // the indices below reach the fourth video.
        waitFor(() -> rows.getChildCount() == 5);

        // Index 2 is the third video, the last free one, so it must start the player without any
        // purchase.
        rows.getChildAt(2).findViewById(R.id.calendar_cover_image).performClick();
        Intent played = shadowOf(videos).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity", played.getComponent().getClassName());

        rows.getChildAt(3).findViewById(R.id.calendar_cover_image).performClick();
        // The fourth video is held back while unsubscribed: nothing is started and an
        // authorization dialog is shown instead.
        assertNull(shadowOf(videos).getNextStartedActivity());
        assertEquals("Not Authorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Owning the subscription takes effect on the next tap, without reopening the screen.
        MarketBillingService.setSubscriptionOwned(true);
        rows.getChildAt(3).findViewById(R.id.calendar_cover_image).performClick();
        // The player receives the tapped MediaItem as a serializable extra; its id shows that the
        // fourth video was the one sent.
        assertEquals("cv4", ((com.belravel.common.android.model.MediaItem) shadowOf(videos).getNextStartedActivity()
                .getSerializableExtra("Video player activity extra media item")).id);
    }

    /** The calendar as its link opens it; the link's own start is taken off the started list. */
    private static CheerleaderCalendarActivity openCalendar() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/CHEERLEADER_CALENDAR", RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // setup takes the activity through create, start and resume and makes it visible before it
        // is returned.
        return Robolectric.buildActivity(CheerleaderCalendarActivity.class, intent).setup().get();
    }

    /** Opens the calendar, taps a segment of its tabs and opens the screen that tap starts. */
    private static Activity switchTab(int segment) {
        return tap(openCalendar(), segment);
    }

    /** Taps a segment of the tabs of a calendar screen and opens the screen that tap starts. */
    private static Activity tap(Activity screen, int segment) {
        ((YinzMenuActivity) screen).titlebar.findViewById(segment).performClick();
        // If the tap started nothing, this is null and the next line throws a
        // NullPointerException, which fails the test.
        Intent tab = shadowOf(screen).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent's component, so whichever activity the
            // segment targets is built with that same intent.
            return Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped in an AssertionError so the helper needs no throws clause, and a missing
            // class still fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first group-counter text under the group bar, or null when there is none, so the
     * assertEquals calls fail showing null.
     */
    private static String groupTitle(Activity activity) {
        View bar = activity.findViewById(R.id.cheerleader_calendar_group_bar);
        return texts((ViewGroup) bar);
    }

    /**
     * Depth-first search in child order: a TextView starting with Group wins at once, and nested
     * groups are searched before later siblings.
     */
    private static String texts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("Group")) {
                return ((TextView) child).getText().toString();
            }
            if (child instanceof ViewGroup) {
                String found = texts((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
