/*
 * Opens the inbox through the link in the app's message_center_ycurl string and checks which
 * served messages are listed. It also checks that tapping a message opens its web page, and that a
 * deletion made in edit mode is still applied in a second inbox built from the same intent.
 * Waiting and idling come from the shared MemberSteps and AccountGatesTest helpers. text reads one
 * TextView of a row, and editButton finds the edit control by its content description.
 */
package com.belravel.nba.mobile.messages;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.IconButton;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.FeedServer;

/** The message inbox as the home title bar's message button opens it, on the served messages feed. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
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
    public void showsMessagesNewerThanTheFirstVisitOpensOneAndRemembersADeletion() {
        // Taken from the resource rather than written out, so the test opens whatever link the app
        // itself uses.
        String url = RuntimeEnvironment.getApplication().getString(R.string.message_center_ycurl);
        Intent intent = YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = inbox.findViewById(R.id.list);
        // Waits on child views rather than the adapter count, because the rows are read as views
        // below.
        waitFor(() -> list.getChildCount() == 2);
        // The message from before the first visit is left out; a message without text hides it.
        assertEquals("Playoff tickets on sale", text(list.getChildAt(0), R.id.message_list_item_title));
        assertEquals("Members get first pick.", text(list.getChildAt(0), R.id.message_list_item_description));
        assertEquals("Bobblehead night", text(list.getChildAt(1), R.id.message_list_item_title));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.message_list_item_description).getVisibility());

        // Passes the row view itself, as a real tap would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/index.html", opened.getStringExtra("Web activity extra url"));

        // Edit mode: a tap deletes the message, and the next visit still leaves it out.
        editButton(inbox).performClick();
        // In edit mode the same kind of tap deletes instead of opening; row 1 is the message
        // without text.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        // One row left confirms the deletion within this screen before a second one is built.
        assertEquals(1, list.getChildCount());
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list2 = again.findViewById(R.id.list);
        // Also waits for the row's title view, so the row read below has been filled.
        waitFor(() -> list2.getChildCount() == 1 && list2.getChildAt(0).findViewById(R.id.message_list_item_title) != null);
        assertEquals("Playoff tickets on sale", text(list2.getChildAt(0), R.id.message_list_item_title));
    }

    /** The title bar's edit button: the icon button holding the view described as "edit". */
    private static View editButton(MessageActivity inbox) {
        ArrayList<View> found = new ArrayList<>();
        // Matched by content description rather than visible text.
        inbox.getWindow().getDecorView().findViewsWithText(found, inbox.getString(R.string.acc_titlebar_button_edit), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The described view sits inside the IconButton, so the loop below climbs parents until it
        // reaches the button itself.
        View view = found.get(0);
        while (!(view instanceof IconButton)) view = (View) view.getParent();
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
