/*
 * Opens the scoring timeline through its TIMELINE link for a given game id, against feeds from a
 * shared feed server, and checks the views the activity builds. For a game with scoring plays, the
 * frame holds minute ticks and play rows, and each play's type label takes the scoring team's
 * primary colour. For a game with no plays, a message explains why. The open helper waits until
 * the root view is visible, and both tests rely on that as the sign that loading has finished.
 */
package com.belravel.nba.mobile.timeline;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The scoring timeline as its link opens it, on the served scoring plays. */
@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {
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
    public void showsEachMinuteWithItsScoringPlaysInTheScorersColours() {
        TimelineActivity activity = open("0022400101");
        ViewGroup frame = activity.findViewById(R.id.timeline_frame);
        // Minutes 0 to 4 each get a tick; each play its own tick before it.
        assertEquals(9, frame.getChildCount());
        List<String> players = new ArrayList<>();
        // Every child is visited, but only those that have a player name view are kept, each with
        // its child index, so the check covers both the order of the plays and where they sit
        // among the ticks.
        for (int i = 0; i < frame.getChildCount(); i++) {
            TextView player = frame.getChildAt(i).findViewById(R.id.timeline_scoring_play_player);
            if (player != null) players.add(i + " " + player.getText());
        }
        assertEquals(List.of("1 N. Claxton", "5 J. Tatum", "7 C. Thomas"), players);
        // Child 5 is the second play found, the away team's. Its type label is padded with a space
        // on each side, and its background is the primary colour LogoFactory gives for the
        // scorer's tricode.
        TextView away = frame.getChildAt(5).findViewById(R.id.timeline_scoring_play_type);
        assertEquals(" 3PT ", away.getText().toString());
        assertEquals(LogoFactory.primaryColorIntForTriCode("BOS"), ((ColorDrawable) away.getBackground()).getColor());
        assertEquals("Celtics", ((TextView) activity.findViewById(R.id.timeline_away_team_name)).getText().toString());
    }

    @Test
    public void saysWhyWhenThereAreNoPlays() {
        TimelineActivity activity = open("0022400102");
        TextView message = activity.findViewById(R.id.timeline_plays_unavailable_message);
        assertEquals("Scoring plays appear once the game starts", message.getText().toString());
    }

    private static TimelineActivity open(String gameId) {
        // The game id goes in the link's id parameter. The application context is enough here
        // because no other screen is opened first.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/TIMELINE?id=" + gameId, RuntimeEnvironment.getApplication());
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        // The root's visibility is the wait condition, because views read before it turns visible
        // may not be filled yet.
        waitFor(() -> activity.findViewById(R.id.timeline_root).getVisibility() == View.VISIBLE);
        return activity;
    }
}
