/*
 * Resolves the filter schedule link with a category parameter, checks where it routes, and builds
 * the screen from that intent. It then checks the tab the parameter picks, the loaded games and
 * events, and the detail screen an event row opens. Last, it applies the home/away filter and
 * reads the static gamesListFiltered the activity leaves behind. shown walks only visible views,
 * so assertions see what a user could see.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belravel.nba.mobile.calendar.FilterEventDetailActivity;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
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
import java.util.List;

import standin.FeedServer;

/** The filtered schedule on the stand-in server's Venue/Calendar feed. */
@RunWith(RobolectricTestRunner.class)
public class FilterScheduleActivityTest {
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
    public void featureOpensTheTabOfItsParametersWithGamesAndEventsAnEventOpensItsDetailAndTheFilterKeepsAwayGames() {
        // Sets up Picasso's content provider first so image loading in the rows can obtain a
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/FILTER_SCHEDULE?parameters=category%3Devents",
                RuntimeEnvironment.getApplication());
        // Checking the route before building the screen makes a wrong route fail here rather than
        // as a confusing view lookup later.
        assertEquals(FilterScheduleActivity.class.getName(), intent.getComponent().getClassName());
        FilterScheduleActivity activity = Robolectric.buildActivity(FilterScheduleActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // Waits until the three tabs exist and the pager shows the event, so the reads below don't
        // race the load.
        waitFor(() -> tabs.getTabCount() == 3 && shown(activity.getPager()).contains("Holiday Market"));
        assertEquals("MY EVENTS", tabs.getTabAt(2).getText().toString());
        // The events parameter leaves the pager on index 1, the second of the three tabs.
        assertEquals(1, activity.getPager().getCurrentItem());

        List<String> texts = shown(activity.getPager());
        assertTrue(texts.toString(), texts.contains("Celtics") && texts.contains("SUN, DEC 20"));

        View row = viewWithText(activity.getPager(), "Holiday Market");
        while (row.getId() != R.id.nfl_dal_event_root) row = (View) row.getParent();
        // Drains every intent started during setup, so the read after the tap returns only the one
        // the tap started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens started before the tap
        }
        // The climb above stops at the row's root view, and the click goes to that root; a text
        // outside such a row would climb to a null parent and fail.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterEventDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("e1", started.getStringExtra(EventDetailActivity.EXTRA_ID));

        // The game filter keeps the away games and relaunches the screen to show them.
        ((Spinner) activity.findViewById(R.id.homeaway_spinner)).setSelection(2);
        // Selection 2 keeps the away games; applying fills the static gamesListFiltered and starts
        // the screen again with the "game" extra set true.
        activity.findViewById(R.id.apply_filter_button).performClick();
        assertEquals(1, FilterScheduleActivity.gamesListFiltered.size());
        assertEquals("Knicks", FilterScheduleActivity.gamesListFiltered.get(0).opponent.name);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("game", false));
    }

    /**
     * Collects TextView texts depth-first, skipping any view that is not VISIBLE together with
     * everything beneath it.
     */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

}
