/*
 * Opens the hockey box score through its resolved link, waits until the root view is visible, then
 * checks period scores, scoring rows and penalties from the served feed. Two taps then start the
 * player stats screen and the ice tracker. Both receive the game id under the literal "Gametracker
 * activity extra game id" key.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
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

/** The hockey box score as its link opens it, on the served hockey box score. */
@RunWith(RobolectricTestRunner.class)
public class NHLBoxScoreActivityTest {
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
    public void showsPeriodsScoringPlaysAndPenaltiesAndOpensPlayerStatsAndTheIceTracker() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/NHL_BOXSCORE?id=2024020101", RuntimeEnvironment.getApplication());
        NHLBoxScoreActivity activity = Robolectric.buildActivity(NHLBoxScoreActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        // Searches within the full score row, so the period ids resolve there and not in another
        // view that reuses them.
        assertEquals("2", text(activity.findViewById(R.id.box_score_row_score_full), R.id.box_score_row_score_period_two_home));
        assertEquals("3", text(activity.findViewById(R.id.box_score_row_score_full), R.id.box_score_row_score_period_total_home));
        ViewGroup scoring = activity.findViewById(R.id.box_score_row_scoring_rows);
        // Five scoring rows are served; child index 4, the last one, carries the power play
        // description.
        assertEquals(5, scoring.getChildCount());
        assertEquals("Raymond (3) power play", text(scoring.getChildAt(4), R.id.box_score_row_play_description));
        ViewGroup penalties = activity.findViewById(R.id.box_score_row_penalty_rows);
        // Penalty rows are read by child index the same way; index 1 is the second row.
        assertEquals("Tripping", text(penalties.getChildAt(1), R.id.box_score_row_play_title));

        // The player stats button starts GamePlayerFragmentActivity with the game id under the
        // literal extra key.
        activity.findViewById(R.id.box_score_row_player_stats_button).performClick();
        Intent players = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayerFragmentActivity.class.getName(), players.getComponent().getClassName());
        assertEquals("2024020101", players.getStringExtra("Gametracker activity extra game id"));

        // The right title bar segment starts the ice tracker with the same key and id.
        activity.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right).performClick();
        Intent tracker = shadowOf(activity).getNextStartedActivity();
        assertEquals(IcetrackerActivity.class.getName(), tracker.getComponent().getClassName());
        assertEquals("2024020101", tracker.getStringExtra("Gametracker activity extra game id"));
    }

    /**
     * Casts with no null check, so a missing id or a non-text view fails with an exception.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
