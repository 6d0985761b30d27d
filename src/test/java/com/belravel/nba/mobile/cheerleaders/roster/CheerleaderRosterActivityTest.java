package com.belravel.nba.mobile.cheerleaders.roster;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The roster as its link opens it, on the served Roster.xml (6 cheerleaders). */
@RunWith(RobolectricTestRunner.class)
public class CheerleaderRosterActivityTest {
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
    public void showsTheRosterInTwoColumns() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/CHEERLEADER_ROSTER", RuntimeEnvironment.getApplication());
        CheerleaderRosterActivity roster = Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup().get();
        RecyclerView grid = roster.findViewById(R.id.cheerleader_activity_recycler_view);
        // The adapter is attached only after the feed loads, so the wait first checks that it is
        // set, then that some child is laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // The adapter's count covers all six cheerleaders whether laid out or not, while child
        // views exist only for cells on screen.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Children 0 and 1 are the first two cells in adapter order.
        assertEquals("Alicia", ((TextView) grid.getChildAt(0).findViewById(R.id.cheerleader_roster_cell_name)).getText().toString());
        assertEquals("Brianna", ((TextView) grid.getChildAt(1).findViewById(R.id.cheerleader_roster_cell_name)).getText().toString());
        // Brianna sits beside Alicia, not under her.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
    }
}
