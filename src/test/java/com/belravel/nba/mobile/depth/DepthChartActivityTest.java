/*
 * Opens the depth chart directly by its class and checks three things against the served chart:
 * each unit's positions, the players at the selected position, and the player screen that a tapped
 * row opens. The position indicator, players list and field are read again after each tap. The
 * test relies on those taps updating the views in place, without waiting.
 */
package com.belravel.nba.mobile.depth;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The depth chart as the team screen's depth chart button opens it, on the served chart. */
@RunWith(RobolectricTestRunner.class)
public class DepthChartActivityTest {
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
    public void showsEachUnitsPositionsAndTheirPlayers() {
        DepthChartActivity activity = Robolectric.buildActivity(DepthChartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepthChartActivity.class)).setup().get();
        TextView position = activity.findViewById(R.id.depth_chart_position_indicator);
        ViewGroup players = activity.findViewById(R.id.depth_chart_activity_flinger);
        ViewGroup field = activity.findViewById(R.id.depth_chart_activity_field);
        // The offense opens on its quarterbacks.
        waitFor(() -> "QB".equals(position.getText().toString()));
        // The offense's positions fill two rows of the field.
        assertEquals(2, field.getChildCount());
        assertEquals("Q. Backup", name(players, 1));
        // The number cell joins the jersey number and the position with two spaces.
        assertEquals("12  QB", ((TextView) players.getChildAt(1).findViewById(R.id.roster_player_number)).getText().toString());

        ((ViewGroup) field.getChildAt(1)).getChildAt(0).performClick();
        // The first position in the field's second row is the running backs, and tapping it
        // changes both the indicator and the list.
        assertEquals("RB", position.getText().toString());
        assertEquals("R. Runner", name(players, 0));

        // The right segment switches units; this unit opens on KR.
        activity.findViewById(R.id.gamestats_activity_titlebar_segmented_right).performClick();
        assertEquals("KR", position.getText().toString());
        assertEquals("K. Returner", name(players, 0));

        players.getChildAt(0).performClick();
        // Tapping a player's row starts the player screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent expected = PlayerActivity.getIntent(activity, "84");
        assertEquals(expected.getComponent(), started.getComponent());
        // Extras are compared as strings because Bundle does not override equals; the intent must
        // match the one PlayerActivity.getIntent builds for id 84.
        assertEquals(expected.getExtras().toString(), started.getExtras().toString());
    }

    private static String name(ViewGroup players, int index) {
        View row = players.getChildAt(index);
        return ((TextView) row.findViewById(R.id.roster_player_name)).getText().toString();
    }
}
