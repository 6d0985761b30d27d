/*
 * Checks, under Robolectric, that CustomTabLayout picks each tab's custom view layout from the
 * TabStyle text of the adapter's style node. It also checks that a strip with no tabs still lays
 * out with a width. The helper strip builds a bare FragmentActivity and puts the strip above a
 * ViewPager in a vertical LinearLayout. It then gives the pager a CustomTabsAdapter whose style
 * and tab nodes come from one inline XML, links the strip to the pager, and idles the main looper
 * so layout has run before anything is read. A FeedServer started on the app's port runs for the
 * whole class.
 */
package com.belravel.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.customtabs.customtabtypes.CustomTabsAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import standin.FeedServer;

/**
 * The tab strip's style from a TabStyle node. No screen of the app has this strip yet, so the
 * pager's adapter here is the plainest one over a node of tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTabLayoutTest {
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
    public void eachTabStyleGivesItsTabLayout() {
        // Each tab view's tag holds the layout resource name, and the string is compared as it is;
        // an empty TabStyle falls through to the default layout.
        assertEquals("layout/custom_tabs_left_aligned_underlined_0", firstTabLayout("Modern"));
        assertEquals("layout/custom_tabs_pill_toggle_tab_0", firstTabLayout("Pill"));
        assertEquals("layout/custom_tabs_rounded_images_tab_0", firstTabLayout("Image"));
        assertEquals("layout/custom_tabs_default_tab_0", firstTabLayout(""));
    }

    @Test
    public void aStripWhoseTabsHaveNotComeYetLaysOut() {
        // With a count of zero the adapter reports no tabs even though the XML lists two, and
        // layout must still give the strip a positive width.
        CustomTabLayout tabs = strip("", 0);
        assertEquals(0, tabs.getTabCount());
        assertTrue(tabs.getWidth() > 0);
    }

    private static String firstTabLayout(String tabStyle) {
        CustomTabLayout tabs = strip(tabStyle, 2);
        assertEquals(2, tabs.getTabCount());
        // String.valueOf turns a missing tag into the text "null", so the assertion fails with a
        // readable value instead of throwing.
        return String.valueOf(tabs.getTabAt(0).getCustomView().getTag());
    }

    /** The strip of that style over a pager of that many tabs, laid out in its screen. */
    private static CustomTabLayout strip(String tabStyle, int count) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getTabNode indexes the two Tab children of this XML, so a count above two would run past
        // the end of that list.
        final Node style = NodeFactory.nodeFromBytes(("<Tabs><TabStyle>" + tabStyle + "</TabStyle>"
                + "<BackgroundColor>#000000</BackgroundColor><InactiveTabIndicatorColor>#808080</InactiveTabIndicatorColor>"
                + "<Tab><Title>News</Title></Tab><Tab><Title>Video</Title></Tab></Tabs>").getBytes(StandardCharsets.UTF_8));
        ViewPager pager = new ViewPager(host);
        // The pager needs an id of its own; generateViewId returns one that does not clash with
        // the app's generated resource ids.
        pager.setId(View.generateViewId());
        CustomTabLayout tabs = new CustomTabLayout(host, Robolectric.buildAttributeSet().build());
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager);
        host.setContentView(root);
        pager.setAdapter(new CustomTabsAdapter(host.getSupportFragmentManager()) {
            @Override
            public Node getStyleNode() {
                return style;
            }

            @Override
            public Node getTabNode(int position) {
                return style.getChildrenWithName("Tab").get(position);
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabNode(position).getTextForChild("Title");
            }
        });
        tabs.setupWithViewPager(pager, true);
        // Runs the queued layout and posted work on the main looper, so the tabs and their sizes
        // exist before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }
}
