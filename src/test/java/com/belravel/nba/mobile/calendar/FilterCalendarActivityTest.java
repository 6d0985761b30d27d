package com.belravel.nba.mobile.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.time.Duration;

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
        long end = System.currentTimeMillis() + 10_000;
        while (!(tabs.getTabCount() == 3 && contains(activity.getPager(), "Celtics")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(contains(activity.getPager(), "Celtics"));
        assertEquals("CALENDAR", activity.getTitle().toString());
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
