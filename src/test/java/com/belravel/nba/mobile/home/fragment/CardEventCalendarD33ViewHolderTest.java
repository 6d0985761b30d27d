/*
 * Robolectric tests for the event calendar card on the home cards list. Each test reads the usual
 * cards index, swaps in a calendar feed with put, opens the home screen and waits for the card to
 * be laid out. It then clicks through the card and checks the intents that Robolectric records.
 * One FeedServer serves every test in the class. The finally blocks put the saved index back, so
 * later tests load the usual feed even after a failed assertion. The card and day helpers search
 * only the views attached to the RecyclerView, so they see only what is on screen.
 */
package com.belravel.nba.mobile.home.fragment;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.FeedServer;

/** The D33 venue event calendar card, on a cards feed holding one (December 2026's events). */
@RunWith(RobolectricTestRunner.class)
public class CardEventCalendarD33ViewHolderTest {
    /**
     * Static so that both tests share one server; it is started before the first test and stopped
     * after the last.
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
    public void calendarCardMarksEventDaysOpensThemAndSubscribes() throws Exception {
        // The usual index bytes are kept in memory before the calendar feed replaces them, so the
        // finally block can restore them.
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/EventCalendarIndex")));
        try {
            NBAHomeActivity home = openHome();
            CardListFragment cards = CardListFragmentTest.cards(home);
            // The fragment's view exists only once it is attached; calling findViewById on a null
            // view would throw.
            waitFor(() -> cards.getView() != null);
            RecyclerView list = cards.getView().findViewById(R.id.card_activity_recycler_view);
            // The card arrives asynchronously from the feed, so the test polls until some child
            // shows the month header.
            waitFor(() -> card(list) != null);

            // The arrows page to December 2026, whatever month the card opens on.
            GregorianCalendar now = new GregorianCalendar();
            // Counts the months from now to the target December: year difference times twelve,
            // plus the month difference, where Calendar months are zero-based and DECEMBER is 11.
            // For example, opening in March of the target year gives 0*12 + 11 - 2 = 9, which
            // means nine clicks on the increment arrow. A negative count means the decrement arrow
            // instead, clicked Math.abs(months) times.
            int months = (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.DECEMBER - now.get(Calendar.MONTH);
            for (int i = 0; i < Math.abs(months); i++) {
                card(list).findViewById(months > 0 ? R.id.increment_month_button : R.id.decrement_month_button).performClick();
            }
            assertEquals("December 2026", ((TextView) card(list).findViewById(R.id.card_calendar_month_text)).getText().toString());

            // The game day and the event day show a mark; the event day with two events one "_".
            assertEquals(View.VISIBLE, day(list, 20).findViewById(R.id.card_day_event_icon).getVisibility());
            assertEquals(View.VISIBLE, day(list, 22).findViewById(R.id.card_day_event_icon).getVisibility());
            assertEquals("_", ((TextView) day(list, 22).findViewById(R.id.card_day_multi_event)).getText().toString());
            // Day 21 has no event, which shows that the icon is set per day and not on every cell.
            assertEquals(View.GONE, day(list, 21).findViewById(R.id.card_day_event_icon).getVisibility());

            // A tap on the event day opens its first event's link.
            day(list, 22).performClick();
            // getNextStartedActivity pops the intent that Robolectric recorded; no web screen is
            // actually started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
            // The extra key is the literal string the web screen reads its address from.
            assertEquals("http://127.0.0.1:18080/site/arena.html", opened.getStringExtra("Web activity extra url"));

            // Collapsed, the card shows the selected day's week alone.
            card(list).findViewById(R.id.calendar_collapse_container).performClick();
            ViewGroup calendar = card(list).findViewById(R.id.calendar);
            // Once collapsed, the calendar holds a single week row, the one containing the
            // selected day.
            assertEquals(1, calendar.getChildCount());

            card(list).findViewById(R.id.calendar_subscribe_container).performClick();
            // The tap on the day already consumed its intent, so this pops the one from the
            // subscribe tap.
            Intent subscribe = shadowOf(home).getNextStartedActivity();
            assertEquals("http://127.0.0.1:18080/site/schedule.ics", subscribe.getStringExtra("Web activity extra url"));
        } finally {
            put("/cards/Card/Index", index);
        }
    }

    @Test
    public void calendarCardWithAPathShowsItsCalendarOnceLoaded() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/EventCalendarPathIndex")));
        try {
            NBAHomeActivity home = openHome();
            CardListFragment cards = CardListFragmentTest.cards(home);
            waitFor(() -> cards.getView() != null);
            RecyclerView list = cards.getView().findViewById(R.id.card_activity_recycler_view);
            // With a path, the calendar's rows appear only after that path has loaded. Waiting for
            // a child count above zero keeps the subscribe tap from running before the loaded
            // calendar supplies its link.
            waitFor(() -> card(list) != null && ((ViewGroup) card(list).findViewById(R.id.calendar)).getChildCount() > 0);

            // The subscribe link is the one of the calendar loaded from the card's path.
            card(list).findViewById(R.id.calendar_subscribe_container).performClick();
            Intent subscribe = shadowOf(home).getNextStartedActivity();
            assertEquals("http://127.0.0.1:18080/site/venue.ics", subscribe.getStringExtra("Web activity extra url"));
        } finally {
            put("/cards/Card/Index", index);
        }
    }

    /** The event calendar card, once it is on screen. */
    private static View card(RecyclerView list) {
        // Returns the first attached child that has a month header, or null while none is laid
        // out, including when the card is scrolled off screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.card_calendar_month_text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The cell of this day of the month shown. */
    private static View day(RecyclerView list, int day) {
        // Walks the week rows in order and returns the first cell that matches, so a day number
        // can match only once among visible cells.
        ViewGroup calendar = card(list).findViewById(R.id.calendar);
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                TextView date = week.getChildAt(i).findViewById(R.id.card_day);
                // Cells whose day text is not visible are skipped, so a hidden cell carrying the
                // same number never matches.
                if (date.getVisibility() == View.VISIBLE && String.valueOf(day).equals(date.getText().toString())) return week.getChildAt(i);
            }
        }
        // Fails the test instead of returning null, for example when collapsing has left a week
        // that does not contain the day.
        throw new AssertionError("no cell for day " + day);
    }

}
