/*
 * Turns an existing presence SDK sign-in into a sign-on session without showing anything. onCreate
 * reads the team backend's access token, and with none it reports a failure at once. Otherwise it
 * builds TICKETMASTER_ARCHTICS credentials and either links them to the signed-in user or signs in
 * with them. The answer arrives after the activity has already finished, so the callbacks use the
 * application context and the static listener, never the activity.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

/**
 * Signs the ticket presence account in to the sign-on account: with the presence token it links
 * a TICKETMASTER_ARCHTICS account to the signed-in user, or signs in with it when nobody is, and
 * reports to {@link #mListener}. With no listener, a successful sign-in opens the feature link of
 * the "TM PRESENCE Feature url" extra. The screen shows nothing and closes at once.
 */
public class TicketmasterPresSSOLoginActivity extends Activity {

    /** Told the outcome; set by the screen that started the sign-in, cleared when it goes. */
    public static TMSSOListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This extra is optional and is used only when no listener is set, to open that feature
        // after a successful sign-in.
        final YCUrl featureUrl = (YCUrl) getIntent().getSerializableExtra("TM PRESENCE Feature url");
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        // Host-only means signed in to the ticket host but not to the team. The flag goes with
        // every failure so the listener can tell that case apart.
        final boolean isHostLogin = presenceSDK.isLoggedIntoHost() && !presenceSDK.isLoggedIntoTeam();
        String token = null;
        // The token is requested only when a team sign-in exists, so token stays null otherwise
        // and the empty check below covers both cases.
        if (presenceSDK.isLoggedIntoTeam()) {
            token = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        }
        if (TextUtils.isEmpty(token)) {
            DLog.v("SSO|TM_ARCTICS", "No presence team sign-in, host only: " + isHostLogin);
            // This failure carries no reply node and HTTP code 0, with local title and message
            // strings.
            notifyFailure(isHostLogin, new SSOErrorResponse(null, 0,
                    getString(R.string.tm_presence_signin_error_title),
                    getString(R.string.tm_presence_signin_error_message)));
            finish();
            return;
        }

        AccountCredentials credentials = new AccountCredentials(AuthenticationType.TICKETMASTER_ARCHTICS, token);
        // Captured before finish so that the success callback can resolve the feature link without
        // this activity.
        final android.content.Context appContext = getApplicationContext();
        BelravelAccountManager.AccountRequestListener listener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object response) {
                // mListener is read when the callback runs, not when the sign-in starts. It is
                // read once into a local, so the null check and the call see the same listener.
                TMSSOListener tmListener = mListener;
                if (tmListener != null) {
                    tmListener.onTMSSOSuccess();
                } else if (featureUrl != null) {
                    YCUrlResolver.get().resolveUrl(featureUrl, appContext);
                }
            }

            @Override
            public void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse error) {
                notifyFailure(isHostLogin, error);
            }
        };
        // A signed-in user gets the presence account linked; otherwise the token itself signs the
        // user in.
        if (BelravelAccountManager.isUserAuthenticated()) {
            BelravelAccountManager.linkAccount(listener, credentials);
        } else {
            BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER_ARCHTICS, listener, credentials);
        }
        // Finishes without waiting for the request, because the callbacks above do not need this
        // activity.
        finish();
    }

    /**
     * Static so the request callback can call it after the activity is gone. With no listener, the
     * failure is dropped.
     */
    private static void notifyFailure(boolean isHostLogin, SSOErrorResponse error) {
        TMSSOListener tmListener = mListener;
        if (tmListener != null) {
            tmListener.onTMSSOFailure(isHostLogin, error);
        }
    }
}
