/*
 * Starts the college box score screen with an explicit intent, as a schedule would, and waits
 * inside open until its root is visible. The football test checks quarter scores and scoring rows,
 * then follows the DRIVES segment to play-by-play. The baseball test checks that the same score
 * grid is reused with its own labels and that the teams header and plays segment are hidden. text
 * lets one helper read both top-level views and views inside a scoring row.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** The college box score as the schedules open it, on the served college box scores. */
@RunWith(RobolectricTestRunner.class)
public class NCAABoxScoreActivityTest {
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
    public void aFootballGameShowsQuartersScoringPlaysAndOpensItsPlays() {
        // open has already waited for the root, so the grid values can be read at once.
        NCAABoxScoreActivity activity = open("401520101");
        assertEquals("7", text(activity, R.id.box_score_row_score_period_one_away));
        assertEquals("24", text(activity, R.id.box_score_row_score_period_total_home));
        ViewGroup scoring = activity.findViewById(R.id.box_score_row_scoring_rows);
        // Two scoring rows are served; child index 1 is the second, whose description is checked.
        assertEquals(2, scoring.getChildCount());
        assertEquals("Smith 12 yd run (Lee kick)", text(scoring.getChildAt(1), R.id.box_score_row_play_description));

        // For football the right title bar segment reads DRIVES and is enabled; tapping it starts
        // play-by-play with the same game id.
        TextView right = activity.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        assertEquals("DRIVES", right.getText().toString());
        assertTrue(right.isEnabled());
        right.performClick();
        Intent plays = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayByPlayActivity.class.getName(), plays.getComponent().getClassName());
        assertEquals("401520101", plays.getStringExtra(PlayByPlayActivity.EXTRA_GAME_ID));
    }

    @Test
    public void aBaseballGameShowsRunsHitsAndErrorsWithoutTeamsHeaderOrPlaysSegment() {
        NCAABoxScoreActivity activity = open("401520102");
        // Baseball reuses the period grid ids, with label three reading R.
        assertEquals("R", text(activity, R.id.box_score_row_score_label_three));
        assertEquals("5", text(activity, R.id.box_score_row_score_period_three_home));
        assertEquals("9", text(activity, R.id.box_score_row_score_period_four_home));
        assertEquals("2", text(activity, R.id.box_score_row_score_period_total_away));
        // For baseball the teams header and the right segment are GONE, not just disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.box_score_row_teams_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gamestats_activity_titlebar_segmented_right).getVisibility());
    }

    /**
     * Accepts either a View or the activity; any other type fails the cast, and a missing id
     * throws.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((NCAABoxScoreActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** As a schedule starts it for a college game. */
    private static NCAABoxScoreActivity open(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NCAABoxScoreActivity.class);
        // Same literal extra key as the other box score screens; it must match exactly.
        intent.putExtra("Gametracker activity extra game id", gameId);
        NCAABoxScoreActivity activity = Robolectric.buildActivity(NCAABoxScoreActivity.class, intent).setup().get();
        // Every caller reads views straight away, so waiting here spares each test its own wait.
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        return activity;
    }
}
