package com.belravel.nba.mobile.calendar.events;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FeedServer;

/** The upcoming events list on the stand-in server's Venue/Events feed. */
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
        EventsListActivity activity = Robolectric.buildActivity(EventsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals(2, list.getChildCount());
        assertEquals("Holiday Market", ((TextView) list.getChildAt(0).findViewById(R.id.event_item_title)).getText().toString());
        assertEquals("DEC", ((TextView) list.getChildAt(1).findViewById(R.id.month)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/arena.html", web.getStringExtra("Web activity extra url"));
        assertTrue(web.getStringExtra("Web activity extra title").contains("Winter Concert"));
    }
}
