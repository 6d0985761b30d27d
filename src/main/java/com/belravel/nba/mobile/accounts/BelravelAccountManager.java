/*
 * Keeps the sign-on state in static fields and one preferences file, and talks to the sign-on
 * server. initializeBelraVelAccount must run first: it sets the application context, base URL and
 * app id that every other method reads, restores the ticket, and loads the SSO config on its own
 * thread. The request methods wrap an AbstractSSORestMethod and pass it to execute, which runs it
 * on a new thread, stores the sign-in, linked accounts or profile it returns, then calls the
 * listener from that thread. Feature checks combine the loaded config with the linked-account set
 * in preferences. Sign-in and logout post UserSSOEvent on RxBus.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticateUserMethod;
import com.belravel.nba.mobile.accounts.api.LinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.RegisterUserMethod;
import com.belravel.nba.mobile.accounts.api.UnlinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.UpdateProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOGateConfigData;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.brooklynnets.android.R;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        /**
         * Called on the background thread started by execute, after the outcome has been stored;
         * response is the method's resource, for example AuthedUserAccounts after a sign-in or
         * ProfileData after a profile fetch.
         */
        void onSuccess(AccountRequestType requestType, Object response);

        /**
         * httpCode is the server's code, or 500 when a 200 sign-in reply held no ticket; error
         * always has a title and message, taken from string resources when the server sent none.
         */
        void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse error);
    }

    /**
     * Every key below lives in this one file, opened in mode 0 (private to the app).
     */
    private static final String PREFS_FILE_NAME = "BelravelAccountManager";
    private static final String PREF_TICKET = "access ticket";
    private static final String PREF_SEGMENTATION_TOKEN = "segmentation token";
    /**
     * Held as a string set of AuthenticationType names; it outlives a logout, so readers pair it
     * with isUserAuthenticated.
     */
    private static final String PREF_LINKED_ACCOUNTS = "linked accounts";
    private static final String PREF_AUTH_TYPE = "auth type";
    private static final String PREF_DISPLAY_NAME = "display name";
    private static final String PREF_FULL_NAME = "full name";
    private static final String PREF_IDENTITY = "identity";
    /**
     * Both paths are appended to YC_AUTH_BASE_URL.
     */
    private static final String PATH_SEGMENTATION = "/segmentation";
    private static final String PATH_SSO_CONFIG = "/config";

    /** The class name of the sign-in landing page that initLandingPage opens. */
    private static final String SSO_LANDING_ACTIVITY = "com.belravel.nba.mobile.accounts.SSOLandingActivity";

    /** The sign-on server's base URL; set from signon_server_url by initializeBelraVelAccount. */
    public static String YC_AUTH_BASE_URL;

    /** Whether the multiple-login (linked accounts) workflows are on; set from the app config. */
    public static boolean SSO_V2_WORKFLOWS_ENABLED = false;

    /** Hides the sign-in row in settings even when the SSO config offers accounts. */
    public static boolean DONT_SHOW_LOGIN_IN_SETTINGS = false;

    private static Context appContext;
    private static String appId;
    /**
     * Volatile because execute's background threads write it while other threads read it; null or
     * empty means signed out.
     */
    private static volatile String accessTicket;
    /**
     * Replaced only by a successful loadSSOConfig on its own thread; readers copy it to a local
     * first, so it cannot change between their null check and its use.
     */
    private static volatile SSOConfigData ssoConfig;
    private static volatile SSOGateConfigData ssoGateConfig;
    /** The profile segments fetched since sign-in, merged. */
    private static volatile ProfileData storedProfile = new ProfileData();

    /** Reads the stored sign-in state. Call once at start-up, before the other methods. */
    public static void initializeBelraVelAccount(Context context) {
        // The application context is kept rather than the caller's, so this static field never
        // holds on to an activity.
        appContext = context.getApplicationContext();
        YC_AUTH_BASE_URL = appContext.getString(R.string.signon_server_url);
        appId = appContext.getString(R.string.app_id);
        // Restores the previous session's signed-in state without a server call.
        accessTicket = getPreferences().getString(PREF_TICKET, null);
        DLog.v("YCAuth|SSO", "Account initialised, signed in: " + isUserAuthenticated());
        // The config request blocks, so it runs off the caller's thread; until it finishes
        // getSSOConfig is null and every feature reads as ungated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSSOConfig();
            }
        }).start();
    }

    /** Records the kind of account the user is signing in with. */
    public static void setAuthType(Context context, AuthenticationType type) {
        // Opens the file through the given context rather than getPreferences, so this works even
        // before initializeBelraVelAccount has set appContext.
        context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, 0).edit()
                .putString(PREF_AUTH_TYPE, AuthenticationType.toString(type))
                .apply();
    }

    /** The SSO config from the sign-on server, or null until it has loaded (UserSSOConfigLoadedEvent). */
    public static SSOConfigData getSSOConfig() {
        return ssoConfig;
    }

    /** The pictures the SSO config offers as profile images; empty when it offers none (or has not loaded). */
    public static List<SSOConfigData.Avatar> getAvatars() {
        return ssoConfig == null ? Collections.<SSOConfigData.Avatar>emptyList() : ssoConfig.avatars;
    }

    /** The workflow of this type, or null when the config has none (or has not loaded). */
    public static SSOConfigData.Workflow getWorkflow(SSOConfigData.WorkflowType type) {
        // Local copy so a concurrent config load cannot swap the field between the check and the
        // lookup.
        SSOConfigData config = ssoConfig;
        return config == null ? null : config.workflows.get(SSOConfigData.WorkflowType.toString(type));
    }

    /** The config of this account type, or null when the config offers none. */
    public static SSOConfigData.AuthAccount getAuthAccountConfig(AuthenticationType type) {
        SSOConfigData config = ssoConfig;
        return config == null ? null : config.getAccount(type);
    }

    /**
     * The accounts the feature needs; a feature the config does not gate gives a config with no
     * accounts.
     */
    public static SSOConfigData.FeatureConfig getFeatureConfig(SSOConfigData.SSOFeatureType type) {
        SSOConfigData config = ssoConfig;
        // Features are keyed by the enum's name(); a null type or an unloaded config falls through
        // to an empty FeatureConfig, so callers never check for null.
        SSOConfigData.FeatureConfig feature = config == null || type == null ? null : config.features.get(type.name());
        return feature != null ? feature : new SSOConfigData.FeatureConfig();
    }

    /** True when the feature is gated by sign-on: it needs a required or an optional account. */
    public static boolean isSSOFeature(SSOConfigData.SSOFeatureType type) {
        SSOConfigData.FeatureConfig feature = getFeatureConfig(type);
        // For example, 0 required and 2 optional accounts gives true; an unloaded config gives
        // false.
        return feature.requiredAccounts.size() > 0 || feature.optionalAccounts.size() > 0;
    }

    /**
     * True when the user is signed in with what the feature needs: every required account linked
     * and, when it lists optional accounts, at least one of them.
     */
    public static boolean isFeatureAuthenticated(SSOConfigData.SSOFeatureType type) {
        // Example: required [A], optional [B, C], with A and C linked: the required loop passes,
        // the optional list is non-empty, and C returns true. With both lists empty, any signed-in
        // user passes.
        if (!isUserAuthenticated()) {
            return false;
        }
        SSOConfigData.FeatureConfig feature = getFeatureConfig(type);
        for (SSOConfigData.AuthAccount account : feature.requiredAccounts) {
            if (!isAccountLinked(account.type)) {
                return false;
            }
        }
        if (feature.optionalAccounts.isEmpty()) {
            return true;
        }
        for (SSOConfigData.AuthAccount account : feature.optionalAccounts) {
            if (isAccountLinked(account.type)) {
                return true;
            }
        }
        return false;
    }

    /** True when the signed-in user has an account of this type linked, as last reported by the server. */
    public static boolean isAccountLinked(AuthenticationType type) {
        // logoutSync leaves the linked-account set in preferences, so this check is what stops a
        // signed-out user counting as linked.
        if (!isUserAuthenticated() || type == null) {
            return false;
        }
        Set<String> linked = getPreferences().getStringSet(PREF_LINKED_ACCOUNTS, Collections.<String>emptySet());
        return linked.contains(type.name());
    }

    /**
     * False while the feature's terms must still be accepted. The app has no step that records an
     * acceptance, so a feature whose config requires terms stays unaccepted.
     */
    public static boolean userHasAcceptedTnCs(SSOConfigData.SSOFeatureType type) {
        return !getFeatureConfig(type).tnCsRequired;
    }

    /** The feature's landing page; an empty page (no buttons) when the config has none. */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(SSOConfigData.SSOFeatureType type) {
        SSOConfigData.PromoConfig promo = getFeatureConfig(type).promo;
        // An empty PromoConfig stands in so callers never get null.
        return promo != null ? promo : new SSOConfigData.PromoConfig();
    }

    /** As getLandingPromoConfig(SSOFeatureType), for the feature's name. */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(String featureType) {
        // Whatever SSOFeatureType.fromString gives, null included, goes through getFeatureConfig,
        // which turns null into an empty config.
        return getLandingPromoConfig(SSOConfigData.SSOFeatureType.fromString(featureType));
    }

    /**
     * The intent of the sign-in landing page for the feature. After sign-in the page opens
     * featureUrl (when given); in embedded mode it returns its result to the caller instead.
     */
    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType type, YCUrl featureUrl,
                                         boolean embedded) {
        // The landing page is named by string and resolved within the given context's package.
        Intent intent = new Intent().setClassName(context, SSO_LANDING_ACTIVITY);
        // These extra keys must match the ones the landing page reads; a null feature is put as a
        // null string.
        intent.putExtra("sso feature id", type == null ? null : type.name());
        if (featureUrl != null) {
            intent.putExtra("sso feature ycurl", featureUrl.toStringUrl());
        }
        intent.putExtra("sso feature embedded", embedded);
        return intent;
    }

    /** True when the sign-on server has issued a ticket that has not been dropped by a logout. */
    public static boolean isUserAuthenticated() {
        // An empty ticket counts as signed out, the same as null.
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
        // Taken before clearing, so the event is posted only on a real sign-out and repeated
        // logouts post nothing.
        boolean wasSignedIn = isUserAuthenticated();
        accessTicket = null;
        storedProfile = new ProfileData();
        // Linked accounts, names, identity and auth type stay stored; the getters hide them while
        // signed out by checking isUserAuthenticated.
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
        // Only the token is dropped; the ticket and sign-in state stay.
        getPreferences().edit().remove(PREF_SEGMENTATION_TOKEN).apply();
    }

    /**
     * Fetches the segmentation token from the sign-on server when subscribed (blocking: subscribe
     * off the main thread) and stores it. If the server gives none, the stored token is emitted;
     * null when there is neither.
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable() {
        // Deferred so the blocking request runs at each subscription rather than when the
        // Observable is built; every subscriber makes its own request.
        return Observable.defer(new Func0<Observable<SegmentationToken>>() {
            @Override
            public Observable<SegmentationToken> call() {
                // On success the fetch has already stored the new token; the stored one serves
                // only when the request fails or the reply has no token.
                SegmentationToken token = fetchSegmentationToken();
                if (token == null) {
                    token = getStoredSegmentationToken();
                }
                // A null token is emitted as an item, not an error; the map below turns it into
                // "".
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
                // A token stored under an earlier sign-in would have been removed by storeSignIn
                // or logoutSync, so what is found here belongs to the current state.
                String stored = getPreferences().getString(PREF_SEGMENTATION_TOKEN, null);
                return stored != null ? Observable.just(stored) : getSegmentationTokenStringObservable();
            }
        });
    }

    /** How settings signs the user in (the SSO config's Gate), or null for a config without one. */
    public static SSOGateConfigData getSsoGateConfigData() {
        return ssoGateConfig;
    }

    /**
     * The name to show for the signed-in user: the name the server gave at sign-in, else the id
     * (email) they signed in with; "" when signed out or neither is known.
     */
    public static String getBestDisplayName() {
        if (!isUserAuthenticated()) {
            return "";
        }
        // storeSignIn writes the server's display name or else the identity, so this holds either;
        // null only when no sign-in has been stored.
        String name = getPreferences().getString(PREF_DISPLAY_NAME, null);
        return name == null ? "" : name;
    }

    /** The id (email) the signed-in user signed in with; "" when signed out or not known. */
    public static String getUserName() {
        // The identity is the accountId of the credentials used to sign in, stored "" when there
        // were none.
        return isUserAuthenticated() ? getPreferences().getString(PREF_IDENTITY, "") : "";
    }

    /** The user's full name as the sign-on server gave it; "" when signed out or not given. */
    public static String getUserFullName() {
        return isUserAuthenticated() ? getPreferences().getString(PREF_FULL_NAME, "") : "";
    }

    /** The email the signed-in user signed in with; "" when signed out or not known. */
    public static String getUserEmail() {
        // The same stored value as getUserName.
        return getUserName();
    }

    /**
     * Signs in on the sign-on server with an account of this type (in the background); Facebook
     * without credentials uses the Facebook SDK's current access token. On success
     * the ticket is stored, UserSSOEvent(true) is posted and the listener gets AUTHENTICATE with
     * the AuthedUserAccounts; otherwise onFailure with the server's error.
     */
    public static void authenticateUser(AuthenticationType type, AccountRequestListener listener,
                                        AccountCredentials credentials) {
        // Only when no credentials were passed and the SDK holds a current token; otherwise null
        // credentials go to the method as they are.
        if (credentials == null && type == AuthenticationType.FACEBOOK && AccessToken.getCurrentAccessToken() != null) {
            // A Facebook sign-in without credentials uses the Facebook SDK's current session.
            credentials = new AccountCredentials(type, AccessToken.getCurrentAccessToken().getToken());
        }
        // storeSignIn keeps this as the user name and as the display name when the server gives
        // none.
        String identity = credentials == null ? null : credentials.accountId;
        execute(new AuthenticateUserMethod(type, credentials), listener, type, identity);
    }

    /** As authenticateUser(type, listener, AccountCredentials), with an email and password. */
    public static void authenticateUser(AuthenticationType type, AccountRequestListener listener,
                                        RegistrationData loginData) {
        // loginData must not be null.
        authenticateUser(type, listener, new AccountCredentials(type, loginData.getEmail(), loginData.getPassword()));
    }

    /**
     * Creates a sign-on account with an email and password and signs it in (in the background);
     * the listener gets REGISTER.
     */
    public static void registerUser(AccountRequestListener listener, RegistrationData data) {
        // Passing BELRAVEL makes the new account count as linked and be stored as the auth type
        // once it signs in.
        execute(new RegisterUserMethod(data), listener, AuthenticationType.BELRAVEL, data.getEmail());
    }

    /**
     * Links an account to the signed-in user (in the background); on success the account type
     * counts as linked and the listener gets LINK_ACCOUNT.
     */
    public static void linkAccount(AccountRequestListener listener, AccountCredentials credentials) {
        // credentials must not be null; its accountType is the name execute adds to the linked set
        // on success.
        execute(new LinkAccountMethod(credentials), listener, credentials.accountType, null);
    }

    /**
     * Removes a linked account type from the signed-in user (in the background); the listener
     * gets UNLINK_ACCOUNT.
     */
    public static void unlinkAccount(AccountRequestListener listener, AuthenticationType type) {
        // type must not be null: execute calls type.name() to remove it from the linked set.
        execute(new UnlinkAccountMethod(type), listener, type, null);
    }

    /**
     * Fetches one segment of the signed-in user's profile (in the background); the listener gets
     * GET_PROFILE_SEGMENT (GET_COMBINED_PROFILE for COMBINED) with the segment's ProfileData, which is also merged into the stored
     * profile.
     */
    public static void getProfileSegment(String segment, AccountRequestListener listener) {
        // No type or identity, since a profile reply does not touch the sign-in state.
        execute(new ProfileSegmentMethod(segment), listener, null, null);
    }

    /**
     * Sends changed profile keys of one segment to the sign-on server (in the background); once it
     * accepts them they stand in the stored profile under that segment, and the listener gets
     * UPDATE_PROFILE_SEGMENT.
     */
    public static void updateProfileSegment(String segment, ArrayList<KeyValuePair> keyValuePairs, AccountRequestListener listener) {
        execute(new UpdateProfileSegmentMethod(segment, keyValuePairs), listener, null, null);
    }

    /** As getProfileSegment, for the profile of all segments together (COMBINED). */
    public static void getBasicUserProfile(AccountRequestListener listener) {
        getProfileSegment("COMBINED", listener);
    }

    /** The profile segments fetched since sign-in, merged; empty before the first fetch. */
    public static ProfileData getStoredUserProfile() {
        // The reference is replaced on sign-in and logout, and merged into in place by execute's
        // threads.
        return storedProfile;
    }

    // -------------------- Private Methods --------------------

    /**
     * Runs the request on a background thread, records its outcome (ticket, linked accounts) and
     * reports to the listener from that thread. Every failure comes with an SSOErrorResponse.
     */
    private static void execute(final AbstractSSORestMethod<?> method, final AccountRequestListener listener,
                                final AuthenticationType type, final String identity) {
        // One new thread per request, so concurrent requests finish and report in no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs on this thread.
                SSORestMethodResult<?> result = method.execute();
                AccountRequestType requestType = method.getRequestType();
                int code = result.getResponse().getHttpResponseCode();
                Object resource = result.getResource();
                // Example: a 200 reply whose AuthedUserAccounts has a null ticket is turned into
                // 500, so it takes the failure path with the default error text and nothing is
                // stored.
                if (code == 200 && resource instanceof AuthedUserAccounts
                        && ((AuthedUserAccounts) resource).ticket == null) {
                    // A sign-in answer without a ticket has not signed anyone in.
                    code = 500;
                }
                if (code != 200) {
                    DLog.v("YCAuth|SSO", requestType + " failed, code " + code);
                    // Built from the reply's node; blank title or message is filled from string
                    // resources below, so listeners always have text to show.
                    SSOErrorResponse error = new SSOErrorResponse(result.getResponse().getResponseNode(), code);
                    if (TextUtils.isEmpty(error.errorTitle)) {
                        error.errorTitle = appContext.getString(R.string.sso_error_title);
                    }
                    if (TextUtils.isEmpty(error.errorMessage)) {
                        error.errorMessage = appContext.getString(R.string.sso_error_message);
                    }
                    if (listener != null) {
                        listener.onFailure(requestType, code, error);
                    }
                    return;
                }
                // AuthedUserAccounts comes from sign-in and registration; storing it makes the
                // user signed in before the listener hears of it.
                if (resource instanceof AuthedUserAccounts) {
                    storeSignIn((AuthedUserAccounts) resource, type, identity);
                } else if (resource instanceof ProfileData) {
                    // A fetched segment is merged; after an update, changesSaved marks the merged
                    // keys as accepted by the server.
                    storedProfile.merge((ProfileData) resource);
                    if (requestType == AccountRequestType.UPDATE_PROFILE_SEGMENT) {
                        storedProfile.changesSaved();
                    }
                } else if (requestType == AccountRequestType.LINK_ACCOUNT || requestType == AccountRequestType.UNLINK_ACCOUNT) {
                    // Copied into a new set because the set returned by getStringSet must not be
                    // changed in place.
                    Set<String> linked = new HashSet<>(getPreferences().getStringSet(PREF_LINKED_ACCOUNTS, Collections.<String>emptySet()));
                    if (requestType == AccountRequestType.LINK_ACCOUNT) {
                        // type here is the one passed by linkAccount or unlinkAccount, never null
                        // on these paths when callers pass a type.
                        linked.add(type.name());
                    } else {
                        linked.remove(type.name());
                    }
                    getPreferences().edit().putStringSet(PREF_LINKED_ACCOUNTS, linked).apply();
                }
                // Reached only after the outcome is stored, so isUserAuthenticated and
                // isAccountLinked already reflect it inside onSuccess.
                if (listener != null) {
                    listener.onSuccess(requestType, resource);
                }
            }
        }).start();
    }

    /**
     * Keeps a new sign-in: the ticket, the linked accounts (the account signed in with among them)
     * and the display name; drops the old segmentation token and posts UserSSOEvent(true).
     */
    private static void storeSignIn(AuthedUserAccounts accounts, AuthenticationType type, String identity) {
        // The field is set before the preferences write, so other threads see the sign-in at once;
        // apply writes the file asynchronously.
        accessTicket = accounts.ticket;
        // The previous user's merged profile is discarded.
        storedProfile = new ProfileData();
        // Example: the server lists [X] and the user signed in with BELRAVEL, so the stored set is
        // {X, BELRAVEL}.
        Set<String> linked = new HashSet<>(accounts.linkedAccounts);
        if (type != null) {
            linked.add(type.name());
        }
        // The display name falls back to the identity; the full name stays "" when the server gave
        // none.
        String name = accounts.displayName != null ? accounts.displayName : identity;
        getPreferences().edit()
                .putString(PREF_TICKET, accounts.ticket)
                .putStringSet(PREF_LINKED_ACCOUNTS, linked)
                .putString(PREF_DISPLAY_NAME, name)
                .putString(PREF_FULL_NAME, accounts.displayName != null ? accounts.displayName : "")
                .putString(PREF_IDENTITY, identity != null ? identity : "")
                .putString(PREF_AUTH_TYPE, AuthenticationType.toString(type))
                .remove(PREF_SEGMENTATION_TOKEN)
                .apply();
        DLog.v("YCAuth|SSO", "Signed in with " + type);
        // Posted from the background request thread.
        RxBus.getInstance().post(new UserSSOEvent(true));
    }


    /**
     * Needs appContext, set by initializeBelraVelAccount; before that this throws.
     */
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
        // The ticket goes along only while signed in, so a signed-out device gets the token for
        // the app and device alone.
        if (isUserAuthenticated()) {
            headers.put("X-BelraVel-Ticket", accessTicket);
        }
        if (AnalyticsManager.advertisingId != null) {
            headers.put("X-BelraVel-DeviceID", AnalyticsManager.advertisingId);
        }
        Connection connection = ConnectionFactory.getConnection(YC_AUTH_BASE_URL + PATH_SEGMENTATION,
                ConnectionFactory.RequestMethod.GET, null, headers, null, true, false, false);
        // A failed request, missing or empty body gives null, and the caller falls back to the
        // stored token.
        if (!connection.successfulResponse() || connection.data == null || connection.data.length == 0) {
            DLog.v("YCAuth|Segmentation", "No segmentation token from server, code " + connection.code);
            return null;
        }
        SegmentationToken token = new SegmentationToken(NodeFactory.nodeFromBytes(connection.data));
        // A reply without a token leaves the stored one untouched.
        if (token.getToken() == null) {
            return null;
        }
        getPreferences().edit().putString(PREF_SEGMENTATION_TOKEN, token.getToken()).apply();
        return token;
    }

    /**
     * GETs the SSO config for this app from the sign-on server (blocking), keeps it and posts
     * UserSSOConfigLoadedEvent. On failure the config stays as it was.
     */
    private static void loadSSOConfig() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/xml");
        headers.put("X-BelraVel-AppID", appId);
        Connection connection = ConnectionFactory.getConnection(YC_AUTH_BASE_URL + PATH_SSO_CONFIG,
                ConnectionFactory.RequestMethod.GET, null, headers, null, true, false, false);
        if (!connection.successfulResponse() || connection.data == null || connection.data.length == 0) {
            DLog.v("YCAuth|SSO", "No SSO config from server, code " + connection.code);
            return;
        }
        // Unparseable bytes leave the previous config in place.
        Node node = NodeFactory.nodeFromBytes(connection.data);
        if (node == null) {
            return;
        }
        // The config is replaced whole; its Gate child, if any, feeds the gate config.
        ssoConfig = new SSOConfigData(node);
        Node gateNode = node.getChildWithName("Gate");
        // Reset to null when the new config has no Gate, so an old gate never outlives its config.
        ssoGateConfig = gateNode == null ? null : new SSOGateConfigData(gateNode);
        // Posted only after both fields are set, so listeners read a matching config and gate.
        RxBus.getInstance().post(new UserSSOConfigLoadedEvent());
    }

    /** The stored token as a SegmentationToken, or null when none is stored. */
    private static SegmentationToken getStoredSegmentationToken() {
        String stored = getPreferences().getString(PREF_SEGMENTATION_TOKEN, null);
        if (stored == null) {
            return null;
        }
        // Wraps the stored string in a SegmentationToken node with a Token child, which the
        // SegmentationToken constructor then reads.
        Node node = new Node("SegmentationToken");
        node.addChild(new Node("Token", stored));
        return new SegmentationToken(node);
    }
}
