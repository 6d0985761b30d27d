package com.belravel.nba.mobile.injury;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The game's injury report in the game centre's INJURIES tab, on the served report. */
@RunWith(RobolectricTestRunner.class)
public class InjuryFragmentTest {
    /**
     * Shared by the class's only test, which needs the game feeds and the injury report.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before the game centre opens, so its feed requests are answered.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Freed so other test classes can start their own server.
        server.stop();
    }

    @Test
    public void showsBothTeamsSortsByNameAndOpensAPlayer() {
        // The resolver turns the feature URL into the intent that starts GameStatsTabActivity for
        // this game id.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/BOXSCORE?id=0022400101", RuntimeEnvironment.getApplication());
        GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // The tabs are added once the game loads; the injury tab is the fourth, index 3.
        waitFor(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        // The list may not exist yet, so it is checked for null before counting its two players.
        waitFor(() -> list(activity) != null && names(list(activity)).size() == 2);
        ListView list = list(activity);
        assertEquals(List.of("N. Claxton", "C. Johnson"), names(list));
        assertEquals("Nets", ((TextView) list.getChildAt(0).findViewById(R.id.injury_team)).getText().toString());
        // The list has more rows than players, since names skips rows without a name view; the
        // second team's label sits in row 3.
        assertEquals("Celtics", ((TextView) list.getChildAt(3).findViewById(R.id.injury_team)).getText().toString());

        // The first tap on a column sorts its team descending.
        list.getChildAt(0).findViewById(R.id.injury_team).performClick();
        waitFor(() -> names(list).equals(List.of("N. Claxton", "C. Johnson")));
        list.getChildAt(0).findViewById(R.id.injury_team).performClick();
        // The second tap on the same column reverses the order.
        waitFor(() -> names(list).equals(List.of("C. Johnson", "N. Claxton")));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        Intent expected = PlayerActivity.getIntent(activity, "1630560");
        assertEquals(expected.getComponent(), player.getComponent());
        // Extras are compared as strings because Bundle does not compare its contents in equals.
        assertEquals(expected.getExtras().toString(), player.getExtras().toString());
    }

    private static ListView list(GameStatsTabActivity activity) {
        // Returns null until the injury tab's layout is attached.
        return activity.findViewById(R.id.list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.injury_player_name);
            // Team and other rows lack the name view and are skipped, so only players are listed.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
