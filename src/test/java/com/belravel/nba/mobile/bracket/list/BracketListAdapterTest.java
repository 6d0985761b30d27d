/*
 * Checks the bracket list adapter directly against rows built from a round's XML: one heading row,
 * then one row per game in document order. It covers the two view types and which rows can be
 * tapped. It checks the texts bound for a full game and that logos and the watch image stay
 * hidden. It also checks that a recycled game view is fully rebound for a game that lacks a team
 * and a score.
 */
package com.belravel.nba.mobile.bracket.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.FeedServer;

/**
 * The playoff bracket list's rows. No screen of the app shows this adapter (nothing names it, its
 * rows or its layouts), so it is built here as a list screen would build it, from a round's games.
 */
@RunWith(RobolectricTestRunner.class)
public class BracketListAdapterTest {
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
    public void headingAndGameRowsShowTheirDataAndOnlyPlayableGamesTap() {
        // Game 1 has both teams, scores, logos and an image; game 2 has only a home team, no
        // scores, and its box score turned off.
        Node round = NodeFactory.nodeFromBytes(("<Round>"
                + "<Game Name=\"GAME 1\" TimeFormatted=\"7:30 PM\" ImageUrl=\"http://127.0.0.1:18080/bracket/g1.png\">"
                + "<Away Name=\"Boston\" Seed=\"4\" Score=\"99\" LogoUrl=\"http://127.0.0.1:18080/bracket/bos.png\"/>"
                + "<Home Name=\"Brooklyn\" Seed=\"1\" Score=\"101\" LogoUrl=\"http://127.0.0.1:18080/bracket/bkn.png\"/></Game>"
                + "<Game Name=\"GAME 2\" TimeFormatted=\"TBD\" DisableBoxScore=\"true\"><Home Name=\"Brooklyn\" Seed=\"1\"/></Game>"
                + "</Round>").getBytes(StandardCharsets.UTF_8));
        ArrayList<BracketRow> rows = new ArrayList<>();
        // With the heading first, positions run 0 for the heading, 1 for game 1 and 2 for game 2,
        // as the checks below assume.
        rows.add(new BracketRow("FIRST ROUND"));
        for (Node game : round.getChildrenWithName("Game")) rows.add(new BracketRow(new BracketRow.Game(game)));
        Application app = RuntimeEnvironment.getApplication();
        BracketListAdapter adapter = new BracketListAdapter(app, rows);
        // The listener does nothing, so the test never applies any fetched image to a view.
        adapter.setCacheListener((url, image, tag) -> { }, new Handler(Looper.getMainLooper()));
        // Serves only as the parent passed to getView; it is never given the adapter.
        ListView list = new ListView(app);

        // A heading and a game each recycle views of their own kind; a heading never taps, nor a
        // game whose box score is off.
        assertEquals(2, adapter.getViewTypeCount());
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        // Game 2 cannot be tapped because DisableBoxScore is true.
        assertFalse(adapter.isEnabled(2));

        assertEquals("FIRST ROUND", text(adapter.getView(0, null, list), R.id.header_in_page_text));
        View game = adapter.getView(1, null, list);
        // The row itself is the view's tag, so a tap can find the game that the view shows.
        assertSame(rows.get(1), game.getTag());
        // The label joins Name and TimeFormatted with " - ": "GAME 1" and "7:30 PM" give "GAME 1 -
        // 7:30 PM".
        assertEquals("GAME 1 - 7:30 PM", text(game, R.id.bracket_game_label));
        assertEquals("Boston", text(game, R.id.bracket_game_away_name));
        assertEquals("4", text(game, R.id.bracket_game_away_rank));
        assertEquals("99", text(game, R.id.bracket_game_away_score));
        assertEquals("Brooklyn", text(game, R.id.bracket_game_home_name));
        assertEquals("1", text(game, R.id.bracket_game_home_rank));
        assertEquals("101", text(game, R.id.bracket_game_home_score));
        // Logos and the watch image not yet fetched stay hidden until they arrive.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.bracket_game_home_logo).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.bracket_game_away_logo).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.bracket_game_watch_image).getVisibility());

        // The game view recycled for the next game shows that game, its missing team blank.
        assertSame(game, adapter.getView(2, game, list));
        assertSame(rows.get(2), game.getTag());
        assertEquals("GAME 2 - TBD", text(game, R.id.bracket_game_label));
        // Blank rather than game 1's "Boston" and "101", which shows that rebinding clears the
        // fields the new game lacks.
        assertEquals("", text(game, R.id.bracket_game_away_name));
        assertEquals("", text(game, R.id.bracket_game_home_score));
    }

    /**
     * Throws if the id is missing or is not a TextView, so a layout change fails here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
