/*
 * Opens the team draft analysis screen through the app's link resolver, as a tapped link would,
 * and checks the needs line, analysis text and title from the served feed. The server starts once
 * before the class and stops after it, so every test reads the same feed.
 */
package com.belravel.nba.mobile.draft.analysis;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** A team's draft analysis as its link opens it, on the served analysis. */
@RunWith(RobolectricTestRunner.class)
public class TeamAnalysisActivityTest {
    /**
     * Shared by all tests in the class; assigned in startServer and stopped in stopServer.
     */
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
    public void showsTheTeamsNeedsAndAnalysis() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/DRAFT_ANALYSIS?id=BKN", RuntimeEnvironment.getApplication());
        TeamAnalysisActivity activity = Robolectric.buildActivity(TeamAnalysisActivity.class, intent).setup().get();
        TextView needs = activity.findViewById(R.id.draft_team_needs);
        // The needs label fills in after setup returns, so the test polls for its prefix before
        // reading the content and title; reading earlier would see empty text.
        waitFor(() -> needs.getText().toString().startsWith("Needs:"));
        assertEquals("Brooklyn used its first pick on a guard who pushes the pace.",
                ((TextView) activity.findViewById(R.id.draft_team_content)).getText().toString());
        assertEquals("BROOKLYN", activity.getTitle().toString());
    }
}
