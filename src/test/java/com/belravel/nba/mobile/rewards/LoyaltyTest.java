package com.belravel.nba.mobile.rewards;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import standin.FeedServer;

/** The loyalty code screen and the check-ins, on the stand-in loyalty servers. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {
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
    public void codeIsUpperCasedAndAcceptedAndABadOneShowsThePopup() throws Exception {
        LoyaltyCodeEntryActivity screen = open();
        EditText value = screen.findViewById(R.id.loyalty_code_entry_value);
        // The field upper-cases what is typed and keeps the trailing space, so "open night "
        // becomes "OPEN NIGHT ".
        value.setText("open night ");
        assertEquals("OPEN NIGHT ", value.getText().toString());
        screen.findViewById(R.id.loyalty_code_entry_submit_btn).performClick();
        // With the server's default reply the code is accepted, and the screen finishes on its own
        // with RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Makes every later validation answer a 400 carrying a user message, which the screen
        // shows as a popup.
        put("/loyalty/code/validate", "<LoyaltyCodeResponse><UserMessage><Title>Invalid Code</Title>"
                + "<Content>That code is not valid.</Content></UserMessage></LoyaltyCodeResponse>", 400);
        LoyaltyCodeEntryActivity again = open();
        ((EditText) again.findViewById(R.id.loyalty_code_entry_value)).setText("XYZ");
        again.findViewById(R.id.loyalty_code_entry_submit_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid Code", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the popup leaves the activity's default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void checkInShowsTheRepliedMessage() {
        // Nothing in the app's config turns the programme on; this does it as a config would.
        FiveHundredFriendsManager.ENABLED = true;
        // Derives the check-in server from the app's base URL: a base ending in "/app" becomes one
        // ending in "/ff". Note that replace() changes every "/app" in the string.
        FiveHundredFriendsManager.SERVER_URL = RuntimeEnvironment.getApplication().getString(R.string.base_url).replace("/app", "/ff");
        // init() comes after the fields are set so that it reads the enabled flag and URL.
        FiveHundredFriendsManager.init(RuntimeEnvironment.getApplication());
        // The home activity is the context that recordCheckin shows its reply dialog on.
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        // Queues a check-in for gate and section; recordCheckin sends it, and checkinPending() is
        // false once the reply has been handled.
        FiveHundredFriendsManager.startCheckinSequence("Gate A", "Section 12");

        FiveHundredFriendsManager.recordCheckin(home);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Checked In", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertFalse(FiveHundredFriendsManager.checkinPending());
    }

    /** As a caller of the code screen starts it. */
    private static LoyaltyCodeEntryActivity open() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent opened = YCUrlResolver.get().resolveUrl("yc://feature/LOYALTY_CODE", RuntimeEnvironment.getApplication());
        assertEquals(LoyaltyCodeEntryActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(LoyaltyCodeEntryActivity.class, opened).setup().get();
    }
}
