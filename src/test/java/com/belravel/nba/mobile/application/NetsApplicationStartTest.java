/*
 * Checks the app's start as the manifest gives it. The served config sets the log tag and the
 * network menu, and the resolver knows the box score feature from the application alone. The home
 * screen shows the served menu, opens its web entry, and registers the benefits feature. Choosing
 * a mode in the title bar's switcher makes that mode current and reloads the menu. All the tests
 * share one server, and texts() reads the names of the menu rows that are laid out.
 */
package com.belravel.nba.mobile.application;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.activity.MemberBenefitsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The app's start as the manifest gives it: NetsApplication, then the launcher's home screen. */
@RunWith(RobolectricTestRunner.class)
public class NetsApplicationStartTest {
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
    public void startReadsTheServedConfigsAndSetsUpTheResolver() {
        // Robolectric builds the manifest's application class before the test runs, so start-up
        // has already happened here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NetsApplication);
        // team/config.xml: its log tag and its network menu.
        assertEquals("Nets", DLog.TAG);
        assertTrue(YinzMenuActivity.NETWORK_MENU_CONFIG);
        // Resolved with the application and no screen, so the box score resolver is registered at
        // start and not by the home screen.
        Intent boxScore = YCUrlResolver.get().resolveUrl("yc://feature/BOXSCORE?id=g1", RuntimeEnvironment.getApplication());
        assertEquals(GameStatsTabActivity.class.getName(), boxScore.getComponent().getClassName());
    }

    @Test
    public void homeScreenShowsTheServedMenuAndOpensAnEntry() {
        NBAHomeActivity home = openHome();
        ListView menu = home.findViewById(R.id.nav_menu_list);
        // The menu fills in only after its feed loads, so the test waits for the last entry before
        // checking the full list.
        waitFor(() -> texts(menu).contains("Team Site"));
        assertEquals(List.of("Home", "News", "Team Site"), texts(menu));

        // Clicks the third row, "Team Site", with its view, position and id all passed in.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The home screen's integration initializer registered the app's feature resolvers.
        Intent benefits = YCUrlResolver.get().resolveUrl("yc://feature/BENEFITS", home);
        // BENEFITS resolves only after the home screen has opened, unlike BOXSCORE above.
        assertEquals(MemberBenefitsActivity.class.getName(), benefits.getComponent().getClassName());
    }

    @Test
    public void choosingAModeMakesItCurrentAndReloadsTheMenu() {
        NBAHomeActivity home = openHome();
        ListView menu = home.findViewById(R.id.nav_menu_list);
        waitFor(() -> texts(menu).contains("Team Site"));
        assertTrue(home.hasModeSwitcher());

        ViewGroup center = home.findViewById(R.id.titlebar_view_center);
        // The first child of the title bar's center is the control that opens the mode picker.
        center.getChildAt(0).performClick();
        // Lets the picker fill its container before the rows are read.
        idle();
        ViewGroup modes = home.findViewById(R.id.mode_container_frame);
        View venue = null;
        for (int i = 0; i < modes.getChildCount(); i++) {
            // Each row's tag holds its Mode; venue stays null if no row has that id, and the click
            // below then throws.
            if ("VENUE_BKN".equals(((Mode) modes.getChildAt(i).getTag()).getId())) venue = modes.getChildAt(i);
        }
        assertEquals(2, modes.getChildCount());
        venue.performClick();

        assertEquals("VENUE_BKN", ModeManager.getCurrentMode().getId());
        // The menu reloads asynchronously for the new mode, so the test waits for an entry that
        // only that mode serves.
        waitFor(() -> texts(menu).contains("Arena Guide"));
    }

    /**
     * Reads only the rows the ListView has laid out, and skips rows with no name view.
     */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nav_menu_list_item_name);
            if (name != null) texts.add(name.getText().toString());
        }
        return texts;
    }
}
