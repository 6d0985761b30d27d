package com.belravel.nba.mobile.custom.was;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.FeedServer;

/** The assists wall as its link opens it, on the served wall feed. */
@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {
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
    public void showsTheGamesAssistWallThenTheSeasonListBeforeTheNextGame() throws Exception {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/WALL", RuntimeEnvironment.getApplication());
        WallActivity activity = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.wall_activity_total);
        // The total text is set once the feed is parsed, so waiting on its exact value also waits
        // for the load.
        waitFor(() -> "2653".equals(total.getText().toString()));
        assertEquals("18", ((TextView) activity.findViewById(R.id.wall_header_assists)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wall_header_game).getVisibility());
        // One visible icon per assist: 18 in the header gives 18 visible icons across the frame's
        // rows.
        assertEquals(18, visibleIcons(activity.findViewById(R.id.wall_assist_frame)));
        assertTrue(activity.shouldAutoupdate());

        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/app/Wall/index.xml")), StandardCharsets.UTF_8);
        // Swapping CURRENT for PREVIEW in the feed text makes the wall show the season list in
        // place of the game's assists.
        put("/app/Wall/", feed.replace("CURRENT", "PREVIEW"));
        activity.refresh(false, true);
        ListView season = activity.findViewById(R.id.wall_season_list);
        // The reload is asynchronous, so the test waits until the list is both shown and holding
        // its two games.
        waitFor(() -> season.getVisibility() == View.VISIBLE && season.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.wall_assist_frame).getVisibility());
        assertEquals("@ CHI", ((TextView) season.getChildAt(0).findViewById(R.id.wall_season_list_cell_name)).getText().toString());
        assertEquals("vs. BOS", ((TextView) season.getChildAt(1).findViewById(R.id.wall_season_list_cell_name)).getText().toString());
    }

    @Test
    public void aReloadShowsTheFeedsCountOfAssists() throws Exception {
        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/app/Wall/index.xml")), StandardCharsets.UTF_8);
        // Serves the unmodified feed first, so this test starts from 18 whatever an earlier test
        // left at that path.
        put("/app/Wall/", feed);
        try {
            Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/WALL", RuntimeEnvironment.getApplication());
            WallActivity activity = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
            TextView assists = activity.findViewById(R.id.wall_header_assists);
            waitFor(() -> "18".equals(assists.getText().toString()));

            // Only the Assists attribute changes, from 18 to 13, so both the header and the icon
            // count must follow it.
            put("/app/Wall/", feed.replace("Assists=\"18\"", "Assists=\"13\""));
            activity.refresh(false, true);
            waitFor(() -> "13".equals(assists.getText().toString()));
            assertEquals(13, visibleIcons(activity.findViewById(R.id.wall_assist_frame)));
        } finally {
            // Restores the unmodified feed even when an assertion fails, so later tests read the
            // file's own values.
            put("/app/Wall/", feed);
        }
    }

    /**
     * Counts visible children across every row of the frame; every child of the frame must be a
     * ViewGroup, or the cast throws.
     */
    private static int visibleIcons(ViewGroup frame) {
        int icons = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) frame.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only VISIBLE children are counted; INVISIBLE and GONE slots are skipped.
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) icons++;
            }
        }
        return icons;
    }

}
