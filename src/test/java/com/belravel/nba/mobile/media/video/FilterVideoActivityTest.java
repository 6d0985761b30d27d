/*
 * Tests the tag-filtered video list opened from its feature link. It covers the unfiltered order,
 * filtering through the filter page, and keeping the last filter when the list reopens. It also
 * applies a profile preset and saves a new one without losing the other buckets of the profile's
 * filter_presets. open resolves the link and builds the screen; tap waits for a view with a given
 * text inside the filter page and clicks it. titles lays the recycler view out at a fixed size so
 * its rows exist, and FilterMediaActivityTest uses it too. Each test destroys its screen at the
 * end so the list fragment shared by these screens does not carry into the next test.
 */
package com.belravel.nba.mobile.media.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.accounts.AccountGatesTest;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/**
 * The video list filtered by tags (Media/Filter), opened as a menu entry's FILTER_VIDEO link; its
 * presets are the "video" bucket of the USER profile's filter_presets.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterVideoActivityTest {
    /**
     * Shared by all tests of the class; started before the first and stopped after the last.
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
    public void filtersAndAcrossKeysOrWithinOneNewestFirstAndKeepsTheLastFilter() {
        ActivityController<FilterVideoActivity> controller = open();
        FilterVideoActivity screen = controller.get();
        // No filter yet: every video, newest first across the feed's sections.
        waitFor(() -> titles(screen).size() == 5);
        // Five videos with no filter, the newest first.
        assertEquals(List.of("Highlights: Knicks at home", "The coach after the win", "Nets practice",
                "Highlights: Nets at Knicks", "Season preview"), titles(screen));

        // Team Nets or Knicks, and type Highlights.
        shadowOf(screen).clickMenuItem(R.id.filter_button);
        idle();
        // Tags OR within one key and AND across keys: Nets or Knicks, and of type Highlights.
        tap(screen, "Nets");
        tap(screen, "Knicks");
        tap(screen, "Highlights");
        // The search button applies the choices made on the filter page.
        screen.findViewById(R.id.filter_video_search_button).performClick();
        idle();
        // Of the five videos only the two team highlights match both keys.
        assertEquals(List.of("Highlights: Knicks at home", "Highlights: Nets at Knicks"), titles(screen));

        // The filter is kept for the next time the list opens.
        controller.pause().stop().destroy();
        ActivityController<FilterVideoActivity> reopened = open();
        FilterVideoActivity again = reopened.get();
        // The reopened screen applies the stored filter as it loads, so any titles at all are
        // already the filtered result.
        waitFor(() -> !titles(again).isEmpty());
        assertEquals(List.of("Highlights: Knicks at home", "Highlights: Nets at Knicks"), titles(again));
        // The list fragment is one for all these screens: it leaves with the screen.
        reopened.pause().stop().destroy();
    }

    @Test
    public void aPresetFromTheProfileReplacesTheChoice() {
        ActivityController<FilterVideoActivity> controller = open();
        FilterVideoActivity screen = controller.get();
        // Also waits for the presets, since a preset can only be tapped once the profile has
        // loaded.
        waitFor(() -> titles(screen).size() == 5 && !screen.getPresets().isEmpty());
        shadowOf(screen).clickMenuItem(R.id.filter_button);
        idle();
        tap(screen, "Knicks");
        // The preset replaces the Knicks choice made just before it rather than adding to it, and
        // it applies without the search button.
        tap(screen, "Just interviews");
        assertEquals(List.of("The coach after the win"), titles(screen));
        controller.pause().stop().destroy();
    }

    @Test
    public void savingAPresetKeepsThePresetsStoredUnderTheProfilesOtherBuckets() throws Exception {
        // Keeps the profile exactly as served, so it can be written back in finally.
        String served = new String(Files.readAllBytes(Paths.get(FeedServer.DEFAULT_DATA, "sso/profile/USER")), StandardCharsets.UTF_8);
        // Another screen's bucket (highlights) has a preset of its own beside the video one.
        String highlights = "[{\"key\":\"Nets only\",\"value\":{\"team\":[\"Nets\"]}}]";
        // Inserts the highlights bucket just before the video key; this needs the served text to
        // contain {"video" literally, or nothing is replaced.
        AccountGatesTest.put("/sso/profile/USER", served.replace("{\"video\"", "{\"highlights\":" + highlights + ",\"video\""));
        // Logged out here and again after restoring, so the account manager does not carry the
        // profile over between this test and others.
        BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        try {
            ActivityController<FilterVideoActivity> controller = open();
            FilterVideoActivity screen = controller.get();
            waitFor(() -> titles(screen).size() == 5 && !screen.getPresets().isEmpty());
            shadowOf(screen).clickMenuItem(R.id.filter_button);
            idle();
            tap(screen, "Knicks");
            ((EditText) screen.findViewById(R.id.filter_video_preset_name)).setText("Knicks only");
            screen.findViewById(R.id.filter_video_save_preset).performClick();
            // Waits on the stored profile rather than on the screen.
            waitFor(() -> BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().contains("Knicks only"));
            // The filter_presets value sent for the USER segment, stored once the server took it.
            JSONObject sent = new JSONObject(BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets());
            // The other bucket is sent back as the same JSON text it was served with.
            assertEquals(highlights, String.valueOf(sent.opt("highlights")));
            assertEquals("Just interviews", sent.getJSONArray("video").getJSONObject(0).getString("key"));
            // The new preset is appended after the existing "Just interviews".
            assertEquals("Knicks only", sent.getJSONArray("video").getJSONObject(1).getString("key"));
            controller.pause().stop().destroy();
        } finally {
            AccountGatesTest.put("/sso/profile/USER", served);
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    private static ActivityController<FilterVideoActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/FILTER_VIDEO?bucket=video&title=Videos", app);
        ActivityController<FilterVideoActivity> controller = Robolectric.buildActivity(FilterVideoActivity.class, intent).setup();
        // Runs the work queued during setup before the screen is handed back.
        idle();
        return controller;
    }

    /** The titles of the media rows the screen's list shows. */
    public static List<String> titles(Activity screen) {
        // Uses findViewById on the activity, so it also works for FilterMediaActivity, which shows
        // the same list.
        RecyclerView list = screen.findViewById(R.id.filter_video_recycler_view);
        List<String> titles = new ArrayList<>();
        // The view is absent before the list is inflated; an empty result keeps callers' waits
        // polling.
        if (list == null) return titles;
        // A RecyclerView creates row views only when laid out; 480 by 4000 pixels lets every row
        // that fits in that height be created, so the child count is the number of rows shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.media_row_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the view of the filter page showing the text. */
    private static void tap(FilterVideoActivity screen, String text) {
        // Polls because the filter page builds its views only after the looper runs.
        waitFor(() -> find(screen.findViewById(R.id.filter_video_fragment_container), text) != null);
        View found = find(screen.findViewById(R.id.filter_video_fragment_container), text);
        found.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so when several views show the text, the
            // one in the last child wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs everything due now on the main looper without advancing time, unlike waitFor's 100
        // ms steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not fail on timeout; the assertion that follows reports it.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
