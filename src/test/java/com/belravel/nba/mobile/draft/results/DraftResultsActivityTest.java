/*
 * Builds the draft results screen from a plain explicit intent, waits for the served picks to fill
 * the list, then drives the team filter dialog and taps a pick. The list mixes round header rows
 * with pick rows. titles flattens both kinds into one list of strings, so one assertion checks
 * order and grouping together.
 */
package com.belravel.nba.mobile.draft.results;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The draft results as the home screen's draft frame opens them, on the served picks. */
@RunWith(RobolectricTestRunner.class)
public class DraftResultsActivityTest {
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
    public void listsPicksByRoundFiltersThemAndOpensAPick() {
        DraftResultsActivity activity = Robolectric.buildActivity(DraftResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraftResultsActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Five rows are two round headers plus three picks; waiting on the count keeps the title
        // read from racing the load.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(List.of("ROUND 1", "Away Team", "Brooklyn", "ROUND 2", "Brooklyn"), titles(list));

        TextView team = activity.findViewById(R.id.draft_results_filter_team);
        team.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        ListView teams = choices.getListView();
        // Position 2 is the third choice; the trailing note gives the dialog's order, so this
        // selects the team whose code then shows on the filter label.
        teams.performItemClick(teams, 2, 2);   // ALL, AWY, BKN
        // Idling the main looper runs the work the click posted before the label and list are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BKN", team.getText().toString());
        assertEquals(List.of("ROUND 1", "Brooklyn", "ROUND 2", "Brooklyn"), titles(list));

        // After filtering, row 1 is the first pick under the round one header; its id must arrive
        // as PickAnalysisActivity.EXTRA_ID.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickAnalysisActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("102", started.getStringExtra(PickAnalysisActivity.EXTRA_ID));
    }

    /**
     * Inflates each row fresh with getView and reads the header text if the row has one, otherwise
     * the pick title; a row with neither view throws a NullPointerException.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView heading = list.getAdapter().getView(i, null, list).findViewById(R.id.draft_results_header_text);
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.draft_pick_list_item_title);
            titles.add((heading != null ? heading : title).getText().toString());
        }
        return titles;
    }
}
