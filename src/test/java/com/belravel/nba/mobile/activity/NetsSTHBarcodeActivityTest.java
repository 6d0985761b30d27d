/*
 * Checks the member card screen reached by the STH_CARD link. Signed out, the resolver sends the
 * link to the sign-on landing screen and carries the feature id. Signed in, the link opens the
 * card with the member's name and the text taken from the link. When no barcode image comes back,
 * the screen shows an error dialog and hides the generated time. message() reads that dialog's
 * text.
 */
package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class NetsSTHBarcodeActivityTest {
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
    public void cardShowsTheMemberAndTextAndAsksTheServerForTheBarcodeOnceSignedIn() {
        NBAHomeActivity home = openHome();
        // The text is URL-encoded in the query; the card must show it decoded, with spaces.
        String url = "yc://feature/STH_CARD?text=Show%20this%20at%20the%20gate";
        // The card needs a sign-in (the sign-on config): signed out, the feature's landing page opens.
        BelravelAccountManager.logoutSync(home);
        Intent gate = YCUrlResolver.get().resolveUrl(url, home);
        // Compared by name, since the landing screen's class is not referenced here.
        assertEquals("com.belravel.nba.mobile.accounts.SSOLandingActivity", gate.getComponent().getClassName());
        // The feature id rides along in this extra, so the landing screen knows which feature
        // asked for sign-in.
        assertEquals("STH_CARD", gate.getStringExtra("sso feature id"));

        signIn();
        // The same link, once signed in, now resolves to the card itself.
        NetsSTHBarcodeActivity card = MemberSteps.open(NetsSTHBarcodeActivity.class, url, home).get();
        assertEquals("Jamie Rivera", ((TextView) card.findViewById(R.id.member_name)).getText().toString());
        assertEquals("Show this at the gate", ((TextView) card.findViewById(R.id.member_card_desc)).getText().toString());
        // The stand-in has no barcode image: the screen says so and hides the generated time.
        waitFor(() -> "There was an issue retrieving your card. Please try again later.".equals(message()));
        // With no barcode there is no generated time to show, so that view is gone.
        assertEquals(View.GONE, card.findViewById(R.id.barcode_generated).getVisibility());
    }

    /**
     * Reads the text of the latest dialog's standard message view; it gives null when no dialog
     * was shown or the dialog has no such view.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
