package com.belravel.nba.mobile.roster;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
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

/** The coaches on the served /Stats/Coaches.xml: Sam Carter (Head Coach) and Lee Fox. */
@RunWith(RobolectricTestRunner.class)
public class CoachRosterActivityTest {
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
    public void listsTheCoachesOnceAfterARefreshAndOpensACoach() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/COACHES", RuntimeEnvironment.getApplication());
        CoachRosterActivity coaches = Robolectric.buildActivity(CoachRosterActivity.class, intent).setup().get();
        LinearLayout rows = coaches.findViewById(R.id.roster_frame);
        // Waits for the first asynchronous load before refreshing, so the refresh runs on a filled
        // list.
        waitFor(() -> rows.getChildCount() > 0);
        coaches.refresh(false);
        // Advances the main looper two seconds so any delayed refresh work runs; the second wait
        // then covers the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows.getChildCount() > 0);

        // Still two rows after the refresh: the list is replaced, not appended to, so a duplicate
        // load would give four.
        assertEquals(2, rows.getChildCount());
        assertEquals("Sam Carter", ((TextView) rows.getChildAt(0).findViewById(R.id.roster_coach_name)).getText().toString());
        assertEquals("Head Coach", ((TextView) rows.getChildAt(0).findViewById(R.id.roster_coach_title)).getText().toString());

        // Row 1 is Lee Fox; the started intent carries enough for CoachActivity to show his name
        // and bio.
        rows.getChildAt(1).performClick();
        Intent started = shadowOf(coaches).getNextStartedActivity();
        CoachActivity coach = Robolectric.buildActivity(CoachActivity.class, started).setup().get();
        assertEquals("Lee Fox", ((TextView) coach.findViewById(R.id.coach_activity_name)).getText().toString());
        assertEquals("Runs the defence.", ((TextView) coach.findViewById(R.id.coach_activity_bio)).getText().toString());
    }

    @Test
    public void coachesFragmentShowsTheSameList() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The same feature URL resolves to a fragment; no arguments are passed.
        Fragment fragment = YCUrlResolver.get().resolveUrlFragment(new YCUrl("yc://feature/COACHES"), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LinearLayout rows = fragment.getView().findViewById(R.id.roster_frame);
        waitFor(() -> rows.getChildCount() > 0);

        assertEquals(2, rows.getChildCount());
        assertEquals("Lee Fox", ((TextView) rows.getChildAt(1).findViewById(R.id.roster_coach_name)).getText().toString());
        rows.getChildAt(0).performClick();
        // The fragment starts the coach screen from its host activity.
        assertEquals(CoachActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
