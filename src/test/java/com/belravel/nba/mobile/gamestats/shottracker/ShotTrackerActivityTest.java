/*
 * Reaches ShotTrackerActivity the way a user does, from a BoxScoreActivity's right title-bar
 * segment, then builds the recorded intent into an activity. It checks the zone table: one row per
 * team and, after a player filter, a row for that player, each cell showing made/attempted for a
 * zone. The second test reruns the first under a German default locale, so number formatting that
 * follows the locale must still give the same slash-separated counts.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.FeedServer;

/** The shot chart as the box score's tracker segment opens it, on the served shot tracker. */
@RunWith(RobolectricTestRunner.class)
public class ShotTrackerActivityTest {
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
    public void theZoneTableFollowsTheQuarterAndPlayerFilters() {
        Intent box = new Intent(RuntimeEnvironment.getApplication(), BoxScoreActivity.class);
        box.putExtra("Gametracker activity extra game id", "0022400101");
        BoxScoreActivity boxScore = Robolectric.buildActivity(BoxScoreActivity.class, box).setup().get();
        View segment = boxScore.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        // Waits for the segment to be enabled before clicking it.
        waitFor(segment::isEnabled);
        segment.performClick();
        Intent intent = shadowOf(boxScore).getNextStartedActivity();
        assertEquals(ShotTrackerActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the test builds the tracker from that
        // intent itself.
        ShotTrackerActivity activity = Robolectric.buildActivity(ShotTrackerActivity.class, intent).setup().get();
        // The root view turns visible once the tracker shows its data.
        waitFor(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        ViewGroup table = activity.findViewById(R.id.st_stat_table);
        // Row 2 is the home team over the whole game. row() joins each zone's made/attempted cell
        // with a space.
        assertEquals("NETS 5/6 8/15 3/9", row(table, 2));
        assertTrue(activity.findViewById(R.id.st_button_team_home).isSelected());

        // The quarter button filters synchronously. The first quarter alone gives 4/4, 0/0 and 1/3
        // for the home team, and row 1 holds the other team.
        activity.findViewById(R.id.st_button_1st).performClick();
        assertEquals("NETS 4/4 0/0 1/3", row(table, 2));
        assertEquals("CELTICS 3/4 1/3 1/4", row(table, 1));

        Spinner players = activity.findViewById(R.id.filter_spinner);
        assertEquals("All Nets", players.getItemAtPosition(0).toString());
        // Position 0 of the spinner is the whole team and position 1 is the first player. The
        // selection callback is posted, so the looper is idled before reading the table, which
        // then has a fourth row.
        players.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, table.getChildCount());
        assertEquals("M. Bridges 0/0 0/0 1/1", row(table, 3));
    }

    @Test
    public void theZoneTableFillsInADeviceLocaleWithACommaDecimalSeparator() {
        // Locale.setDefault is process-wide, so the previous locale is restored in finally even
        // when an assertion fails.
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            theZoneTableFollowsTheQuarterAndPlayerFilters();
        } finally {
            Locale.setDefault(previous);
        }
    }

    /**
     * Joins a row's cell texts with single spaces, assuming every child of the row is a TextView.
     */
    private static String row(ViewGroup table, int index) {
        ViewGroup row = (ViewGroup) table.getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (i > 0) text.append(' ');
            text.append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
