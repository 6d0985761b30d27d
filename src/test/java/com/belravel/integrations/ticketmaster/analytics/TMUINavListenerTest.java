/*
 * Drives the ticket purchase flow in Robolectric and checks that one checkout-start step is
 * reported both to the analytics log and on the named analytics bus. A feature link is resolved
 * from the home screen into the launcher's intent. The launcher hands on the purchase page's
 * intent, which the test builds itself because Robolectric records started activities without
 * running them. A move into checkout is simulated through the web view's client, and the one event
 * that follows must carry the event id from the link. The feed server is shared by the class, and
 * the static analytics logging switch is on only around the checkout step.
 */
package com.belravel.integrations.ticketmaster.analytics;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.PurchaseLauncherActivity;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutStart;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.purchase.R;
import com.dranotix.purchase.ui.PurchaseActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import standin.FeedServer;

/** The purchase flow's steps, as the app's listener reports them to its analytics. */
@RunWith(RobolectricTestRunner.class)
public class TMUINavListenerTest {
    /**
     * Shared by every test in the class; started before the first and stopped after the last.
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
    public void checkoutStartReachesAnalyticsAndTheAnalyticsBus() {
        // Home is built only once the mode manager reports more than one mode.
        waitFor(() -> ModeManager.getModes().size() > 1);
        // Picasso takes its context from this provider, which Robolectric does not register on its
        // own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // The link's eventId, G5VZZ9Q, is the discovery id the posted event must carry at the end.
        Intent launch = YCUrlResolver.get().resolveUrl("yc://feature/TM_PURCHASE?hostKey=nets-key&teamDisplayName=Nets&eventId=G5VZZ9Q", home);
        PurchaseLauncherActivity launcher = Robolectric.buildActivity(PurchaseLauncherActivity.class, launch).setup().get();
        // Robolectric only records this start, so the purchase page's intent is taken here and the
        // page is built below.
        Intent eventPage = shadowOf(launcher).getNextStartedActivity();
        // The launcher has finished; its listener must live on through the purchase.
        launcher = null;
        // Dropping the test's reference and requesting a collection lets anything held only weakly
        // by the finished launcher be reclaimed; a collection is only requested, so this can
        // expose that case but not force it.
        System.gc();

        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class, eventPage).setup().get();
        TextView title = page.findViewById(R.id.title);
        // The title shows once the page's event data has arrived.
        waitFor(() -> "Nets vs. Celtics".equals(title.getText().toString()));
        // Static switch; it is on so the analytics line checked at the end is written to the log.
        AnalyticsManager.LOGGING = true;
        List<AnalyticsEventTMPurchaseCheckoutStart> posted = new ArrayList<>();
        Subscription bus = RxBus.getNamedInstance("ANALYTICS_BUS").register(AnalyticsEventTMPurchaseCheckoutStart.class, posted::add);
        // Events posted while the page settles are run through and then discarded, so the count
        // below covers only the checkout step.
        idle();
        posted.clear();

        WebView web = page.findViewById(R.id.webview_purchase);
        // Calls the page's web view client as if a tap had sent the main frame to the checkout
        // address with a GET; the returned flag is not used.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://checkout.dranotix.com/checkout/order?e=1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        idle();
        // Done before the assertions, so the bus subscription and the logging switch are released
        // even when a check below fails.
        bus.unsubscribe();
        AnalyticsManager.LOGGING = false;
        // Exactly one event for the single checkout step.
        assertEquals(1, posted.size());
        assertEquals("G5VZZ9Q", posted.get(0).event.getDiscoveryID());
        // The log line starts with the event name, then a bracketed list whose first two entries
        // are the kind and the discovery id.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").stream()
                .anyMatch(log -> log.msg.startsWith("tm_purchase_checkout_start [event, G5VZZ9Q")));
    }
}
