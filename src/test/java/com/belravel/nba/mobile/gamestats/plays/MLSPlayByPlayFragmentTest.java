/*
 * Hosts MLSPlayByPlayFragment in a bare FragmentActivity and checks how the served plays for one
 * game become rows. There is a time marker row, then plays placed on the home or away side with
 * the other side hidden. No window draws the RecyclerView, so the test measures and lays it out by
 * hand; only that creates its child rows.
 */
package com.belravel.nba.mobile.gamestats.plays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.FeedServer;

/**
 * A soccer game's play-by-play tab, as the game centre makes it for a soccer game's GT_PBP tab, on
 * the served plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MLSPlayByPlayFragmentTest {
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
    public void drawsTimeMarkersAndEachPlayOnItsTeamsSide() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MLSPlayByPlayFragment.newInstance("2024MLS0101")).commitNow();
        RecyclerView list = host.findViewById(R.id.mls_play_by_play_list);
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs queued main-thread work, such as the feed's delivery, and then forces a
        // 480 by 2000 layout. Without the layout the adapter's items would never become children.
        // The loop stops at four rows or after ten seconds.
        while (list.getChildCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
        }
        assertEquals(4, list.getChildCount());

        // Row 0 is a full-time marker, row 1 a home-side goal, row 2 an away-side card, and row 3
        // the last row, whose vertical line is gone.
        View fullTime = list.getChildAt(0);
        assertEquals("FULL TIME", text(fullTime, R.id.soccer_play_time_text));
        assertEquals(View.VISIBLE, fullTime.findViewById(R.id.soccer_play_vertical_line).getVisibility());
        View goal = list.getChildAt(1);
        assertEquals("78'", text(goal, R.id.soccer_play_time));
        assertEquals("GOAL - Wood", text(goal, R.id.soccer_play_home_title));
        assertEquals("Assist: Reyna", text(goal, R.id.soccer_play_home_subtitle));
        // A home-side play hides the away title with INVISIBLE, which keeps the space it takes,
        // rather than removing it.
        assertEquals(View.INVISIBLE, goal.findViewById(R.id.soccer_play_away_title).getVisibility());
        View card = list.getChildAt(2);
        assertEquals("Yellow card - Ream", text(card, R.id.soccer_play_away_title));
        // A play with no subtitle removes the subtitle view with GONE instead of leaving an empty
        // line.
        assertEquals(View.GONE, card.findViewById(R.id.soccer_play_away_subtitle).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.soccer_play_home_icon).getVisibility());
        assertTrue(list.getChildAt(3).findViewById(R.id.soccer_play_vertical_line).getVisibility() == View.GONE);
    }

    /**
     * Assumes the id exists in the row and names a TextView; otherwise the cast or a null lookup
     * fails the test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
