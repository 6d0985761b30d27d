/*
 * Drives the FILTER_MEDIA screen under Robolectric against a feed server started once for the
 * class. A feature link is resolved into the screen's intent, the activity is built and set up,
 * and the test advances the main looper until the media list and the preset dropdown have loaded.
 * List titles come from FilterVideoActivityTest.titles, which lays out the shared recycler view.
 * Dropdown rows come from rows, which opens the popup again on every call. The server must be up
 * before any screen loads, and every test of the class reads the same served data.
 */
package com.belravel.nba.mobile.media.filter;

import static com.belravel.nba.mobile.media.video.FilterVideoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/**
 * The media of a preset, opened as a menu entry's FILTER_MEDIA link: one request a filter value
 * (Media/Filter/PARAM/VALUE), merged. Presets: the feed's suggested ones and the "video" bucket of
 * the USER profile's filter_presets.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMediaActivityTest {
    /**
     * Started in startServer before any test and stopped in stopServer after all of them, so every
     * test in the class shares one instance.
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
    public void showsAPresetsMediaMergedWithoutRepeatsNewestFirstAndSwitchesPresets() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Picasso's content provider by hand, because Robolectric does not start
        // providers on its own and the rows load their images through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The resolver turns the feature link into the intent a menu entry would start; bucket
        // selects which bucket of the profile's presets the screen uses.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/FILTER_MEDIA?bucket=video&title=Videos", app);
        ActivityController<FilterMediaActivity> controller = Robolectric.buildActivity(FilterMediaActivity.class, intent).setup();
        FilterMediaActivity screen = controller.get();

        // The suggested preset: team Nets or Knicks; the video of both teams once.
        waitFor(() -> titles(screen).size() == 4);
        // Four titles where the unfiltered video list has five: the preset's merged requests leave
        // out "Season preview", and a video found for both teams is listed once.
        assertEquals(List.of("Highlights: Knicks at home", "The coach after the win", "Nets practice",
                "Highlights: Nets at Knicks"), titles(screen));

        // The dropdown: the user's presets, then the suggested ones.
        TextView presetButton = screen.findViewById(R.id.filter_media_preset_button);
        // rows opens the popup on each poll, so the popup read right after this wait is the one
        // the last poll opened.
        waitFor(() -> presetButton.getVisibility() == View.VISIBLE && rows(presetButton).size() == 4);
        assertEquals(List.of("User Presets", "    Just interviews", "Suggested Presets", "    Both teams"), rows(presetButton));
        ListView dropdown = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Index 1 is the first user preset, just below the "User Presets" header at index 0.
        dropdown.performItemClick(null, 1, 0);
        waitFor(() -> titles(screen).size() == 1);
        assertEquals(List.of("The coach after the win"), titles(screen));
        // Picking a preset also puts its name on the dropdown button.
        assertEquals("Just interviews", presetButton.getText().toString());
        // The list fragment is one for all these screens: it leaves with the screen.
        controller.pause().stop().destroy();
    }

    /** Opens the preset dropdown and reads its rows. */
    private static List<String> rows(TextView presetButton) {
        // Opens a fresh popup each call; rows are built with the adapter's getView rather than
        // read from the ListView, so they exist even if the popup list has not been laid out.
        presetButton.performClick();
        ListView dropdown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            View row = dropdown.getAdapter().getView(i, null, dropdown);
            rows.add(((TextView) row.findViewById(R.id.filter_media_preset_selector_dropdown_row_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Advances the main looper 100 ms at a time until the condition holds or ten seconds of
     * wall-clock time pass. It does not fail on timeout, so the assertion that follows reports a
     * stuck wait.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
