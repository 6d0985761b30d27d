/*
 * Checks the rankings screen. It lists e2 and e5 and reorders them through the ItemTouchHelper
 * callback, just as a drag would. Tapping done sends the new order and closes the screen. Opening
 * the screen again must then show the order the server kept. rankings() opens the screen and waits
 * until its rows are ready, so view holders exist when the drag is replayed.
 */
package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.adapter.MemberBenefitsListAdapter;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsMyListRankingsActivityTest {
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
    public void rankingsListsTheRequestedUnredeemedEventsAndSendsTheDraggedOrder() throws Exception {
        NBAHomeActivity home = openHome();
        signIn();
        MemberBenefitsMyListRankingsActivity rankings = rankings(home);
        RecyclerView list = rankings.findViewById(R.id.requested_benefits_list);
        // Only the requested, unredeemed events appear, in the order the server gives.
        assertEquals(List.of("e2", "e5"), ids(list));

        // A drag of the first row onto the second, as the touch helper reports it.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // mCallback is a private field of ItemTouchHelper, so reflection reads it to call onMove
        // directly, with no touch events to replay.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // onMove reordered the adapter's data in place: what was at position 0 is now at position
        // 1.
        assertEquals(List.of("e5", "e2"), ids(list));

        rankings.findViewById(R.id.benefits_ranking_done).performClick();
        // Waits until done has closed the screen, so the order has been sent before the screen is
        // opened again.
        waitFor(rankings::isFinishing);
        // The server keeps the order sent; the screen opened again shows it.
        assertEquals(List.of("e5", "e2"), ids(rankings(home).findViewById(R.id.requested_benefits_list)));
    }

    /**
     * Opens a fresh rankings screen by its link and waits for its adapter; idle() then lays out
     * the rows, without which findViewHolderForAdapterPosition would return null.
     */
    private static MemberBenefitsMyListRankingsActivity rankings(NBAHomeActivity home) {
        MemberBenefitsMyListRankingsActivity rankings = MemberSteps.open(MemberBenefitsMyListRankingsActivity.class,
                "yc://feature/BENEFITS_RANKINGS", home).get();
        RecyclerView list = rankings.findViewById(R.id.requested_benefits_list);
        waitFor(() -> list.getAdapter() != null);
        idle();
        return rankings;
    }

    /**
     * Reads the ids from the adapter's events, so the order checked is the data's order, not the
     * order of whatever rows are laid out.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (MemberEvent event : ((MemberBenefitsListAdapter) list.getAdapter()).getEvents().Events) ids.add(event.Id);
        return ids;
    }
}
