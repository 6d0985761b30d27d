package com.belravel.nba.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The steps the member screens' tests share: the app's start, a sign-in, waiting for loads. */
final class MemberSteps {
    private MemberSteps() {
    }

    /** The launcher's home screen, which registers the app's feature resolvers. */
    static NBAHomeActivity openHome() {
        waitFor(() -> ModeManager.getModes().size() > 1);
        // The start-up location prompt counts as answered, so it comes between none of the screen's popups.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .edit().putBoolean(Config.ASK_LOCATION_PERMISSION, false).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        return home;
    }

    /** Signs in on the sign-on server as the login screen does, and waits for the ticket. */
    static void signIn() {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "jamie@example.com", "secret"));
        waitFor(BelravelAccountManager::isUserAuthenticated);
    }

    /** Starts the screen a yc:// URL resolves to, as a menu entry or card tap does. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, String url, Activity from) {
        Intent intent = YCUrlResolver.get().resolveUrl(url, from);
        return started(type, intent);
    }

    /** Starts the screen of an intent another screen started. */
    static <T extends Activity> ActivityController<T> started(Class<T> type, Intent intent) {
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
