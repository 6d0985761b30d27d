/*
 * Checks the sortable roster screens on the served roster feed: players are grouped under position
 * headers and sorted within each section by the selected tab. rows() forces a full layout, so the
 * RecyclerView binds every row, and then reads either a player name or a header text for each
 * child. Tapping a player row starts TabletPlayerActivity with that player's id.
 */
package com.belravel.nba.mobile.roster;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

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

/** The roster on the served /Stats/Roster/ feed: guards 11 Baker, 2 Young; forwards 33 Adams, 7 Moore. */
@RunWith(RobolectricTestRunner.class)
public class SortRosterActivityTest {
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
    public void sortsWithinSectionsByTabAndOpensThePlayer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/ROSTER", RuntimeEnvironment.getApplication());
        SortRosterActivity roster = Robolectric.buildActivity(SortRosterActivity.class, intent).setup().get();
        RecyclerView list = roster.findViewById(R.id.roster_frame);
        // Waits for both adapter data and laid-out children, since the feed loads asynchronously.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // by number at first
        assertEquals(List.of("GUARDS", "Ari Young", "Cal Baker", "FORWARDS", "Eli Moore", "Dev Adams"), rows(list));
        TabLayout tabs = roster.findViewById(R.id.sort_roster_activity_tab_layout);
        // Tab 1 sorts by last name: Baker before Young, Adams before Moore.
        tabs.getTabAt(1).select();
        assertEquals(List.of("GUARDS", "Cal Baker", "Ari Young", "FORWARDS", "Dev Adams", "Eli Moore"), rows(list));
        tabs.getTabAt(2).select();
        // The position tab gives an order unlike both others: Baker first among guards, Moore
        // first among forwards.
        assertEquals(List.of("GUARDS", "Cal Baker", "Ari Young", "FORWARDS", "Eli Moore", "Dev Adams"), rows(list));

        // a player opens the player card (this cards-style app's)
        list.getChildAt(1).performClick();
        Intent started = shadowOf(roster).getNextStartedActivity();
        assertEquals(TabletPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("201", started.getStringExtra(TabletPlayerActivity.EXTRA_ID));
    }

    @Test
    public void teamPageRosterSortsByNameFirstAndOpensThePlayer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // An empty team id is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedesignedSortRosterActivity.class)
                .putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, "");
        RedesignedSortRosterActivity roster = Robolectric.buildActivity(RedesignedSortRosterActivity.class, intent).setup().get();
        RecyclerView list = roster.findViewById(R.id.roster_frame);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // This screen starts with the name order, not the number order.
        assertEquals(List.of("GUARDS", "Cal Baker", "Ari Young", "FORWARDS", "Dev Adams", "Eli Moore"), rows(list));
        // tabs Name, Number, Position: the position tab sorts by position
        ((TabLayout) roster.findViewById(R.id.sort_roster_activity_tab_layout)).getTabAt(2).select();
        assertEquals(List.of("GUARDS", "Cal Baker", "Ari Young", "FORWARDS", "Eli Moore", "Dev Adams"), rows(list));

        // a player opens the player card, as on the sortable roster
        list.getChildAt(1).performClick();
        Intent started = shadowOf(roster).getNextStartedActivity();
        assertEquals(TabletPlayerActivity.class.getName(), started.getComponent().getClassName());
        // After the position sort, child 1 is again Cal Baker, so the id is "201".
        assertEquals("201", started.getStringExtra(TabletPlayerActivity.EXTRA_ID));
    }

    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 1080 by 4000 pixels gives room for all six rows, so every
        // row is bound as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.roster_player_name);
            // Header rows have no player-name view, so the section header text is read instead.
            rows.add(name != null ? name.getText().toString()
                    : ((TextView) list.getChildAt(i).findViewById(R.id.roster_section_header_text)).getText().toString());
        }
        return rows;
    }
}
