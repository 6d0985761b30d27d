/*
 * Hosts each home-tab fragment in a bare FragmentActivity under Robolectric and checks the rows
 * its RecyclerView shows once FeedServer has answered the fragment's feed request. One server is
 * started before the first test and stopped after the last, so every fragment in the class reads
 * from the same server. host adds the fragment to the activity's content view, and titles waits
 * for rows and then reads one text view from each row. The tap tests read the intent recorded by
 * the activity's Robolectric shadow to check which screen would open and with which extras.
 */
package com.belravel.nba.mobile.home.fragment;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/**
 * The home tab fragments, each put into a screen as a host does (nothing in the app starts them
 * yet), reading their feeds from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentsTest {
    /**
     * Static because JUnit's class-level setup and teardown methods are static, and all tests
     * share this one server.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Frees the server once the class is done, because the next test class calls
        // startOnAppPort again.
        server.stop();
    }

    @Test
    public void mediaGridShowsTheShortMediaFeed() {
        // The fragment is built with a null argument, and the test expects both media titles in
        // feed order.
        RecyclerView list = host(HomeMediaListFragment.newInstance(null)).findViewById(R.id.home_media_fragment_list);
        assertEquals(List.of("Nets close out the homestand", "Postgame: the coach on the win"), titles(list, R.id.media_row_title));
    }

    @Test
    public void gamesListShowsTheScheduleAndOpensAGame() {
        // The activity is built here rather than inside host, because the tap check below needs
        // the activity's shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = host(host, HomeGamesFragment.newInstance("Home", false)).findViewById(R.id.home_screen_recycler);
        assertEquals(List.of("vs Visitors", "@ Hosts"), titles(list, R.id.home_list_item_title));
        // Only the first row's detail text is checked.
        assertEquals("W 101-99", ((TextView) list.getChildAt(0).findViewById(R.id.home_list_item_detail)).getText().toString());

        list.getChildAt(1).performClick();
        // The shadow records the started intent instead of launching the screen; if no intent was
        // started, this returns null and the next line fails.
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g2", game.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void scoresListShowsEachDaysGames() {
        RecyclerView list = host(HomeScoreFragment.newInstance("Home", false)).findViewById(R.id.home_screen_recycler);
        // The expected texts keep the double spaces around the at sign that the row text contains.
        assertEquals(List.of("AWY 99  @  HOM 101", "ONE 70  @  TWO 68"), titles(list, R.id.home_list_item_title));
    }

    @Test
    public void scoresListWithInlineAdsOffStillShowsEachDaysGamesOnceTheHostHandsOverAdData() {
        // Unlike the previous test, this one passes true as the second argument.
        HomeScoreFragment scores = HomeScoreFragment.newInstance("Home", true);
        RecyclerView list = host(scores).findViewById(R.id.home_screen_recycler);
        // What a host screen does once its ad feed is in: hand the ads on, here before the scores arrive.
        AdsData.InlineAds ads = new AdsData.InlineAds();
        // There is one empty ad, set to start at index 1, so it would fall between the two game
        // rows.
        ads.starting_index = 1;
        ads.ads = new AdsData.Ad[] {new AdsData.Ad()};
        scores.setAdData(ads);
        // titles skips rows that lack home_list_item_title, so this checks the game rows and their
        // order, not whether an ad row was added.
        assertEquals(List.of("AWY 99  @  HOM 101", "ONE 70  @  TWO 68"), titles(list, R.id.home_list_item_title));
    }

    @Test
    public void highlightsListShowsSectionsAndTheirHighlights() {
        RecyclerView list = host(HomeHighlightsFragment.newInstance()).findViewById(R.id.home_screen_recycler);
        // titles can't be used here because the header row and the highlight row use different
        // text views, so the test waits for exactly one header row and one item row.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("4TH QUARTER", ((TextView) list.getChildAt(0).findViewById(R.id.home_list_header_text)).getText().toString());
        assertEquals("Game-winning three", ((TextView) list.getChildAt(1).findViewById(R.id.home_list_item_title)).getText().toString());
    }

    @Test
    public void camerasShowTheAnglesUnderTheOverlayOutsideTheVenueAndPlayThem() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = host(host, LiveCamerasFragment.newInstance());
        RecyclerView grid = view.findViewById(R.id.camera_selection_fragment_list);
        assertEquals(List.of("Baseline", "Courtside"), titles(grid, R.id.camera_selection_item_label));
        // The overlay is expected to stay visible over the loaded grid.
        assertEquals(View.VISIBLE, view.findViewById(R.id.yinz_menu_activity_overlay).getVisibility());

        // The two angles open different screens: the first opens the video player with its stream
        // URL, and the second opens RtmpWebActivity.
        grid.getChildAt(0).performClick();
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/cam1.m3u8", video.getStringExtra("Video player activity extra url"));
        grid.getChildAt(1).performClick();
        assertEquals(RtmpWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTheNrlAppACameraTapHandsItsPlayerEveryAngleFromTheTappedOne() {
        // As the NRL app's league override sets it.
        BaseConfig.leagueOverrides.push("NRL");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RecyclerView grid = host(host, LiveCamerasFragment.newInstance()).findViewById(R.id.camera_selection_fragment_list);
            assertEquals(List.of("Baseline", "Courtside"), titles(grid, R.id.camera_selection_item_label));
            grid.getChildAt(0).performClick();
            Intent video = shadowOf(host).getNextStartedActivity();
            assertEquals(CustomVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
            // The player gets the whole list of angles, and the selected index points at the
            // tapped one.
            ArrayList<CustomCameraAngle> angles = video.getParcelableArrayListExtra("List of video url and title");
            assertEquals(2, angles.size());
            assertEquals("http://127.0.0.1:18080/site/cam1.m3u8", angles.get(0).url);
            // The default of -1 makes a missing extra fail the check instead of passing as 0.
            assertEquals(0, video.getIntExtra("Selected camera angle", -1));
        } finally {
            BaseConfig.leagueOverrides.pop();
        }
    }

    /**
     * Shortcut for tests that never need the activity.
     */
    private static View host(Fragment fragment) {
        return host(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
    }

    private static View host(FragmentActivity host, Fragment fragment) {
        // PicassoProvider is registered before the fragment is added, so Picasso has a context
        // when rows load their images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // commitNow runs the transaction at once, so the fragment's view exists when it is
        // returned below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The texts of the given view in the list's rows, once the list shows rows. */
    private static List<String> titles(RecyclerView list, int textId) {
        // Rows appear only after the feed load finishes, so the method waits for at least one row
        // before reading.
        waitFor(() -> list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without the requested view, such as headers or ads, are left out, and only rows
            // the list has laid out are read.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
