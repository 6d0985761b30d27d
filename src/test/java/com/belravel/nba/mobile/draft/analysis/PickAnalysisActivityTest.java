/*
 * Opens a draft pick's analysis for pick id 102 against the served draft data and checks its
 * details. It then rates the pick and checks that the rating is saved to shared preferences and
 * that the rate button is hidden when the same pick is opened again. The preference file is
 * cleared first, because a rating stored by an earlier run would hide the button before the test
 * could press it. Each call to open builds a fresh activity, so the second screen learns of the
 * rating only through the stored preferences.
 */
package com.belravel.nba.mobile.draft.analysis;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** A pick's analysis as the draft results open it; rating it on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PickAnalysisActivityTest {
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
    public void showsThePickAndKeepsTheRatingSent() {
        // Uses commit rather than apply, so the file is already empty when the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(PickAnalysisActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        PickAnalysisActivity activity = open();
        TextView name = activity.findViewById(R.id.draft_player_name);
        waitFor(() -> "B. QUICK".equals(name.getText().toString()));
        assertEquals("120", ((TextView) activity.findViewById(R.id.draft_pick_rating_votes)).getText().toString());
        // The fourth average star shows the half drawable, which is checked by the resource id it
        // was created from.
        assertEquals(R.drawable.rating_star_s_half, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.draft_player_row_star_avg_4)).getDrawable()).getCreatedFromResId());

        View rate = activity.findViewById(R.id.draft_player_rate_button);
        // The rate button is pressed, the fourth dot is chosen and the button is pressed again;
        // the wait below then expects the button to be hidden.
        rate.performClick();
        activity.findViewById(R.id.draft_player_row_dot_user_4).performClick();
        rate.performClick();
        waitFor(() -> rate.getVisibility() == View.GONE);
        // The stored record pairs pick id 102 with the rating 4.0 from the fourth dot; the empty
        // default makes a missing entry fail.
        assertEquals("<RatedPicks><Pick>102:4.0</Pick></RatedPicks>", RuntimeEnvironment.getApplication()
                .getSharedPreferences(PickAnalysisActivity.PREFS_FILE_NAME, Context.MODE_PRIVATE)
                .getString(PickAnalysisActivity.PREF_RATED_IDS, ""));

        PickAnalysisActivity again = open();
        View rateAgain = again.findViewById(R.id.draft_player_rate_button);
        // Waits for the root view to become visible on the second screen before checking the
        // button.
        waitFor(() -> again.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rateAgain.getVisibility());
        // Dot 4 full and dot 5 empty show that the saved rating of four is drawn back from
        // preferences.
        assertEquals(R.drawable.rating_star_l_full, shadowOf(((android.widget.ImageView) again.findViewById(R.id.draft_player_row_dot_user_4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rating_star_l_empty, shadowOf(((android.widget.ImageView) again.findViewById(R.id.draft_player_row_dot_user_5)).getDrawable()).getCreatedFromResId());
    }

    private static PickAnalysisActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickAnalysisActivity.class);
        // Both opens pass pick id 102, the id that keys the stored rating.
        intent.putExtra(PickAnalysisActivity.EXTRA_ID, "102");
        return Robolectric.buildActivity(PickAnalysisActivity.class, intent).setup().get();
    }
}
