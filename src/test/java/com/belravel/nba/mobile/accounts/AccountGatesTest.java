package com.belravel.nba.mobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The sign-in gates of the accounts area, started as the app starts them, on the stand-in sign-on server. */
@RunWith(RobolectricTestRunner.class)
public class AccountGatesTest {
    /**
     * The NEWS feature link, percent-encoded so that its own '?' and '/' stay inside the url
     * parameter of the gate links.
     */
    private static final String NEWS = "yc%3A%2F%2Ffeature%2FNEWS%3Fpath%3D%2Fnews.xml";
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
    public void infoGateSignInShowsItsStepAndPassesToTheGate() {
        // Waits until the sign-on config has arrived from the server, so the landing page is built
        // with it in place.
        waitFor(() -> BelravelAccountManager.getSSOConfig() != null);
        AuthInfoGateLandingActivity page = Robolectric.buildActivity(AuthInfoGateLandingActivity.class,
                open("yc://feature/AUTH_INFO_GATE?id=gate1&feature=STH_CARD&url=" + NEWS)).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.header_webview).getVisibility());
        assertEquals("Terms and Conditions", text(page, R.id.t_and_c));
        assertEquals("CREATE MY PROFILE", text(page, R.id.register_button));
        EditText email = page.findViewById(R.id.input_email);
        assertEquals("Email address", email.getHint().toString());
        email.setText("jamie@example.com");
        ((EditText) page.findViewById(R.id.input_passwd)).setText("Secret123");
        // The click signs in with the typed email and password; after that the page is expected to
        // start InfoGateActivity with the gate id taken from the link.
        page.findViewById(R.id.login_button).performClick();

        Intent gate = nextStarted(page);
        assertEquals(InfoGateActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("gate1", gate.getStringExtra("info gate id"));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
    }

    @Test
    public void infoGateSignInStillShowsItsStepAfterTheScreenIsRotated() {
        waitFor(() -> BelravelAccountManager.getSSOConfig() != null);
        ActivityController<AuthInfoGateLandingActivity> screen = Robolectric.buildActivity(AuthInfoGateLandingActivity.class,
                open("yc://feature/AUTH_INFO_GATE?id=gate1&feature=STH_CARD&url=" + NEWS)).setup();

        // A rotation recreates the page, and its fragment comes back from the saved state.
        AuthInfoGateLandingActivity page = screen.recreate().get();
        assertEquals("Email address", ((EditText) page.findViewById(R.id.input_email)).getHint().toString());
        assertEquals("Terms and Conditions", text(page, R.id.t_and_c));
    }

    @Test
    public void forgotPasswordTakesASixDigitPinOnly() {
        // As the sign-in form's "Forgot password?" opens it.
        YCForgotPasswordActivity screen = Robolectric.buildActivity(YCForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YCForgotPasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.input_value)).setText("jamie@example.com");
        screen.findViewById(R.id.request_button).performClick();
        // The PIN field exists only after the server has answered the request, so its presence
        // marks the switch to the PIN step.
        waitFor(() -> screen.findViewById(R.id.input_pin) != null);
        // The description is looked up inside content_frame, which holds the step now shown, and
        // is compared with the enter-PIN text.
        assertEquals(screen.getString(R.string.yc_forgot_password_enter_pin), text(screen.findViewById(R.id.content_frame), R.id.description));

        EditText pin = screen.findViewById(R.id.input_pin);
        pin.setText("1234");
        // The lookup is scoped to content_frame so that the PIN step's button is found, not
        // another view with the same id.
        View submit = screen.findViewById(R.id.content_frame).findViewById(R.id.request_button);
        submit.performClick();
        // A four-digit PIN is rejected with an alert that appears after a single idle, without any
        // wait for the server.
        idle();
        assertEquals("Invalid PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        pin.setText("123456");
        submit.performClick();
        // Six digits are accepted. The reset answer comes from the server, so the test polls until
        // the Password Reset alert is the latest one.
        waitFor(() -> "Password Reset".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void ageGateOpensTheFeatureForAnAdultAndNotForAMinor() throws Exception {
        String url = "yc://feature/SSO_AGE_CHECK?url=" + NEWS;
        // The served profile's birth date is of age.
        SSOAgeCheckActivity adult = Robolectric.buildActivity(SSOAgeCheckActivity.class, open(url)).setup().get();
        // An adult passes straight through: the next screen started is the MediaActivity that the
        // NEWS link opens.
        assertEquals(MediaActivity.class.getName(), nextStarted(adult).getComponent().getClassName());

        // A profile without a birth date: the date picker asks, and today's date is under age.
        put("/sso/profile/COMBINED", "<Profile><Entry><Key>email</Key><Value>kid@example.com</Value></Entry></Profile>");
        SSOAgeCheckActivity minor = Robolectric.buildActivity(SSOAgeCheckActivity.class, open(url)).setup().get();
        // The birth-date layout shows only after the profile has arrived without a birth date.
        waitFor(() -> minor.findViewById(R.id.sso_age_gate_enter_birthdate_layout).getVisibility() == View.VISIBLE);
        // Confirms the picker's starting date, today, which gives an age of zero.
        minor.findViewById(R.id.button_text).performClick();
        idle();
        assertEquals(minor.getString(R.string.sso_age_gate_denied), text(minor, R.id.sso_age_gate_description));
        // Nothing is started for a minor.
        assertEquals(null, shadowOf(minor).getNextStartedActivity());
    }

    @Test
    public void ageGateDeniesAMinorByTheProfilesBirthDateWithoutAskingForADate() throws Exception {
        // The served profile file is read first, so the finally block can put it back for the
        // tests that follow.
        byte[] profile = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/sso/profile/COMBINED"));
        put("/sso/profile/COMBINED", "<Profile><Entry><Key>birth_date</Key><Value>2015-05-01T00:00:00Z</Value></Entry></Profile>");
        try {
            SSOAgeCheckActivity minor = Robolectric.buildActivity(SSOAgeCheckActivity.class, open("yc://feature/SSO_AGE_CHECK?url=" + NEWS)).setup().get();
            // The denial text appears once the profile has loaded; the date button stays hidden
            // because the birth date is already known.
            waitFor(() -> minor.getString(R.string.sso_age_gate_denied).equals(text(minor, R.id.sso_age_gate_description)));
            assertEquals(View.GONE, minor.findViewById(R.id.button_text).getVisibility());
            assertEquals(null, shadowOf(minor).getNextStartedActivity());
        } finally {
            put("/sso/profile/COMBINED", profile);
        }
    }

    /** Opens the link as a menu entry or card does; the intent of the screen it started. */
    private static Intent open(String url) {
        // resolveUrl starts the screen from the application context. The application's shadow
        // records that intent, and the test takes it so it can build the activity itself.
        YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes each intent it returns, so a second call would return the next intent or null.
        Intent[] started = new Intent[1];
        // The short-circuit stops further calls once an intent has been caught.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static void put(String path, String body) throws Exception {
        put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Has the stand-in server answer the path (from its root) with this body from now on. */
    public static void put(String path, byte[] body) throws Exception {
        put(path, body, 200);
    }

    /** As put, the stand-in answering with this status. */
    public static void put(String path, String body, int status) throws Exception {
        put(path, body.getBytes(StandardCharsets.UTF_8), status);
    }

    /**
     * Builds the server root from the sign-on url with every "/sso" removed, then sends a PUT of
     * the body to the path. The X-Status header tells the server which status to answer with
     * later.
     */
    private static void put(String path, byte[] body, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.signon_server_url).replace("/sso", "") + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("X-Status", String.valueOf(status));
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code completes the request, and any reply other than 200 fails the
        // test at once.
        assertEquals(200, connection.getResponseCode());
    }

    public static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void waitFor(BooleanSupplier done) {
        // The app's requests run on threads of their own: the looper's clock moves with real time, so a
        // timed reload (such as the card list's auto-refresh) does not replace a load still on its way.
        long end = System.currentTimeMillis() + 30_000;
        // Each round idles the looper for 30 ms and sleeps 30 ms of real time, for up to 30 s of
        // real time; the last check fails with "timed out" if the condition never held.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
