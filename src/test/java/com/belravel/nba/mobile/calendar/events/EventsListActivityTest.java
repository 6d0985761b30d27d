package com.belravel.nba.mobile.calendar.events;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.util.config.BaseConfig;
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

import standin.FeedServer;

/** The upcoming events list as its link opens it, on the stand-in server's Venue/Events feed. */
@RunWith(RobolectricTestRunner.class)
public class EventsListActivityTest {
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
    public void listsTheEventsAndOnlyAWebEventOpensItsPage() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/EVENTS_LIST", RuntimeEnvironment.getApplication());
        // The resolver must route the link to EventsListActivity; the same intent then builds the
        // activity.
        assertEquals(EventsListActivity.class.getName(), intent.getComponent().getClassName());
        EventsListActivity activity = Robolectric.buildActivity(EventsListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Rows appear only after the feed loads on another thread. waitFor polls until at least
        // two are laid out, and the exact count is checked after that.
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals(2, list.getChildCount());
        assertEquals("Holiday Market", ((TextView) list.getChildAt(0).findViewById(R.id.event_item_title)).getText().toString());
        assertEquals("DEC", ((TextView) list.getChildAt(1).findViewById(R.id.month)).getText().toString());

        // Empties the queue of started intents, so the checks after each tap see only what that
        // tap started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens started before the tap, this one among them
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The first event has no page, so tapping it starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url and title extras both come from the second event in the feed.
        assertEquals("http://127.0.0.1:18080/site/arena.html", web.getStringExtra("Web activity extra url"));
        assertTrue(web.getStringExtra("Web activity extra title").contains("Winter Concert"));
    }

    @Test
    public void inCannedModeTheListStillShowsTheEventsFeed() {
        // As a team config with canned="true" sets it.
        BaseConfig.CANNED = true;
        try {
            Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/EVENTS_LIST", RuntimeEnvironment.getApplication());
            EventsListActivity activity = Robolectric.buildActivity(EventsListActivity.class, intent).setup().get();
            // Even with the canned flag on, the rows still come from the served events feed.
            ListView list = activity.findViewById(R.id.list);
            waitFor(() -> list.getChildCount() >= 2);
            assertEquals("Holiday Market", ((TextView) list.getChildAt(0).findViewById(R.id.event_item_title)).getText().toString());
        } finally {
            BaseConfig.CANNED = false;
        }
    }
}
