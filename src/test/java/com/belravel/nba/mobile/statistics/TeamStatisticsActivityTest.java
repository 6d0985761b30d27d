/*
 * Robolectric tests check the team statistics screen against a FeedServer held for the class. Each
 * stat section adds two children to stats_frame, a header and a StatsGroupView, so four children
 * mean two sections and two mean one. The first test builds the screen for the app's own team and
 * clicks a row to start the player screen with the row's id. The second opens another team's page
 * from a link with an id and presses its first button. It then builds the statistics screen from
 * the intent that button started and checks the one section for that team.
 */
package com.belravel.nba.mobile.statistics;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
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

import standin.FeedServer;

/**
 * The team's stats tables: the app's own team on the served /Stats/Statistics/ (points, 2 players, and
 * rebounds, 1), another team's (assists, 1) on its id's.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamStatisticsActivityTest {
    /**
     * Shared server, started before and stopped after the class, serving the stats feeds that both
     * tests wait on.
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
    public void showsEachStatSectionAndARowOpensThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamStatisticsActivity.class);
        TeamStatisticsActivity stats = Robolectric.buildActivity(TeamStatisticsActivity.class, intent).setup().get();
        LinearLayout frame = stats.findViewById(R.id.stats_frame);
        // Sections load asynchronously, so the test waits until both header-and-group pairs are in
        // place.
        waitFor(() -> frame.getChildCount() == 4);

        assertEquals("POINTS PER GAME", ((TextView) frame.getChildAt(0).findViewById(R.id.header_in_page_text)).getText().toString());
        // Headers sit at even indexes, 0 and 2, and each section's group follows at 1 and 3.
        assertEquals("REBOUNDS PER GAME", ((TextView) frame.getChildAt(2).findViewById(R.id.header_in_page_text)).getText().toString());
        // The rows sit in the group's first child; the rebounds section's has exactly two
        // children.
        ViewGroup rebounds = (ViewGroup) ((StatsGroupView) frame.getChildAt(3)).getChildAt(0);
        assertEquals(2, rebounds.getChildCount());

        ((ViewGroup) ((StatsGroupView) frame.getChildAt(1)).getChildAt(0)).getChildAt(2).performClick();
        Intent started = shadowOf(stats).getNextStartedActivity();
        assertEquals(TabletPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player id travels as a string extra under TabletPlayerActivity.EXTRA_ID.
        assertEquals("204", started.getStringExtra(TabletPlayerActivity.EXTRA_ID));
    }

    @Test
    public void anotherTeamsPageOpensThatTeamsStatistics() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The id in the link makes the team page load that team instead of the app's own.
        Intent link = YCUrlResolver.get().resolveUrl("yc://feature/TEAM?id=1610612738", RuntimeEnvironment.getApplication());
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, link).setup().get();
        ViewGroup buttons = team.findViewById(R.id.team_activity_button_layout);
        // Buttons are added after loading, so the test waits for the first row of buttons.
        waitFor(() -> buttons.getChildCount() > 0);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();

        TeamStatisticsActivity stats = Robolectric.buildActivity(TeamStatisticsActivity.class, shadowOf(team).getNextStartedActivity()).setup().get();
        LinearLayout frame = stats.findViewById(R.id.stats_frame);
        // Two children mean one section, a header and its group, for this team.
        waitFor(() -> frame.getChildCount() == 2);
        assertEquals("ASSISTS PER GAME", ((TextView) frame.getChildAt(0).findViewById(R.id.header_in_page_text)).getText().toString());
    }
}
