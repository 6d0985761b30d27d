package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The classic home screen, started as the launcher starts it, on the stand-in server's feeds. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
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
    public void launchShowsTheHomeFeedsTabsAndEachTabsList() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        assertEquals(List.of("NEWS", "SCHEDULE", "SCORES", "HIGHLIGHTS"), texts(home.findViewById(R.id.filter_button_frame), R.id.home_filter_button_text));

        tab(home, 1).performClick();
        waitFor(() -> rowTitles(list).contains("@ Hosts"));
        List<String> games = rowTitles(list);
        // (An inline ad may stand among them: the schedule gets the ads only when they come first.)
        assertEquals(List.of("vs Visitors", "@ Hosts"), games.subList(games.size() - 2, games.size()));
        tab(home, 3).performClick();
        assertRows(list, "Game-winning three");
    }

    @Test
    public void headlineShowsTheCurrentGamesBoxAndOpensItsStats() {
        HomeActivity home = openHome();
        View box = home.findViewById(R.id.headline_boxscore_center);
        waitFor(() -> home.findViewById(R.id.alert_button_dismiss).isShown());
        home.findViewById(R.id.alert_button_dismiss).performClick();
        TextView matchup = box.findViewById(R.id.headline_score_bar_matchup);
        waitFor(() -> box.isShown() && matchup.getText().length() > 0);
        assertEquals("BOS @ BKN", matchup.getText().toString());
        assertEquals("98", ((TextView) box.findViewById(R.id.headline_score_bar_score_away)).getText().toString());
        assertEquals("104", ((TextView) box.findViewById(R.id.headline_score_bar_score_home)).getText().toString());

        box.performClick();
        Intent stats = shadowOf(home).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("0022400101", stats.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void inlineAdsGoIntoTheMediaAndScoresLists() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        // One ad, from index 0 with no repeats: after the first row, under the section header.
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        tab(home, 2).performClick();
        assertRows(list, AD, "AWY 99  @  HOM 101", "ONE 70  @  TWO 68");
    }

    @Test
    public void alertShowsOnceAndOpensItsPage() {
        HomeActivity home = openHome();
        View alert = home.findViewById(R.id.home_alert_view);
        waitFor(alert::isShown);
        assertEquals("Doors open at 6 PM tonight.", ((TextView) home.findViewById(R.id.alert_text)).getText().toString());
        home.findViewById(R.id.alert_button_open).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/arena.html", page.getStringExtra("Web activity extra url"));

        // A one-time alert: the next start does not show it again.
        HomeActivity again = openHome();
        ListView list = again.findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        assertFalse(again.findViewById(R.id.home_alert_view).isShown());
    }

    @Test
    public void tappingRowsPlaysMediaAndOpensGames() {
        HomeActivity home = openHome();
        ListView list = home.findViewById(R.id.list);
        assertRows(list, AD, "Nets close out the homestand", "Postgame: the coach on the win");
        tapRow(list, 3);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity", play.getComponent().getClassName());

        tab(home, 1).performClick();
        waitFor(() -> rowTitles(list).contains("@ Hosts"));
        tapRow(list, list.getAdapter().getCount() - 1);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g2", game.getStringExtra("Game stats tab activity extra game id"));
    }

    static HomeActivity openHome() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /** The title of the served inline ad of the home screen. */
    static final String AD = "Season seats on sale";

    static void assertRows(ListView list, String... titles) {
        long end = System.currentTimeMillis() + 10_000;
        while (!rowTitles(list).equals(List.of(titles)) && System.currentTimeMillis() < end) idle();
        assertEquals(List.of(titles), rowTitles(list));
    }

    static View tab(HomeActivity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.filter_button_frame)).getChildAt(index).findViewById(R.id.home_filter_button);
    }

    /** The titles of the list's rows, those scrolled out of sight too (headers have none). */
    static List<String> rowTitles(ListView list) {
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.home_list_item_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
