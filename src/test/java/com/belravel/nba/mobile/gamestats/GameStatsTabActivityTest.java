/*
 * Each test opens the game centre through the BOXSCORE link via open, waits for the served tabs or
 * score, then checks tabs, header fields, star state or refresh. The star writes game ids to the
 * "listofgameids" shared preferences under GAMES_LIST, which saved reads back. That set outlives
 * one activity, so a second screen on the same id sees the first one's star. Some tests derive
 * feeds from the stored box score file by text replacement and publish them with put under a fresh
 * id, leaving the default feed untouched.
 */
package com.belravel.nba.mobile.gamestats;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.FeedServer;

/** The game centre as the box-score link opens it, on the served box score of game 0022400101. */
@RunWith(RobolectricTestRunner.class)
public class GameStatsTabActivityTest {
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
    public void showsTheServerTabsAndTheGameOnTheFirst() {
        GameStatsTabActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // The four tabs come from the served feed; the wait also makes sure the tab bar is built
        // before its titles are read.
        waitFor(() -> tabs.getTabCount() == 4);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("GAME", "PLAYERS", "PLAYS", "INJURIES"), titles);

        TextView home = activity.findViewById(R.id.box_tab_home_score);
        // Polls the home score from the served feed before the away team and state fields are
        // checked.
        waitFor(() -> home != null && "104".equals(home.getText().toString()));
        assertEquals("Celtics", ((TextView) activity.findViewById(R.id.box_tab_away_team)).getText().toString());
        assertEquals("Final", ((TextView) activity.findViewById(R.id.box_tab_state)).getText().toString());
    }

    @Test
    public void theStarAddsAndRemovesTheGameFromTheSavedList() {
        GameStatsTabActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        // Tapping the empty star shows the full one and adds the id to the saved set.
        activity.findViewById(R.id.star_button_empty).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.star_button_full).getVisibility());
        assertTrue(saved(activity).contains("0022400101"));

        // Tapping the full star removes the id again.
        activity.findViewById(R.id.star_button_full).performClick();
        assertFalse(saved(activity).contains("0022400101"));
    }

    @Test
    public void aStarredGameShowsTheFullStarWhenOpenedAgain() {
        GameStatsTabActivity first = open();
        TabLayout firstTabs = first.findViewById(R.id.tab_segmented_tabs);
        waitFor(() -> firstTabs.getTabCount() == 4);
        first.findViewById(R.id.star_button_empty).performClick();

        // The second screen reads the saved set the first one wrote, so only the full star shows.
        GameStatsTabActivity again = open();
        TabLayout tabs = again.findViewById(R.id.tab_segmented_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(View.VISIBLE, again.findViewById(R.id.star_button_full).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.star_button_empty).getVisibility());
    }

    @Test
    public void anotherTeamsStarredGameAndAGameWithoutAHomeLeagueShowNoStar() throws Exception {
        // Read relative to the working directory; the two variants below differ from this feed
        // only in game id and the home team markup.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/app/GameStats/BoxScore/0022400101")),
                StandardCharsets.UTF_8);
        // This variant swaps the home tricode BKN for NYK.
        put("/app/GameStats/BoxScore/0022400198", feed.replace("0022400101", "0022400198").replace("TriCode=\"BKN\"", "TriCode=\"NYK\""));
        // This variant drops the League attribute in front of the BKN tricode, so the game has no
        // home league.
        put("/app/GameStats/BoxScore/0022400197", feed.replace("0022400101", "0022400197").replace("League=\"NBA\" TriCode=\"BKN\"", "TriCode=\"BKN\""));
        // Saves the NYK variant's id beforehand, so the test covers a starred game of another
        // team; commit writes before the screens are opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("listofgameids", 0).edit()
                .putStringSet("GAMES_LIST", Set.of("0022400198")).commit();
        for (String id : List.of("0022400198", "0022400197")) {
            GameStatsTabActivity activity = open(id);
            // Waiting on the score makes sure the feed is applied before star visibility is
            // checked.
            waitFor(() -> "104".equals(text(activity, R.id.box_tab_home_score)));
            assertEquals(View.GONE, activity.findViewById(R.id.star_button_empty).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.star_button_full).getVisibility());
        }
    }

    @Test
    public void theRefreshButtonReloadsTheTabShown() throws Exception {
        // Uses its own id, so republishing its body later cannot change the feed other tests read.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/app/GameStats/BoxScore/0022400101")),
                StandardCharsets.UTF_8).replace("0022400101", "0022400199");
        put("/app/GameStats/BoxScore/0022400199", feed);
        GameStatsTabActivity activity = open("0022400199");
        waitFor(() -> "104".equals(text(activity, R.id.box_tab_home_score)));

        // The same path now serves 106 instead of 104, so the shown score can change only through
        // a refetch.
        put("/app/GameStats/BoxScore/0022400199", feed.replace("Score=\"104\"", "Score=\"106\""));
        // Found by its accessibility description; the loop then climbs to the nearest clickable
        // ancestor, which is the view that takes the click.
        View refresh = withDescription(activity.getWindow().getDecorView(), activity.getString(R.string.acc_titlebar_button_refresh));
        while (!refresh.isClickable()) refresh = (View) refresh.getParent();
        refresh.performClick();
        // Passes only once the refresh has fetched the new body and shown 106.
        waitFor(() -> "106".equals(text(activity, R.id.box_tab_home_score)));
    }

    /**
     * Returns null while the view is absent, so waitFor can poll before the header is laid out.
     */
    private static String text(GameStatsTabActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Depth-first search for the first view whose content description equals the text; it returns
     * null when nothing matches. String.valueOf turns a null description into the string "null".
     */
    private static View withDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Has the stand-in server answer the path with the body from now on. */

    private static Set<String> saved(GameStatsTabActivity activity) {
        // A missing set yields an empty set, so contains answers false instead of throwing.
        return activity.getSharedPreferences("listofgameids", 0).getStringSet("GAMES_LIST", Set.of());
    }

    /**
     * The game id that every test except the feed-variant tests opens.
     */
    private static GameStatsTabActivity open() {
        return open("0022400101");
    }

    /**
     * Goes through the resolver's BOXSCORE link rather than an explicit intent, so routing is
     * exercised too.
     */
    private static GameStatsTabActivity open(String gameId) {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/BOXSCORE?id=" + gameId, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
    }
}
