/*
 * Robolectric tests build the player screens for player 201 against a FeedServer held for the
 * class. One test builds TabletPlayerActivity from the intent PlayerActivity.getIntent returns.
 * The other builds PlayerActivity directly with the id extra. Both wait for loaded data before
 * asserting. Both check the same two table headings, which texts collects from the stats frame.
 */
package com.belravel.nba.mobile.statistics.player;

import static com.belravel.nba.mobile.activity.MemberSteps.texts;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.FeedServer;

/** Player 201's cards on the served /Stats/Player/201 feed. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCardTest {
    /**
     * Started before and stopped after the class, so both cards load the served player feed.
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
    public void cardsStylePlayerCardShowsBioLeadersAndTables() {
        // Registering the provider gives Picasso its context before the card loads the player
        // photo.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // the intent a roster or stats row builds: this cards-style app's player card
        Intent intent = PlayerActivity.getIntent(RuntimeEnvironment.getApplication(), "201");
        // The intent from getIntent is built into TabletPlayerActivity, as this app's cards-style
        // player screen expects.
        TabletPlayerActivity player = Robolectric.buildActivity(TabletPlayerActivity.class, intent).setup().get();
        TextView name = player.findViewById(R.id.player_activity_player_card_name);
        // The name is filled only after the feed loads, so the test waits on it before reading
        // stats.
        waitFor(() -> "Cal Baker".contentEquals(name.getText()));

        assertEquals("21.4", ((TextView) player.findViewById(R.id.player_activity_player_card_stat_one)).getText().toString());
        List<String> tables = texts(player.findViewById(R.id.player_activity_stats_frame));
        // The list is passed as the failure message, so a missing heading shows everything that
        // was on screen.
        assertTrue(tables.toString(), tables.contains("RECENT GAMES - 2024-25 REGULAR SEASON"));
        assertTrue(tables.toString(), tables.contains("REGULAR SEASON AVERAGES"));
    }

    @Test
    public void phonePlayerCardShowsBioAndTables() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Builds the intent by hand with EXTRA_ID, which bypasses whatever getIntent would choose.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(PlayerActivity.EXTRA_ID, "201");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        View card = player.findViewById(R.id.player_stats);
        // The card stays hidden until data arrives, so its visibility is what the test waits on.
        waitFor(() -> card.getVisibility() == View.VISIBLE);

        assertEquals("6-3", ((TextView) card.findViewById(R.id.height)).getText().toString());
        List<String> tables = texts(player.findViewById(R.id.player_stats_frame));
        assertTrue(tables.toString(), tables.contains("RECENT GAMES - 2024-25 REGULAR SEASON"));
        assertTrue(tables.toString(), tables.contains("REGULAR SEASON AVERAGES"));
    }
}
