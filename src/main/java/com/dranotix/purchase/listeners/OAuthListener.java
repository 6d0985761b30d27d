/*
 * Sign-in contract that the purchase screens call on the host app; CheckoutActivity reaches each
 * method through TicketmasterPurchase's oAuthListener and skips the call when none is set.
 */
package com.dranotix.purchase.listeners;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

/**
 * Implemented by the app to sign the user in for the purchase SDK. Tokens go back through
 * TicketmasterPurchase.onOAuthAvailable / onOAuthUnavailable, MFA results through onMfaCompleted /
 * onMfaFailed.
 */
public interface OAuthListener {

    /** Asks for the user's token; the app answers with onOAuthAvailable or onOAuthUnavailable. */
    void getOAuthToken();

    /** Asks for a refreshed token, answered the same way. */
    void getUpdatedOAuthToken();

    /** @return true when the user is signed in */
    boolean getLoginStatus();

    /**
     * CheckoutActivity calls this for the page's start-login request, without passing on the
     * callback URL it was given.
     */
    void showSignIn();

    /** Asks for sign-in with the page's parameters. */
    void showSignInWithParams(Map<String, ?> params);

    /** Asks for a multi-factor check with the page's parameters, over the given screen. */
    void initMfa(Map<String, ?> params, AppCompatActivity activity);
}
