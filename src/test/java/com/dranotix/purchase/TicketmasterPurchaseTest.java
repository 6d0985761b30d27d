/*
 * Exercises the purchase SDK's public calls in one flow under Robolectric. The singleton is
 * initialized, two recording listeners are registered, and the purchase builder starts the event
 * page. The test then reads the page's title, loaded URL, menu and evaluated script after further
 * SDK calls. Robolectric only records activity starts, so the page activity is built by hand from
 * the intent the builder started. The feed server answers the page's data requests for the whole
 * class.
 */
package com.dranotix.purchase;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.purchase.listeners.OAuthListener;
import com.dranotix.purchase.listeners.UserNavigationListener;
import com.dranotix.purchase.ui.PurchaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The purchase SDK's calls for an app: set-up, the purchase builder, listeners and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class TicketmasterPurchaseTest {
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
    public void builderListenersAndBroadcastsReachTheEventPage() {
        Application app = RuntimeEnvironment.getApplication();
        TicketmasterPurchase.initialize(app, new TicketmasterConfig.Builder("nets-key").brandName("Nets").build());
        // A second initialize with another key and brand has no effect: getConfig still returns
        // the first brand.
        TicketmasterPurchase.initialize(app, new TicketmasterConfig.Builder("other-key").brandName("Other").build());
        assertEquals("Nets", TicketmasterPurchase.getInstance().getConfig().getBrandName());

        List<String> calls = new ArrayList<>();
        // Both listeners are dynamic proxies that append the name of each method called on them to
        // calls.
        UserNavigationListener navigation = listener(UserNavigationListener.class, calls);
        OAuthListener oAuth = listener(OAuthListener.class, calls);
        TicketmasterPurchase.getInstance().registerUserNavigationListener(navigation);
        TicketmasterPurchase.getInstance().registerOAuthListener(oAuth);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The came-from and discrete id end up as the camefrom and did parameters of the page URL
        // checked below. The overflow list adds a Share entry to the menu.
        TicketmasterPurchase.getInstance().getTicketmasterPurchaseBuilder(caller, "G5VZZ9Q")
                .setOverFlowMenus(new ArrayList<>(List.of("Share")))
                .setCameFrom("schedule")
                .setDiscreteId("D7")
                .startPurchaseActivity();
        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        // The title arrives from a background load, so the test waits for it instead of asserting
        // at once.
        waitFor(() -> "Nets vs. Celtics".equals(title.getText().toString()));
        WebView web = page.findViewById(R.id.webview_purchase);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&brand=Nets&lang=en-us&camefrom=schedule&did=D7"));

        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        // The last menu item is the added overflow entry; selecting it must reach the navigation
        // listener as onClickOverFlowMenu.
        page.onOptionsItemSelected(menu.getItem(menu.size() - 1));
        assertTrue(calls.contains("onClickOverFlowMenu"));

        TicketmasterPurchase.getInstance().favoriteStateUpdated(app, true);
        // idle lets the page handle the favorite change before the menu's content description is
        // read.
        idle();
        assertEquals(app.getString(R.string.remove_favorite), menu.findItem(R.id.menu_item_favorite).getContentDescription());

        // Sign-in given, then cancelled: the page is told each time.
        TicketmasterPurchase.getInstance().onOAuthAvailable(app, "token");
        idle();
        // Each sign-in change reaches the page's script as appviewLoginStatusUpdated, with true
        // after a token and false after it is withdrawn.
        assertEquals("window.appviewLoginStatusUpdated(true)", shadowOf(web).getLastEvaluatedJavascript());
        TicketmasterPurchase.getInstance().onOAuthUnavailable(app);
        idle();
        assertEquals("window.appviewLoginStatusUpdated(false)", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A listener that records the names of the calls it gets. */
    private static <T> T listener(Class<T> type, List<String> calls) {
        // Methods returning boolean answer false and all others null, so the proxy suits
        // interfaces whose methods return boolean, void or objects.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }
}
