/*
 * A Robolectric test resolves a STANDINGS link to a fragment with YCUrlResolver and places it into
 * a home-screen activity's full-screen frame. It checks that the conference container fills and
 * shows while the division container is GONE, and that the division pill swaps the two. It runs
 * against a FeedServer held for the class, with PicassoProvider registered so the fragment can
 * load images.
 */
package com.belravel.nba.mobile.standings.fragment;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FeedServer;

/** The standings pill toggle, shown in place for a STANDINGS link, on the stand-in server's Stats/Standings feed. */
@RunWith(RobolectricTestRunner.class)
public class RedesignStandingsFragmentTest {
    /**
     * Started once for the class so the fragment can load its standings feed.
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
    public void standingsLinkShowsTheDefaultCategoryAndThePillsSwitchIt() {
        // Shown in the full-screen frame of a screen, as the home screen shows a link's fragment.
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity host = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // The host is passed as the context, so the fragment is built the way the home screen
        // builds it for a link.
        Fragment fragment = YCUrlResolver.get().resolveUrlFragment(new YCUrl("yc://feature/STANDINGS"), host);
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.yinz_menu_activity_full_screen_fragment_layout, fragment).commitNow();
        ViewGroup conferences = fragment.getView().findViewById(R.id.standings_tab_fragment_conferences_container);
        View divisions = fragment.getView().findViewById(R.id.standings_tab_fragment_divisions_container);
        // Rows arrive after loading, so the test waits for the first child before checking which
        // container is shown.
        waitFor(() -> conferences.getChildCount() > 0);
        assertEquals(View.VISIBLE, conferences.getVisibility());
        assertEquals(View.GONE, divisions.getVisibility());

        // The pill click switches visibility synchronously, so no wait is needed before the
        // assertions.
        fragment.getView().findViewById(R.id.standings_fragment_divison_button).performClick();
        assertEquals(View.VISIBLE, divisions.getVisibility());
        assertEquals(View.GONE, conferences.getVisibility());
    }
}
