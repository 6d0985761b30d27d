/*
 * Builds a team stat bar view directly with the application context and checks the single row that
 * populate fills. The title, value, standing, and the fill and empty parts' values and colours are
 * all set first, then populate is called. The checks read the row's texts, each part's layout
 * weight and the fill colour.
 */
package com.belravel.nba.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The team stat bar (no screen of the app shows it): its row and the bar split by the value's share. */
@RunWith(RobolectricTestRunner.class)
public class TeamStatBarViewTest {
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
    public void populatedRowShowsItsTextsAndWeightsTheBarByShareOfTheTotal() {
        TeamStatBarView bar = new TeamStatBarView(RuntimeEnvironment.getApplication());
        bar.setTeamStatTitle("PPG", Color.BLACK);
        bar.setTeamStatValue("112.4", Color.BLACK);
        bar.setTeamStatStandingValue("8th", Color.GRAY);
        // The fill part gets 30 out of a total of 120, and the empty part below gets the remaining
        // 90 of the same total.
        bar.setFillContainerWeight(30f, 120f, Color.BLUE);
        bar.setEmptyContainerWeight(90f, 120f, Color.LTGRAY);
        // Called after every setter, so the row is filled from the values already set.
        bar.populate();

        // Populate leaves exactly one child, the inflated row.
        assertEquals(1, bar.getChildCount());
        assertEquals("PPG", ((TextView) bar.findViewById(R.id.team_stat_title)).getText().toString());
        assertEquals("112.4", ((TextView) bar.findViewById(R.id.team_stat_value)).getText().toString());
        assertEquals("8th", ((TextView) bar.findViewById(R.id.team_stat_standing)).getText().toString());
        LinearLayout fill = bar.findViewById(R.id.team_stat_fill_value_container);
        LinearLayout empty = bar.findViewById(R.id.team_stat_empty_value_container);
        // Each part's weight is its value over the total: 30 / 120 = 0.25 for the fill and 90 /
        // 120 = 0.75 for the empty part, so the two weights add up to 1.
        assertEquals(0.25f, ((LinearLayout.LayoutParams) fill.getLayoutParams()).weight, 0.0001f);
        assertEquals(0.75f, ((LinearLayout.LayoutParams) empty.getLayoutParams()).weight, 0.0001f);
        // The fill's background is a plain colour drawable with the colour passed along with its
        // weight.
        assertEquals(Color.BLUE, ((ColorDrawable) fill.getBackground()).getColor());
    }
}
