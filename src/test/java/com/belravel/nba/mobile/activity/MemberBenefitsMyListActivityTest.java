/*
 * Checks the member's list screen, opened from the benefits home button. It expects a two-column
 * grid holding the chosen events in their ranked order. While the screen is stopped, the test
 * changes the member's events on the server with a direct PUT; restarting the screen must fetch
 * them again and show the new set. ids() reads the events from the adapter's data and not from the
 * bound rows.
 */
package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.GridLayoutManager;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsMyListActivityTest {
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
    public void myListShowsTheChosenEventsInAGridFetchedAgainOnEachReturn() throws Exception {
        NBAHomeActivity home = openHome();
        signIn();
        MemberBenefitsActivity benefits = MemberSteps.open(MemberBenefitsActivity.class, "yc://feature/BENEFITS", home).get();
        // This tap only records the intent for the list screen; started() below checks that intent
        // and builds the screen from it.
        benefits.findViewById(R.id.benefits_home_button).performClick();
        ActivityController<MemberBenefitsMyListActivity> list = MemberSteps.started(MemberBenefitsMyListActivity.class,
                shadowOf(benefits).getNextStartedActivity());
        RecyclerView grid = list.get().findViewById(R.id.member_benefits_recycler_view);
        // The adapter is set only once the fetch returns, so reading it earlier would give null.
        waitFor(() -> grid.getAdapter() != null);

        // The chosen events (redeemed or not), by their ranked order, two to a row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("e3", "e2", "e5"), ids(grid));

        // While the list is away, the member's choices change on the server; back on it, it shows them.
        list.pause().stop();
        // Only e4 carries ShownInterest, so a refetched list of just e4 also shows that e1, sent
        // without the flag, is left out.
        String changed = "{\"Events\":[{\"Id\":\"e4\",\"ShownInterest\":true},{\"Id\":\"e1\"}]}";
        // Built from the app's own sign-on URL resource, so the PUT reaches the same server the
        // screen reads from.
        String url = benefits.getString(R.string.signon_server_url) + "/member/events";
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/json"), changed)).build()).execute().close();
        // Runs onRestart, onStart and onResume, the path a member takes when coming back to the
        // screen, which is where the fetch must happen again.
        list.restart().resume();
        waitFor(() -> ids(grid).equals(List.of("e4")));
    }

    /**
     * Takes the ids from the adapter's events in list order, so rows that are not laid out still
     * count.
     */
    private static List<String> ids(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        for (MemberEvent event : ((MemberBenefitsListAdapter) grid.getAdapter()).getEvents().Events) ids.add(event.Id);
        return ids;
    }
}
