/*
 * Resolves the FILTER_CALENDAR link with a title query, checks that it lands on
 * FilterCalendarActivity, and builds that activity from the resolved intent. After waiting for the
 * tabs and the first page's content, it checks that the first tab is selected and that the title
 * comes from the link's query. It then finds the filter button by its content description and
 * checks that the filter screen appears.
 */
package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import java.util.ArrayList;

import standin.FeedServer;

/** The filtered calendar as its link opens it, on the stand-in server's Venue/Calendar feed. */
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
    public void showsTheFilteredScheduleOnItsFirstTabWithItsTitleAndItsFilterButtonOpensTheFilter() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The title=CALENDAR query is what ends up as the activity's title, as checked below.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/FILTER_CALENDAR?title=CALENDAR", RuntimeEnvironment.getApplication());
        assertEquals(FilterCalendarActivity.class.getName(), intent.getComponent().getClassName());
        FilterCalendarActivity activity = Robolectric.buildActivity(FilterCalendarActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // The three tabs can exist before their pages fill, so the wait also requires the Celtics
        // text inside the pager.
        waitFor(() -> tabs.getTabCount() == 3 && viewWithText(activity.getPager(), "Celtics") != null);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(viewWithText(activity.getPager(), "Celtics") != null);
        assertEquals("CALENDAR", activity.getTitle().toString());

        ArrayList<View> filter = new ArrayList<>();
        // The filter control is found by a content description equal to the cal_filter string
        // rather than by id, and filter.get(0) throws if no view carries it.
        activity.getWindow().getDecorView().findViewsWithText(filter, activity.getString(R.string.cal_filter), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        filter.get(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_screen).getVisibility());
    }

}
