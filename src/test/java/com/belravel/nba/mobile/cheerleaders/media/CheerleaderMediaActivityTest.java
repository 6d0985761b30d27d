package com.belravel.nba.mobile.cheerleaders.media;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.belravel.common.android.util.CarrierData;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

/** The media tab as its link opens it, on the served Media.xml (two groups, one item exclusive). */
@RunWith(RobolectricTestRunner.class)
public class CheerleaderMediaActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noExclusiveCarrier() {
        // Config is static, so without this the carrier gate would stay on for every later test in
        // the same process.
        Config.EXCLUSIVE_CARRIER_ENABLED = false;
        Config.EXCLUSIVE_CARRIER = null;
    }

    @Test
    public void showsTheGroupsUnderThreeTabsAndKeepsExclusiveItemsToTheCarrier() {
        // As a team config naming an exclusive carrier sets it; the device here has no carrier.
        Config.EXCLUSIVE_CARRIER_ENABLED = true;
        Config.EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.VERIZON;
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/CHEERLEADER_MEDIA", RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        CheerleaderMediaActivity media = Robolectric.buildActivity(CheerleaderMediaActivity.class, intent).setup().get();
        ListView list = media.findViewById(R.id.list);
        // The adapter fills only after the feed loads; waiting on its count avoids reading an
        // empty list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Each group's header, then its items.
        assertEquals(9, list.getAdapter().getCount());
        // The first group's header and its 5 videos take positions 0 to 5, so the second header
        // lands at 6 and its two items at 7 and 8, 9 rows in all.
        assertEquals("Appearances", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.home_list_header_text)).getText().toString());
        assertEquals("Gallery", ((TextView) media.titlebar.findViewById(R.id.button_segmented_center)).getText().toString());

        // Position 8 is the exclusive item; the device has no carrier, so the tap opens nothing
        // and shows the carrier's exclusive-content dialog.
        list.performItemClick(null, 8, 8);
        assertNull(shadowOf(media).getNextStartedActivity());
        assertEquals("Verizon Exclusive Content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Position 7 is in the same group but not exclusive, so it plays normally.
        list.performItemClick(null, 7, 7);
        assertEquals("com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity",
                shadowOf(media).getNextStartedActivity().getComponent().getClassName());

        media.titlebar.findViewById(R.id.button_segmented_center).performClick();
        // The center segment starts the gallery screen; only the started intent is checked, and
        // the screen itself is not built.
        assertEquals(CheerleaderGalleryActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }
}
