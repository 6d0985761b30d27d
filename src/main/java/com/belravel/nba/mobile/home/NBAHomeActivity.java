/*
 * Runs the app's home screen. It sets up integrations, deep links, optional version and
 * system-property checks, and the home fragment. Once the splash goes away, it runs the
 * notification, rating, onboarding, location and geofence-drawer steps. When the app bar collapses
 * fully, it swaps the toolbar title for a compact scorebar for the focused headline game. The game
 * comes from onHeadlineGameFocusedChanged, and the scores come from the fragment's box score data
 * and setHomeData. A separate scheduler polls a DMA endpoint and writes the result both to shared
 * preferences and to the global "nfldma" default request parameter. All four startActivity
 * overrides stop inline audio before launching.
 */
package com.belravel.nba.mobile.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brooklynnets.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.UserActionUpdateEvent;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThemeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.home.data.DMAAuthorization;
import com.belravel.nba.mobile.home.data.DMAResponse;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer;
import com.belravel.nba.mobile.mode.DropDownModeSwitcherFragment;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.PermissionUtil;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * This is the home activity for the NBA.  This may, or may not, actually be the first screen the user sees
 */

public class NBAHomeActivity extends GeoFencedVenueActivity implements AppBarLayout.OnOffsetChangedListener,
        NBAHomeFragment.HeadlineGameChangedListener, GameStatsCache.GameStatsListener,
        Animation.AnimationListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Path of the executable that read() starts with the property name as its only argument; the
     * first line it prints becomes the property value.
     */
    private static String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";
    //The strings used to uniquely identify each preference
    public static final String  PREFRENCES_LAST_VERSION = "NBAHomeActivity pref last version";

    /**
     * Filled by forceActionOnUpdate from the package versionCode. If that lookup throws it stays
     * 0, which still compares greater than the stored default of -1.
     */
    private int currentVersion = 0;

    //Private Constants
    private static final String TAG = NBAHomeActivity.class.getSimpleName();

    //Public Constants
    public static final String IS_SHOWING_SPLASH = "IS_SHOWING_SPLASH";
    /**
     * Key in the force-on-update file. It reads as true until forceActionOnUpdate writes false
     * after its one forced profile refresh.
     */
    public static final String PREFERENCES_FORCE_ON_UPDATE = "NBAHomeActivity pref force on update";
    /**
     * Preferences file holding both the force-on-update flag and the last seen versionCode.
     */
    private static final String PREFERENCES_FORCE_ON_UPDATE_FILE_NAME = "NBAHomeActivity force on update file";

    /**
     * Counts app opens since the rating popup was last shown; incrementOrPromptAppRating prompts
     * once it reaches 30 and then resets it to 0.
     */
    private static final String PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY = "NBAHomeActivity Opens Since Last Rate Prompt Key";
    /**
     * Set to true by either the "Don't Ask Again" or the "Yes" button; once true, the rating popup
     * is never shown again.
     */
    private static final String PREFERENCES_ALREADY_RATED_APP_KEY = "NBAHomeActivity Already Rated App Key";
    private static final String PREFERENCES_RATE_APP_FILE_NAME = "NBAHomeActivity Rate App File";
    /**
     * Used by logoutOnFirstLaunch as both the preferences file name and the boolean key inside it.
     */
    public static final String PREFERENCES_LOGOUT_FIRST_LAUNCH = "NBAHomeActivity Logout User on their first launch of the App";
    /**
     * Holds "yes", "no" or "err" as written by the DMA scheduler; the same string is copied into
     * the "nfldma" default parameter.
     */
    public static final String PREFERENCES_DMA_ENABLED = "NBAHomeActivity DMA Enabled";
    public static final String PREFERENCES_DMA_FILE_NAME = "NBAHomeActivity DMA File";

    // modern onboarding
    private ProvideOnboardingConfig provideOnboardingConfig;

    /**
     * Set only through setHomeData. onOffsetChanged and updateScorebarView scan its headlineItems
     * to find the BOXSCORE item for currentGameId.
     */
    private HomeData homeData;
    /**
     * Parsed in the version loader's loadCallback and read by its populateCallback to decide which
     * update popup, if any, to show.
     */
    private VersionData versionData;

    /**
     * True from showSplash until the end of onSplashGone. It is saved in onSaveInstanceState so
     * that a recreated activity shows the splash again when it was showing before.
     */
    private boolean isShowingSplash;
    /**
     * True while the scorebar is attached to the toolbar (app bar fully collapsed).
     * onGameStatsLoaded only redraws the scorebar while this is set.
     */
    private boolean showingHeadlineContent;
    /**
     * The spin most recently started by animateRefreshButton. onAnimationEnd compares against it,
     * so only the end of this animation restarts or resets the refresh icon.
     */
    private Animation autorefreshAnimation;

    /**
     * Overlay shown by showGamedayLockScreen when the GAMEDAY_ONLY config is on and the home data
     * says it is not game day.
     */
    private View gamedayLockScreen;
    private TextView gamedayLockText;

    /**
     * Built by appVersionCheck only when the version check is enabled; the wrapper below receives
     * its parsed result.
     */
    private DataLoader versionLoader;
    private DataLoader.LoadFunctionWrapper versionWrapper;

    /**
     * The same instance is also assigned to the inherited prerollConfigListener field in onCreate.
     */
    private ImaPrerollConfigListener mPrerollConfigListener;

    /**
     * Inflated lazily the first time the geo drawer is enabled and set back to null when it is
     * disabled, so the null check also tells whether the button is currently in the title bar.
     */
    private CompoundButton geoDrawerTitlebarButton;
    /**
     * Subscription to geofence state events made in onSplashGone; onDestroy unsubscribes it if it
     * is still active.
     */
    private Subscription geoDrawerUpdateSubscription;
    /**
     * Container that receives inflated headline drawer views; the geo drawer button's checked
     * state toggles it between VISIBLE and GONE.
     */
    private ViewGroup headlineDrawerLayout;

    /**
     * Set only when the IntegrationInitializer instance implements OnRequestPermissionResult. When
     * set, it receives every permission result after this class has handled it.
     */
    private OnRequestPermissionResult mOnRequestPermissionResult;
    /**
     * Static message-center resources. populateTitlebar adds the icon only when this id is
     * non-zero and has_titlebar_message_center is true; with MULTIPLE_THEMES it picks the DARK or
     * LIGHT variant instead.
     */
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_DARK;
    public static int RESOURCE_MESSAGE_CENTER_YCURL;
    public static int RESOURCE_MESSAGE_CENTER_VIEW_ID;
    public static boolean has_titlebar_message_center;

    private AdsData.InlineAds inlineAds;

    /**
     * Counts down to the game date on the gameday lock screen; started by showGamedayLockScreen.
     */
    private CountdownClock gamedayCountdownClock;
    /**
     * Parsed by radioWrapper.loadCallback; populateCallback does nothing while this is still null.
     */
    private RadioData radioData;
    private DataLoader radioLoader;
    private DataLoader.LoadFunctionWrapper radioWrapper;

    /**
     * Height the app bar must collapse by before the scorebar is shown. For example, with 240 the
     * scorebar appears at offset -240 and is removed at -239 or above.
     */
    private int headlineHeight;

    /**
     * Read from the "Enabled" child of sonic_config. When true, no refresh button is created and
     * setLoading never starts the spin animation.
     */
    private boolean hasSonic;

    /**
     * Stays null when hasSonic is true or the avatar icon sits in the title bar, so every method
     * that uses it checks for null first.
     */
    private IconButton refreshButton;
    private IconButton scheduleButton;
    /**
     * Shared player state. Playback is stopped in onPause, in onDestroy and before every activity
     * launch through the startActivity overrides.
     */
    private BackgroundAudioStateHandler backgroundAudioStateHandler = InlineAudioPlayer.INSTANCE;

    /**
     * onAnimationEnd keeps restarting the refresh spin for as long as this stays true.
     */
    private boolean loading = false; //tracks whether data is currently being loaded

    /**
     * One-shot game id read on resume by handleLaunchFromPushNotification, which clears it before
     * opening the game stats screen so that it opens only once.
     */
    public static String LAUNCH_BOX_ID;

    /**
     * Request code matched in onActivityResult to count a successful tweet.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 11;
    /**
     * Request codes 2 and 4 select the two branches of onRequestPermissionsResult.
     */
    public static final int REQUEST_FINE_LOCATION = 2; //Code for FINE Location for Android 6 permissions check
    public static final int REQUEST_BACKGROUND_LOCATION = 4; //Code for BACKGROUND Location for Android 6 permissions check
    public static final int REQUEST_CODE_BT_ENABLE = 10;

    /**
     * Home fragment placed in populateViews under the tag "HOME_FRAGMENT"; venue checks, the
     * refresh button and permission grants call its manuallyRefresh.
     */
    private NBAHomeFragment fragment;

    /**
     * Game id of the focused headline item. The scorebar is shown only when it is made of digits
     * and matches a BOXSCORE headline item.
     */
    private String currentGameId;
    /**
     * Set only when the application object implements OnSplashGoneInterface; onSplashGone passes
     * it the content_frame id.
     */
    private OnSplashGoneInterface onSplashGoneInterface;

    /**
     * Delay in milliseconds before the next DMA poll. It starts at 60 and doubles after each
     * failed or empty response.
     */
    private int delay;
    private Handler handler;
    /**
     * Runnable that makes one DMA request; on failure it posts itself again through handler with
     * the doubled delay.
     */
    private Runnable dmaRunnable;

    /**
     * Views inside scorebarView. With isAFLApp the ids are swapped in populateViews, so these
     * "home" fields point at the layout's away slots and the other way round.
     */
    private TextView toolbarHomeInfo;
    private TextView toolbarAwayInfo;
    private ImageView toolbarHomeLogo;
    private ImageView toolbarAwayLogo;
    private View scorebarView;
    private ImageView titlebarImageView;

    private ImageView toolbarHomePossession;
    private ImageView toolbarAwayPossession;

    private Context mContext;
    private ImageView arrow;

    /**
     * Cleared by unregisterInlineAdsListener only when the caller passes this same instance, so a
     * newer registration is not dropped by an older one.
     */
    private YinzMenuActivity.InlineAdListener listener;

    private  TextView toolbarCenterTop;
    private TextView toolbarCenterBottom;

    /**
     * The value is compared with the negated AppBarLayout offset in onOffsetChanged.
     */
    public void setHeadlineHeight(int headlineHeight) {
        this.headlineHeight = headlineHeight;
    }

    /**
     * Locks to portrait for every configuration except isNBADLeagueApp.
     */
    @Override
    public boolean getLockToPortrait()
    {
        return !Config.isNBADLeagueApp();
    }
    /**
     * Everything before super.onCreate sets up state the rest of the activity uses: handler,
     * market check, integrations, preroll listener, sonic flag, radio loader and onboarding
     * config. The steps after it depend on the intent and on configuration flags.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{

        mainHandler = new Handler();
        // Starts the inherited market check with this activity, false and
        // MARKET_CACHE_EXPIRATION_MILLIS as the cache lifetime.
        super.initiateMarketCheck(this, false, MARKET_CACHE_EXPIRATION_MILLIS);
        mContext = this;

        if (getApplicationContext() instanceof OnSplashGoneInterface) {
            onSplashGoneInterface = (OnSplashGoneInterface) getApplicationContext();
        }
        // The initializer is built and run on each create; it is kept only when it also implements
        // the permission-result interface.
        IntegrationInitializer integrationInitializer = new IntegrationInitializer();
        integrationInitializer.init(this);
        if (integrationInitializer instanceof OnRequestPermissionResult) {
            mOnRequestPermissionResult = (OnRequestPermissionResult) integrationInitializer;
        }

        mPrerollConfigListener = new ImaPrerollConfigListener();
        prerollConfigListener = mPrerollConfigListener;

        // LogoFactory is initialised here, before any scorebar logo URL is built in
        // updateScorebarView.
        Node sonic = ConfigLoader.retrieveConfig("sonic_config");
        LogoFactory.init(this);
        hasSonic = sonic.getBooleanChildWithName("Enabled");



        // Sends a broadcast carrying ACTION_MAIN with CATEGORY_HOME.
        Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		sendBroadcast(intent);

        // Built early in onCreate so that radioLoader exists whenever loadRadioData is reached
        // from populateViews.
        initRadioLoader();

		// Stays null when the application does not implement ProvideOnboardingConfig; onSplashGone
		// and initNotifications call provideInstance on it.
		if (getApplication() instanceof ProvideOnboardingConfig) {
            provideOnboardingConfig = (ProvideOnboardingConfig) getApplication();
        }

        super.onCreate(savedInstanceState);

        // A launcher tap that lands on an instance that is not the task root finishes that
        // instance and returns before any further setup, so the existing task keeps its home
        // screen.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // Registers this instance as the navigation root; menu id "0" marks the home entry as
        // current.
        NavigationManager.setRootActivity(this);
        YinzMenuActivity.currentId = "0";
        Intent launchIntent = getIntent();
        // An intent that has both an action and data is treated as a deep link: a YC link is
        // resolved now and the splash is skipped. Otherwise the splash shows on a fresh start or
        // when the saved state says it was showing.
        if (launchIntent != null && launchIntent.getAction() != null && launchIntent.getData() != null) {
            Uri ycUri = launchIntent.getData();
            YCUrl ycUrl = new YCUrl(ycUri.toString());
            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, this);
            }
        } else if (savedInstanceState == null || savedInstanceState.getBoolean(IS_SHOWING_SPLASH, false)) {
            showSplash();
        }

        // The version check and root detection each run only when their config switch is on; root
        // detection may finish the activity.
        if (Config.isVersionCheckEnabled()) {
            appVersionCheck();
        }

        if (Config.isRootDetectionEnabled()) {
            rootDetection();
        }

        // Runs on every create, but logs out only on the first launch tracked in its preference
        // file.
        logoutOnFirstLaunch();

        // Starts with the scorebar hidden; onOffsetChanged flips this when the app bar collapses.
        showingHeadlineContent = false;

        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }

        // Uses the rating library's own thresholds; this is separate from the counter-based prompt
        // run from onSplashGone.
        if (Config.SHOW_APP_RATE_DIALOG) {
            showAppRate();
        }

        // Links on the smartlink host either resolve their "url" query parameter directly or,
        // without one, show the smart-linking dialog with the full URI.
        Uri data = getIntent().getData();
        if (data != null && "smartlink.example".equals(data.getHost())) {
            /* display smartlinking dialog */
            if (data.getQueryParameter("url") != null) {
                YCUrlResolver.get().resolveUrl(data.getQueryParameter("url"), this);
            } else {
                SmartLinkingDialogFragment smartLinkingDialog = SmartLinkingDialogFragment.newInstance(data.toString());
                smartLinkingDialog.show(getSupportFragmentManager(), null);
            }
        }

        // Third-party integrations may map the deep-link data to an intent for another app, which
        // is started when not null.
        if (launchIntent != null && launchIntent.getAction() !=null && launchIntent.getData()!= null) {
            Intent appLaunchingIntent = YinzThirdPartyIntegrationManager.handleThirdPartyIntent(this, launchIntent.getData());
            if(appLaunchingIntent!=null){
                startActivity(appLaunchingIntent);
            }
        }
        // Runs last so the profile refresh happens after the first-launch logout above.
        forceActionOnUpdate();
    }

    /**
     * Polls the DMA endpoint from homeData.dmaNode. The first request goes out after 60 ms. A
     * successful response records "yes" or "no" and stops; an error or null response records "err"
     * and tries again later with a doubled delay. Each call builds a new Handler, resets the delay
     * and replaces the runnable.
     */
    public void callDMAScheduler(HomeData homeData){
        handler = new Handler();
        delay = 60;
        dmaRunnable = new Runnable(){
            public void run(){
                // The HTTP call runs on the io scheduler, and results come back on the main
                // thread, where preferences and default parameters are updated.
                getDMAObservable(homeData.dmaNode.url, homeData.dmaNode.accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DMAResponse[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse exceptions thrown inside the callable arrive here, as
                        // do errors thrown from onNext.
                        DLog.v("DMA:RxNetworkCall", "ERROR");

                        // read the existing shared preference for dma
                        final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        // mark the failure in the dma pref so that apis can retry.
                        editor.putString(PREFERENCES_DMA_ENABLED,"err");
                        editor.apply();
                        // apply updates the in-memory preferences at once, so this read returns
                        // the "err" just written.
                        String noAuthPositive = preferences.getString(PREFERENCES_DMA_ENABLED, "no");

                        // Every later request built with the default parameters carries this
                        // value, so other APIs see the failure.
                        ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", noAuthPositive);

                        DLog.v("DMA","Save nfldma = err (network error) in prefs and update default parameters");

                        // retry with a doubled delay until the delay reaches an hour
                        delay = delay * 2;
                        // Worked numbers: retries come after 120, 240, 480 … ms. The 15th retry is
                        // posted with 1,966,080 ms; the next doubling gives 3,932,160, which is
                        // not below 3,600,000, so polling stops after at most 15 retries.
                        if(delay < 60 * 60 * 1000){
                            handler.postDelayed(dmaRunnable, delay);
                        }
                    }

                    @Override
                    public void onNext(DMAResponse[] dmaResponse) {
                        //check if game id passed in api matches with response
                        if(dmaResponse != null){
                            // read the existing shared preference for dma
                            final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                            SharedPreferences.Editor editor = preferences.edit();

                            // True only if some response has currentGameId equal to the node's,
                            // and that response has an authorization named "NO_AUTH" whose
                            // formFactors include one of the node's formFactors. For example, node
                            // factors ["phone"] and NO_AUTH factors ["phone","tablet"] give true.
                            boolean isNoAuth = false;
                            for (DMAResponse response : dmaResponse) {
                                if (response.getCurrentGameId().equals(homeData.dmaNode.currentGameId)){
                                    // The labelled break leaves the authorization loop at the
                                    // first match; the outer loop over responses keeps running,
                                    // but nothing can set isNoAuth back to false.
                                    authorizations:
                                    for (DMAAuthorization authorization : response.getAuthorizations()) {
                                        for (String formFactor : homeData.dmaNode.formFactors){
                                            if(authorization.getName().equals("NO_AUTH")  && Arrays.asList(authorization.getFormFactors()).contains(formFactor)){
                                                isNoAuth = true;
                                                break authorizations;
                                            }
                                        }
                                    }
                                }
                            }
                            // A non-null response always ends polling: this path writes "yes" or
                            // "no" and posts no retry.
                            editor.putString(PREFERENCES_DMA_ENABLED,isNoAuth ? "yes" : "no");

                            editor.apply();
                            String noAuthPositive = preferences.getString(PREFERENCES_DMA_ENABLED, "no");

                            // once we get the response, update the api default parameters
                            ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", noAuthPositive);

                            DLog.v("DMA:RxNetworkCall", "SUCCESS");
                            DLog.v("DMA","Saving nfldma = " + noAuthPositive + " in prefs and update default parameters");
                        } else {
                            // read the existing shared preference for dma
                            final SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                            SharedPreferences.Editor editor = preferences.edit();
                            // mark the failure in the dma pref so that apis can retry.
                            editor.putString(PREFERENCES_DMA_ENABLED,"err");
                            editor.apply();
                            String noAuthPositive = preferences.getString(PREFERENCES_DMA_ENABLED, "no");

                            ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", noAuthPositive);
                            DLog.v("DMA","Save nfldma = err (null response) in prefs and update default parameters");

                            // retry with a doubled delay until the delay reaches an hour
                            delay = delay * 2;
                            if(delay < 60 * 60 * 1000){
                                handler.postDelayed(dmaRunnable, delay);
                            }
                        }
                    }
                });
            }
        };
        // The first poll is posted with the initial 60 ms delay.
        handler.postDelayed(dmaRunnable, delay);
    }

    // async call for dma api

    private static Observable<DMAResponse[]> getDMAObservable(final String url, final String token) {
        // fromCallable defers the whole request until subscription, so the blocking execute call
        // below runs on whichever scheduler the subscriber picks.
        return Observable.fromCallable(new Callable<DMAResponse[]>() {
            @Override
            public DMAResponse[] call() throws Exception {
                final OkHttpClient client = OkConnectionFactory.getCachedClient();
                final Gson gson = new Gson();

                // An empty extra-parameter map is passed, so the URL only gets whatever
                // addQueryParameters adds by default.
                HashMap<String, ArrayList<String>> params = new HashMap<>();

                final String fullUrl = ConnectionFactory.addQueryParameters(url, params);

                // The node's access token is sent as a Bearer Authorization header.
                Request request = new Request.Builder()
                        .url(fullUrl)
                        .addHeader("Authorization", "Bearer " + token)
                        .build();

                DLog.v("DMA:RxNetworkCall", request.url().toString());
                // execute is synchronous; an IOException here propagates out of the callable and
                // reaches the subscriber's onError.
                Response response = client.newCall(request).execute();

                // The body is parsed by Gson as a JSON array of DMAResponse. Any non-success
                // status returns null, which onNext treats as a failure.
                if (response.isSuccessful()) {
                    return gson.fromJson(response.body().charStream(), DMAResponse[].class);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    protected void showSplash() {
        // Tracks the splash in Adobe analytics only when it is enabled, then marks the splash as
        // showing before the base class displays it.
        if (AdobeManager.ADOBE_ENABLED) AdobeManager.trackSplashShown();
        isShowingSplash = true;
        super.showSplash();
    }

    private void initRadioLoader() {
        // Loader with id 0 that always loads, from the radio loading-path resource and a null URL;
        // canned data is used only when a canned id is set.
        radioLoader = new DataLoader(0, this) {

                @Override
                protected boolean cannedEnabled() {
                    return getCannedLoadingId() != 0;
                }

                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_RADIO;
                }


                @Override
                protected boolean loadRequired() {
                    return true;
                }

                @Override
                protected String getLoadingUrl() {
                    return null;
                }
            };
        // Whether location parameters are reported follows the global server geo-reporting switch.
        radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

        // loadCallback parses the XML node into radioData; populateCallback hands it to the title
        // bar. It uses the custom setter when radio buttons are hidden for out-of-market users.
        radioWrapper = new DataLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {
                if (radioData != null) {

                    DLog.v("Calling setRadioStream() in Home");
                    if (Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET) {
                        setRadioStreamCustom(radioData);
                    }
                    else {
                        setRadioStream(radioData);
                    }

                }
            }

            @Override
            public void loadCallback(Node responseNode){
                radioData = new RadioData(responseNode);
                DLog.v("Got radio data in Home, size: " + radioData.size());

            }

            @Override
            public void loadJSONCallback(String jsonStr) {
                // intentionally empty for xml data
            }

        };
    }

    private void loadRadioData() {
        radioLoader.dispatchLoad(radioWrapper, false);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can bring the splash back after recreation if it was still up.
		outState.putBoolean(IS_SHOWING_SPLASH, isShowingSplash);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start so that onboarding config changes made while stopped are picked
        // up.
        ModernOnboardingManager.reloadConfig(this);
    }

    @Override
	protected void onResume()
	{
        // A fresh subscription container is in place before the base class's onResume runs.
        subscriptions = new CompositeSubscription();
        super.onResume();
        DLog.v("Calling onResume() in NBAHomeActivity");
        YinzMenuActivity.currentId = "0";

		// A pending push-launch game is opened before the venue check starts.
		handleLaunchFromPushNotification();
        initiateVenueCheck();
    }

    @Override
    protected void onPause(){
        // Stops inline audio before the activity leaves the foreground.
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.onPause();
    }

    /**
     * Asks for a location check when the venue lacks 4G, when the cached location is older than
     * CACHE_EXPIRATION_MILLIS, or when the user is not currently in the venue. For example, a user
     * in a 4G venue with a fresh cache gets no check.
     */
    private void initiateVenueCheck () {
        boolean userInVenue = userIsInVenue();

        DLog.v("VenueCheck|GeoCheck","INitiating venue check. current status: " + userInVenue);
        boolean locationCacheExpired = LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS);
        boolean forceCheck = !userInVenue;

        boolean shouldCheckLocation = !BaseConfig.VENUE_HAS_4G || locationCacheExpired || forceCheck;

        if (shouldCheckLocation) {
            // userCanceledLbsDialog always returns true here, so showDialog is always false; the
            // not-in-venue flag is passed through as the third argument.
            performVenueCheck(!userCanceledLbsDialog(), false, forceCheck);
        }
    }

    /**
     * Starts the inherited venue check and passes the force flag through as given. The listener is
     * moved onto the UI thread before refreshing, because it may be called from elsewhere.
     */
    private void performVenueCheck(boolean showDialog, boolean force, boolean locationCacheExpire) {

        super.venueCheck(showDialog, force, new GeoFencedVenueActivity.LocationUpdateListener() {
            @Override
            public void onLocationUpdated(final boolean userInVenue, final boolean userInMarket) {
                NBAHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DLog.v("VenueCheck|GeoCheck","Retruned from venue check and refreshing. current status: " + userIsInVenue());
                        handleVenueCheckUpdate();
                    }
                });
            }
        }, locationCacheExpire);
    }

    private void handleVenueCheckUpdate() {
        final boolean userInVenue = userIsInVenue();

        // A venue result only triggers a manual refresh of the home fragment; nothing happens
        // while the fragment is null.
        if (fragment != null) {
            fragment.manuallyRefresh();
        }
    }

    @Override
    protected void populateViews()
    {
        // scorebarView is inflated without a parent; onOffsetChanged adds it to the title bar and
        // removes it again as the app bar moves.
        setContentView(R.layout.activity_nbahome);

        scorebarView = View.inflate(this, R.layout.redesign_headline_scrolled, null);
        gamedayLockScreen = findViewById(R.id.gameday_lock_screen);
        gamedayLockText = (TextView)findViewById(R.id.gameday_lock_text);
        gamedayCountdownClock = (CountdownClock)findViewById(R.id.gameday_countdown_clock);
        headlineDrawerLayout = (ViewGroup)findViewById(R.id.headline_drawer_layout);
        if (scorebarView != null) {
            // For isAFLApp the home and away ids are crossed, so the scorebar draws the two teams
            // in swapped positions.
            if (Config.isAFLApp()) {
                toolbarHomeInfo = scorebarView.findViewById(R.id.headline_away_info);
                toolbarAwayInfo = scorebarView.findViewById(R.id.headline_home_info);
                toolbarAwayLogo = scorebarView.findViewById(R.id.headline_home_logo);
                toolbarHomeLogo = scorebarView.findViewById(R.id.headline_away_logo);
                toolbarAwayPossession = scorebarView.findViewById(R.id.home_possession_frame);
                toolbarHomePossession = scorebarView.findViewById(R.id.away_possession_frame);
            }
            else {
                toolbarAwayInfo = scorebarView.findViewById(R.id.headline_away_info);
                toolbarHomeInfo = scorebarView.findViewById(R.id.headline_home_info);
                toolbarHomeLogo = scorebarView.findViewById(R.id.headline_home_logo);
                toolbarAwayLogo = scorebarView.findViewById(R.id.headline_away_logo);
                toolbarHomePossession = scorebarView.findViewById(R.id.home_possession_frame);
                toolbarAwayPossession = scorebarView.findViewById(R.id.away_possession_frame);
            }
            toolbarCenterTop = scorebarView.findViewById(R.id.headline_center_top);
            toolbarCenterBottom = scorebarView.findViewById(R.id.headline_center_bottom);
        }

        boolean showTitlebarLogo = Config.USE_TITLE_BAR_LOGO;

        // The refresh button exists only without sonic and without an avatar icon in the title
        // bar; its icon gets an accessibility description.
        if (!hasSonic && !showAvatarIconInTitleBar) {
            refreshButton = titlebar.setRightIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
            View refreshIcon = refreshButton.findViewById(R.id.view_button_titlebar_icon);
            refreshIcon.setContentDescription(getString(R.string.acc_titlebar_button_refresh));
            refreshButton.setOnClickListener(this);
        }

        // Radio data is fetched only when a title-bar or menu radio entry exists.
        if (YinzMenuActivity.has_titlebar_radio || YinzMenuActivity.has_menu_radio) {
            loadRadioData();
        }

        // The fragment is replaced, not added, under the tag "HOME_FRAGMENT", which
        // onActivityResult uses to find it again.
        fragment = NBAHomeFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, fragment, "HOME_FRAGMENT");

        transaction.commit();
    }

    /**
     * The message-center icon is added before the base class builds the rest of the title bar. Its
     * click resolves the YC URL resource without launching and then starts the resulting intent;
     * an empty URL string does nothing.
     */
    @Override
    protected void populateTitlebar() {
        if (RESOURCE_ID_MESSAGE_CENTER_ICON != 0 && has_titlebar_message_center) {
            DLog.v("Setting right icon button");
            titlebar.setAdditionalRightIconButton(this, MULTIPLE_THEMES ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_MESSAGE_CENTER_ICON_DARK : RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT) : RESOURCE_ID_MESSAGE_CENTER_ICON, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url = getResources().getString(RESOURCE_MESSAGE_CENTER_YCURL);
                            if(!url.isEmpty()){
                                Intent i = BaseApplication.urlResolver.intentForUrl(url, NBAHomeActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                NBAHomeActivity.this.startActivity(i);
                            }
                        }

                    }, BaseConfig.RESOURCE_VERSION).findViewById(RESOURCE_MESSAGE_CENTER_VIEW_ID);
        }

        super.populateTitlebar();

        // With a title-bar logo the text title is cleared so that only the logo shows.
        if (Config.USE_TITLE_BAR_LOGO) {
            setTitle(null);
        }
        else {
            setTitle(R.string.main_screen_title);
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString() {
        return super.getAnalyticsMinorString();
    }

	/**
	 * Order: application lifecycle callbacks first, then tweet analytics and loyalty, then the
	 * home fragment, then proximity integrations, then the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, intent);
        }

		if (requestCode == TWEET_COMPOSER_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));

				// A successful tweet is reported to loyalty as two actions, TWEET and
				// SHARE_CONTENT.
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}

		// Results are forwarded to the home fragment by hand, looked up by the tag set in
		// populateViews.
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        if (currentFragment != null)
        {
            currentFragment.onActivityResult(requestCode, resultCode, intent);
        }

        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, intent, this);

        super.onActivityResult(requestCode, resultCode, intent);
	}

	public void unregisterInlineAdsListener(YinzMenuActivity.InlineAdListener inlineAdsListener) {
        if (listener == inlineAdsListener) {
            listener = null;
        }
    }

    /**
     * Only records the id; the scorebar picks it up on the next collapse or stats load.
     */
    @Override
    public void onHeadlineGameFocusedChanged(String gameId) {
        currentGameId = gameId;
    }

    @Override
	protected void onDestroy()
	{
	    super.onDestroy();
        // Clears all listeners from the four shared Config caches, after the base class has torn
        // down.
        Config.draftDataCache.clearListeners();
        Config.gameStatsCache.clearListeners();
        Config.playoffsDataCache.clearListeners();
        Config.teamDataCache.clearListeners();

        onSplashGoneInterface = null;

        // Unsubscribes from geofence events only if onSplashGone subscribed and the subscription
        // is still active.
        if (geoDrawerUpdateSubscription != null && !geoDrawerUpdateSubscription.isUnsubscribed()) {
            geoDrawerUpdateSubscription.unsubscribe();
        }

        backgroundAudioStateHandler.stopAudioPlayBack();

    }

    /**
     * Rover propagation runs for every result first. Code 2 may chain into a background-location
     * request (code 4), or finish the location setup directly. The integration hook always runs
     * last.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        Log.d("LocationPermission", "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "]");

        PermissionUtil.propagateLocationPermsToRover(permissions, grantResults);
        switch (requestCode){
            case REQUEST_FINE_LOCATION:{
                //There's not way to tell if the user has never been asked for permissions and there's also no way to tell if they they said to never ask again
                //so store that there was an opportunity to ask and see if that changes
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    // The flag is stored under the same name for both the preferences file and the
                    // key.
                    SharedPreferences sp = getSharedPreferences("Ask Location Permission", 0);
                    sp.edit().putBoolean("Ask Location Permission", true).apply();
                }
                // grantResults is empty when the request was cancelled, so only an explicit grant
                // of the first permission continues.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On API levels above Q, a rationale for background location means it is not
                    // granted but can still be asked for, so a dialog explains it before
                    // requesting with code 4.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q	&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                        // if it is Android 11 onwards and the user has not granted the background location permission
                        // show a dialog asking the user to provide background location.

                        // collect the permissions in the list and convert it to an array for passing to the dialog handler
                        List<String> permissionList = new ArrayList<> ();
                        permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                        final String[] finalPermission = permissionList.toArray(new String[permissionList.size()]);

                        // OK requests background location with code 4, whose result lands in the
                        // branch below. Cancel stores the same "Ask Location Permission" flag as
                        // above.
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon_location)
                                .setTitle(String.format(getString(R.string.location_permission_popup_title), getString(tv.freewheel.ad.R.string.app_name)))
                                .setMessage(getString(R.string.location_permission_popup_description_android_11))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(finalPermission, REQUEST_BACKGROUND_LOCATION);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // dont ask again until user clear preference
                                        final SharedPreferences preferences = getSharedPreferences("Ask Location Permission", 0);
                                        preferences.edit().putBoolean("Ask Location Permission", true).apply();
                                    }
                                })
                                .show();
                    } else{
                        // Reached when foreground location is granted and no background dialog is
                        // needed. It notifies listeners, starts geofencing, initialises location
                        // state, and runs a forced venue check that refreshes the fragment.
                        RxBus.getInstance().post(new UserActionUpdateEvent());
                        GeofenceManager.init(this.getApplication(), true);
                        Config.initializeLocationState(this);
                        venueCheck(true, new GeoFencedVenueActivity.LocationUpdateListener() {
                            @Override
                            public void onLocationUpdated(boolean userInVenue, boolean userInMarket) {
                                if (fragment != null) {
                                    fragment.manuallyRefresh();
                                }

                            }
                        }, true);
                        DLog.v("AutoRedirect", "Location permission granted");

                    }
                }


                break;
            }

            // Granting background location runs the same setup sequence as the foreground grant
            // above.
            case REQUEST_BACKGROUND_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RxBus.getInstance().post(new UserActionUpdateEvent());
                    GeofenceManager.init(this.getApplication(), true);
                    Config.initializeLocationState(this);
                    venueCheck(true, new GeoFencedVenueActivity.LocationUpdateListener() {
                        @Override
                        public void onLocationUpdated(boolean userInVenue, boolean userInMarket) {
                            if (fragment != null) {
                                fragment.manuallyRefresh();
                            }

                        }
                    }, true);
                }
                break;
            }
        }


        // The integration hook receives every request code, including ones neither case above
        // handles.
        if (mOnRequestPermissionResult != null) {
            mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

   /**
    * Redraws the scorebar only while it is showing and the loaded game is the focused one; other
    * games' stats are ignored.
    */
   public void onGameStatsLoaded(final String gameId, GameStatsCardData data)
    {
        if (showingHeadlineContent && currentGameId != null) {
            if (gameId.equals(currentGameId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateScorebarView();
                    }
                });
            }
        }
    }

    /**
     * AppBarLayout reports 0 when fully expanded and more negative values as it collapses. Exactly
     * -headlineHeight attaches the scorebar once, guarded by showingHeadlineContent; any value
     * above it removes the scorebar; values below it change nothing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarOffset, int offset) {
        // The mode switcher view is looked up again on each call so that the right view is hidden
        // or restored.
        if(hasModeSwitcher()) {
            titlebarImageView = getModeSwitcherView();
        }
        if (!showingHeadlineContent && offset == -headlineHeight) {
            showingHeadlineContent = true;
            // Only digit-only game ids go on to the headline lookup; other ids leave the normal
            // title in place while the flag is still set.
            if (getSupportActionBar() != null && !TextUtils.isEmpty(currentGameId) && TextUtils.isDigitsOnly(currentGameId)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                for (HeadlineItem headlineItem : homeData.headlineItems) {
                    if (headlineItem.id.equals(currentGameId)
                            && headlineItem.type.equals(HeadlineItemType.BOXSCORE)) {
                        if(titlebarImageView != null) {
                            titlebarImageView.setVisibility(View.GONE);
                            // Hides the title image and title-bar children from index 1 on before
                            // the scorebar is added, then centres the scorebar horizontally.
                            titlebar.hideChildrenFromIndex(1);
                        }
                        updateScorebarView();
                        titlebar.addView(scorebarView);
                        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) scorebarView.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        scorebarView.setLayoutParams(layoutParams);
                    }
                }
            }
        } else if (offset > -headlineHeight) {
            // Removing the scorebar and restoring the title and left views undoes the collapsed
            // state.
            showingHeadlineContent = false;
            titlebar.removeView(scorebarView);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                if(titlebarImageView != null) {
                    titlebarImageView.setVisibility(View.VISIBLE);
                }
                titlebar.showAllLeftViews();
            }
        }
    }

    /**
     * Finds the focused BOXSCORE headline item and reads its box score from the fragment's
     * gameDataMap. Nothing is drawn while homeData, the fragment or that box score is null.
     */
    private void updateScorebarView() {
        if (homeData == null) return;
        for (HeadlineItem headlineItem : homeData.headlineItems) {
            if (headlineItem.id.equals(currentGameId) && headlineItem.type == HeadlineItemType.BOXSCORE) {
                if (fragment != null) {
                    final BoxScoreData data = fragment.gameDataMap.get(currentGameId).boxScoreData;
                    if (data != null) {

                        // View changes are posted to the UI thread because onGameStatsLoaded and
                        // onOffsetChanged both reach this method.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogoFactory.BackgroundType backgroundType = LogoFactory.backgroundTypeForColor(getResources().getColor(R.color.primary_text));

                                Picasso.get().load(LogoFactory.logoUrl(data.homeTeam.triCode, backgroundType)).into(toolbarHomeLogo);
                                Picasso.get().load(LogoFactory.logoUrl(data.awayTeam.triCode, backgroundType)).into(toolbarAwayLogo);

                                // Both possession markers are hidden first, so only a CURRENT game
                                // can show one.
                                toolbarHomePossession.setVisibility(View.INVISIBLE);
                                toolbarAwayPossession.setVisibility(View.INVISIBLE);

                                // CURRENT shows quarter and clock (or game_state and down for
                                // isNFLApp) plus scores. PREVIEW shows date and time plus records,
                                // blank for isNHLApp or isAHLApp. FINAL hides the top line and
                                // shows "FINAL" with scores.
                                switch (data.box_state) {
                                    case CURRENT:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        if(Config.isNFLApp()) {
                                            toolbarCenterTop.setText(data.game_state);
                                            toolbarCenterBottom.setText(data.down);
                                        }
                                        else {
                                            toolbarCenterTop.setText(data.quarter);
                                            toolbarCenterBottom.setText(data.clock);
                                        }
                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);
                                        // Home is checked first, so if both teams are flagged only
                                        // the home marker shows.
                                        if (data.homeTeam.hasPossession) {
                                            toolbarHomePossession.setVisibility(View.VISIBLE);
                                        } else if (data.awayTeam.hasPossession) {
                                            toolbarAwayPossession.setVisibility(View.VISIBLE);
                                        }

                                        break;
                                    case PREVIEW:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        if(Config.isAFLApp()) {
                                            toolbarCenterTop.setText(data.date_formatted_aus);
                                        }
                                        else {
                                            toolbarCenterTop.setText(data.date_formatted);
                                        }
                                        toolbarCenterBottom.setText(data.time_formatted);

                                        if(Config.isNHLApp() || Config.isAHLApp()){
                                            toolbarHomeInfo.setText("");
                                            toolbarAwayInfo.setText("");
                                        }
                                        else {
                                            toolbarHomeInfo.setText(data.homeTeam.record);
                                            toolbarAwayInfo.setText(data.awayTeam.record);
                                        }


                                        break;
                                    case FINAL:
                                        toolbarCenterTop.setVisibility(View.GONE);
                                        toolbarCenterBottom.setText("FINAL");
                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    }
                }
            }

        }
    }

    public void setHomeData(HomeData homeData) {
        this.homeData = homeData;
        // In gameday-only mode the lock screen shows whenever isGameday is false, counting down to
        // gameDate with the unavailable text.
        if (Config.GAMEDAY_ONLY) {
            Log.d(TAG, "Game date: " + homeData.gameDate);
            showGamedayLockScreen(!homeData.isGameday, homeData.gamedayUnavailableText, homeData.gameDate);
        }
    }

    /**
     * Runs once the splash is gone. It handles a pending YC deep link, notifies the application,
     * shows notification and rating prompts, starts onboarding, initialises location according to
     * onboarding pages, and subscribes to the geo drawer. It finally clears isShowingSplash.
     */
    @Override
    protected void onSplashGone() {

        super.onSplashGone();
        DLog.v("onSplashGone called");
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getData() != null) {
                Uri ycUri = intent.getData();
                YCUrl ycUrl = new YCUrl(ycUri.toString());
                if (ycUrl.isYCLink()) {
                    YCUrlResolver.get().resolveUrl(ycUrl, this);
                }
        }
        if(onSplashGoneInterface != null){
            onSplashGoneInterface.onSplashGone(this, R.id.content_frame);

        }

        if (Config.NOTIFICATIONS_ENABLED) {
            initNotifications();
        }

        // The info popup is shown until its Ok button sets HAS_POP_UP_INFO, so it can appear on
        // every launch before that.
        if (!BetterC2DMManager.HAS_POP_UP_INFO) {
            enableNotifications();
        }

        if (Config.RATE_APP_PROMPT_ENABLED)
        {
            incrementOrPromptAppRating();
        }

        // Onboarding starts for result with request code 44444 and a fade transition; when it is
        // not needed the splash screens are hidden here instead.
        if (ONBOARDING_ENABLED) {
            if (getAppCustomizations().onboardingNeedsShown()) {
                Intent onboarding = getAppCustomizations().getOnboardingIntent(this);
                startActivityForResult(onboarding, 44444);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                hideSplashScreens(true);
            }
        }
        boolean locationPagePresent = true;

        /**
         * Set Location page present depending on the page type
         */
        if(provideOnboardingConfig.provideInstance() == null)
        {
            // Without an onboarding instance, location state is initialised directly and no venue
            // check starts here.
            Config.initializeLocationState(this);
        }
        else if(!provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION))
        {
            // Reached only when onboarding has no LOCATION page, so the check below effectively
            // depends on a GIMBAL page. With neither page, location setup and a venue check run
            // here.
            DLog.v("HOME_LOC","checking onboarding for locaiton page");
            locationPagePresent =provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION) || provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.GIMBAL);
            DLog.v("HOME_LOC","hasLocationPage is " + locationPagePresent);
            if (!locationPagePresent) {
                Config.initializeLocationState(this);
                initiateVenueCheck();
            }
        }

        // The drawer is drawn from the current geofence state first; later state-change events
        // redraw it on the UI thread.
        if(BetterC2DMManager.geofencedPushEnabled(this)) {
            setGeodrawerState(true, GeofenceManager.getCurrentStatePairs(this));
            geoDrawerUpdateSubscription = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
                @Override
                public void call(final GeofenceStateChangeEvent geofenceStateChangeEvent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NBAHomeActivity.this.setGeodrawerState(geofenceStateChangeEvent.enable, geofenceStateChangeEvent.state.entries);
                        }
                    });
                }
            });
        }

        // Cleared last, so a state save during the steps above still records the splash as
        // showing.
        isShowingSplash = false;
    }

    private void logoutOnFirstLaunch() {
        Log.d("YCAuth|SSO", "logoutOnFirstLaunch() called");
        final SharedPreferences preferences = getSharedPreferences(PREFERENCES_LOGOUT_FIRST_LAUNCH, 0);

        //grab if this is the first launch from the shared preferences
        boolean firstLaunch = preferences.getBoolean(PREFERENCES_LOGOUT_FIRST_LAUNCH,true);
        // The preference defaults to true, so only the first launch after install or data clearing
        // logs out synchronously; false is then written unconditionally.
        if(firstLaunch) BelravelAccountManager.logoutSync(this);

        //update this is no longer the first launch from the shared preferences
        preferences.edit().putBoolean(PREFERENCES_LOGOUT_FIRST_LAUNCH, false).apply();
    }

    /**
     * The counter counts up 0→30 on each splash-gone. Worked: launches 1–30 raise it to 30, and
     * launch 31 shows the popup and resets it to 0, so it shows again after another 30. Once the
     * app is marked rated, the counter stays at 30 and no popup appears.
     */
    private void incrementOrPromptAppRating() {
        DLog.v("RATE_APP", "incrementOrPromptAppRating()");
        final SharedPreferences preferences = getSharedPreferences(PREFERENCES_RATE_APP_FILE_NAME, 0);
        final int opensSincePrompt = preferences.getInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
        DLog.v("RATE_APP", "opensSincePrompt = " + opensSincePrompt);
        final SharedPreferences.Editor edit = preferences.edit();

        if(opensSincePrompt < 30)
        {
            DLog.v("RATE_APP", "Not triggered. DEBUG = false");
            //If the preference hasn't been showing yet, then increment the number of opens since the last prompt
            edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, opensSincePrompt + 1);
        }
        else
        {
            DLog.v("RATE_APP", "Triggered DEBUG = false");
            //If the preference has reached the limit, check if the user already rated the app, and prompt them if not
            final boolean userRatedApp = preferences.getBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, false);
            if(!userRatedApp)
            {
                // The three buttons map to "Don't Ask Again" (mark rated), "Yes" (mark rated and
                // open the store) and "Not Now" (nothing).
                Popup.actionPopup(this, "Enjoy the app?", "Please take a minute to give us a rating in the Play Store.",
                        new Runnable() {
                    @Override
                    public void run() {
                        // The callbacks reuse the outer editor and commit again when clicked,
                        // after the method's own commit has already saved the counter.
                        edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                        edit.commit();
                    }
                }, "Don't Ask Again",

                //Run this if the user clicks on "Yes"
                new Runnable() {
                    @Override
                    public void run() {
                        edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                        edit.commit();

                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The store link opens as a separate document with no history; without a
                        // market handler, the web store page opens instead.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                }, "Yes",

                //Run this if the user clicks on "Not Now"
                new Runnable() {
                    @Override
                    public void run() {}
                }, "Not Now");

                //Reset the number of opens since the last prompt
                edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
            }
        }

        //Apply the changes
        edit.commit();
    }

    /**
     * Runs on the UI thread. The title bar is hidden only when a non-empty message is shown, and
     * is always made visible again when the lock is removed.
     */
    public void showGamedayLockScreen(final boolean show, final String message, final Date gameDate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    gamedayLockScreen.setVisibility(View.VISIBLE);
                    gamedayCountdownClock.startCountdown(gameDate);
                    if (!TextUtils.isEmpty(message)) {
                        gamedayLockText.setText(message);
                        titlebar.setVisibility(View.GONE);
                    }
                }
                else {
                    gamedayLockScreen.setVisibility(View.GONE);
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //
    //	C2DM methods
    //
    private void initNotifications()
    {
        // Shows the opt-in popup only when the user has not acked and onboarding has no PUSH page.
        // Both buttons mark acked in the C2DM preferences and the static flag; Enable also opens
        // the settings screen. An already acked or onboarded user who is registered is opted in
        // directly.
        final SharedPreferences.Editor edit = getSharedPreferences("C2DM Preferences File Name", 0).edit();

        //if this app supports setup page for push notifcation then no need to handle in Home page.
        final boolean notificationPageSupported = provideOnboardingConfig.provideInstance() != null
                && provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.PUSH);

        if (!BetterC2DMManager.HAS_ACKED && !notificationPageSupported)
        {
            final Context c = this;
            Popup.actionPopup(this, "Push Notifications", getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?", new Runnable() {
                @Override
                public void run() {
                    edit.putBoolean("Pref Has Acked", true);
                    edit.commit();
                    BetterC2DMManager.HAS_ACKED = true;
                    Intent intent;
                    // isNBADLeagueApp opens NotificationSettingsActivity; everything else opens
                    // ApplicationSettingsActivity. Both get the "enabled from popup" extra.
                    if(Config.isNBADLeagueApp()) {
                        intent = new Intent(c, NotificationSettingsActivity.class);
                        intent.putExtra("Notifications enabled from popup", true);
                    }
                    else {
                        intent = new Intent(c, ApplicationSettingsActivity.class);
                        intent.putExtra("Notifications enabled from popup", true);
                    }
                    c.startActivity(intent);
                }
            }, "Enable", new Runnable() {
                @Override
                public void run() {
                    edit.putBoolean("Pref Has Acked", true);
                    edit.commit();
                    BetterC2DMManager.HAS_ACKED = true;
                }
            }, "Cancel");

        }
        else if (BetterC2DMManager.isRegistered()) {
            // Re-opts a registered user in on each splash-gone, passing null as the second
            // argument.
            BetterC2DMManager.optIn(true, null);
        }
    }

    private void enableNotifications()
    {
        // The single Ok button marks both acked and pop-up-info-shown, in preferences and statics,
        // then opens the same settings screen as initNotifications.
        final SharedPreferences.Editor edit = getSharedPreferences("C2DM Preferences File Name", 0).edit();
        final Context c = this;
        Popup.actionPopup(this, "Notification Settings", "To ensure the best app experience, we have enabled push notifications." +
                " If these settings are disabled at the system level on your device, we encourage you to go into your system settings and enable them.", new Runnable() {
            @Override
            public void run() {
                edit.putBoolean("Pref Has Acked", true);
                edit.putBoolean("Pref Has Pop Up info shown", true);
                edit.commit();
                BetterC2DMManager.HAS_ACKED = true;
                BetterC2DMManager.HAS_POP_UP_INFO = true;
                Intent intent;
                if(Config.isNBADLeagueApp()) {
                    intent = new Intent(c, NotificationSettingsActivity.class);
                    intent.putExtra("Notifications enabled from popup", true);
                }
                else {
                    intent = new Intent(c, ApplicationSettingsActivity.class);
                    intent.putExtra("Notifications enabled from popup", true);
                }
                c.startActivity(intent);
            }
        }, "Ok");
    }

    private void handleLaunchFromPushNotification()
    {
        DLog.v("Handling launch from push notification in Home Activity");

        Intent intent;
        // The static id is copied and cleared before the launch, so a later resume does not reopen
        // the same game.
        if (LAUNCH_BOX_ID != null)
        {
            DLog.v("LAUNCH_BOX_ID = " + LAUNCH_BOX_ID);
            String boxId = LAUNCH_BOX_ID;
            LAUNCH_BOX_ID = null;
            intent = new Intent(this, GameStatsTabActivity.class);

            intent.putExtra("Game stats tab activity extra game id", boxId);
            // This calls the base class's startActivity directly, so this class's audio-stopping
            // override is not involved in this launch.
            super.startActivity(intent);
        }
    }

    @Override
    protected void animateRefreshButton()
    {
        // Without a refresh button there is nothing to animate; otherwise the icon switches to the
        // autorefresh image and spins with this activity as listener.
        if(refreshButton == null) return;
        refreshButton.setImageResource(R.drawable.icon_autorefresh);
        autorefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.autorefresh_icon_spin);
        autorefreshAnimation.setAnimationListener(this);
        refreshButton.animateIcon(autorefreshAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Setting loading only starts a spin; stopping it is left to onAnimationEnd, which checks
        // the flag when each spin ends.
        if (loading && !hasSonic) {
            animateRefreshButton();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished spin restarts while loading is still true; once it is false, the normal
        // refresh icon is restored.
        if (animation.equals(autorefreshAnimation)) {
            if (loading) {
                animateRefreshButton();
            }
            else {
                if(refreshButton != null) {
                    refreshButton.setImageResource(R.drawable.icon_refresh);
                }
            }
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; the refresh button additionally triggers a manual
        // fragment refresh.
        super.onClick(v);
        if (v.equals(refreshButton)) {
            if (fragment != null) {
                fragment.manuallyRefresh();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance handles the new intent through the same YC, smart-link and third-party
        // steps as onCreate.
        if (intent != null && intent.getAction() != null && intent.getData() != null) {
                Uri ycUri = intent.getData();
                YCUrl ycUrl = new YCUrl(ycUri.toString());
                if (ycUrl.isYCLink()) {
                    YCUrlResolver.get().resolveUrl(ycUrl, this);
                }
        }
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null && "smartlink.example".equals(data.getHost()) ) {
                /* display smartlinking dialog */
                if (data.getQueryParameter("url") != null) {
                    YCUrlResolver.get().resolveUrl(data.getQueryParameter("url"), this);
                } else {
                    SmartLinkingDialogFragment smartLinkingDialog = SmartLinkingDialogFragment.newInstance(data.toString());
                    smartLinkingDialog.show(getSupportFragmentManager(), null);
                }
            }
        }
        if (intent != null ) {
            Uri data=null;
            // For third-party handling, the "Extra YCUrl back up for the intent" extra takes
            // priority over the intent's data URI.
            if(intent.getExtras()!= null && intent.getExtras().containsKey("Extra YCUrl back up for the intent")){
                data = Uri.parse(intent.getStringExtra("Extra YCUrl back up for the intent"));
            }else if(intent.getData()!= null){
                data = intent.getData();
            }
           if(data!=null){
                Intent appLaunchingIntent = YinzThirdPartyIntegrationManager.handleThirdPartyIntent(this,data);
                if(appLaunchingIntent!=null){
                    startActivity(appLaunchingIntent);
                }
            }
        }

    }

    private void appVersionCheck() {
        DLog.v("Calling appVersionCheck() in HomeActivity" + Config.VERSION_CHECK_ENABLED);

        // Loader with a null loading id and a null URL; it always loads from the home-version path
        // resource.
        versionLoader = new DataLoader(0, this) {

                @Override
                protected String getLoadingId() {
                    return null;
                }

                @Override
                protected boolean cannedEnabled() {
                    return getCannedLoadingId() != 0;
                }


                @Override
                protected boolean loadRequired() {
                    return true;
                }

                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_HOME_VERSION;
                }

                @Override
                protected String getLoadingUrl() {
                    return null;
                }
            };

        versionWrapper = new DataLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {
                // When an update is available, FLAG_NOT_TOUCHABLE is cleared first so the popup or
                // web page can take touches.
                if (versionData.updateAvailable) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    if (versionData.popupType == VersionData.UpgradeType.WEB) {
                        Uri uri = new Uri.Builder().scheme("yc").authority("feature").path("WEB").appendQueryParameter("url", versionData.url).build();
                        YCUrl ycUrl = new YCUrl(uri.toString());
                        try {
                            Fragment newFragment = YCUrlResolver.get().resolveUrlFragment(ycUrl, NBAHomeActivity.this);
                            superFindViewById(R.id.yinz_menu_activity_full_screen_fragment_layout).setVisibility(View.VISIBLE);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.yinz_menu_activity_full_screen_fragment_layout, newFragment)
                                    .commit();
                        } catch (Exception e) {
                            YCUrlResolver.get().resolveUrl(ycUrl, NBAHomeActivity.this);
                        }
                    } else if (versionData.updateRequired) {
                        // A required update allows no staying in the app: "Update App" opens the
                        // store and finishes, and "Not Now" also finishes.
                        Popup.forcedPopup(NBAHomeActivity.this, "Update Required", versionData.message,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(intent);
                                        analyticsInterface.trackEvent("intro screen setData");
                                        finish();
                                    }
                                },
                                "Update App", new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },
                                "Not Now",
                                null, // third button string
                                null // third button runnable
                        );
                    } else {
                        // An optional update finishes only when the user picks "Update App"; "Not
                        // Now" just closes the popup.
                        Popup.actionPopup(NBAHomeActivity.this, "Update Available", versionData.message,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(intent);
                                        finish();
                                    }
                                },
                                "Update App",
                                new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                },
                                "Not Now",
                                null, // third button string
                                null // third button runnable
                        );
                    }
                }
            }

            @Override
            public void loadCallback(Node responseNode) {
                versionData = new VersionData(responseNode);
            }

            @Override
            public void loadJSONCallback(String jsonStr) {
                // intentionally empty for xml data
            }

        };

        versionLoader.dispatchLoad(versionWrapper, false);
    }

    @Override
    protected boolean isAppLaunching()
    {
        return true;
    }

    @Override
    public boolean userCanceledLbsDialog(){
        // Always true, so initiateVenueCheck never asks performVenueCheck to show the location
        // dialog.
        return true;
    }

    @Override
    protected boolean loadRequired() {
        // The activity itself loads nothing and does not refresh on resume; the home fragment and
        // the loaders above fetch data.
        return false;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    private void rootDetection(){
        // Keeps the activity only when ro.secure reads exactly "1"; any other value, including the
        // fallback when the read fails, finishes it.
        String value = read("ro.secure");
        DLog.v("ROOT", value);
        // anything other than ro.secure=1 finishes the activity
        if (!"1".equals(value)) {
            finish();
        }
    }

    /**
     * Starts getprop with stderr merged into stdout and takes the first output line as the value.
     * Any exception leaves the initial value and is only logged. The reader is closed and the
     * process destroyed in every case.
     */
    public static String read(final String propName) {
        String line = "";
        BufferedReader input = null;
        String prop = "";
        Process p = null;
        try {
            p = new ProcessBuilder()
                    .command(GETPROP_EXECUTABLE_PATH, propName)
                    .redirectErrorStream(true)
                    .start();
            input = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = input.readLine();
            if (line != null) {
                prop = line;
            }
            DLog.v("ROOT","read System Property: " + propName + "=" + prop);
        } catch (Exception e) {
            DLog.v("ROOT","Failed to read System Property " + propName);
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return prop;
    }

    @Override
    public void onBackPressed() {
        // The application's lifecycle callbacks may consume back; when they return true, the base
        // back handling is skipped.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
                if(!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this)) {
                    super.onBackPressed();
                }
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the application's lifecycle callbacks after the
        // base class handles them.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Acts only when the state pairs contain the clickthrough URL key. Enabling inflates a new
     * drawer view into the drawer layout on each call, makes the title-bar button once, and wires
     * it to show or hide the drawer. Disabling hides the drawer and removes the button.
     */
    private void setGeodrawerState(boolean enable, HashMap<String, String> pairs) {
        if (pairs != null && pairs.containsKey("HOME_GEO_DRAWER_CLICKTHROUGH_URL")) {
            if(enable) {
                DLog.v("GEOFENCEMANAGER", "adding geodrawer.  state pairs: " + pairs);
                String path = pairs.get("HOME_GEO_DRAWER_PATH");
                final String drawerClickthrough = pairs.get("HOME_GEO_DRAWER_CLICKTHROUGH_URL");
                String geoDrawerBackgroundImage = pairs.get("HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL");

                if(fragment != null) {
                    View headlineDrawerView = inflate.inflate(R.layout.headline_drawer, null);

                    //*** ASSIGN ITEMS TO THIS VIEW ***

                    ImageView headlineDrawerBg = (ImageView)headlineDrawerView.findViewById(R.id.headline_drawer_bg);
                    // The background image and the click-through are each applied only when their
                    // pair value is non-empty; the image URL is trimmed first.
                    if (!TextUtils.isEmpty(geoDrawerBackgroundImage)) {
                        Picasso.get().load(geoDrawerBackgroundImage.trim()).into(headlineDrawerBg);
                    }

                    if (!TextUtils.isEmpty(drawerClickthrough))
                    {
                        headlineDrawerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrlResolver.get().resolveUrl(drawerClickthrough, v.getContext());
                            }
                        });
                    }
                    headlineDrawerLayout.addView(headlineDrawerView);
                    //Create the Geodrawer Button
                    if(geoDrawerTitlebarButton == null)
                    {
                        geoDrawerTitlebarButton = (CompoundButton) inflate.inflate(R.layout.geo_drawer_icon, null);
                    }
                    geoDrawerTitlebarButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                headlineDrawerLayout.setVisibility(View.VISIBLE);
                            } else {
                                headlineDrawerLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    titlebar.setAdditionalLeftView(geoDrawerTitlebarButton, true);

                    // The animation pulses the button from its current scale to 1.2: 310 ms per
                    // pass, 3 repeats in REVERSE mode, so four passes take 1240 ms and end back at
                    // the starting scale.
                    ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(geoDrawerTitlebarButton,
                            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                    scaleDown.setDuration(310);

                    scaleDown.setRepeatCount(3);
                    scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

                    scaleDown.start();
                }
            }
            else
            {
                DLog.v("GEOFENCEMANAGER", "disabling geodrawer.  pairs: " + pairs);
                // Removal runs only if a button exists, and nulling it lets the next enable
                // inflate a fresh one.
                if(geoDrawerTitlebarButton != null) {
                    headlineDrawerLayout.setVisibility(View.GONE);
                    titlebar.removeView(geoDrawerTitlebarButton);
                    geoDrawerTitlebarButton = null;
                }
            }
        }
    }

    public void showAppRate() {
        // Install days, launch count, remind interval and the later button come from resources.
        // The library decides whether its conditions are met; debug mode is off.
        AppRate.with(this)
                .setInstallDays(getResources().getInteger(R.integer.no_of_install_days)) //day(s) after installation when the prompt should be shown
                .setLaunchTimes(getResources().getInteger(R.integer.no_of_launch_times)) //times app has to be launched before the prompt
                .setRemindInterval(getResources().getInteger(R.integer.remind_interval)) //time interval in days between prompts
                .setShowLaterButton(getResources().getBoolean(R.bool.show_later_button)) //show or not 'later' button
                .setDebug(false) //when true, the prompt is shown every time
                .setOnClickButtonListener(new OnClickButtonListener() { //callback listener

                    @Override
                    public void onClickButton(int which) {
                        Log.d(NBAHomeActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();
        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_home;
    }

    @Override
    protected int getModeSwitcherContainerViewId() {
        return R.id.content_frame;
    }

    @Override
    protected Fragment getModeSwitcherFragment() {
        // A new drop-down mode switcher fragment is built on each request and hosted in
        // content_frame.
        return DropDownModeSwitcherFragment.newInstance();
    }

    @Override
    protected void modeSwitcherShown() {

    }

    @Override
    protected void modeSwitcherHidden() {

    }

    @Override
    protected boolean showTitlebarSponsorIcon() {
        return false;
    }
    /**
     * Worked: stored version defaults to -1 and the flag defaults to true. An install with
     * versionCode 57 refreshes profile data, writes false and 57. After that the flag stays false,
     * so a later higher versionCode alone does not trigger the refresh again.
     */
    private void forceActionOnUpdate() {
        try {
            currentVersion = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
        }
        final SharedPreferences preferences = getSharedPreferences(NBAHomeActivity.PREFERENCES_FORCE_ON_UPDATE_FILE_NAME, 0);
        int prevVersion = preferences.getInt(PREFRENCES_LAST_VERSION,-1);
        boolean shouldForceAction = preferences.getBoolean(NBAHomeActivity.PREFERENCES_FORCE_ON_UPDATE,true);
        if(currentVersion > prevVersion && shouldForceAction){
            BelravelAccountManager.forceRefreshProfileData();
            preferences.edit().putBoolean(NBAHomeActivity.PREFERENCES_FORCE_ON_UPDATE,false).commit();
            preferences.edit().putInt(PREFRENCES_LAST_VERSION,currentVersion).commit();
        }
    }

    @Override
    public void startActivity(Intent intent) {
       // Every launch through this activity stops inline audio first; the other three overloads
       // below do the same.
       backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode, options);
    }
}
