package com.dranotix.purchase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.mobile.discovery.analytics.UnifiedAnalyticsListener;
import com.dranotix.purchase.internal.ClubSiteConfiguration;
import com.dranotix.purchase.internal.analytics.AnalyticsHelperKt;
import com.dranotix.purchase.listeners.OAuthListener;
import com.dranotix.purchase.listeners.TicketmasterPurchaseBuilder;
import com.dranotix.purchase.listeners.UserNavigationListener;
import com.dranotix.purchase.ui.PurchaseActivity;
import com.dranotix.voltron.GoogleAnalytics;
import com.dranotix.voltron.Voltron;
import com.dranotix.voltron.VoltronConfig;
import com.dranotix.voltron.datamodel.query.GoogleAnalyticsQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Main Purchase class.
 */
public class TicketmasterPurchase {

    private static final String TAG = "TicketmasterPurchase";

    private static final String NOT_INITIALIZED_MESSAGE = "Must initialize TicketmasterPurchase"
            + "before using getInstance()";

    private static TicketmasterPurchase instance;

    private TicketmasterConfig config;

    /**
     * Listeners are held weakly so the SDK never keeps an app Activity alive; callers must keep
     * their own strong reference, or the listener may be collected and get() will return null.
     */
    private WeakReference<OAuthListener> oAuthListener;
    private WeakReference<UserNavigationListener> userNavigationListener;
    private WeakReference<UnifiedAnalyticsListener> unifiedAnalyticsListener;

    /**
     * constructor of Ticketmaster Purchase
     */
    private TicketmasterPurchase() {
    }

    /**
     * constructor of Ticketmaster Purchase
     * @param config config
     */
    private TicketmasterPurchase(TicketmasterConfig config) {
        this.config = config;
    }

    /**
     * initialized the Ticketmaster purchase instance
     * @return instance
     */
    public static TicketmasterPurchase getInstance() {
        checkInitialized();
        return instance;
    }

    /**
     * initialized the Ticketmaster purchase config
     * @return config
     */
    public TicketmasterConfig getConfig() {
        return config;
    }

    /**
     * Initializes the purchase sdk
     * @param application your application
     * @param config TicketmasterConfig
     */
    public static void initialize(Context application, TicketmasterConfig config) {
        // Only the first call takes effect; later calls with another config are ignored silently,
        // so the config cannot be swapped after initialization.
        if (instance == null) {
            GoogleAnalytics analytics = new GoogleAnalytics(0);
            // Voltron gets logging only in debug and must be set up before the first analytics
            // call below.
            Voltron.with(application, new VoltronConfig.Builder()
                    .setLoggingEnabled(config.isDebug())
                    .build(), analytics);
            // The instance is assigned only after Voltron is set up, so getInstance() never
            // returns an object whose networking layer is missing. No locking is used, so
            // concurrent first calls can both pass the null check.
            instance = new TicketmasterPurchase(config);
            // These strings are literal text, not interpolated, so the log shows the placeholder
            // text itself.
            Log.d(TAG, "purchase sdk version code:project.VERSION_CODE.toString()");
            Log.d(TAG, "purchase sdk version name:project.VERSION_NAME.toString()");
            // A "Session Start" hit is sent once per process, on the first successful initialize.
            AnalyticsHelperKt.logDataInGA(application, buildQueryMap("Session Start", "Session Start"));

        }
    }

    private static Map<String, String> buildQueryMap(String pageName, String event) {
        // The app version sent is the literal placeholder string, not a real version.
        return GoogleAnalyticsQuery.builder()
                .setScreenName(pageName)
                .setAppVersion("project.VERSION_NAME.toString()")
                .setProductAction(event)
                .setIsSettingCampaignValues(true)
                .build()
                .queryMap();
    }

    /**
     * Package-private so other SDK classes can guard their entry points the same way getInstance()
     * does.
     */
    static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
    }

    /**
     * Deprecated please refer TicketmasterPurchaseBuilder
     * Start the purchase activity with controls for full experience.
     *
     * @param context A valid Context
     * @param eventId The attraction or venue id for the purchase activity (cannot be null)
     */
    @Deprecated
    public void startPurchaseActivity(Context context, String eventId) {
        // Unlike the builder path, these overloads do not call checkInitialized, but they are
        // instance methods, so a caller normally reaches them through getInstance().
        context.startActivity(
                PurchaseActivity.createIntent(context, eventId));
    }

    /**
     * Start the purchase activity with controls for full experience.
     *
     * @param context   A valid Context
     * @param eventId The attraction or venue id for the purchase activity (cannot be null)
     * @param cameFrom String This can be used to track where the user came from app. (can be null)
     */
    @Deprecated
    public void startPurchaseActivity(Context context, String eventId, String cameFrom) {
        context.startActivity(
                PurchaseActivity.createIntent(context, eventId, cameFrom));
    }

    /**
     * Start the purchase activity with controls for full experience.
     *
     * @param context   A valid Context
     * @param eventId The attraction or venue id for the purchase activity (cannot be null)
     * @param cameFrom String This can be used to track where the user came from app. (can be null)
     * @param shareMessage String This can be used if user wants to customize share message. (can be null)
     */
    @Deprecated
    public void startPurchaseActivity(final Context context, String eventId, String cameFrom, String shareMessage) {
        context.startActivity(
                PurchaseActivity.createIntent(context, eventId, cameFrom, shareMessage));
    }

    /**
     * Start the purchase activity with controls for full experience.
     *
     * @param context         A valid Context
     * @param eventId       The attraction or venue id for the purchase activity (cannot be null)
     * @param cameFrom        String     This can be used to track where the user came from app. (can be null)
     * @param clubs ClubSiteConfiguration for the purchase activity
     */
    @Deprecated
    public void startPurchaseActivity(final Context context, String eventId, String cameFrom,
                                      ClubSiteConfiguration clubs) {
        context.startActivity(
                PurchaseActivity.createIntent(context, eventId, cameFrom, clubs));
    }

    /**
     * Start the purchase activity with controls for full experience.
     *
     * @param context         A valid Context
     * @param eventId       The attraction or venue id for the purchase activity (cannot be null)
     * @param cameFrom        String     This can be used to track where the user came from app. (can be null)
     * @param discreteOfferId offer id for the inbox experience
     * @param shareMessage    String This can be used if user wants to customize share message. (can be null)
     */
    @Deprecated
    public void startPurchaseActivity(final Context context, String eventId, String cameFrom,
                                      String discreteOfferId, String shareMessage) {
        context.startActivity(
                PurchaseActivity.createIntent(context, eventId, cameFrom, discreteOfferId, shareMessage));
    }

    /**
     * Returns the registered OAuth listener
     *
     * @return OAuthListener  OAuthListener for purchase SDK
     */
    public WeakReference<OAuthListener> getOAuthListener() {
        // Returns null when no listener was ever registered or after unregister, and the reference
        // may be empty when its target was collected, so callers must check both.
        return oAuthListener;
    }

    /**
     * Apps may use to provide an OAuth token to the purchase SDK
     *
     * @param listener OAuthListener which can be used to receive the OAuth token.
     */
    public void registerOAuthListener(OAuthListener listener) {
        // Registering again replaces the previous listener; only one is kept at a time.
        oAuthListener = new WeakReference<>(listener);
    }

    /**
     * Apps may use to stop provide an OAuth token to the purchase SDK
     */
    public void unregisterOAuthListener() {
        // Sets the reference to null rather than clearing it, so readers see null, not an empty
        // reference.
        oAuthListener = null;
    }

    public WeakReference<UserNavigationListener> getUserNavigationListener() {
        return userNavigationListener;
    }

    /**
     * Apps may use to provide an UserNavigation Listener to the purchase SDK
     *
     * @param userNavigationListener UserNavigationListener to register
     */
    public void registerUserNavigationListener(UserNavigationListener userNavigationListener) {
        this.userNavigationListener = new WeakReference<>(userNavigationListener);
    }

    /**
     * Removes the registered UserNavigation Listener
     */
    public void unregisterUserNavigationListener() {
        this.userNavigationListener = null;
    }


    public void registerUnifiedAnalyticsListener(UnifiedAnalyticsListener ualListener) {
        unifiedAnalyticsListener = new WeakReference<>(ualListener);
    }

    public void unRegisterUnifiedAnalyticsListener() {
        unifiedAnalyticsListener = null;
    }

    public WeakReference<UnifiedAnalyticsListener> getUnifiedAnalyticsListener() {
        return unifiedAnalyticsListener;
    }

    /**
     * Notify the purchase SDK that the OAuth token is now available.
     *
     * @param context    A valid Context
     * @param oAuthToken String holding the OAuth token
     */
    public void onOAuthAvailable(Context context, String oAuthToken) {
        Intent intent = PurchaseActivity.createLoginSuccessBroadcastIntent(oAuthToken);
        // The broadcast goes through the application context's LocalBroadcastManager, so only
        // receivers registered in this process, such as a running PurchaseActivity, receive it. If
        // none is registered, the token is dropped.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Notify the purchase SDK that sign-in or sign-up are cancelled
     *
     * @param context A valid Context
     */
    public void onOAuthUnavailable(Context context) {
        Intent intent = PurchaseActivity.createLoginCancelledBroadcastIntent();
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Notify the purchase SDK that the mfa is now successfully completed.
     *
     * @param context  A valid Context
     * @param dvToken  A valid mfa verification dvtoken
     */
    public void onMfaCompleted(Context context, String dvToken) {
        // The MFA result is delivered only as a local broadcast; no state is kept here for a
        // purchase screen that starts later.
        Intent intent = PurchaseActivity.getMfaCompletedIntent(dvToken);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Notify the purchase SDK that the mfa has failed.
     *
     * @param context  A valid Context
     * @param error  A valid mfa error response
     */
    public void onMfaFailed(Context context, String error) {
        Intent intent = PurchaseActivity.getMfaFailedIntent(error);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * Notify the purchase SDK to update event favorite state.
     *
     * @param context    A valid Context
     * @param isFavorite Boolean if selected false if not
     */
    public void favoriteStateUpdated(Context context, boolean isFavorite) {
        Intent intent = PurchaseActivity.createUpdateFavoriteIconBroadcastIntent(isFavorite);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * @param context    A valid Context
     * @param intent : purchase intent
     * @param requestCode request code for the result
     */
    public void startActivityWithResultInPurchaseSDK(Context context, Intent intent, int requestCode) {
        // The caller's intent is wrapped and broadcast; PurchaseActivity is expected to start it
        // for a result, so nothing happens if no purchase screen is listening.
        Intent purchaseIntent = PurchaseActivity.getStartActivityWithResultInPurchaseSDKIntent(intent, requestCode);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(purchaseIntent);

    }

    /**
     * @param context Context
     * @param eventId String
     * @return TicketmasterPurchaseBuilder builder
     */
    public TicketmasterPurchaseBuilder getTicketmasterPurchaseBuilder(Context context, String eventId) {
        // Each call returns a new builder; settings do not carry over between purchases.
        return new TicketmasterPurchaseBuilderImpl(context, eventId);
    }

    private static class TicketmasterPurchaseBuilderImpl implements TicketmasterPurchaseBuilder {

        private final Context context;
        private final PurchaseActivity.PurchaseIntentBuilder builder;

        TicketmasterPurchaseBuilderImpl(Context context, String eventId) {
            this.context = context;
            // eventId is fixed at construction; every setter only forwards to the wrapped intent
            // builder and returns this for chaining.
            this.builder = new PurchaseActivity.PurchaseIntentBuilder(context, eventId);
        }

        /**
         * cameFrom param
         *
         * @param cameFrom String This can be used to track where the user came from app. (can be null)
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setCameFrom(String cameFrom) {
            builder.setCameFrom(cameFrom);
            return this;
        }

        /**
         * shareMessage param
         *
         * @param shareMessage String This can be used if user wants to customize share message. (can be null)
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setShareMessage(String shareMessage) {
            builder.setShareMessage(shareMessage);
            return this;
        }

        /**
         * overFlowMenus param
         *
         * @param overFlowMenus ArrayList of menus
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setOverFlowMenus(ArrayList<String> overFlowMenus) {
            builder.setOverFlowMenus(overFlowMenus);
            return this;
        }

        /**
         * @param clubs ClubSiteConfiguration
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setClubSiteConfiguration(ClubSiteConfiguration clubs) {
            builder.setClubSiteConfiguration(clubs);
            return this;
        }

        /**
         * @param offerId offer id for the inbox experience
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setDiscreteId(String offerId) {
            builder.setDiscreteId(offerId);
            return this;
        }

        /**
         * Sets the environment for the purchase flow.
         *
         * @param environment environment domain
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder setEnvironment(String environment) {
            builder.setEnvironment(environment);
            return this;
        }

        /**
         * @return TicketmasterPurchaseBuilder builder
         */
        @Override
        public TicketmasterPurchaseBuilder startPurchaseActivity() {
            // The Context given at construction is used to start the activity; a non-Activity
            // context may require FLAG_ACTIVITY_NEW_TASK, which is not added here.
            context.startActivity(builder.buildIntent());
            return this;
        }
    }
}
