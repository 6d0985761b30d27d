package com.belravel.nba.mobile.schedulearchive;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belravel.common.android.ads.AdService;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;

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

/** The schedule and its archive on the stand-in server's Schedule/Custom feed. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleArchiveTest {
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
    public void scheduleShowsTheGamesFromTheHomeTeamsSideWithItsAdsAndTheArchiveItsSeasons() {
        // As at the app's start: the ads have loaded before the schedule opens.
        AdService.getInlineAdsObservable("SCHED_T", "").toBlocking().first();
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/SCHEDULE_ARCHIVE", RuntimeEnvironment.getApplication());
        ScheduleArchiveActivity activity = Robolectric.buildActivity(ScheduleArchiveActivity.class, intent).setup().get();
        View content = activity.findViewById(R.id.schedule_archive_container);
        // Polls until both a game and the inline item "Group nights" are visible, since the feed
        // and the item arrive separately.
        waitFor(() -> shown(content).containsAll(List.of("vs Boston", "Group nights")));
        // Games read from the home team's side: "vs" for home and "@" for away, then either a
        // result or a start time for games not yet played.
        assertEquals(List.of("Oct 22", "vs Boston", "W 110-104", "Group nights", "Oct 24", "@ New York", "L 98-101",
                "Oct 27", "vs Denver", "7:30 PM"), shown(content));

        ((TabLayout) activity.findViewById(R.id.schedule_archive_tabs)).getTabAt(1).select();
        // The archive's spinner is created asynchronously; three entries are a "Select Season"
        // prompt plus two seasons.
        waitFor(() -> activity.findViewById(R.id.spinner) != null
                && ((Spinner) activity.findViewById(R.id.spinner)).getCount() == 3);
        Spinner seasons = activity.findViewById(R.id.spinner);
        assertEquals("Select Season", seasons.getItemAtPosition(0));
        assertEquals("2023-24", seasons.getItemAtPosition(2));
        // The schedule games stay visible after the tab switch.
        assertTrue(shown(content).contains("@ New York"));
    }

    /**
     * A subtree that is not VISIBLE (GONE or INVISIBLE) adds nothing. Spinner children are skipped
     * so season labels do not mix with schedule texts.
     */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
