/*
 * Resolves the LEAGUE_CALENDAR link, builds LeagueCalendarActivity from it and waits for the
 * detail flinger to gain pages, one for each game of the selected day. It checks the grid's game
 * count against the page count and reads each page's teams. It then follows a page's button to
 * WebActivity and its row to GameStatsTabActivity. Finally it moves back a month to a one-game day
 * whose finished game shows scores. All expected values come from the feed the FeedServer serves.
 */
package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.activity.MemberSteps.shownViewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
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

import standin.FeedServer;

/** The league calendar as its link opens it, on the stand-in server's Game/Calendar feed: every game of a day, a page each. */
@RunWith(RobolectricTestRunner.class)
public class LeagueCalendarActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The feed's games are all past, so the first load selects the day of the latest, with two games. */
    @Test
    public void showsEachGameOfTheSelectedDayOnAPageWithItsButtonsAndBoxScore() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/LEAGUE_CALENDAR", RuntimeEnvironment.getApplication());
        assertEquals(LeagueCalendarActivity.class.getName(), intent.getComponent().getClassName());
        LeagueCalendarActivity activity = Robolectric.buildActivity(LeagueCalendarActivity.class, intent).setup().get();
        ViewGroup pages = activity.findViewById(R.id.detail_flinger);
        // Pages are added when the feed arrives, after setup returns, so waiting for the first
        // child gates every check below.
        waitFor(() -> pages.getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        View calendar = activity.findViewById(R.id.calendar_calendar);
        assertNotNull(shownViewWithText(root, "December 2024"));
        // The cell's "2 GMS" label and the two pages must agree, one page for each game of the
        // day.
        assertNotNull(shownViewWithText(calendar, "2 GMS"));
        assertEquals(2, pages.getChildCount());
        // An upcoming game uses calendar_item_view, with records and a time; the finished game
        // further down uses calendar_item_view_final, with scores.
        View first = pages.getChildAt(0).findViewById(R.id.calendar_item_view);
        assertEquals("HEAT", text(first, R.id.schedule_item_left_team));
        assertEquals("7-5", text(first, R.id.schedule_item_left_team_record));
        assertEquals("NETS", text(first, R.id.schedule_item_right_team));
        assertEquals("1:00 PM", text(first, R.id.schedule_item_right_time));
        assertEquals("LAKERS", text(pages.getChildAt(1).findViewById(R.id.calendar_item_view), R.id.schedule_item_left_team));

        // The game's button opens its link; the game's row its box score.
        View button = shownViewWithText(pages.getChildAt(0), "PREVIEW");
        ((View) button.getParent()).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/preview.html", web.getStringExtra("Web activity extra url"));
        // Clicking the row after the button shows the two have separate targets: the button opens
        // the web page and the row opens the game stats.
        first.performClick();
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("0022400130", box.getStringExtra("Game stats tab activity extra game id"));

        // A finished game's page shows the scores and its state.
        activity.findViewById(R.id.titlebar_arrows_left).performClick();
        assertNotNull(shownViewWithText(root, "November 2024"));
        ((View) shownViewWithText(calendar, "1 GMS").getParent()).performClick();
        assertEquals(1, pages.getChildCount());
        View last = pages.getChildAt(0).findViewById(R.id.calendar_item_view_final);
        assertEquals(View.VISIBLE, last.getVisibility());
        // Scores run left to right like the teams, 112 for the left team and 105 for the right,
        // and FINAL takes the place of the time.
        assertEquals("112", text(last, R.id.schedule_item_left_team_score));
        assertEquals("105", text(last, R.id.schedule_item_right_team_score));
        assertEquals("FINAL", text(last, R.id.schedule_item_right_time));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
