/*
 * Shared steps for the screens' tests. openHome must run first, since the home screen registers
 * the feature resolvers that open() relies on. signIn comes next for the member screens, and each
 * start of an app screen goes through started(). started() checks the intent's target class and
 * then runs the whole lifecycle. waitFor polls conditions met by asynchronous loads. The
 * view-walking helpers search a view tree depth first, each view before its children.
 */
package com.belravel.nba.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.AccountGatesTest;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The steps the screens' tests share: the app's start, a sign-in, waiting for loads, finding a text. */
public final class MemberSteps {
    /**
     * Holds only static steps, so it has no instances.
     */
    private MemberSteps() {
    }

    /** The launcher's home screen, which registers the app's feature resolvers. */
    public static NBAHomeActivity openHome() {
        // As on a device that started before: the served modes are in when the home screen opens.
        waitFor(() -> ModeManager.getModes().size() > 1);
        // The start-up location prompt counts as answered, so it comes between none of the screen's popups.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .edit().putBoolean(Config.ASK_LOCATION_PERMISSION, false).commit();
        // What Android does at start: the image loader's provider gets its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start, post-create, resume and visible, leaving the screen resumed
        // as a launch would.
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // What the device's Play services do: hand over an advertising id, which the menu waits for.
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        return home;
    }

    /** Signs in on the sign-on server as the login screen does, and waits for the ticket. */
    static void signIn() {
        // Uses fixed test credentials against the sign-on server; the call returns before sign-in
        // completes.
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "jamie@example.com", "secret"));
        // Polls until the account manager reports a signed-in user, so callers may open member
        // screens right after.
        waitFor(BelravelAccountManager::isUserAuthenticated);
    }

    /** Starts the screen a yc:// URL resolves to, as a menu entry or card tap does. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, String url, Activity from) {
        // Resolves with the given activity as context; this works only for features whose
        // resolvers are already registered, which openHome sees to.
        Intent intent = YCUrlResolver.get().resolveUrl(url, from);
        return started(type, intent);
    }

    /** Starts the screen of an intent another screen started. */
    static <T extends Activity> ActivityController<T> started(Class<T> type, Intent intent) {
        // The actual class name is the failure message, so a link that resolves to a different
        // screen shows which one; an intent with no component fails on getClassName.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // Returns the controller and not the activity, so callers can drive later lifecycle steps
        // such as pause and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static void waitFor(BooleanSupplier done) {
        // Passes through to the account tests' waitFor, so all tests wait in one way.
        AccountGatesTest.waitFor(done);
    }

    /**
     * What the device's location service does: a fix at this place, taken now, becomes the last
     * known location and goes to those waiting for one.
     */
    public static void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Accuracy is in metres; 10 gives a precise fix.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The shadowed LocationManager records the fix as the last known location and hands it to
        // registered listeners.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** The first text view under the view (itself included) that shows exactly this text, or null. */
    public static TextView viewWithText(View view, String text) {
        // Checks the view itself before its children, so the first match in layout order wins;
        // buttons count, since Button extends TextView.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As viewWithText, among the views shown on screen only. */
    public static TextView shownViewWithText(View view, String text) {
        // isShown() needs the view and all its ancestors to be visible and attached, so a match
        // inside a hidden parent is skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownViewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the text views under the view (itself included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // A TextView is not a ViewGroup, so nothing under it is visited; a button's label is
            // collected like any text.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** As texts, leaving out views that are not VISIBLE and what they hold. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // INVISIBLE and GONE both cut off the whole subtree; only visibility flags are checked,
        // not whether the view is attached, unlike shownViewWithText.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
