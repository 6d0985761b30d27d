package com.belravel.nba.mobile.statistics.team;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static com.belravel.nba.mobile.activity.MemberSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.FeedServer;

/** The team page on the served team stats feed: the app's own team, or the one of a link's id. */
@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {
    /**
     * Started before and stopped after the class; every page here loads its data from it.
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
    public void showsStandingsStatsGamesLeadersAndOpensItsButtons() {
        TeamActivity team = openTeam("yc://feature/TEAM");

        // Flat texts of the whole page, checked with containsAll, so order and extra texts do not
        // matter.
        List<String> texts = texts(team.findViewById(R.id.team_activity_root));
        assertTrue(texts.toString(), texts.containsAll(List.of("Brooklyn Nets", "ATLANTIC DIVISION", "Boston",
                "OFFENSE", "PPG", "112.4", "BOS", "W 110-104", "LAST 2 GAMES", "POINTS", "Cal Baker", "9.1 RPG")));
        // three stats: the fourth box is hidden
        ViewGroup statRow = (ViewGroup) ((ViewGroup) team.findViewById(R.id.team_stat_row_frame)).getChildAt(1);
        assertEquals(View.GONE, statRow.findViewById(R.id.stat_box_4).getVisibility());

        // no team id: statistics and roster, then what the team config fetched at the app's start turns on
        ViewGroup buttons = team.findViewById(R.id.team_activity_button_layout);
        // Five buttons: statistics and roster always, then three that the fetched team config
        // enables.
        assertEquals(List.of("STATISTICS", "ROSTER", "LINES", "COACHES", "SCORES"), texts(buttons));
        List<Class<?>> opened = List.of(TeamStatisticsActivity.class, RedesignedSortRosterActivity.class,
                LinesActivity.class, CoachRosterActivity.class, ScoresActivity.class);
        for (int i = 0; i < opened.size(); i++) {
            ((ViewGroup) buttons.getChildAt(i / 2)).getChildAt(i % 2).performClick();
            assertEquals(opened.get(i).getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachButtonsLabelShowsWholeWithinTheHeightItIsGiven() {
        TeamActivity team = openTeam("yc://feature/TEAM");
        // Runs the pending layout pass so heights, tops and bottoms are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup buttons = team.findViewById(R.id.team_activity_button_layout);
        for (int i = 0; i < 5; i++) {
            ViewGroup box = (ViewGroup) ((ViewGroup) buttons.getChildAt(i / 2)).getChildAt(i % 2);
            View label = box.findViewById(R.id.button_item_box_text);
            // The height is read before measure, because measure changes the measured height that
            // the comparison needs as the natural size.
            int laidOut = label.getHeight();
            // MeasureSpec.UNSPECIFIED on its own is a spec of size 0 in unspecified mode, so the
            // label measures to its full natural height.
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The message gives text, laid-out height, natural height and box height, so a clipped
            // label shows by how much.
            assertTrue(texts(label) + " " + laidOut + " of " + label.getMeasuredHeight() + " in " + box.getHeight(),
                    laidOut >= label.getMeasuredHeight() && label.getTop() >= 0 && label.getBottom() <= box.getHeight());
        }
    }

    @Test
    public void aLinksTeamIdLoadsThatTeamAndAddsItsSchedule() {
        TeamActivity team = openTeam("yc://feature/TEAM?id=1610612738");
        // The page must show the linked team's full name, not the app's own team.
        assertTrue(texts(team.findViewById(R.id.team_activity_root)).contains("Boston Celtics"));

        // a team id adds the schedule
        ViewGroup buttons = team.findViewById(R.id.team_activity_button_layout);
        // The schedule button is third, so it takes slot 0 of row 1 and pushes the later buttons
        // along.
        assertEquals(List.of("STATISTICS", "ROSTER", "SCHEDULE", "LINES", "COACHES", "SCORES"), texts(buttons));
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(0).performClick();
        Intent schedule = shadowOf(team).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), schedule.getComponent().getClassName());
        // The schedule screen gets a serialized Team whose id equals the link's id.
        assertEquals("1610612738", ((Team) schedule.getSerializableExtra(CalendarActivity.EXTRA_TEAM)).id);
    }

    /** Opens the team page of a link, as the TEAM feature does, and waits until it shows. */
    private static TeamActivity openTeam(String url) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        waitFor(() -> team.findViewById(R.id.team_activity_root) != null
                && team.findViewById(R.id.team_activity_root).getVisibility() == View.VISIBLE);
        return team;
    }
}
