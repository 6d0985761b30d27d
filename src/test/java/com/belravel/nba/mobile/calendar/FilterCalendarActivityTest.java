package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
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

import standin.FeedServer;

/** The filtered calendar on the stand-in server's Venue/Calendar feed. */
@RunWith(RobolectricTestRunner.class)
public class FilterCalendarActivityTest {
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
    public void showsTheFilteredScheduleOnItsFirstTabWithItsTitle() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterCalendarActivity.class)
                .putExtra(FilterScheduleActivity.EXTRA_SCREEN_TITLE, "CALENDAR");
        FilterCalendarActivity activity = Robolectric.buildActivity(FilterCalendarActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        waitFor(() -> tabs.getTabCount() == 3 && viewWithText(activity.getPager(), "Celtics") != null);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(viewWithText(activity.getPager(), "Celtics") != null);
        assertEquals("CALENDAR", activity.getTitle().toString());
    }

}
