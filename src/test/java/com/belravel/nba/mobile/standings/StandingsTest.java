/*
 * Opens each standings screen under Robolectric against a feed server that is shared by the class,
 * and checks what a user would see by collecting the visible texts under a view with shown.
 * Screens reached by a link are opened through open, which first checks that the link resolves to
 * the expected activity class. The team-page tab activity and the two ladder activities are built
 * directly. One test serves the Standings feed without its CurrentSelectionId attributes and
 * restores the original bytes in finally.
 */
package com.belravel.nba.mobile.standings;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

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

import standin.FeedServer;

/** The standings screens on the stand-in server's Stats/Standings feed. */
@RunWith(RobolectricTestRunner.class)
public class StandingsTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
    public void standingsFeatureOpensOnTheDefaultCategoryAndTheToggleSwitchesIt() {
        StandingsActivity activity = open("yc://feature/STANDINGS", StandingsActivity.class);
        View conferences = activity.findViewById(R.id.standings_fragment_conferences);
        View divisions = activity.findViewById(R.id.standings_fragment_divisions);
        // Conferences are the default category; waitFor idles until the feed load has filled them,
        // while the divisions stay hidden.
        waitFor(() -> shown(conferences).contains("Eastern Conference"));
        assertFalse(shown(divisions).contains("Atlantic Division"));

        View division = activity.findViewById(R.id.standings_segmented_left);
        // The left segment selects divisions, and the switch is checked with no wait, so the
        // toggle only changes which loaded view is visible.
        division.performClick();
        assertTrue(division.isSelected());
        assertTrue(shown(divisions).contains("Atlantic Division"));
        assertFalse(shown(conferences).contains("Eastern Conference"));
    }

    @Test
    public void filterScreenShowsTheConferencesAndTheOtherYears() {
        StandingsFilterActivity activity = open("yc://feature/STANDINGS_FILTER", StandingsFilterActivity.class);
        View root = activity.findViewById(R.id.fragment_container);
        waitFor(() -> shown(root).contains("Western Conference"));
        // The filter screen shows conferences but not divisions, together with the year and season
        // that the feed marks as current.
        assertTrue(shown(root).contains("2025-26"));
        assertTrue(shown(root).contains("Regular Season"));
        assertFalse(shown(root).contains("Atlantic Division"));

        activity.findViewById(R.id.selected_year_filter_container).performClick();
        // Opening the year dropdown lists the other years only; here that is a single year.
        assertEquals(List.of("2024-25"), shown(activity.findViewById(R.id.yearFilterDropdownContainer)));
    }

    @Test
    public void filterScreenWithoutACurrentYearOrSeasonShowsTheFirstOfEach() throws Exception {
        byte[] standings = Files.readAllBytes(Paths.get("stubs/data/app/Stats/Standings"));
        // Removes every CurrentSelectionId attribute, with its leading space, so the screen must
        // fall back to the first year and the first season in the feed.
        put("/app/Stats/Standings", new String(standings, StandardCharsets.UTF_8).replaceAll(" CurrentSelectionId=\"[^\"]*\"", ""));
        try {
            StandingsFilterActivity activity = open("yc://feature/STANDINGS_FILTER", StandingsFilterActivity.class);
            View root = activity.findViewById(R.id.fragment_container);
            waitFor(() -> shown(root).contains("Western Conference"));
            assertTrue(shown(root).contains("2025-26"));
            assertTrue(shown(root).contains("Regular Season"));
        } finally {
            // Puts the raw bytes back inside finally, so a failing assertion does not leave later
            // tests on the stripped feed.
            put("/app/Stats/Standings", standings);
        }
    }

    @Test
    public void teamPageStandingsHaveATabPerKindOfTable() {
        // Built from an explicit intent, not from a link.
        Activity activity = Robolectric.buildActivity(StandingsTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StandingsTabActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.standings_tabs);
        View content = activity.findViewById(R.id.standings_tab_container);
        waitFor(() -> shown(content).contains("Atlantic Division"));
        // Five tabs, of which index 2, the third, is Playoffs.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Playoffs", tabs.getTabAt(2).getText().toString());

        tabs.getTabAt(2).select();
        // Selecting a tab loads its table in the background, so the playoff picture is awaited and
        // the division table must then be hidden.
        waitFor(() -> shown(content).contains("Eastern Playoff Picture"));
        assertFalse(shown(content).contains("Atlantic Division"));
    }

    @Test
    public void aflLadderKeepsTheTeamColumnAndBoldsTheClientTeam() {
        // Picasso takes its context from this provider, so the provider is set up before the
        // activity builds.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(AflStandingsActivity.class).setup().get();
        ViewGroup sticky = activity.findViewById(R.id.standings_frame);
        ViewGroup scroll = activity.findViewById(R.id.standings_scroll_frame);
        // The scrolling frame stays empty until the ladder loads.
        waitFor(() -> scroll.getChildCount() > 0);
        // The first column (with its divider) stays; the other four scroll.
        assertEquals(2, sticky.getChildCount());
        assertEquals(4, scroll.getChildCount());
        // The sticky column's first visible text is the table title.
        assertEquals("League Ladder", shown(sticky).get(0));
        TextView brooklyn = viewWithText(sticky, "Brooklyn");
        // Only the client team's name is bold; Boston's view may have no typeface set, and that
        // also counts as not bold.
        assertEquals(Typeface.BOLD, brooklyn.getTypeface().getStyle());
        assertFalse(viewWithText(sticky, "Boston").getTypeface() != null && viewWithText(sticky, "Boston").getTypeface().isBold());
        assertTrue(shown(scroll).contains("WWL"));
    }

    @Test
    public void nrlLadderShowsTheFirstCompetitionWithoutHeading() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(NrlStandingsActivity.class).setup().get();
        ViewGroup sticky = activity.findViewById(R.id.standings_frame);
        waitFor(() -> sticky.getChildCount() > 0);
        assertEquals("Premiership Ladder", shown(sticky).get(0));
        // With no heading the heading view is GONE, which shown also treats as showing nothing.
        assertEquals(View.GONE, activity.findViewById(R.id.standings_heading).getVisibility());
    }

    private static <T extends Activity> T open(String url, Class<T> type) {
        Intent intent = YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
        // Fails early if the link resolves to another screen, before any activity is built from
        // the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown text views under the view, in order. */
    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, and a view's own
        // text comes before its children's, depth first; a visible group holding texts A and B
        // plus a GONE group holding C yields [A, B].
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(shown(group.getChildAt(i)));
        }
        return texts;
    }

}
