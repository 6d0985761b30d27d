/*
 * Starts the box score screen with an explicit intent that carries the game id under the literal
 * extra key open uses. Each test waits until the root view becomes visible, then checks which
 * layout the served game gets. A played game shows its period grid and graph, and its two buttons
 * start play-by-play and game flow. A game not yet started shows only its schedule card.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The plain box score as the home screen opens it, on the served box scores. */
@RunWith(RobolectricTestRunner.class)
public class BoxScoreActivityTest {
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
    public void aPlayedGameShowsItsPeriodGridBarsAndOpensPlayByPlayAndGameFlow() {
        BoxScoreActivity activity = open("0022400101");
        // Waiting for the root view to become visible gates every read below.
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        assertEquals("31", text(activity, R.id.box_score_row_score_period_one_home));
        assertEquals("98", text(activity, R.id.box_score_row_score_period_total_away));
        // A played game hides the schedule card; the next test checks the opposite layout.
        assertEquals(View.GONE, activity.findViewById(R.id.box_score_schedule_item_view).getVisibility());
        // More than two children in the graph frame is taken as proof that bars were drawn.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.graph_frame)).getChildCount() > 2);

        // The right button starts play-by-play with the same game id; the left one starts game
        // flow.
        activity.findViewById(R.id.box_button_right).performClick();
        Intent plays = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayByPlayActivity.class.getName(), plays.getComponent().getClassName());
        assertEquals("0022400101", plays.getStringExtra(PlayByPlayActivity.EXTRA_GAME_ID));
        activity.findViewById(R.id.box_button_left).performClick();
        assertEquals(GameFlowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameNotStartedShowsItsScheduleCardWithoutButtons() {
        BoxScoreActivity activity = open("0022400102");
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_score_schedule_item_view).getVisibility());
        assertEquals("Knicks", text(activity, R.id.schedule_item_right_team));
        // For a game not started, both the score grid and the button group are GONE, so nothing
        // can open play-by-play or game flow.
        assertEquals(View.GONE, activity.findViewById(R.id.box_score_row_score_full).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.box_button_group).getVisibility());
    }

    /**
     * Casts with no null check, so a missing id fails with an exception rather than an assertion
     * message.
     */
    private static String text(BoxScoreActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** As the home screen starts it for a game card. */
    private static BoxScoreActivity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxScoreActivity.class);
        // The key is a literal string and must match what BoxScoreActivity reads exactly.
        intent.putExtra("Gametracker activity extra game id", gameId);
        return Robolectric.buildActivity(BoxScoreActivity.class, intent).setup().get();
    }
}
