package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.brooklynnets.android.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * The signed-in member's account: the access ticket the sign-on server issued (kept in
 * preferences, sent as X-BelraVel-Ticket), the sign-in state, and the segmentation token the
 * cards and menu servers tailor their content by. The sign-on server is at the
 * {@code signon_server_url} string resource.
 */
public class BelravelAccountManager {

    /** Reports the outcome of a request to the sign-on server. */
    public interface AccountRequestListener {
        void onSuccess(AccountRequestType requestType, Object response);

        void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse error);
    }

    private static final String PREFS_FILE_NAME = "BelravelAccountManager";
    private static final String PREF_TICKET = "access ticket";
    private static final String PREF_SEGMENTATION_TOKEN = "segmentation token";
    private static final String PATH_SEGMENTATION = "/segmentation";

    /** The sign-on server's base URL; set from signon_server_url by initializeBelraVelAccount. */
    public static String YC_AUTH_BASE_URL;

    /** Whether the multiple-login (linked accounts) workflows are on; set from the app config. */
    public static boolean SSO_V2_WORKFLOWS_ENABLED = false;

    /** Hides the sign-in row in settings even when the SSO config offers accounts. */
    public static boolean DONT_SHOW_LOGIN_IN_SETTINGS = false;

    private static Context appContext;
    private static String appId;
    private static volatile String accessTicket;

    /** Reads the stored sign-in state. Call once at start-up, before the other methods. */
    public static void initializeBelraVelAccount(Context context) {
        appContext = context.getApplicationContext();
        YC_AUTH_BASE_URL = appContext.getString(R.string.signon_server_url);
        appId = appContext.getString(R.string.app_id);
        accessTicket = getPreferences().getString(PREF_TICKET, null);
        DLog.v("YCAuth|SSO", "Account initialised, signed in: " + isUserAuthenticated());
    }

    /** True when the sign-on server has issued a ticket that has not been dropped by a logout. */
    public static boolean isUserAuthenticated() {
        return !TextUtils.isEmpty(accessTicket);
    }

    /** The stored access ticket, or null when signed out. */
    public static String getCachedAccessTicket() {
        return accessTicket;
    }

    /**
     * Signs out on this device at once: drops the stored ticket and segmentation token, and posts
     * UserSSOEvent(false) if the user was signed in.
     */
    public static void logoutSync(Context context) {
        boolean wasSignedIn = isUserAuthenticated();
        accessTicket = null;
        context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, 0).edit()
                .remove(PREF_TICKET)
                .remove(PREF_SEGMENTATION_TOKEN)
                .apply();
        DLog.v("YCAuth|SSO", "Logged out, was signed in: " + wasSignedIn);
        if (wasSignedIn) {
            RxBus.getInstance().post(new UserSSOEvent(false));
        }
    }

    /**
     * Drops the data cached from the member's profile (the segmentation token), so the next
     * request fetches it again from the sign-on server.
     */
    public static void forceRefreshProfileData() {
        getPreferences().edit().remove(PREF_SEGMENTATION_TOKEN).apply();
    }

    /**
     * Fetches the segmentation token from the sign-on server when subscribed (blocking: subscribe
     * off the main thread) and stores it. If the server gives none, the stored token is emitted;
     * null when there is neither.
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable() {
        return Observable.defer(new Func0<Observable<SegmentationToken>>() {
            @Override
            public Observable<SegmentationToken> call() {
                SegmentationToken token = fetchSegmentationToken();
                if (token == null) {
                    token = getStoredSegmentationToken();
                }
                return Observable.just(token);
            }
        });
    }

    /** As getSegmentationTokenObservable, as the token string; "" when there is no token. */
    public static Observable<String> getSegmentationTokenStringObservable() {
        return getSegmentationTokenObservable().map(new Func1<SegmentationToken, String>() {
            @Override
            public String call(SegmentationToken token) {
                return token == null || token.getToken() == null ? "" : token.getToken();
            }
        });
    }

    /**
     * The stored segmentation token string, without asking the server; when none is stored yet,
     * it is fetched as by getSegmentationTokenStringObservable.
     */
    public static Observable<String> getCachedSegmentationTokenStringObservable() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String stored = getPreferences().getString(PREF_SEGMENTATION_TOKEN, null);
                return stored != null ? Observable.just(stored) : getSegmentationTokenStringObservable();
            }
        });
    }

    // -------------------- Private Methods --------------------

    private static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFS_FILE_NAME, 0);
    }

    /**
     * GETs the token for this app (and the signed-in member, by ticket) from the sign-on server;
     * the device's advertising id goes along so a signed-out device keeps its segment. Null when
     * the request fails or the reply holds no token.
     */
    private static SegmentationToken fetchSegmentationToken() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/xml");
        headers.put("X-BelraVel-AppID", appId);
        if (isUserAuthenticated()) {
            headers.put("X-BelraVel-Ticket", accessTicket);
        }
        if (AnalyticsManager.advertisingId != null) {
            headers.put("X-BelraVel-DeviceID", AnalyticsManager.advertisingId);
        }
        Connection connection = ConnectionFactory.getConnection(YC_AUTH_BASE_URL + PATH_SEGMENTATION,
                ConnectionFactory.RequestMethod.GET, null, headers, null, true, false, false);
        if (!connection.successfulResponse() || connection.data == null || connection.data.length == 0) {
            DLog.v("YCAuth|Segmentation", "No segmentation token from server, code " + connection.code);
            return null;
        }
        SegmentationToken token = new SegmentationToken(NodeFactory.nodeFromBytes(connection.data));
        if (token.getToken() == null) {
            return null;
        }
        getPreferences().edit().putString(PREF_SEGMENTATION_TOKEN, token.getToken()).apply();
        return token;
    }

    /** The stored token as a SegmentationToken, or null when none is stored. */
    private static SegmentationToken getStoredSegmentationToken() {
        String stored = getPreferences().getString(PREF_SEGMENTATION_TOKEN, null);
        if (stored == null) {
            return null;
        }
        Node node = new Node("SegmentationToken");
        node.addChild(new Node("Token", stored));
        return new SegmentationToken(node);
    }
}
