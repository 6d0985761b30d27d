/*
 * Runs one shared check on two roster screens: the CFL one, opened with a "teamId=1" parameter
 * string, and the table roster, opened with no extras. Both fill stats_frame with alternating
 * headings and StatsGroupViews, one pair per position section. A click on a player row starts
 * TabletPlayerActivity with that player's id.
 */
package com.belravel.nba.mobile.roster;

import static com.belravel.nba.mobile.activity.MemberSteps.shownTexts;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.FeedServer;

/**
 * The league roster tables (CFL, and the table roster), each opened by its intent, on the served
 * roster feed: a heading and a table per section, a row opening the player card.
 */
@RunWith(RobolectricTestRunner.class)
public class RosterTablesTest {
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
    public void bothRosterTablesShowEachSectionAndOpenThePlayer() {
        Intent cfl = new Intent(RuntimeEnvironment.getApplication(), CFLRosterActivity.class)
                .putExtra(CFLRosterActivity.EXTRA_PARAM_STRING, "teamId=1");
        checkTables(Robolectric.buildActivity(CFLRosterActivity.class, cfl).setup().get());
        Intent table = new Intent(RuntimeEnvironment.getApplication(), TableRosterActivity.class);
        checkTables(Robolectric.buildActivity(TableRosterActivity.class, table).setup().get());
    }

    private static void checkTables(Activity roster) {
        LinearLayout frame = roster.findViewById(R.id.stats_frame);
        // Four children are expected, a heading then a table for each of two sections, so indexes
        // 0 and 2 are headings and 1 and 3 are tables.
        waitFor(() -> frame.getChildCount() == 4);
        assertEquals("GUARDS", ((TextView) frame.getChildAt(0).findViewById(R.id.header_in_page_text)).getText().toString());
        assertEquals("FORWARDS", ((TextView) frame.getChildAt(2).findViewById(R.id.header_in_page_text)).getText().toString());
        StatsGroupView guards = (StatsGroupView) frame.getChildAt(1);
        // The StatsGroupView holds its table as its first child.
        ViewGroup table = (ViewGroup) guards.getChildAt(0);
        // header row and two players, in the feed's order
        assertEquals(3, table.getChildCount());
        // Row 1 is the first guard in feed order, read cell by cell: number, name, position,
        // height, weight.
        assertEquals(List.of("11", "Cal Baker", "G", "6-3", "190"), shownTexts(table.getChildAt(1)));

        // Row 2 is the second guard, Ari Young, whose intent carries id "202".
        StatsGroupStatRow young = (StatsGroupStatRow) table.getChildAt(2);
        young.performClick();
        Intent started = shadowOf(roster).getNextStartedActivity();
        assertEquals(TabletPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra(TabletPlayerActivity.EXTRA_ID));
    }
}
