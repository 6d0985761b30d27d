/*
 * Tests the SDK's event page and checkout screens under Robolectric, driving their web views
 * through Robolectric's shadows. openEventPage starts the page through the SDK singleton, builds
 * the started activity and waits for the loaded title. follow hands a URL to the page's
 * WebViewClient as a tapped main-frame link. listener records each listener call with its
 * arguments. Before each test the SDK is initialized and any sign-in listener is removed, so
 * checkout opens without asking for a token. Every next screen is built from the intent
 * Robolectric recorded.
 */
package com.dranotix.purchase.ui;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.purchase.R;
import com.dranotix.purchase.TicketmasterConfig;
import com.dranotix.purchase.TicketmasterPurchase;
import com.dranotix.purchase.internal.utils.CcpEdpJsInterface;
import com.dranotix.purchase.listeners.UserNavigationListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.FeedServer;

/** The purchase SDK's screens: the event page and its checkout. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    private static FeedServer server;
    /**
     * A URL on the SDK's checkout host. Following it from the event page starts the checkout
     * screen instead of loading it in the page.
     */
    private static final String CHECKOUT = "https://checkout.dranotix.com/checkout/order?e=1";
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initialize() {
        app = RuntimeEnvironment.getApplication();
        TicketmasterPurchase.initialize(app, new TicketmasterConfig.Builder("nets-key").brandName("Nets").build());
        // The SDK instance outlives each test, since a second initialize does not replace it, so a
        // sign-in listener registered earlier would otherwise remain.
        TicketmasterPurchase.getInstance().unregisterOAuthListener();
    }

    @Test
    public void eventPageShowsTheEventItsMenuAndRoutesItsLinks() {
        PurchaseActivity page = openEventPage("G5VZZ9T", "Nets vs. Raptors");
        assertEquals("Sat, Jan 9, 7 PM - Scotiabank Arena", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        // The venue is in Canada: the page of the other host.
        WebView web = page.findViewById(R.id.webview_purchase);
        // The loaded URL carries the page flags plus brand and lang parameters; brand comes from
        // the config given in initialize.
        assertEquals("https://www.ticketmaster.ca/event/10005F2?f_display_landing_popup=false&f_appview=true"
                + "&f_appview_version=1&f_monetate_tag=false&brand=Nets&lang=en-us", shadowOf(web).getLastLoadedUrl());

        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        // Menu actions reach the page as javascript: URLs loaded into the web view.
        page.onOptionsItemSelected(menu.findItem(R.id.menu_item_info));
        assertEquals("javascript:window.openEventInfoDialog()", shadowOf(web).getLastLoadedUrl());
        // The page's script bridge: a calendar it enables shows in the menu and opens the page's calendar.
        CcpEdpJsInterface bridge = (CcpEdpJsInterface) shadowOf(web).getJavascriptInterface("android");
        // The calendar item starts hidden and shows only after appviewEnableCalendar; idle lets
        // the menu update run before the check.
        assertTrue(!menu.findItem(R.id.menu_item_calendar).isVisible());
        bridge.appviewEnableCalendar();
        idle();
        assertTrue(menu.findItem(R.id.menu_item_calendar).isVisible());
        page.onOptionsItemSelected(menu.findItem(R.id.menu_item_calendar));
        assertEquals("javascript:window.toggleCalendar()", shadowOf(web).getLastLoadedUrl());
        bridge.startAnimating();
        // INVISIBLE hides the web view but keeps its space in the layout.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // A link outside the SDK's pages is taken out of the page: shouldOverrideUrlLoading
        // returns true and an ACTION_VIEW intent with the same URL is started.
        assertTrue(follow(web, "https://www.example.org/help"));
        Intent tab = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.example.org/help", tab.getDataString());
        follow(web, CHECKOUT);
        // The checkout start is only recorded after a main-looper pass, hence idle before the
        // started activity is read.
        idle();
        assertEquals(CheckoutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutSignsInRunsTheCartTimerAndReportsTheOrder() {
        List<String> calls = new ArrayList<>();
        // This proxy records arguments as well as names, so the completed order can be matched by
        // its id.
        UserNavigationListener navigation = listener(UserNavigationListener.class, calls);
        TicketmasterPurchase.getInstance().registerUserNavigationListener(navigation);
        PurchaseActivity page = openEventPage("G5VZZ9Q", "Nets vs. Celtics");

        // No sign-in listener: checkout opens at once, without a token.
        follow(page.findViewById(R.id.webview_purchase), CHECKOUT);
        idle();
        // Built from the intent the page started; the idle after setup lets the checkout load
        // finish before the title is read.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Nets vs. Celtics", ((TextView) checkout.findViewById(R.id.title)).getText().toString());
        // Even without a token the cookie is set; its value is the text null.
        assertEquals("SOTC=null", CookieManager.getInstance().getCookie(".dranotix.com"));
        WebView web = checkout.findViewById(R.id.webview_checkout);
        assertEquals(CHECKOUT, shadowOf(web).getLastLoadedUrl());

        // The checkout screen registers its own bridge type under the same name, android.
        CheckoutController.JSInterface bridge = (CheckoutController.JSInterface) shadowOf(web).getJavascriptInterface("android");
        // The timer gets its remaining seconds as a string; 600 seconds shows as 10:00.
        bridge.cartExpirationTimerDidUpdate("600");
        idle();
        TextView timer = checkout.findViewById(R.id.checkout_timer);
        // Ten minutes as m:ss; the first tick may come a moment after the start.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("10:00|9:59"));
        // The order comes as a JSON string. The listener's argument prints with id=ORD-1, and the
        // check below matches on that text.
        bridge.didCompleteOrder("{\"orderID\":\"ORD-1\",\"ticketQuantity\":2,\"grandTotal\":180.0,\"currencyCode\":\"USD\"}");
        idle();
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onCheckoutComplete") && c.contains("id=ORD-1")));
        // Completing the order sets the purchase-completion result code on checkout and hides the
        // cart timer.
        assertEquals(PurchaseActivity.ACTIVITY_RESULT_CODE_PURCHASE_COMPLETION, shadowOf(checkout).getResultCode());
        assertEquals(View.GONE, timer.getVisibility());
    }

    /**
     * Starts the event page through the SDK as an app would, then builds the started activity. The
     * page counts as open once its title shows name, proof that the event's data has loaded.
     */
    private PurchaseActivity openEventPage(String eventId, String name) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TicketmasterPurchase.getInstance().startPurchaseActivity(caller, eventId);
        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> name.equals(title.getText().toString()));
        return page;
    }

    /** The page moves to a link: true when the SDK takes it out of the page. */
    private static boolean follow(WebView web, String url) {
        // Calls the page's WebViewClient with a hand-built GET request for the main frame, with a
        // user gesture and no redirect, so the client routes the URL as it would a real tap.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** A listener that records its calls: name and arguments. */
    private static <T> T listener(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arguments are appended with Arrays.toString, so each entry reads as the method name
            // followed by the arguments in brackets, or the bare name when there are none.
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }
}
