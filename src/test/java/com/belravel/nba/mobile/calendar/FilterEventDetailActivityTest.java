/*
 * Opens FilterEventDetailActivity through the intent that EventDetailActivity.createIntent builds
 * for an event id, and waits for the title to fill from that event's feed. One test compares a
 * live event with a plain one and stars the plain one, then reads the starred id back from shared
 * preferences. The other serves its own body for one event through AccountGatesTest.put and
 * follows that event's button into WebActivity. The ids e1, e2 and e9 each select a different
 * feed, so each check depends on that feed's content.
 */
package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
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

import java.util.Set;

import standin.FeedServer;

/** Event detail pages on the stand-in server's Venue/Event feeds. */
@RunWith(RobolectricTestRunner.class)
public class FilterEventDetailActivityTest {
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
    public void liveEventShowsItsStateEndButtonsAndPushSwitchAndAnUndatedStateEventCanBeStarred() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // e1 is live: its state reads LIVE, its time line starts with "Ends ", a push switch shows
        // its label, and the empty star is hidden.
        FilterEventDetailActivity live = open("e1");
        assertEquals("Main Concourse", text(live, R.id.event_sub_venue));
        assertEquals("LIVE", text(live, R.id.event_state));
        assertTrue(text(live, R.id.event_date_time).startsWith("Ends "));
        assertEquals("MAP", text(live, R.id.drop_button));
        assertEquals("Remind me about the market", text(live, R.id.push_tag_name));
        assertEquals(View.VISIBLE, live.findViewById(R.id.event_share_button).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.star_button_empty).getVisibility());

        // e2 shows no state, and its empty star can be tapped.
        FilterEventDetailActivity practice = open("e2");
        assertEquals(View.GONE, practice.findViewById(R.id.event_state).getVisibility());
        assertEquals("Watch the team practise.", text(practice, R.id.event_description));
        practice.findViewById(R.id.star_button_empty).performClick();
        assertEquals(View.VISIBLE, practice.findViewById(R.id.star_button_full).getVisibility());
        // Starring writes the id into the EVENTS_LIST string set of the listofeventids
        // preferences; with the null default, a missing set makes contains throw
        // NullPointerException.
        Set<String> saved = RuntimeEnvironment.getApplication().getSharedPreferences("listofeventids", Context.MODE_PRIVATE)
                .getStringSet("EVENTS_LIST", null);
        assertTrue(String.valueOf(saved), saved.contains("e2"));
    }

    @Test
    public void aButtonsWebLinkOpensItsPage() throws Exception {
        // Serves this body at the e9 event path before open fetches it, giving the event exactly
        // one button with a web link.
        put("/app/Venue/Event/e9", "<Event Id=\"e9\" Title=\"Arena Tour\" Date=\"2026-12-28T11:00:00-05:00\">"
                + "<Buttons><Button Title=\"TOUR\" YCUrl=\"http://127.0.0.1:18080/site/arena.html\"/></Buttons></Event>");
        FilterEventDetailActivity tour = open("e9");
        ((View) tour.findViewById(R.id.drop_button).getParent()).performClick();
        Intent started = shadowOf(tour).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // Building the started WebActivity checks that the link travels through the intent all the
        // way to the URL the WebView loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals("http://127.0.0.1:18080/site/arena.html", shadowOf((WebView) web.childView).getLastLoadedUrl());
    }

    private static FilterEventDetailActivity open(String id) {
        FilterEventDetailActivity activity = Robolectric.buildActivity(FilterEventDetailActivity.class,
                EventDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        // Waits until the title view exists and has text, which marks the event's feed as applied.
        waitFor(() -> activity.findViewById(R.id.event_title) != null && !text(activity, R.id.event_title).isEmpty());
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
