/*
 * Checks how the shared YCUrlResolver turns in-app links into intents and fragments. It runs under
 * a plain Application, so none of the app's own startup runs. Before each test, init gives the
 * resolver the media and web screen classes. Links are resolved with DO_NOT_LAUNCH, so the
 * returned intent can be inspected without being started. Feature resolvers registered with
 * addFeatureResolver handle features the resolver does not handle itself.
 */
package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.integrations.ticketmaster.PurchaseLauncherActivity;
import com.belravel.integrations.ticketmaster.TMPurchaseUrlResolver;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.fragment.HomeWebsiteFragment;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In-app links as menus and cards open them: features to screens and to registered resolvers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YCUrlResolverTest {
    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test and names the activities that NEWS and WEB links resolve to.
        YCUrlResolver.init(MediaActivity.class, WebActivity.class);
    }

    private Intent open(String url) {
        // DO_NOT_LAUNCH returns the intent instead of starting it, so the tests read its component
        // and extras.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @Test
    public void featuresAndWebLinksOpenTheirScreens() {
        // The url parameter is percent-encoded, and the extra checked next holds it decoded.
        Intent web = open("yc://feature/WEB?url=http%3A%2F%2F127.0.0.1%3A18080%2Fpage&title=Tickets");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page", web.getStringExtra("Web activity extra url"));

        // a plain web link goes to the in-app web screen too
        assertEquals(WebActivity.class.getName(), open("http://127.0.0.1:18080/other").getComponent().getClassName());

        // the home screen shows a WEB link's page in place, as a fragment
        assertTrue(YCUrlResolver.get().resolveUrlFragment(new YCUrl("yc://feature/WEB?url=http%3A%2F%2F127.0.0.1%3A18080%2Fpage"), null)
                instanceof HomeWebsiteFragment);

        Intent news = open("yc://feature/NEWS?path=/News.xml");
        // The NEWS path is passed to MediaActivity's EXTRA_PATH exactly as given.
        assertEquals("/News.xml", news.getStringExtra(MediaActivity.EXTRA_PATH));

        // a card list other than home
        Intent cards = open("yc://feature/CARDS?path=/Card/Gameday/Family&title=Family");
        assertEquals(CardListActivity.class.getName(), cards.getComponent().getClassName());
        // The CARDS path goes to the card list's loading path extra unchanged.
        assertEquals("/Card/Gameday/Family", cards.getStringExtra(CardListActivity.LOADING_PATH));
    }

    @Test
    public void registeredFeatureResolversTakeTheirFeatures() {
        // Registered before the link is resolved, so the purchase feature finds a resolver that
        // returns the purchase launcher intent.
        YCUrlResolver.get().addFeatureResolver(new TMPurchaseUrlResolver(Color.BLACK));
        Intent purchase = open("yc://feature/TM_PURCHASE?eventId=E1&teamAPIKey=key&hostKey=host");
        assertEquals(PurchaseLauncherActivity.class.getName(), purchase.getComponent().getClassName());

        // An empty link gives null rather than an intent.
        assertNull(open(""));
    }
}
