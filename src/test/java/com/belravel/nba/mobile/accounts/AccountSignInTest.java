/*
 * Covers the ways into sign-in (a gated feature link, the settings log-in row and a gated ticket
 * hub), a refused sign-in, linking and unlinking an extra account, and the merging and updating of
 * profile segments, all against the local feed server. Each test starts signed out. Screens are
 * built by hand from the intents Robolectric records, and a form's result is handed back with
 * receiveResult to the screen that asked for it. Tests that gate a feature serve a changed sign-on
 * config through put and make the app reload it until the feature's gate matches. They serve the
 * original back in a finally block, so later tests see the feature ungated. The sign-in ticket
 * answer is likewise set back after the refused sign-in.
 */
package com.belravel.nba.mobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.nextStarted;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.text;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static com.belravel.nba.mobile.activity.MemberSteps.shownViewWithText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.activity.NetsSTHBarcodeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import standin.FeedServer;

/** The feature gate, the sign-in form and the linked accounts, on the stand-in sign-on server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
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

    @Before
    public void signedOut() {
        // Each test begins once the config is loaded and with no user signed in.
        waitFor(() -> BelravelAccountManager.getSSOConfig() != null);
        BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
    }

    @Test
    public void featureGateSignsInAndThenOpensTheFeature() {
        // The home screen registers the app's feature resolvers; a menu entry or card opens the link.
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // The card feature is behind a gate, so resolving its link yields the landing page's
        // intent rather than the feature's.
        SSOLandingActivity page = Robolectric.buildActivity(SSOLandingActivity.class,
                YCUrlResolver.get().resolveUrl("yc://feature/STH_CARD?title=Tickets", home)).setup().get();
        assertEquals("Your Tickets", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        LinearLayout buttons = page.findViewById(R.id.button_frame);
        // Children of button_frame are the page's buttons in order; the third is Not now, and the
        // first is the sign-in button tapped below.
        assertEquals("Not now", text(buttons.getChildAt(2), R.id.button_text));
        signInOnThePage(page);

        // With the result received, the page goes on to the gated feature's barcode screen.
        assertEquals(NetsSTHBarcodeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /** Taps the landing page's sign-in button, signs in on the form it opens and hands the form's result back. */
    private static void signInOnThePage(SSOLandingActivity page) {
        ((LinearLayout) page.findViewById(R.id.button_frame)).getChildAt(0).performClick();
        // The page opened the form for a result, which Robolectric only records.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        YCLoginActivity form = Robolectric.buildActivity(YCLoginActivity.class, login.intent).setup().get();
        signIn(form, "jamie@example.com");
        // The form finishes after a successful sign-in, having set its result.
        waitFor(form::isFinishing);
        // Hands the form's result code and data back to the page, as Android would when the form
        // finishes.
        shadowOf(page).receiveResult(login.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void settingsLogInOpensTheSignInPageAndComesBackSignedIn() throws Exception {
        // The unchanged config is kept so it can be served back in finally.
        byte[] config = Files.readAllBytes(Paths.get("stubs/data/sso/config"));
        // Puts the settings feature behind an optional sign-in page titled Your Account.
        serveFeature(config, SSOConfigData.SSOFeatureType.SETTINGS, "OptionalAccounts", "Your Account");
        // A team config with SSOv2 shows the account row's button.
        BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = true;
        try {
            ActivityController<ApplicationSettingsActivity> controller = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
            ApplicationSettingsActivity settings = controller.get();
            shownViewWithText(settings.findViewById(R.id.table_list_frame), settings.getString(R.string.log_in)).performClick();
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertEquals(SSOLandingActivity.class.getName(), opened.getComponent().getClassName());
            // Paused as it would be behind the landing page, and resumed below so it shows the
            // signed-in state.
            controller.pause();

            SSOLandingActivity page = Robolectric.buildActivity(SSOLandingActivity.class, opened).setup().get();
            assertEquals("Your Account", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
            signInOnThePage(page);
            waitFor(page::isFinishing);

            controller.resume();
            assertTrue(BelravelAccountManager.isUserAuthenticated());
            // After the resume the list shows the log-out row in place of the log-in row.
            assertNotNull(shownViewWithText(settings.findViewById(R.id.table_list_frame), settings.getString(R.string.log_out)));
        } finally {
            // The static flag and the served config are both set back, and the config is waited on
            // until the settings feature is no longer gated.
            BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = false;
            serveSSOConfig(config, SSOConfigData.SSOFeatureType.SETTINGS, false);
        }
    }

    @Test
    public void gatedTicketHubGoesThroughTheSignInPageFirst() throws Exception {
        byte[] config = Files.readAllBytes(Paths.get("stubs/data/sso/config"));
        // The hub now requires sign-in.
        serveFeature(config, SSOConfigData.SSOFeatureType.STH_HUB, "RequiredAccounts", "Ticket Hub");
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
            // The hub's content url is percent-encoded into the link's url parameter.
            Intent opened = YCUrlResolver.get().resolveUrl("yc://feature/STH_HUB?title=Tickets&url="
                    + Uri.encode(home.getString(R.string.config_base_url) + "team/ticket_hub.xml"), home);
            // With the gate in place, the link leads to the landing page, not to the hub.
            assertEquals(SSOLandingActivity.class.getName(), opened.getComponent().getClassName());

            SSOLandingActivity page = Robolectric.buildActivity(SSOLandingActivity.class, opened).setup().get();
            assertEquals("Ticket Hub", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
            signInOnThePage(page);
            // After sign-in the page goes on to the hub itself.
            assertEquals(TicketHubHomeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        } finally {
            serveSSOConfig(config, SSOConfigData.SSOFeatureType.STH_HUB, false);
        }
    }

    @Test
    public void refusedSignInShowsItsErrorAndKeepsTheEmail() throws Exception {
        // The ticket request now answers with a user message, which the form shows as its error
        // dialog.
        put("/sso/ticket", "<Ticket><UserMessage><Title>Sign In Failed</Title>"
                + "<Content>Wrong email or password.</Content></UserMessage></Ticket>");
        // As the gate's sign-in button opens it.
        YCLoginActivity form = Robolectric.buildActivity(YCLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), YCLoginActivity.class)
                .putExtra("LoginActivity workflow config", BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN))).setup().get();
        signIn(form, "jamie@example.com");
        // Waits until the latest dialog is the one titled from the served message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Sign In Failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Dismissing with the positive button returns to the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("jamie@example.com", ((EditText) form.findViewById(R.id.input_email)).getText().toString());
        // After the refusal the password is cleared and the email kept, the user stays signed out
        // and the form stays open.
        assertEquals("", ((EditText) form.findViewById(R.id.input_passwd)).getText().toString());
        assertTrue(!BelravelAccountManager.isUserAuthenticated() && !form.isFinishing());

        form.findViewById(R.id.forgot_passwd).performClick();
        assertEquals(YCForgotPasswordActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // The stand-in signs in again for the tests after this one.
        put("/sso/ticket", Files.readAllBytes(Paths.get("stubs/data/sso/ticket")));
    }

    @Test
    public void linkedAccountLinksThroughSignInAndUnlinksAfterTheConfirm() {
        // Signs in through the account manager without a form, then waits until that account shows
        // as linked.
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "jamie@example.com", "Secret123"));
        waitFor(() -> BelravelAccountManager.isAccountLinked(AuthenticationType.BELRAVEL));
        // As the settings' linked accounts row opens it.
        LinkAccountActivity screen = Robolectric.buildActivity(LinkAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), LinkAccountActivity.class)
                .putExtra("LinkAccountActivity accounts config", BelravelAccountManager.getSSOConfig())).setup().get();
        // The second row of accounts_frame is the ticket account; its button holds the label and
        // the linked icon.
        View ticketRow = ((LinearLayout) screen.findViewById(R.id.accounts_frame)).getChildAt(1).findViewById(R.id.account_button);
        assertEquals("Ticket account", text(ticketRow, R.id.button_text));
        // The icon is hidden while the account is unlinked.
        assertEquals(View.GONE, ticketRow.findViewById(R.id.linked_icon).getVisibility());

        ticketRow.performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        // The form opened from this row carries the flag marking it as a link-account form.
        assertTrue(login.intent.getBooleanExtra("Login Activity is link account", false));
        YCLoginActivity form = Robolectric.buildActivity(YCLoginActivity.class, login.intent).setup().get();
        signIn(form, "jamie.tickets");
        waitFor(form::isFinishing);
        shadowOf(screen).receiveResult(login.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Once the result is received, the row shows its linked icon.
        waitFor(() -> ticketRow.findViewById(R.id.linked_icon).getVisibility() == View.VISIBLE);

        // Tapping a linked row asks for a confirmation to unlink.
        ticketRow.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlink account?", String.valueOf(shadowOf(confirm).getTitle()));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation the icon hides again, and the ticket account type is no longer
        // linked.
        waitFor(() -> ticketRow.findViewById(R.id.linked_icon).getVisibility() == View.GONE);
        assertTrue(!BelravelAccountManager.isAccountLinked(AuthenticationType.TICKETMASTER));
    }

    @Test
    public void profileSegmentsMergeAndChangedKeysAreSentBack() {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "jamie@example.com", "Secret123"));
        waitFor(BelravelAccountManager::isUserAuthenticated);
        // Safe to add to from a callback thread while the polling lambda reads it.
        List<AccountRequestType> done = new CopyOnWriteArrayList<>();
        BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object result) {
                done.add(requestType);
            }

            // Failures are not recorded, so a failed request shows only as a wait that times out.
            @Override
            public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse error) {
            }
        };
        BelravelAccountManager.getProfileSegment("USER", listener);
        waitFor(() -> done.contains(AccountRequestType.GET_PROFILE_SEGMENT));
        // Another segment's value does not replace the USER one; COMBINED adds what is missing.
        BelravelAccountManager.getProfileSegment("FACEBOOK", listener);
        // Both replies are GET_PROFILE_SEGMENT, so only the count shows that the second has
        // arrived.
        waitFor(() -> done.size() == 2);
        BelravelAccountManager.getBasicUserProfile(listener);
        waitFor(() -> done.contains(AccountRequestType.GET_COMBINED_PROFILE));
        // The stored profile merges all three: the first name from USER, the age range minimum of
        // 21 from FACEBOOK and the email from COMBINED.
        ProfileData profile = BelravelAccountManager.getStoredUserProfile();
        assertEquals("Jamie", profile.getFirst());
        assertEquals(21, profile.getFacebookAgeRangeMin());
        assertEquals("jamie@example.com", profile.getEmail());

        ArrayList<KeyValuePair> changed = new ArrayList<>();
        changed.add(new KeyValuePair<>("first_name", "Sam"));
        // Sends first_name, changed to Sam, for the USER segment.
        BelravelAccountManager.updateProfileSegment("USER", changed, listener);
        waitFor(() -> done.contains(AccountRequestType.UPDATE_PROFILE_SEGMENT));
        assertEquals("Sam", BelravelAccountManager.getStoredUserProfile().getFirst());
        // toKeyValuePairs(true) yields no pairs once the update has gone through.
        assertTrue(BelravelAccountManager.getStoredUserProfile().toKeyValuePairs(true).isEmpty());
    }

    /**
     * Serves the config and has the app read it again, as it does at its start, until the
     * feature's gate is as served: the app's own start may still be loading the config it served
     * before, and that load can land after the new one.
     */
    private static void serveSSOConfig(byte[] config, SSOConfigData.SSOFeatureType feature, boolean gated) throws Exception {
        // A load begun before the new config is served (the app's start begins one) could land
        // after it, with the old config; those loads end first.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(BelravelAccountManager.class.getName()))));
        put("/sso/config", config);
        long end = System.currentTimeMillis() + 30_000;
        // Each pass starts a fresh read of the config and gives it up to 2 s; passes repeat for up
        // to 30 s, so an old load that lands late is followed by a new read.
        while (BelravelAccountManager.isSSOFeature(feature) != gated && System.currentTimeMillis() < end) {
            BelravelAccountManager.initializeBelraVelAccount(RuntimeEnvironment.getApplication());
            long read = System.currentTimeMillis() + 2_000;
            while (BelravelAccountManager.isSSOFeature(feature) != gated && System.currentTimeMillis() < read) {
                idle();
                Thread.sleep(30);
            }
        }
        // Fails the test if the gate still differs after 30 s.
        assertEquals(gated, BelravelAccountManager.isSSOFeature(feature));
    }

    /**
     * Serves the config with the feature added, its page asking for a sign-in; accounts is
     * OptionalAccounts or RequiredAccounts.
     */
    private static void serveFeature(byte[] config, SSOConfigData.SSOFeatureType feature, String accounts, String pageTitle) throws Exception {
        // The feature element is inserted right after the opening Features tag. For STH_HUB,
        // RequiredAccounts and Ticket Hub, it adds a Feature of that type that requires the one
        // account, with a promo titled Ticket Hub and one login button labelled Sign in. A config
        // without that tag is served unchanged, and serveSSOConfig then times out.
        String featured = new String(config, StandardCharsets.UTF_8).replace("<Features>", "<Features><Feature Type=\"" + feature + "\">"
                + "<" + accounts + "><Account>BELRAVEL</Account></" + accounts + "><Promo><PageTitle>" + pageTitle + "</PageTitle>"
                + "<Buttons><Button Type=\"BELRAVEL_LOGIN\"><Label>Sign in</Label></Button></Buttons></Promo></Feature>");
        serveSSOConfig(featured.getBytes(StandardCharsets.UTF_8), feature, true);
    }

    /**
     * Fills in the given account name and a fixed password and taps log in; each caller waits for
     * the outcome itself.
     */
    private static void signIn(YCLoginActivity form, String account) {
        ((EditText) form.findViewById(R.id.input_email)).setText(account);
        ((EditText) form.findViewById(R.id.input_passwd)).setText("Secret123");
        form.findViewById(R.id.login_button).performClick();
    }
}
