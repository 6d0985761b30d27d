/*
 * Drives the lines screen against a feed server that the class starts once, and steps through its
 * three segmented tabs in order, checking the rows each tab builds in the lines frame. Each tab's
 * row count is awaited before any text is read, because the rows are built only after the served
 * data arrives. The last step taps a goalie row and compares the started intent with the one
 * PlayerActivity.getIntent builds for that player id.
 */
package com.belravel.nba.mobile.lines;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The hockey lines as the team screen's lines button opens them, on the served lines. */
@RunWith(RobolectricTestRunner.class)
public class LinesActivityTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
    public void showsFullForwardLinesPairsAndGoaliesAndOpensAPlayer() {
        LinesActivity activity = Robolectric.buildActivity(LinesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinesActivity.class)).setup().get();
        ViewGroup frame = activity.findViewById(R.id.lines_frame);
        // Two full forward lines (the wings have two players each), under the LW / C / RW heading.
        waitFor(() -> frame.getChildCount() == 3);
        // Child 0 is the heading row, so child 2 is the second forward line below it.
        assertEquals("C", text(frame.getChildAt(0), R.id.header_in_page_text_center));
        assertEquals("C. Second", text(frame.getChildAt(2), R.id.lines_player_name_center));
        assertEquals("R. Second", text(frame.getChildAt(2), R.id.lines_player_name_right));

        // The center tab rebuilds the frame, and a count of two shows the three forward rows were
        // replaced rather than appended to.
        activity.findViewById(R.id.button_segmented_center).performClick();
        waitFor(() -> frame.getChildCount() == 2);
        assertEquals("D. Right", text(frame.getChildAt(1), R.id.lines_player_name_right));

        activity.findViewById(R.id.button_segmented_right).performClick();
        waitFor(() -> frame.getChildCount() == 4);
        // With four rows, the backup heading sits at child 2 and the backup goalie's row just
        // under it at child 3.
        assertEquals("BACKUP", text(frame.getChildAt(2), R.id.header_in_page_text_left));
        assertEquals("G. Backup", text(frame.getChildAt(3), R.id.lines_player_name));

        frame.getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Intent has no value equality, so the component is compared directly and the extras
        // through their string form.
        assertEquals(PlayerActivity.getIntent(activity, "31").getComponent(), started.getComponent());
        assertEquals(PlayerActivity.getIntent(activity, "31").getExtras().toString(), started.getExtras().toString());
    }

    /**
     * Reads the text of the TextView found by id inside one row; the cast fails if that id is not
     * a TextView.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
