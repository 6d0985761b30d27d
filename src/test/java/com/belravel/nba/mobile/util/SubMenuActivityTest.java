/*
 * Opens a sub-menu through its SUBMENU link, which points at a menu config on the shared feed
 * server and carries a title. It waits for the list frame to become visible and then checks the
 * rows: a header, then one row per entry meant for Android, each with a title and a description if
 * it has one. Tapping an entry's row starts the screen its link names.
 */
package com.belravel.nba.mobile.util;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.reporting.NotificationActivity;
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

/** A sub-menu as its link opens it, on a served menu config. */
@RunWith(RobolectricTestRunner.class)
public class SubMenuActivityTest {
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
    public void listsTheAndroidEntriesOfItsConfigAndOpensATappedEntrysLink() {
        Intent intent = YCUrlResolver.get().resolveUrl(
                "yc://feature/SUBMENU?url=http://127.0.0.1:18080/app/SubMenu/Fans.xml&title=MORE", RuntimeEnvironment.getApplication());
        SubMenuActivity menu = Robolectric.buildActivity(SubMenuActivity.class, intent).setup().get();
        ViewGroup list = menu.findViewById(R.id.table_list_frame);
        // The list frame turns visible once the config is loaded and the rows are built, so that
        // is the condition waited on.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("MORE", menu.getTitle().toString());
        // The iOS-only entry is left out.
        assertEquals(3, list.getChildCount());
        assertEquals("FANS", text(list.getChildAt(0), R.id.table_header_row_text));
        assertEquals("Message Inbox", text(list.getChildAt(1), R.id.table_item_title));
        assertEquals("News from the team", text(list.getChildAt(1), R.id.table_item_description));
        assertEquals("Report a Problem", text(list.getChildAt(2), R.id.table_item_title));
        // An entry with no description hides its description view with GONE instead of showing it
        // empty.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.table_item_description).getVisibility());

        // A tap on the row view itself starts the entry's link target, here the notification
        // screen.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
