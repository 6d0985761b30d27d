/*
 * Follows a purchase link end to end. The app's URL resolver turns the link into an intent for
 * PurchaseLauncherActivity, the launcher configures the purchase SDK and starts PurchaseActivity,
 * and that screen loads the event page in its WebView. A home screen is built first so the app's
 * resolvers are registered, after waiting for the mode list to load from the feed server. The
 * second test stops at the resolver and resolves the same link twice.
 */
package com.belravel.integrations.ticketmaster;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.purchase.R;
import com.dranotix.purchase.TicketmasterPurchase;
import com.dranotix.purchase.ui.PurchaseActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FeedServer;

/** Buying tickets from an in-app link: the TM_PURCHASE feature opens the event's page in the purchase SDK. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLauncherActivityTest {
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
    public void purchaseLinkOpensTheEventPageWithTheTeamsBrand() {
        waitFor(() -> ModeManager.getModes().size() > 1);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The home screen registers the app's feature resolvers, TM_PURCHASE among them.
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        Intent launch = YCUrlResolver.get().resolveUrl("yc://feature/TM_PURCHASE?hostKey=nets-club-key&teamDisplayName=Nets"
                + "&artistID=805914&showTeamBranding=true&eventId=G5VZZ9Q", home);
        // Resolving the link already hands its artistID to the purchase login initializer, before
        // any launcher runs.
        assertEquals("805914", YCTMPurchaseLoginAPIInitializer.instance.params.getArtistID());

        PurchaseLauncherActivity launcher = Robolectric.buildActivity(PurchaseLauncherActivity.class, launch).setup().get();
        // The launcher finishes itself once it has started the event page.
        assertTrue(launcher.isFinishing());
        assertEquals("Nets", TicketmasterPurchase.getInstance().getConfig().getBrandName());
        Intent eventPage = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), eventPage.getComponent().getClassName());

        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class, eventPage).setup().get();
        TextView title = page.findViewById(R.id.title);
        // The title fills in later, so it is polled with waitFor rather than read at once.
        waitFor(() -> "Nets vs. Celtics".equals(title.getText().toString()));
        String url = shadowOf((WebView) page.findViewById(R.id.webview_purchase)).getLastLoadedUrl();
        // The WebView's last URL must point at the event page and carry the link's brand name and
        // artistID among its query parameters.
        assertTrue(url, url.startsWith("https://www.dranotix.com/event/30005F1?"));
        assertTrue(url, url.contains("&brand=Nets&lang=en-us&artistid=805914&f_nfltm=true"));
    }

    @Test
    public void purchaseLinkWithoutAHostKeyOpensTheEventAgainWhenOpenedASecondTime() {
        waitFor(() -> ModeManager.getModes().size() > 1);
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        String link = "yc://feature/TM_PURCHASE?teamDisplayName=Nets&eventId=G5VZZ9Q";
        YCUrlResolver.get().resolveUrl(link, home);
        // The second link finds the first one's settings stored, with no host key either. The
        // launcher is not built: it would set up the process-wide purchase SDK with no API key.
        Intent launch = YCUrlResolver.get().resolveUrl(link, home);
        // The second resolution still targets the launcher and passes the link's eventId through
        // unchanged.
        assertEquals(PurchaseLauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("G5VZZ9Q", launch.getStringExtra(PurchaseLauncherActivity.KEY_EVENT_ID));
    }
}
