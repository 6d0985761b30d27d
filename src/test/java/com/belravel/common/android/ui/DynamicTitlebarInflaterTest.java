/*
 * Builds title bars straight from Titlebar XML with DynamicTitlebarInflater on two real screens,
 * one with a mode switcher and one without. It checks which left, right and middle views show, how
 * many children the bar has and where a click leads. The test first waits until at least two modes
 * have loaded from the feed server, and installs Picasso's provider before any screen is built.
 * The titlebar helper always passes "Settings" as the title and fixed colors, so only the XML and
 * the activity vary.
 */
package com.belravel.common.android.ui;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.FeedServer;

/** A screen's dynamic title bar from its Titlebar data. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTitlebarInflaterTest {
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
    public void slotsShowTheirImagesOrTheModeLogoOrTheTitle() {
        waitFor(() -> ModeManager.getModes().size() >= 2);
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        assertTrue(home.hasModeSwitcher());

        // A left image that opens the news; no middle of its own: the home screen's mode logo and arrow.
        View bar = titlebar(home, "<Titlebar><Left Type=\"GENERIC\" ClickUrl=\"yc://feature/NEWS?path=/news.xml\"/></Titlebar>");
        View left = bar.findViewById(R.id.title_bar_left_image);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.title_bar_right_image).getVisibility());
        View middle = bar.findViewById(R.id.title_bar_middle_image);
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals(home.getString(R.string.accessibility_app_mode_button), middle.getContentDescription());
        // Six children with the mode logo and arrow in the middle; the wordmark bar below has one
        // child fewer.
        assertEquals(6, ((ViewGroup) bar).getChildCount());
        assertEquals(View.GONE, bar.findViewById(R.id.title_view).getVisibility());
        // Clicking the left image follows its ClickUrl, and the news feature opens MediaActivity
        // for it.
        left.performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The wordmark takes the middle in place of the mode logo.
        View wordmark = titlebar(home, "<Titlebar><Middle Type=\"WORDMARK\"/></Titlebar>");
        assertEquals(View.VISIBLE, wordmark.findViewById(R.id.title_bar_middle_image).getVisibility());
        assertEquals(5, ((ViewGroup) wordmark).getChildCount());

        // A screen without a mode switcher and no middle image: the text title.
        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
        // An empty Titlebar on a screen without a switcher falls back to the text title, here the
        // "Settings" that the helper passes.
        View plain = titlebar(settings, "<Titlebar/>");
        TextView title = plain.findViewById(R.id.title_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Settings", title.getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.title_bar_middle_image).getVisibility());
    }

    private static View titlebar(android.app.Activity activity, String xml) {
        // Parses the XML from UTF-8 bytes into the data the inflater reads, and builds each bar
        // into a fresh FrameLayout parent.
        DynamicTitleBarData data = new DynamicTitleBarData(NodeFactory.nodeFromBytes(xml.getBytes(StandardCharsets.UTF_8)));
        return new DynamicTitlebarInflater(activity, data).constructTitlebar(new FrameLayout(activity), "Settings",
                Color.WHITE, Color.BLACK, R.drawable.icon_arrow_down, null, false);
    }
}
