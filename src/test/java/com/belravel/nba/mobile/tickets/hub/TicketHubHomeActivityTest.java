/*
 * Checks the ticket hub screen as it opens from an in-app link, with its config read from the feed
 * server that is shared by the class. The test opens home first, which supplies the config base
 * URL, and resolves an STH_HUB link that carries the config's URL into an intent. It builds the
 * hub activity from that intent and waits until the list adapter has rows. It then checks which
 * rows the config yields, and what the link row and the game row start when tapped.
 */
package com.belravel.nba.mobile.tickets.hub;

import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.activity.MemberBenefitsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class TicketHubHomeActivityTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last,
     * so all tests read from the one server.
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
    public void hubShowsTheConfiguredRowsForThisPlatformAndOpensTheirLinkOrTheGame() {
        // Home is opened first because its activity gives both the config base URL string and the
        // context the resolver builds the hub intent with.
        NBAHomeActivity home = openHome();

        String hubConfig = home.getString(R.string.config_base_url) + "team/ticket_hub.xml";
        // The config URL is encoded so its colon and slashes stay inside the url parameter instead
        // of breaking up the link's query.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/STH_HUB?title=Tickets&url=" + Uri.encode(hubConfig), home);
        TicketHubHomeActivity hub = Robolectric.buildActivity(TicketHubHomeActivity.class, intent).setup().get();
        ListView list = hub.findViewById(R.id.ticket_home_list_view);
        ListAdapter rows = list.getAdapter();
        // The rows arrive only after the config has loaded, so the count is polled; reading it
        // right after setup could give zero.
        waitFor(() -> rows.getCount() > 0);

        // Welcome, plan, the home feed's current game, and the link row; the other platform's row is left out.
        assertEquals(4, rows.getCount());
        // The game row is known by its tag, which holds the game id taken from the home feed.
        assertEquals("g2", rows.getView(2, null, list).getTag());
        assertEquals("Member benefits", ((TextView) rows.getView(3, null, list).findViewById(R.id.exclusive_category_title)).getText().toString());

        // Each getNextStartedActivity call takes one started intent, so every click is followed at
        // once by the check of its own intent.
        list.performItemClick(rows.getView(3, null, list), 3, 0);
        assertEquals(MemberBenefitsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(rows.getView(2, null, list), 2, 0);
        Intent game = shadowOf(hub).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        // The game id travels as a string extra under this literal key, which the game stats
        // screen reads.
        assertEquals("g2", game.getStringExtra("Game stats tab activity extra game id"));
    }
}
