/*
 * Checks that a HockeyStatsCardData built for one game loads its box score from the FeedServer,
 * hands itself to the listener given to its constructor, and loads again on refresh. The server
 * starts once for the class on the app's port and stops after the last test. The local waitFor
 * runs the main looper so the card's loads can reach the listener, whose calls are collected in a
 * list.
 */
package com.belravel.nba.mobile.gamestats.hockey;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belravel.nba.mobile.gamestats.GameStatsCardData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** A hockey game card's stats, loaded for the cards home as it listens for them. */
@RunWith(RobolectricTestRunner.class)
public class HockeyStatsCardDataTest {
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
    public void loadsTheBoxScoreTellsTheListenerAndLoadsAgainOnRefresh() throws Exception {
        List<GameStatsCardData> told = new ArrayList<>();
        // The listener records every data object it is told about, so the number of calls can be
        // counted. The last constructor argument is passed as null.
        HockeyStatsCardData card = new HockeyStatsCardData("0022400101", RuntimeEnvironment.getApplication(),
                (gameId, data) -> told.add(data), null);
        waitFor(told, 1);
        // assertSame shows that the card itself reaches the listener, not some other data object.
        assertSame(card, told.get(0));
        assertTrue(card.allLoaded());
        assertEquals("0022400101", card.boxScoreData.gameId);
        assertEquals("104", card.boxScoreData.homeTeam.score);

        card.refresh();
        waitFor(told, 2);
        assertTrue(card.allLoaded());

        // A refresh whose box score does not come leaves the card not loaded.
        put("/app/GameStats/BoxScore/0022400101", "", 500);
        card.refresh();
        // This is checked without idling: allLoaded is already false right after refresh starts,
        // before the failing load could report anything.
        assertFalse(card.allLoaded());
    }

    /**
     * Idles the main looper in 100 ms steps until the list holds size entries or ten real seconds
     * pass, then asserts the exact size. An unexpected extra listener call also fails the test,
     * for example 3 entries when 2 are awaited.
     */
    private static void waitFor(List<?> told, int size) {
        long end = System.currentTimeMillis() + 10_000;
        while (told.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(size, told.size());
    }
}
