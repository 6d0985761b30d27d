/*
 * A short-lived screen that configures TicketmasterPurchase from the settings stored in
 * YCTMPurchaseLoginAPIInitializer.instance and from its intent extras, starts the purchase flow
 * for one event and then finishes. buildIntent writes the two extras that onCreate reads, so the
 * initializer must already hold settings when the activity is created. As an OAuthListener it
 * answers token requests by reading the host or team access token from PresenceSDK's TokenManager
 * and passing it back through onOAuthAvailable.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.purchase.TicketmasterConfig;
import com.dranotix.purchase.TicketmasterPurchase;
import com.dranotix.purchase.internal.ClubSiteConfiguration;
import com.dranotix.purchase.listeners.OAuthListener;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.integrations.ticketmaster.analytics.TMUINavListener;

import java.util.Map;

public class PurchaseLauncherActivity extends YinzActivity implements OAuthListener {

    /**
     * These keys tie buildIntent to onCreate: both methods must use the same names for the event
     * id and the branding color.
     */
    public static final String KEY_BRANDING_COLOR = "key_branding_color";
    public static final String KEY_EVENT_ID = "key_event_id";
    /** The SDK holds its listener weakly; this keeps it for the purchase after this screen closes. */
    private static TMUINavListener navListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the initializer has never run, onCreate does nothing more: no purchase is started and
        // the activity does not finish.
        if(YCTMPurchaseLoginAPIInitializer.instance != null){
            // A missing branding color extra falls back to 0.
            TicketmasterPurchase.initialize(getApplicationContext(), new TicketmasterConfig.Builder(YCTMPurchaseLoginAPIInitializer.instance.params.hostKey)
                    .brandName(YCTMPurchaseLoginAPIInitializer.instance.params.teamName)
                    .brandColor(getIntent().getIntExtra(KEY_BRANDING_COLOR, 0))
                    .build());
            ClubSiteConfiguration clubConfig = null;
            // A club configuration is built only when artistID is non-empty and showTeamBranding
            // is true; for example artistID "123" with showTeamBranding "true" takes the
            // four-argument startPurchaseActivity call with an empty second string.
            if(!TextUtils.isEmpty(YCTMPurchaseLoginAPIInitializer.instance.params.artistID) && YCTMPurchaseLoginAPIInitializer.instance.params.showTeamBranding){
                clubConfig = new ClubSiteConfiguration(YCTMPurchaseLoginAPIInitializer.instance.params.artistID, false, "&f_nfltm=true");
            }
            // Without the event id extra, no listener is registered, no purchase starts and the
            // activity stays open.
            if(getIntent().hasExtra(KEY_EVENT_ID)){
                TicketmasterPurchase.getInstance().registerUserNavigationListener(navListener = new TMUINavListener());
                if(clubConfig != null){
                    TicketmasterPurchase.getInstance().startPurchaseActivity(this, getIntent().getStringExtra(KEY_EVENT_ID), "", clubConfig);
                } else {
                    TicketmasterPurchase.getInstance().startPurchaseActivity(this, getIntent().getStringExtra(KEY_EVENT_ID));
                }
                // finish runs right after the purchase screen is launched, so this activity does
                // not stay on the back stack behind it.
                finish();
            }
        }
    }

    /**
     * Both extras are always written, even when eventId is null.
     */
    public static Intent buildIntent(Context context, int brandingColor, String eventId){
        Intent intent = new Intent(context, PurchaseLauncherActivity.class);
        intent.putExtra(KEY_EVENT_ID, eventId);
        intent.putExtra(KEY_BRANDING_COLOR, brandingColor);
        return intent;
    }

    @Override
    public void getOAuthToken() {
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        if (presenceSDK.isLoggedIn()) {
            String accessToken = "";
            if (presenceSDK.isLoggedIntoHost()) {
                TokenManager manager = TokenManager.getInstance(getApplicationContext());
                accessToken = manager.getAccessToken(TMLoginApi.BackendName.HOST);
                TicketmasterPurchase.getInstance().onOAuthAvailable(getApplicationContext(), accessToken);
            } else if (presenceSDK.isLoggedIntoTeam()) {
                TokenManager manager = TokenManager.getInstance(getApplicationContext());
                accessToken = manager.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                TicketmasterPurchase.getInstance().onOAuthAvailable(getApplicationContext(), accessToken);
            }
        }
    }

    @Override
    public void getUpdatedOAuthToken() {
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        if (presenceSDK.isLoggedIn()) {
            String accessToken = "";
            if (presenceSDK.isLoggedIntoHost()) {
                TokenManager manager = TokenManager.getInstance(getApplicationContext());
                accessToken = manager.getAccessToken(TMLoginApi.BackendName.HOST);
                TicketmasterPurchase.getInstance().onOAuthAvailable(getApplicationContext(), accessToken);
            } else if (presenceSDK.isLoggedIntoTeam()) {
                TokenManager manager = TokenManager.getInstance(getApplicationContext());
                accessToken = manager.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                TicketmasterPurchase.getInstance().onOAuthAvailable(getApplicationContext(), accessToken);
            }
        }
    }

    @Override
    public boolean getLoginStatus() {
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        return presenceSDK.isLoggedIntoHost();
    }

    @Override
    public void showSignIn() {

    }

    @Override
    public void showSignInWithParams(Map<String, ?> map) {

    }

    @Override
    public void initMfa(Map<String, ?> map, AppCompatActivity appCompatActivity) {

    }
}
