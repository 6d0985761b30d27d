/*
 * Opens ScoresActivity with the label the team screen's SCORES button passes, waits for the served
 * week, and checks its list rows. The test then replaces the previous week's feed with put(),
 * pages back, and opens that week's game in GameStatsTabActivity. Each row is read through the
 * adapter's getView, so off-screen rows can be read too.
 */
package com.belravel.nba.mobile.scores;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The week of scores as the team screen's SCORES button opens it, on the served scores. */
@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {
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
    public void showsTheWeekPagesBackAndOpensAGame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoresActivity.class);
        // The screen takes its link label from this extra, as the team screen's button sets it.
        intent.putExtra("Extra default button link label", "SCORES");
        ScoresActivity activity = Robolectric.buildActivity(ScoresActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        TextView week = activity.findViewById(R.id.week_selecter_text);
        // Three list items: one day row and the week's two games, so the games are at positions 1
        // and 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // the title of the scores config the app fetched at its start
        assertEquals("LEAGUE SCORES", activity.getTitle().toString());
        assertEquals("WEEK 15", week.getText().toString());
        // The away team's tricode is on the left and the home team's score on the right.
        assertEquals("AWY", text(list, 1, R.id.schedule_item_left_team));
        assertEquals("101", text(list, 1, R.id.schedule_item_right_team_score));
        // A game in progress shows its period and clock in the time slot.
        assertEquals("Q3 4:12", text(list, 2, R.id.schedule_item_left_time));

        // The week before, on its id's path.
        put("/app/Scores/14", "<Scores Week=\"WEEK 14\"><Weeks Previous=\"\" Next=\"15\"/>"
                + "<Day><Game Id=\"p1\" State=\"FINAL\" StateString=\"FINAL\"><AwayTeam TriCode=\"OLD\" Score=\"90\"/>"
                + "<HomeTeam TriCode=\"HOM\" Score=\"88\"/></Game></Day></Scores>");
        // The previous button loads the week on the "/app/Scores/14" path, which put() just
        // filled.
        activity.findViewById(R.id.week_selecter_prev).performClick();
        waitFor(() -> "WEEK 14".equals(week.getText().toString()));
        // Two items now: one day row and the single game "p1".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("OLD", text(list, 1, R.id.schedule_item_left_team));

        // Clicking position 1 opens the game at that row, and its Id "p1" goes in the game-id
        // extra.
        list.performItemClick(list, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("Game stats tab activity extra game id"));
    }

    /**
     * Builds the row view fresh with a null convertView, so the result does not depend on which
     * rows are on screen.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Has the stand-in server answer the path with the body from now on. */
}
