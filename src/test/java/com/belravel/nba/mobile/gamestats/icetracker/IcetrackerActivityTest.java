package com.belravel.nba.mobile.gamestats.icetracker;

import static com.belravel.nba.mobile.activity.MemberSteps.shownViewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.FeedServer;

/** The ice tracker as the hockey box score's segment opens it, on the served ice tracker. */
@RunWith(RobolectricTestRunner.class)
public class IcetrackerActivityTest {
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
    public void countsTheChosenTeamsShotsAndAverageDistanceOverTheChosenPeriods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IcetrackerActivity.class);
        // The game id goes under the same extra key that the box score screen later receives,
        // which the second test checks.
        intent.putExtra("Gametracker activity extra game id", "2024020101");
        IcetrackerActivity activity = Robolectric.buildActivity(IcetrackerActivity.class, intent).setup().get();
        TextView stats = activity.findViewById(R.id.icetracker_shot_stats);
        // The shot text stays empty until the feed has been parsed, so a non-empty text marks the
        // load as done.
        waitFor(() -> stats.getText().length() > 0);
        // In the default view the summary covers the whole game for the preselected team, and the
        // overtime button is disabled for this game.
        assertEquals("30 SHOTS - AVG DISTANCE 29.0 ft", stats.getText().toString());
        assertEquals("RED WINGS", ((TextView) activity.findViewById(R.id.button_page_seg2_l_text)).getText().toString());
        assertFalse(activity.findViewById(R.id.icetracker_button_ot).isEnabled());

        // Clicks update the text synchronously, so no wait is needed between a click and its
        // assertion. The first period alone gives 20 shots, and then switching to the home team
        // gives 19.
        activity.findViewById(R.id.icetracker_button_first).performClick();
        assertEquals("20 SHOTS - AVG DISTANCE 28.5 ft", stats.getText().toString());
        activity.findViewById(R.id.icetracker_button_home).performClick();
        assertEquals("19 SHOTS - AVG DISTANCE 32.1 ft", stats.getText().toString());
    }

    @Test
    public void tappingTheSegmentShowingBoxScoreOpensTheHockeyBoxScoreForTheSameGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IcetrackerActivity.class);
        intent.putExtra("Gametracker activity extra game id", "2024020101");
        IcetrackerActivity activity = Robolectric.buildActivity(IcetrackerActivity.class, intent).setup().get();
        TextView stats = activity.findViewById(R.id.icetracker_shot_stats);
        waitFor(() -> stats.getText().length() > 0);
        // Searches all shown views for the label, because the layout decides which segment carries
        // it.
        TextView boxScore = shownViewWithText(activity.getWindow().getDecorView(), "BOX SCORE");
        assertNotNull("no segment shows BOX SCORE", boxScore);
        // Waits for the segment to become enabled before clicking it.
        waitFor(boxScore::isEnabled);

        boxScore.performClick();
        // Robolectric records started activities instead of launching them, so the next recorded
        // intent is the one the tap produced.
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertNotNull("tapping BOX SCORE opened no screen", box);
        assertEquals(NHLBoxScoreActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("2024020101", box.getStringExtra("Gametracker activity extra game id"));
    }

    @Test
    public void theGameCentresIceTabShowsTheClientTeamsShots() {
        // Resolving the link a user would follow also tests the resolver's mapping to
        // GameStatsTabActivity.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/BOXSCORE?id=2024020101", RuntimeEnvironment.getApplication());
        GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // Tabs are added only after the game loads, so index 1 is valid only once at least two
        // tabs exist.
        waitFor(() -> tabs.getTabCount() >= 2);
        tabs.getTabAt(1).select();
        // The tab's fragment and its text view appear only after selection. The loop therefore
        // polls shotStats, which tolerates the view being absent, for up to ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!"30 SHOTS - AVG DISTANCE 29.0 ft".equals(shotStats(activity)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("30 SHOTS - AVG DISTANCE 29.0 ft", shotStats(activity));
    }

    /**
     * Returns null while the ice tracker view is not yet in the hierarchy, so the polling loop
     * keeps going instead of throwing.
     */
    private static String shotStats(GameStatsTabActivity activity) {
        TextView stats = activity.findViewById(R.id.icetracker_shot_stats);
        return stats == null ? null : stats.getText().toString();
    }
}
