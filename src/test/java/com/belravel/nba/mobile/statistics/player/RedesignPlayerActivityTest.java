/*
 * A Robolectric test resolves a PLAYER link for id 202 and builds RedesignPlayerActivity from it,
 * against a FeedServer held for the class. After the name appears, it checks the analytics string,
 * the stat labels and values, and that the third stat container is visible. It then taps the
 * view-more button and checks that the intent started opens TabletPlayerActivity with the same id,
 * because no deep link is set.
 */
package com.belravel.nba.mobile.statistics.player;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** Player 202's landing page on the served /Stats/Player/202 feed (four leader stats, no deep link). */
@RunWith(RobolectricTestRunner.class)
public class RedesignPlayerActivityTest {
    /**
     * Shared server, started once so the page can load the player feed.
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
    public void showsNameAndThreeLeaderStatsAndOpensThePlayerCard() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The id in the link is the one the page loads and later passes on.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/PLAYER?id=202", RuntimeEnvironment.getApplication());
        RedesignPlayerActivity page = Robolectric.buildActivity(RedesignPlayerActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.redesign_player_page_player_name);
        // Data arrives after setup, so the test waits for the name before reading the stats.
        waitFor(() -> "Dev Ortiz".contentEquals(name.getText()));

        // The analytics string is the loaded player id.
        assertEquals("202", page.getAnalyticsMinorString());
        assertEquals("Points", text(page, R.id.redesign_player_page_player_stat1_label));
        assertEquals("9.1", text(page, R.id.redesign_player_page_player_stat2_value));
        assertEquals("1.7", text(page, R.id.redesign_player_page_player_stat3_value));
        // Third stat shown even though the feed has four leader stats; only three slots are
        // checked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.redesign_player_page_player_stat3_container).getVisibility());

        // without a deep link, the button opens the player card of the loaded id (this cards-style app's)
        page.findViewById(R.id.redesign_player_page_view_more_button).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TabletPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The id is passed under TabletPlayerActivity.EXTRA_ID as a string.
        assertEquals("202", started.getStringExtra(TabletPlayerActivity.EXTRA_ID));
    }

    private static String text(RedesignPlayerActivity page, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // such view exists.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
