/*
 * Resolves the VENUE_CALENDAR link, builds VenueCalendarActivity, waits until the month grid has
 * weeks made of cell groups, and then selects a fixed day. It reads game markers from grid cells
 * found by the cell helper. It checks that a day with two events shows a pager whose pages open
 * FilterEventDetailActivity or WebActivity, and that a day with one game hides the pager in favour
 * of a single frame. The test reads the activity's calendar, detailPager and singleEventFrame
 * fields directly, so renaming them or making them private breaks it.
 */
package com.belravel.nba.mobile.calendar.events;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.calendar.FilterEventDetailActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.FeedServer;

/** The venue calendar as its link opens it, on its own feed of two games and a day of two events. */
@RunWith(RobolectricTestRunner.class)
public class VenueCalendarActivityTest {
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
    public void monthGridMarksTheGamesAndADayOfEventsPagesToTheirDetails() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/VENUE_CALENDAR", RuntimeEnvironment.getApplication());
        assertEquals(VenueCalendarActivity.class.getName(), intent.getComponent().getClassName());
        VenueCalendarActivity activity = Robolectric.buildActivity(VenueCalendarActivity.class, intent).setup().get();
        // The grid can have children before its cells are inflated, so the wait also requires the
        // first week's first child to be a ViewGroup, which cell relies on.
        waitFor(() -> activity.calendar.getChildCount() > 0 && ((ViewGroup) activity.calendar.getChildAt(0)).getChildAt(0) instanceof ViewGroup);
        // Selects 22 December 2026, the day with two events; GregorianCalendar counts months from
        // zero, so Calendar.DECEMBER is used rather than 12.
        activity.calendar.selectDay(new GregorianCalendar(2026, Calendar.DECEMBER, 22));
        // Advances the main looper by 100 ms so that work queued by the selection, including
        // delayed posts within that time, runs before the cells and pager are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The home game's cell names its opponent, the away game's its result.
        assertEquals("BOS", text(cell(activity, 20), R.id.calendar_day_opponent_home));
        // An away game fills the away views: on day 5 the opponent shows with an "@ " prefix and
        // its result shows L.
        assertEquals("@ NYK", text(cell(activity, 5), R.id.calendar_day_opponent_away));
        assertEquals("L", text(cell(activity, 5), R.id.calendar_day_result_away));

        // Two events on the day: a pager of two pages with two dots.
        assertEquals(View.VISIBLE, activity.detailPager.getVisibility());
        assertEquals(View.GONE, activity.singleEventFrame.getVisibility());
        assertEquals(2, activity.detailPager.getAdapter().getCount());
        // Page 0 is the native event and page 1 the web event, as the intents checked below
        // confirm.
        View market = activity.detailPager.getChildAt(0);
        assertEquals("Holiday Market", text(market, R.id.event_title));
        assertEquals("Plaza", text(market, R.id.event_item_venue));

        // The native event opens its detail screen, the web one its page.
        market.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1", detail.getStringExtra(EventDetailActivity.EXTRA_ID));
        activity.detailPager.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/arena.html", web.getStringExtra("Web activity extra url"));

        // A day of one game shows it alone, without the pager.
        activity.calendar.selectDay(new GregorianCalendar(2026, Calendar.DECEMBER, 20));
        assertEquals(View.GONE, activity.detailPager.getVisibility());
        assertEquals("Celtics", text(activity.singleEventFrame.getChildAt(0), R.id.calendar_detail_line1));
    }

    /** The month grid's cell showing this day of the month (December 2026). */
    private static View cell(VenueCalendarActivity activity, int day) {
        ViewGroup grid = activity.calendar;
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                View cell = week.getChildAt(i);
                // Home and away cells keep the date in different views, and the visibility of the
                // home date picks which one to read; a cell without calendar_day_date_home throws
                // here.
                TextView date = cell.findViewById(cell.findViewById(R.id.calendar_day_date_home).getVisibility() == View.VISIBLE
                        ? R.id.calendar_day_date_home : R.id.calendar_day_date_away);
                // Matching is on the exact date text and the first match wins, so if a
                // neighbouring month's day in the grid shares the number, whichever comes first is
                // returned.
                if (date != null && String.valueOf(day).equals(date.getText().toString())) return cell;
            }
        }
        // Reaching here means no cell shows that date, and the test fails with the day in its
        // message.
        throw new AssertionError("no cell for day " + day);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
