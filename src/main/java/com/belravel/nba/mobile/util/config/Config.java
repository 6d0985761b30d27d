/*
 * Configures the app at startup by writing values into static fields of library classes and
 * screens. loadStaticConfig wires resource ids that need no Context. loadContextConfig then sets
 * network defaults, loads the team, optional custom and league XML configs through ConfigLoader,
 * and reads flags from the "config" document. It then sets up the features whose branches depend
 * on those flags, so its call order matters. The side menu is fetched on background threads with a
 * segmentation token header, stored in shared preferences and announced on the RxBus, and bus
 * events trigger reloads. Static helpers also test the app identity and prompt for location
 * permission.
 */
package com.belravel.nba.mobile.util.config;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.GeoFencedVenueRxActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.location.events.LocationPermissionAskedEvent;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.ui.picker.SectionPickerNumberAdapter;
import com.belravel.common.android.ui.picker.SectionPickerTypeAdapter;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.rewards.Row27Manager;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.survey.SurveyManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.sobek.agent.android.SobekAgent1Builder;
import com.belravel.sobek.agent.android.SobekAgentUserCallbacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds app-wide settings as public static fields on top of BaseConfig. Nothing is instantiated,
 * and most values mean something only after loadStaticConfig and then loadContextConfig have run.
 */
@SuppressWarnings("unused")
public class Config extends BaseConfig {

    /**
     * Team config directory from R.string.team_config_directory; loadAppConfigs sets it and uses
     * it as the location of the first batch it hands to ConfigLoader.
     */
    public static String APP_CONFIG_URL;
    /**
     * App identifier from R.string.app_id, set in loadContextConfig. getLeague, isMLSEApp,
     * isNFLApp and the prefix checks without overrides read it. Any of them that reads it before
     * loadContextConfig sees null and throws NullPointerException.
     */
    public static String APP_ID;
    /**
     * App-wide article text size; configUserApplicationSettings replaces the 16 default with the
     * size stored in the application settings preferences.
     */
    public static int ARTICLE_TEXT_SIZE = 16;
    public static String BASE_CARDS_URL;
    public static String BASE_CONFIG_URL;
    public static String JERSEY_URL;
    public static String LEAGUE_CONFIG_URL;
    public static String MEDIA_URL;
    /**
     * Text of the MenuConfig element, set by configFromXml; network menu loading is switched on
     * only when this text is non-empty.
     */
    public static String MENU_CONFIG_URL;
    public static String PROMOTIONS_URL;
    public static String SIGN_ON_URL;
    public static boolean TICKETMASTER_ENABLED;
    public static boolean USE_METRIC;
    public static boolean USE_TITLE_BAR_LOGO = true;
    /**
     * Handle of the InPreviewEvent listener; configNavigationMenu registers only while it is null,
     * so repeated calls add no second listener.
     */
    private static Subscription inPreviewEventSubs;
    private static Subscription subscription;

    public static boolean TRUSTE_COMPLIANT = false;
    /**
     * Passed to OkConnectionFactory.init as its third argument at the very start of
     * loadContextConfig; nothing in this class changes it from false.
     */
    private static boolean OKHTTP_OFFLINE_CACHE_ENABLED = false;
    public static Boolean USE_HERO_PLAYER=false;
    public static boolean VZW_SHOW_TERMS;
    public static boolean RATE_APP_PROMPT_ENABLED=false;
    public static boolean SHOW_APP_RATE_DIALOG=false;
    public static boolean VERSION_CHECK_ENABLED=true;

    /**
     * Set in configFromXml from NotificationsEnabled and forced false when isBB10 is true;
     * loadContextConfig starts push handling only when it is true.
     */
    public static boolean NOTIFICATIONS_ENABLED;
    /**
     * Guards the network menu fetch in configNavigationMenu. It is set true when a fetch starts
     * and reset to false by the SSO-config and reload-request listeners, so the next
     * configNavigationMenu call fetches again.
     */
    public static boolean updatedMenu = false;
    /**
     * Private SharedPreferences file backing the tracking agent's persistent key-value callbacks
     * in initSobekTracking.
     */
    private static final String SOBEK_PREFS_FILE = "Sobek Agent Prefs File";

    /**
     * Data caches built in loadContextConfig from the Application context; they stay null until
     * that call.
     */
    public static GameStatsCache gameStatsCache;
    public static PlayoffsDataCache playoffsDataCache;
    public static TeamDataCache teamDataCache;
    public static DraftDataCache draftDataCache;

    public static boolean GAMEDAY_ONLY = false;
    public static boolean showScheduleIcon;
    public static boolean SHOW_TIMEZONE;
    public static boolean HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET;
    public static boolean LIVE_VIDEO_OVERLAY_USE_SPONSOR;
    public static boolean USE_LIVE_ASSET_MEDIA_CARDS;
    public static boolean USE_REDESIGN_FEATURE_PAGES;
    public static Boolean USE_CARDS_MEDIA_OPTIONS = false;
    /**
     * Optional override for isCardsStyleApp: null means decide by league, and any non-null value
     * is returned as it is.
     */
    public static Boolean cardsHomeActivity;
    private static final String TAG = "Config";
    /**
     * Set once initializeLocationState finds fine location granted; from then on that method
     * returns null at once.
     */
    public static boolean initializedLocation;
    public static boolean GEOFENCED_APP_EVENTS_ENABLED;

    /**
     * Runs before loadContextConfig. configCommon writes the "ff" parameter from isTABLET, and
     * isTABLET is only set later in loadContextConfig, which then writes the parameter again.
     */
    public static void loadStaticConfig() {
        //Resource cache versioning
        RESOURCE_VERSION = 2;
        MARKET_CHECK_VERSION = 1;
        //Venue check versioning
        VENUE_CHECK_VERSION = 1;

        // The base static setup runs before configCommon, so if both write the same static field,
        // the value from configCommon wins because it is written later.
        BaseConfig.loadStaticConfig();
        configCommon();
    }



    /**
     * One-shot listener for AdvertisingIdAvailableEvent, created by loadConfigSync when no
     * advertising id is known yet; its handler unsubscribes and clears it after the first event.
     */
    private static Subscription advertisingIdSubscription;
    /**
     * Context given to loadContextConfig, kept for the bus handlers in configNavigationMenu that
     * reload the menu long after startup. The cache constructors cast the same object to
     * Application, so once startup gets past them this is the application context.
     */
    private static Context appContext;

    /**
     * Does the context-dependent setup in a fixed order and must run after loadStaticConfig.
     * configFromXml reads the flags that later steps branch on, such as configNavigationMenu,
     * configYinzMenuActivity, initSobekTracking and configureThirdParties. A step moved above
     * configFromXml would see default values instead of configured ones. Only exceptions from the
     * tracking setup are caught here; failures in the other steps propagate to the caller.
     */
    @SuppressWarnings("null")
    public static void loadContextConfig(Context context) {

        appContext = context;

        Resources res = context.getResources();

        /*
         * init network first
         */
        OkConnectionFactory.init(context, res.getString(R.string.network_config_url),OKHTTP_OFFLINE_CACHE_ENABLED);

        /*
         * common init
         */
        BaseConfig.loadContextConfig(context);

        /*
         * url setup
         */
        BaseConfig.setBaseUrl(res.getString(R.string.base_url));
        BaseConfig.setCardsBaseUrl(res.getString(R.string.cards_url));
        BaseConfig.setAdsBaseUrl(res.getString(R.string.ad_server_url));
        // Each color resource is an ARGB int turned into hex text with no zero padding. For
        // example, opaque 0xFF1D428A becomes "#ff1d428a". BaseConfig receives these strings, not
        // the ints.
        String primary = "#" + Integer.toHexString(res
                .getColor(R.color.team_primary));
        BaseConfig.setPrimaryColor(primary);
        String secondary = "#" + Integer.toHexString(res
                .getColor(R.color.team_secondary));
        BaseConfig.setSecondaryColor(secondary);
        String alternate = "#" + Integer.toHexString(res
                .getColor(R.color.mode_switch_icon_tint));
        BaseConfig.setAlternateColor(alternate);
        String arrow = "#" + Integer.toHexString(res
                .getColor(R.color.mode_switch_icon_tint));
        BaseConfig.setArrowColor(arrow);
        Log.w("Mode", "Primary color: " + primary + " Sec color: " + secondary + " Alt color: " + alternate);
        // Service base URLs. The survey and jersey managers further down read the media and jersey
        // resources again, and each starts only if its string is non-empty.
        SIGN_ON_URL = res.getString(R.string.signon_server_url);
        MEDIA_URL = res.getString(R.string.media_base_url);
        JERSEY_URL = res.getString(R.string.jersey_base_url);
        /*
         * tablet/phone init
         */
        isTABLET = isTabletApp = res.getBoolean(R.bool.tablet_layout);
        // Overwrites the "ff" value that configCommon wrote while isTABLET was still unset.
        // isTABLET and isTabletApp now come from the tablet_layout resource, and a true value puts
        // ff=tablet into the default parameters.
        ConnectionFactory.DEFAULT_PARAMETERS.put("ff", isTABLET ? "tablet" : "mobile");

        // Uses the ad base URL stored by setAdsBaseUrl a few lines above; configAds later assigns
        // this field again from the same ad_server_url resource.
        AdService.AD_SERVER_BASE_URL = getAdsBaseUrl();

        // The chained assignment gives APP_ID and CURRENT_URL_ID the same app_id string; the
        // identity checks below depend on APP_ID from here on.
        APP_ID = CURRENT_URL_ID = res.getString(R.string.app_id);
        BASE_CARDS_URL = res.getString(R.string.cards_url);
        PROMOTIONS_URL = res.getString(R.string.promotions_server_url);
        BASE_CONFIG_URL = res.getString(R.string.config_base_url);

        //init caches
        gameStatsCache = new GameStatsCache((Application) context);
        // Each cache constructor casts the context to Application, so loadContextConfig must be
        // given the Application object; an Activity would throw ClassCastException at the first
        // cache.
        teamDataCache = new TeamDataCache((Application) context);
        playoffsDataCache = new PlayoffsDataCache((Application) context);
        draftDataCache = new DraftDataCache((Application) context);

        CarrierData.init(context);

        // Loads the XML configs before anything reads them: configFromXml and configLiveFeature
        // call ConfigLoader.retrieveConfig on documents loaded here. Because of loadedConfigs,
        // loadAppConfigs skips itself after its first call.
        loadAppConfigs(context);

        // Needs getBaseUrl, filled by setBaseUrl above, as the fallback for the location-check
        // URL.
        configGeoLocation(context);

        // Reads feature flags that the rest of this method branches on, such as
        // NotificationsEnabled, YCLoyalty, Row27, ChromecastEnabled, RadioTitlebar and
        // SobekTrackingEnabled.
        configFromXml(context);

        // Runs after CarrierData.init, so the carrier codes it copies into the default request
        // parameters are already available.
        configConnectionFactoryContext(context);

        // When the SSO config arrives, clearing updatedMenu lets configNavigationMenu fetch the
        // network menu again instead of skipping it as already started.
        subscription = RxBus.getInstance().register(UserSSOConfigLoadedEvent.class, new Action1<UserSSOConfigLoadedEvent>() {
            @Override
            public void call(UserSSOConfigLoadedEvent userSSOConfigLoadedEvent) {
                updatedMenu = false;
                DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request twice"+updatedMenu);
                configNavigationMenu(context);
            }
        });

        //init user account
        BelravelAccountManager.initializeBelraVelAccount(context);

        // The survey and personalized-jersey managers start only when their base URL resources are
        // non-empty strings.
        if(!TextUtils.isEmpty(context.getString(R.string.media_base_url)))
            SurveyManager.initialize(context,context.getString(R.string.media_base_url));

        if(!TextUtils.isEmpty(context.getString(R.string.jersey_base_url)))
            PersonalizedJerseyManager.initialize(context,context.getString(R.string.jersey_base_url));

        // Starts the advertising id lookup. The menu fetch in loadConfigSync waits on that id, and
        // this call comes before configNavigationMenu.
        configAnalytics(context);

        DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request once"+updatedMenu);
        // First menu setup. Later calls from the SSO-config listener start a new fetch only after
        // that listener has cleared updatedMenu.
        configNavigationMenu(context);
        // Reads the live_config document loaded by loadAppConfigs.
        configLiveFeature(context);
        optimizeForDeviceMemory(context);

        // Uses DISPLAY_WIDTH to size the titlebar labels; see configTitlebarContext for the
        // arithmetic.
        configTitlebarContext(context);

        // Must come after configFromXml: it picks the activity layout from CHROMECAST_ENABLED and
        // the radio button resources from RADIO_ANIM_PULSE.
        configYinzMenuActivity(context);
        LogoFactory.init(context);
        MediaIconFactory.init(context);
        configStatsGroups(context);
        configAds(context);
        configUserApplicationSettings(context);

        // Loads typefaces from the APK assets; a missing font file makes Typeface.createFromAsset
        // throw, and the remaining setup in this method does not run.
        configFonts(context.getAssets());

        configCalendar(context);

        // Both this flag and the loyalty flag below are set by configFromXml, so push and loyalty
        // setup stay off when their elements are missing.
        if (NOTIFICATIONS_ENABLED)
            configNotificationSettings(context);

        if(LoyaltyManager.YC_LOYALTY_ENABLED)
            LoyaltyManager.init(context);

        TicketmasterManager.initialize(context);

        // Tracking failures are caught so the remaining setup still runs; initSobekTracking also
        // catches inside.
        try {
            initSobekTracking(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Row27 and AdobeManager flags are read in configFromXml, so this call only sees their
        // configured values because it runs after that step.
        configureThirdParties(context);

        subscription = RxBus.getInstance().register(com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent.class, new Action1<com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent>() {
            @Override
            public void call(com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent userSSOConfigLoadedEvent) {
                updatedMenu = false;
                DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request twice"+updatedMenu);
                configNavigationMenu(context);
            }
        });
    }




    /**
     * Builds the tracking agent and stores it in LoadingActivity.sobekAgent. Later calls find it
     * non-null and only log. Nothing happens unless SobekTrackingEnabled was true in the config.
     * Any exception while reading sobek_config or building the agent is caught and printed, which
     * leaves the agent null, so a later call can try again.
     */
    public static void initSobekTracking(Context context) {
        if(!FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED)
            return;
        DLog.v("SobekAgent1", "Calling initSobekTracking()");
        try {
            if(LoadingActivity.sobekAgent == null) {
                DLog.v("SobekAgent1", "Sobek Agent Found null, retrieving new instance");
                Node sobekNode = ConfigLoader.retrieveConfig("sobek_config");

                // Text settings come straight from child elements of sobek_config. Each numeric
                // read passes a fallback value, such as 50 entries per segment, 25 reports per
                // cycle, 10000 queued entries and a 5000 ms walled-garden socket timeout.
                LoadingActivity.sobekAgent = new SobekAgent1Builder()
                        .setUUID_KEY(sobekNode.getTextForChild("UUID_KEY"))
                        .setENTRY_QUEUE_FILE_NAME(sobekNode.getTextForChild("ENTRY_QUEUE_FILE_NAME"))
                        .setRETRY_QUEUE_FILE_NAME(sobekNode.getTextForChild("RETRY_QUEUE_FILE_NAME"))
                        .setENTRIES_PER_SEGMENT(sobekNode.getIntChildWithName("ENTRIES_PER_SEGMENT", 50))
                        .setCSAE_CHECK_INTERVAL(sobekNode.getLongChildWithName("CSAE_CHECK_INTERVAL", 1))
                        .setREPORT_CHECK_INTERVAL(sobekNode.getLongChildWithName("REPORT_CHECK_INTERVAL", 5))
                        .setREPORT_MAX_INTERVAL(sobekNode.getLongChildWithName("REPORT_MAX_INTERVAL", 10))
                        .setSOBEK_BASE_URL(sobekNode.getTextForChild("SOBEK_BASE_URL"))
                        .setREPORT_ENDPOINT(sobekNode.getTextForChild("REPORT_ENDPOINT"))
                        .setREPORT_CONNECT_TIMEOUT(sobekNode.getLongChildWithName("REPORT_CONNECT_TIMEOUT", 2))
                        .setREPORT_READ_TIMEOUT(sobekNode.getLongChildWithName("REPORT_READ_TIMEOUT", 3))
                        .setNETWORK_RETRIES(sobekNode.getLongChildWithName("NETWORK_RETRIES", 3))
                        .setMAX_REPORTS_PER_CYCLE(sobekNode.getLongChildWithName("MAX_REPORTS_PER_CYCLE", 25))
                        .setMAX_ENTRIES_IN_QUEUE(sobekNode.getLongChildWithName("MAX_ENTRIES_IN_QUEUE", 10000))
                        .setCSAE_SCRIPT_SOURCE_URL(sobekNode.getTextForChild("CSAE_SCRIPT_SOURCE_URL"))
                        .setWALLED_GARDEN_URL(sobekNode.getTextForChild("WALLED_GARDEN_URL"))
                        .setWALLED_GARDEN_SOCKET_TIMEOUT_MS(sobekNode.getIntChildWithName("WALLED_GARDEN_SOCKET_TIMEOUT_MS", 5000))
                        .setCbs(new SobekAgentUserCallbacks(){
                            // The callbacks capture the context given to this method, so the agent
                            // keeps it as long as it lives; loadContextConfig passes the
                            // application context.
                            @Override public Context getApplicationContext() {
                                return context;
                            }
                            // Returns null for a key never stored, since null is the default
                            // passed to getString.
                            @Override public String loadPersistentData(String key) {
                                SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE);
                                return prefs.getString(key, null);
                            }
                            // commit writes synchronously and blocks the calling thread until the
                            // value is saved, unlike apply.
                            @Override public void storePersistentData(String key, String val) {
                                SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putString(key, val);
                                edit.commit();
                            }
                            @Override public String getApplicationIdentifier() {
                                return APP_ID;
                            }
                            // Returns the installed versionName, or an empty string when the
                            // package lookup fails.
                            @Override public String getApplicationVersion() {
                                String version = "";
                                try {
                                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    DLog.e("Error getting package name", e);
                                }
                                return version;
                            }
                            // Agent files live in a "Sobek" directory under the app's file area,
                            // as resolved by FileSystemUtils.
                            @Override public String getStorageDirectoryPath() {
                                return FileSystemUtils.getApplicationFileDirectory(context, "Sobek").getPath();
                            }
                        }).createSobekAgent1();

            } else {
                DLog.v("SobekAgent1", "Sobek Agent Found NOT null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Starts push registration; loadContextConfig calls it only when NOTIFICATIONS_ENABLED is
     * true.
     */
    public static void configNotificationSettings(Context context) {
        BetterC2DMManager.init(context);
    }

    /**
     * The check uses the prefix "WNBA". An id like "WNBA_NY" passes here but fails isNBAApp,
     * because "NBA" is not at its start.
     */
    public static boolean isWNBAApp() {
        return checkLeagueOverridePrefix("WNBA");
    }

    /**
     * Exact match, unlike the prefix checks: only "NBA_DLEAGUE", or a top override equal to it,
     * qualifies. The same id also passes isNBAApp by prefix.
     */
    public static boolean isNBADLeagueApp() {
        return checkLeagueOverrideEquals("NBA_DLEAGUE");
    }

    /**
     * A non-null cardsHomeActivity wins. Otherwise NBA, WNBA, NFL, NBL, AHL, AFL and NHL apps use
     * the cards style, and YC_DEMO does too through isNFLApp.
     */
    public static boolean isCardsStyleApp() {
        return cardsHomeActivity != null?cardsHomeActivity:(isNBAApp() || isWNBAApp()
                || isNFLApp() ||  isNBLApp()
                ||  isAHLApp()  ||  isAFLApp()
                || isNHLApp());
    }


    public static boolean isAHLApp() {
        return checkLeagueOverridePrefix("AHL");
    }

    /**
     * Example: with no overrides and APP_ID "NBA_TOR", startsWith("NBA") is true and the id holds
     * no "NE", so this returns true.
     */
    public static boolean isNBAApp() {
        return checkLeagueOverridePrefix("NBA");
    }

    public static boolean isNRLApp() {
        return checkLeagueOverridePrefix("NRL");
    }
    
    /**
     * Exact-id checks like this one and isBigEastApp match a single app. The same id can also
     * satisfy a prefix check, e.g. "NRL_A9" passes isNRLApp too.
     */
    public static boolean isAucklandNinesApp() {
        return checkLeagueOverrideEquals("NRL_A9");
    }

    public static boolean isBigEastApp() {
        return checkLeagueOverrideEquals("NCAA_BEMBB");
    }

    public static boolean isNHLApp() {
        return checkLeagueOverridePrefix("NHL");
    }

    public static boolean isNCAAApp() {
        return checkLeagueOverridePrefix("NCAA");
    }
    
    public static boolean isNBLApp() {
        return checkLeagueOverridePrefix("NBL");
    }

    public static boolean isMLSApp() {
        return checkLeagueOverridePrefix("MLS");
    }

    public static boolean isVenueApp() {
        return checkLeagueOverridePrefix("VENUE");
    }

    /**
     * YC_DEMO counts as both an NFL and a CFL app; that part reads APP_ID directly and ignores
     * league overrides.
     */
    public static boolean isNFLApp() {
        return checkLeagueOverridePrefix("NFL") || APP_ID.equals("YC_DEMO");
    }

    public static boolean isCFLApp() {
        return checkLeagueOverridePrefix("CFL") || APP_ID.equals("YC_DEMO");
    }
    

    public static boolean isAFLApp() {
        return checkLeagueOverridePrefix("AFL");
    }

    /**
     * These three exact-id checks, like isTMLApp and isTRApp below, read APP_ID directly, so
     * league overrides have no effect on them.
     */
    public static boolean isMLSEApp() {
        return APP_ID.equals("MLS_TOR") || APP_ID.equals("NHL_TOR") || APP_ID.equals("NBA_TOR");
    }

    public static boolean isTMLApp() {
        return APP_ID.equals("NHL_TOR");
    }

    public static boolean isTRApp() {
        return APP_ID.equals("NBA_TOR");
    }
    
    public static boolean isAllBlacksApp() {
        return checkLeagueOverridePrefix("RU");
    }

    /**
     * Returns the text before the first underscore, e.g. "NBA_TOR" gives "NBA"; an id with no
     * underscore gives an empty string. League overrides are not consulted.
     */
    public static String getLeague() {
        int underscoreIndex = APP_ID.indexOf("_");
        if (underscoreIndex != -1)
            return APP_ID.substring(0, underscoreIndex);
        return "";
    }

    /**
     * When leagueOverrides is non-empty, only its top entry is tested with startsWith. Otherwise
     * APP_ID must start with key and must not contain "NE" anywhere. For example, key "NBA"
     * accepts "NBA_TOR" but rejects "NBA_NETS", which holds "NE".
     */
    public static boolean checkLeagueOverridePrefix(String key) {
        if(!leagueOverrides.empty()){
            return leagueOverrides.peek().startsWith(key);
        }else{
            return APP_ID.startsWith(key) && !APP_ID.contains("NE");
        }
    }

    /**
     * Same override rule as the prefix check, but with exact equality: the top override, or APP_ID
     * when there are none, must equal value.
     */
    public static boolean checkLeagueOverrideEquals(String value){
        if(!leagueOverrides.empty()){
            return leagueOverrides.peek().equals(value);
        }else{
            return APP_ID.equals(value);
        }
    }

    /**
     * Sets the calendar version and the view id and background drawable used for the selected day.
     */
    public static void configCalendar(Context context) {
        CalendarView.CAL_VERSION = 1;
        CalendarView.RESOURCE_ID_SELECTED_VIEW = R.id.calendar_day_selected;
        CalendarView.RESOURCE_SELECTED_BG = R.drawable.cal_cell_sel_mob;
    }

    /**
     * Sets item counts and maximum image dimensions by memory tier. Defaults are assigned first,
     * and only a matching tier overwrites them, so the lowest tier keeps the default counts.
     */
    private static void optimizeForDeviceMemory(Context context){

        DLog.v("Configuring memory settings in Config: max found: "+BaseConfig.maxMemory());

        // configure image caching size first
        BitmapUtils.memoryCheck();

        // next, set number of items as a simple heuristic of actual memory possible
        PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
        MediaActivity.MAX_MEDIA_ITEM_COUNT = 30;
        HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
        HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
        HeadlinePhotoData.MAX_COUNT = 5;

        // Largest image dimensions for the two upper tiers; both lower tiers drop them to 300.
        int bitmap_size = 1281;
        int thumb_size = 800;

        // Tiers are tested from the top, so a value such as 200000 matches only the first branch:
        // 16 thumbs per page, 50 media items, 25 home items and 5 headline photos. Above 64000 but
        // not above 128000 gives 16, 40, 25 and 4.
        if (memoryGreaterThan(128000)) {
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
            MediaActivity.MAX_MEDIA_ITEM_COUNT = 50;
            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
            HeadlinePhotoData.MAX_COUNT = 5;
        } else if (memoryGreaterThan(64000)) {
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
            MediaActivity.MAX_MEDIA_ITEM_COUNT = 40;
            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
            HeadlinePhotoData.MAX_COUNT = 4;
        } else {
            // Above 32000, the counts drop to 12, 20, 15 and 3. At 32000 or below they keep the
            // defaults of 12, 30, 25 and 5. Both cases cap images at 300.
            if (memoryGreaterThan(32000)) {
                PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
                MediaActivity.MAX_MEDIA_ITEM_COUNT = 20;
                HomeActivity.MAX_MEDIA_ITEM_COUNT = 15;
                HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
                HeadlinePhotoData.MAX_COUNT = 3;
            }
            bitmap_size = 300;
            thumb_size = 300;
        }

        // Applies the chosen caps to both caches, e.g. 1281 and 800 on the upper tiers.
        ImageCache.setMaxImageSize(bitmap_size);
        ThumbnailCache.setMaxImageSize(thumb_size);
    }

    /**
     * Set on the first loadAppConfigs call so the config batches are built and loaded once.
     */
    public static boolean loadedConfigs = false;
    private static Subscription userSSOEventSubs;

    /**
     * Builds the list of config batches and has ConfigLoader load them. Batches are added in a
     * fixed order: team, then the optional custom batch, then league. It records the team and
     * league directories and sets up preview mode before any loading starts.
     */
    private static void loadAppConfigs(Context context) {
        if(loadedConfigs)
            return;

        loadedConfigs = true;
        APP_CONFIG_URL = context.getResources().getString(R.string.team_config_directory);
        LEAGUE_CONFIG_URL = context.getResources().getString(R.string.league_config_directory);
        HiddenSettingsActivity.initPreviewMode(context);
        // A true use_merged_config replaces the thirteen individual team documents with the single
        // merged document named by merged_config_name.
        ConfigLoader.USE_MERGED_CONFIG = context.getResources().getBoolean(R.bool.use_merged_config);
        if(ConfigLoader.USE_MERGED_CONFIG) {
            Log.d(TAG, "Using merge_config.");
            ConfigLoader.MERGED_CONFIG_NAME = context.getString(R.string.merged_config_name);
        }

        ArrayList<ConfigLoader.Batch> batchedConfigs = new ArrayList<>();

        // Team documents loaded one by one when merging is off; configFromXml and
        // configLiveFeature later retrieve "config" and "live_config" from this set by name.
        ArrayList<String> team_configs = new ArrayList<>(Arrays.asList(new String[]{
                "audio_config",
                "draft_config",
                "problem_reporting_config",
                "issues",
                "live_config",
                "categories",
                "sort_roster_config",
                "home_config",
                "google_maps_locator_config",
                "social_config",
                "ticketmaster_manager_config",
                "config",
                "onboarding"
        }));
        ConfigLoader.Batch teamBatch = ConfigLoader.USE_MERGED_CONFIG ?
                new ConfigLoader.Batch(APP_CONFIG_URL, new ArrayList<>(Arrays.asList(new String[]{ConfigLoader.MERGED_CONFIG_NAME}))) :  //merge config
                new ConfigLoader.Batch(APP_CONFIG_URL, team_configs); // individual configs
        batchedConfigs.add(teamBatch);

        // The custom list is optional: a missing array resource throws, which is caught and leaves
        // the batch out, and an empty array also adds nothing.
        try{
            String[] optional_configs = context.getResources().getStringArray(R.array.custom_team_app_configs);
            if(optional_configs != null && optional_configs.length > 0){
                batchedConfigs.add(new ConfigLoader.Batch(context.getString(R.string.custom_app_config_directory), new ArrayList<>(Arrays.asList(optional_configs))));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // League documents come from the league_config_strings array; unlike the custom array, a
        // missing resource here is not caught.
        ConfigLoader.Batch leagueBatch = new ConfigLoader.Batch(LEAGUE_CONFIG_URL, new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.league_config_strings))));
        batchedConfigs.add(leagueBatch);
        // init receives all batches before loadConfigs runs; later retrieveConfig calls depend on
        // both steps having run.
        ConfigLoader.init(context, batchedConfigs);
        ConfigLoader.loadConfigs();
    }

    /**
     * Assigns context-free resource ids and default request parameters; loadStaticConfig calls it
     * before any Context exists.
     */
    private static void configCommon() {
        // static resource ids
        RadioService.APP_ICON_ID = R.drawable.app_icon;
        RadioService.STOP_ICON_ID = R.drawable.icon_radio_stop;
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;

        ListLoadingActivity.RESOURCE_ID_LIST = R.id.list;
        ListLoadingActivity.RESOURCE_LAYOUT = R.layout.list_loading_activity;

        ProgressSpinner.RESOURCE_ID_ANIMATION = R.anim.progress_spinner_spin;
        CalendarView.RESOURCE_ID_LAYOUT_WEEK = R.layout.calendar_week;

        // Sets isBB10 and the platform, os and ff parameters; isBB10 has to be known before
        // configFromXml computes NOTIFICATIONS_ENABLED.
        configConnectionFactoryStatic();
        
        configLoadingActivity();
        configSectionPicker();
        configTitlebar();
        configYinzBottomTabBar();
        configYinzMenuActivity();
        configModeSwitcher();
    }

    private static void configYinzVR(Context context) {
        try {
            Class<?> vrConfig= Class.forName("com.belravel.vrplayer.config.Config");
            try {
                Method setActivityTitle_Method= vrConfig.getMethod("setActivityTitle",String.class);
                Method setPrimaryColor_Method= vrConfig.getMethod("setPrimaryColor",int.class);
                Method setSecondaryColor_Method= vrConfig.getMethod("setSecondaryColor",int.class);
                Method setDisclaimerString_Method= vrConfig.getMethod("setDisclaimerString",int.class);
                Method getURLResolver_Method= vrConfig.getMethod("getURLResolver",String.class);
                try {

                    if(setActivityTitle_Method != null) setActivityTitle_Method.invoke(null,context.getResources().getString(R.string.cardboard_activity_title));
                    if(setPrimaryColor_Method != null) setPrimaryColor_Method.invoke(null,R.color.primary_text);
                    if(setSecondaryColor_Method != null) setSecondaryColor_Method.invoke(null,R.color.secondary_text);
                    if(setDisclaimerString_Method != null) setDisclaimerString_Method.invoke(null,R.string.cardboard_disclaimer);
                    if(getURLResolver_Method != null) YCUrlResolver.get().addFeatureResolver((AbstractYcUrlResolver)getURLResolver_Method.invoke(null,"YINZ_VR"));

                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {

                }

            } catch (NoSuchMethodException e) {

            }

        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Starts the optional partner services whose enable flags configFromXml read. Each service is
     * skipped entirely when its flag is false. The Row27 manager is initialised before the
     * open-app reward is requested.
     */
    private static void configureThirdParties(Context context){
        //init row 27
        if(Row27Manager.ROW_27_SERVICE_ENABLED){
            Row27Manager.init(context);

            //open app event
            DLog.v("Row27Manager: Requesting reward for opening app");
            Row27Manager.requestReward(Row27Manager.RewardedAction.OPEN_APP);
        }

        if(AdobeManager.ADOBE_ENABLED){
            // The site name and launch code come from string resources, not from the XML config.
            AdobeManager.init(context,
                               context.getString(R.string.adobe_site_name),
                               context.getString(R.string.adobe_launch_code_prod));
        }
    }

    /**
     * Copies values from the "config" document into static fields across the app. Blocks guarded
     * by hasChildWithName leave the current value alone when their element is missing. The Base,
     * Ads, Logging, Print, SecondSplash, Onboarding and YCAccountEnabled children are read without
     * that guard.
     */
    private static void configFromXml(Context context) {

        Node configNode = ConfigLoader.retrieveConfig("config");

        /*
         * config base
         */
        Node baseNode = configNode.getChildWithName("Base");
        // CANNED, CANNED_ID and SIMULATE_SLOW_NETWORK are attributes of the Base element.
        CANNED = baseNode.getBooleanAttributeWithName("canned");
        CANNED_ID = baseNode.getAttributeWithName("canned_id");
        SIMULATE_SLOW_NETWORK = baseNode
                .getBooleanAttributeWithName("simulateSlowNetwork");

        MENU_CONFIG_URL = configNode.getTextForChild("MenuConfig");
        DLog.v("Menu url found: "+MENU_CONFIG_URL);
        // Any non-empty MenuConfig text turns network menu loading on; configNavigationMenu
        // fetches the menu only while this is true.
        YinzMenuActivity.NETWORK_MENU_CONFIG = MENU_CONFIG_URL.length()>0;

        // These are the navigation menu preferences that fetchNavMenu writes. With
        // UpgradeToSharedMenu on, they are wiped the first time only, and the MenuUpgraded marker
        // stops later launches from clearing them.
        if (configNode.getBooleanChildWithName("UpgradeToSharedMenu")) {
            SharedPreferences prefs = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);

            // wipe the stored menu prefs once on upgrade
            if (!prefs.contains("MenuUpgraded")) {
                prefs.edit().clear().commit();
            }

            // Written after clear() has run, so the marker itself is not wiped.
            prefs.edit().putBoolean("MenuUpgraded", true).commit();
        }

        YinzMenuActivity.SUPPRESS_TRANSITIONS = true;

        /*
         * ads
         */
        Node adNode = configNode.getChildWithName("Ads");
        // Ad toggles come from attributes on the Ads element; TicketmasterEnabled between them is
        // a separate top-level child.
        YinzMenuActivity.ADS_ENABLED = adNode.getBooleanAttributeWithName("enabled");
        TICKETMASTER_ENABLED = configNode.getBooleanChildWithName("TicketmasterEnabled");
        AdService.STATIC_ADS = adNode.getBooleanAttributeWithName("static");
        // The frequency factor read passes 1 as its fallback.
        AdService.FREQUENCY_FACTOR = adNode.getIntAttributeWithName("factor",1);

        // Only the tag attribute of Logging is used; the logging switch itself is set to false on
        // the next line regardless of the document.
        Node loggingNode = configNode.getChildWithName("Logging");
        DLog.LOGGING = false;
        DLog.TAG = loggingNode.getAttributeWithName("tag");

        // Print attributes switch on dumping of parsed XML, request URLs and analytics calls.
        Node printNode = configNode.getChildWithName("Print");
        NodeFactory.PRINT_XML = printNode.getBooleanAttributeWithName("xml");
        ConnectionFactory.PRINT_URLS = printNode
                .getBooleanAttributeWithName("urls");
        AnalyticsManager.LOGGING = printNode
                .getBooleanAttributeWithName("analytics");

        /*
         * enable text reporting?
         */
        if (configNode.hasChildWithName("TextReporting")) {
            // TEXT_REPORTING is set only when the element exists, and the number and keyword come
            // from its attributes.
            NotificationActivity.TEXT_REPORTING = true;
            NotificationActivity.TEXT_NUMBER = configNode.getChildWithName(
                    "TextReporting").getAttributeWithName("number");
            NotificationActivity.TEXT_KEYWORD = configNode.getChildWithName(
                    "TextReporting").getAttributeWithName("keyword");
        }

        /*
         * nav toggle modification
         */
        if (configNode.hasChildWithName("NavToggleMod"))
            NavigationMenu.TOGGLE_MODIFIED = configNode
                    .getBooleanChildWithName("NavToggleMod");

        /*
         * exclusive carrier
         */
        if (configNode.hasChildWithName("ExclusiveCarrier")) {
            // Exclusive-carrier settings; the Carrier attribute text is mapped to a
            // WirelessCarrier value by fromString.
            final Node ec = configNode.getChildWithName("ExclusiveCarrier");
            EXCLUSIVE_CARRIER_ENABLED = ec.getBooleanAttributeWithName("Enabled");
            EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.fromString(ec.getAttributeWithName("Carrier"));
            EXCLUSIVE_CARRIER_BADGE_URL = ec.getAttributeWithName("BadgeUrl");
        }

        /*
         * SERVER_GEO_REPORTING
         */
        if (configNode.hasChildWithName("ServerGeoReporting")) {
            // Whenever this element is present, MODE_4G_VENUE_CHECK is forced off, whatever its
            // Enabled value.
            Node sgr = configNode.getChildWithName("ServerGeoReporting");
            SERVER_GEO_REPORTING_ENABLED = sgr.getBooleanAttributeWithName("Enabled");
            MODE_4G_VENUE_CHECK = false;
            VENUE_HAS_4G = sgr.getBooleanAttributeWithName("VenueHas4G");
            VENUE_IS_HYBRID = sgr.getBooleanAttributeWithName("HybridVenue");
            LoadingActivity.DEBUG_4G = sgr.getBooleanAttributeWithName("Debug");
            // Debug coordinates are parsed only in debug mode. Double.parseDouble throws on text
            // that is not a number, and nothing here catches it, so loadContextConfig would stop
            // at this point.
            if (LoadingActivity.DEBUG_4G) {
                LoadingActivity.IN_VENUE_CENTER_LAT = Double.parseDouble(sgr.getAttributeWithName("Lat_debug"));
                LoadingActivity.IN_VENUE_CENTER_LONG = Double.parseDouble(sgr.getAttributeWithName("Long_debug"));
            }
        }

        IN_MARKET_SPONSOR = configNode.getBooleanChildWithName("InMarketSponsor");

        // Rate-app prompting follows the app identity, not the XML: only AFL apps turn it on.
        RATE_APP_PROMPT_ENABLED = isAFLApp();

        // isBB10 was set by configConnectionFactoryStatic during loadStaticConfig, so push stays
        // off there even when the config enables it.
        NOTIFICATIONS_ENABLED = configNode.getBooleanChildWithName("NotificationsEnabled") && !isBB10;

        if(configNode.hasChildWithName("OSVersionReporting"))
            ConnectionFactory.USE_OS_PARAM = configNode.getBooleanChildWithName("OSVersionReporting");

        // Radio titlebar settings. RADIO_ANIM_PULSE, read here, later selects the radio animation
        // and layouts in configYinzMenuActivity(Context).
        if (configNode.hasChildWithName("RadioTitlebar")) {
            Node radioNode = configNode.getChildWithName("RadioTitlebar");
            YinzMenuActivity.has_titlebar_radio = radioNode.getBooleanAttributeWithName("Enabled");
            YinzMenuActivity.has_menu_radio = radioNode.getBooleanAttributeWithName("MenuEnabled");
            YinzMenuActivity.RADIO_ANIM_PULSE = radioNode.getBooleanAttributeWithName("Pulse");
            // Screen names are appended without duplicates, and the list is not cleared here, so a
            // repeat call adds only names not already present.
            for (Node screen : radioNode.getChildrenWithName("Screen")) {
                if (!YinzMenuActivity.radioScreens.contains(screen.text))
                    YinzMenuActivity.radioScreens.add(screen.text);
            }
            if (radioNode.hasChildWithName("AlwaysShow"))
                YinzMenuActivity.always_show_radio = radioNode.getBooleanChildWithName("AlwaysShow");
        }

        if (configNode.hasChildWithName("UseWideThumbnails"))
            MediaActivity.USE_WIDE_THUMBNAILS = configNode.getBooleanChildWithName("UseWideThumbnails");

        if(configNode.hasChildWithName("PrivacyUrl"))
            ApplicationSettingsActivity.PRIVACY_URL = configNode.getTextForChild("PrivacyUrl");

        // The image URL and link are stored only for a compliant TrustE element; otherwise their
        // previous values remain.
        if(configNode.hasChildWithName("TrustE")){
            Node trustENode = configNode.getChildWithName("TrustE");
            TRUSTE_COMPLIANT = trustENode.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT) {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = trustENode.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = trustENode.getAttributeWithName("Link");
            }
        }

        // Unguarded read: MULTICAST_DEMO is overwritten each time this method runs.
        FencedCameraSelectionActivity.MULTICAST_DEMO = configNode.getBooleanChildWithName("MulticastDemoEnabled");

        if(configNode.hasChildWithName("MediaPlayerVideo")){
            MediaActivity.MP_VIDEO = configNode.getBooleanChildWithName("MediaPlayerVideo");
        }

        if(configNode.hasChildWithName("LiveVideo")){
            LIVE_VIDEO_OVERLAY_USE_SPONSOR = configNode.getChildWithName("LiveVideo").getBooleanAttributeWithName("UseSponsor");
        }

        // VenueDebug adds a venue header carrying the app id to ConnectionFactory.DEFAULT_HEADERS.
        if(configNode.getBooleanChildWithName("VenueDebug")){
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Venue", context.getResources().getString(R.string.app_id));
        }

        if(configNode.hasChildWithName("MergedEventsList")){
            NBAHomeFragment.MERGED_EVENT_LIST = configNode.getBooleanChildWithName("MergedEventsList");
        }

        // Row27 flag and credentials, consumed by configureThirdParties later in
        // loadContextConfig.
        if(configNode.hasChildWithName("Row27")){
            Node row27Node = configNode.getChildWithName("Row27");
            Row27Manager.ROW_27_SERVICE_ENABLED = row27Node.getBooleanAttributeWithName("Enabled");
            Row27Manager.SITE_ID = row27Node.getAttributeWithName("SiteId");
            Row27Manager.VENDOR_ID = row27Node.getAttributeWithName("VendorId");
            Row27Manager.SECRET_KEY = row27Node.getAttributeWithName("Key");
        }


        // The home login URL and callback are stored whether or not Enabled is true.
        if(configNode.hasChildWithName("HomeLogin")) {
            Node homeLogin = configNode.getChildWithName("HomeLogin");
            HomeActivity.HOME_LOGIN_ENABLED = homeLogin.getBooleanAttributeWithName("Enabled");
            HomeActivity.HOME_LOGIN_URL = homeLogin.getAttributeWithName("Url");
            HomeActivity.HOME_LOGIN_CALLBACK = homeLogin.getAttributeWithName("Callback");
        }

        // Read without a hasChildWithName guard, like Onboarding below.
        YinzMenuActivity.SECONDSPLASH_ENABLED = configNode
                .getChildWithName("SecondSplash").getBooleanAttributeWithName(
                        "Enabled");
        // Splash URL built from two resources plus an ff query that matches isTABLET, e.g. base +
        // splash path + "?ff=tablet" on tablets; isTABLET was set earlier in loadContextConfig.
        YinzMenuActivity.SECONDSPLASH_CONFIGSERVER_URL = context.getResources().getString(R.string.config_base_url)
                + context.getResources().getString(R.string.LOADING_PATH_SPLASH)
                + (isTABLET ? "?ff=tablet" : "?ff=mobile");

        // A new splash helper is created on each call. The first splash is shortened only when the
        // second splash is enabled and a video splash is already stored locally.
        YinzMenuActivity.videoSplashHelper = new VideoSplashHelper(context);
        if(YinzMenuActivity.SECONDSPLASH_ENABLED && YinzMenuActivity.videoSplashHelper.hasVideoSplashesReady()){
            DLog.v("Video Splash", "Found a local second video splash, shortening first splash duration");
            // shorten first splash to 2 seconds
            YinzMenuActivity.SPLASH_DURATION = 2000L;
        }


        // Read without a guard; the resulting flag is logged under the Config tag.
        YinzMenuActivity.ONBOARDING_ENABLED = configNode.getChildWithName("Onboarding").getBooleanAttributeWithName("Enabled");
        Log.d(TAG, "Onboarding enabled: " + YinzMenuActivity.ONBOARDING_ENABLED);

        // Hub and server URLs are read only when loyalty is enabled; LoyaltyManager.init in
        // loadContextConfig runs under the same condition.
        if(configNode.hasChildWithName("YCLoyalty")){
            Node loyaltyNode = configNode.getChildWithName("YCLoyalty");
            LoyaltyManager.YC_LOYALTY_ENABLED = loyaltyNode.getBooleanAttributeWithName("Enabled");
            if(LoyaltyManager.YC_LOYALTY_ENABLED) {
                LoyaltyManager.HUB_URL = loyaltyNode.getAttributeWithName("HubUrl");
                LoyaltyManager.SERVER_URL = loyaltyNode.getAttributeWithName("ServerUrl");
            }
        }

        // Besides the two flags, this points AdobeManager at the raw adobe_config resource.
        if(configNode.hasChildWithName("AdobeAnalytics")){
            Node adobeNode = configNode.getChildWithName("AdobeAnalytics");
            AdobeManager.ADOBE_ENABLED = adobeNode.getBooleanAttributeWithName("Enabled");
            AdobeManager.HEARTBEAT_ENABLED = adobeNode.getBooleanAttributeWithName("HeartbeatEnabled");
            AdobeManager.RESOURCE_ID_ADOBE_SECTIONS_CONFIG = R.raw.adobe_config;
        }

        // SSO v2 workflows change only when the attribute exists, while the YCAccountEnabled
        // element itself is read unguarded.
        final Node ycAccountNode = configNode.getChildWithName("YCAccountEnabled");
        if(ycAccountNode.hasAttributeWithName("SSOv2"))
            BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = ycAccountNode.getBooleanAttributeWithName("SSOv2");

        if(configNode.hasChildWithName("FrameSpinner")){
            YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER = configNode.getBooleanChildWithName("FrameSpinner");
        }

        if(configNode.hasChildWithName("UseMetric")){
            USE_METRIC = configNode.getBooleanChildWithName("UseMetric");
        }

        if(configNode.hasChildWithName("SobekTrackingEnabled")){
            FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = configNode.getBooleanChildWithName("SobekTrackingEnabled");
        }

        if(configNode.hasChildWithName("CustomHomeTabs")){
            HomeActivity.CUSTOM_TAB_BAR = configNode.getChildWithName("CustomHomeTabs").getBooleanAttributeWithName("Enabled");
            HomeActivity.TAB_BAR_CONFIG_URL = configNode.getChildWithName("CustomHomeTabs").getAttributeWithName("ConfigUrl");
        }

        // The XML states an enabled flag, but the field stores the opposite, so
        // GamesInlineAdsEnabled false sets GAMES_INLINE_ADS_DISABLED true.
        if(configNode.hasChildWithName("GamesInlineAdsEnabled")){
            NBAHomeFragment.GAMES_INLINE_ADS_DISABLED = !configNode.getBooleanChildWithName("GamesInlineAdsEnabled");
        }

        HomeActivity.EXPAND_MODE_ENABLED = configNode.getBooleanChildWithName("HomeExpandMode");

        if(configNode.hasChildWithName("GamedayOnly")){
            GAMEDAY_ONLY = configNode.getBooleanChildWithName("GamedayOnly");
        }

        if(configNode.hasChildWithName("TrustE")){
            Node trustENode = configNode.getChildWithName("TrustE");
            TRUSTE_COMPLIANT = trustENode.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT) {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = trustENode.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = trustENode.getAttributeWithName("Link");
            }
        }

        if(configNode.hasChildWithName("LocatorDefaultToMap")){
            WebLocatorActivity.DEFAULT_TO_MAP = configNode.getBooleanChildWithName("LocatorDefaultToMap");
        }

        // Qualified with Config, but this is the same static field that isVersionCheckEnabled
        // returns.
        if(configNode.hasChildWithName("VersionCheckEnabled")){
            Config.VERSION_CHECK_ENABLED = configNode.getBooleanChildWithName("VersionCheckEnabled");
        }

        if(configNode.hasChildWithName("UseCroppedMediaImages")){
            MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES = configNode.getBooleanChildWithName("UseCroppedMediaImages");
        }

        if(configNode.hasChildWithName("GeofencedPushEnabled")){
            GEOFENCED_APP_EVENTS_ENABLED = configNode.getBooleanChildWithName("GeofencedPushEnabled");
        }

        if(configNode.hasChildWithName("HideRadioButtonForOutOfMarket")){
            HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = configNode.getBooleanChildWithName("HideRadioButtonForOutOfMarket");
        }

        if(configNode.hasChildWithName("ShowTimeZone")){
            SHOW_TIMEZONE = configNode.getBooleanChildWithName("ShowTimeZone");
        }

        if(configNode.hasChildWithName("ShowAppRateDialog")){
            SHOW_APP_RATE_DIALOG = configNode.getBooleanChildWithName("ShowAppRateDialog");
        }

        // CHROMECAST_ENABLED decides the menu activity layout in configYinzMenuActivity(Context),
        // which runs after this method.
        if(configNode.hasChildWithName("ChromecastEnabled")){
            CHROMECAST_ENABLED = configNode.getBooleanChildWithName("ChromecastEnabled");
        }

        // Message-center icon in the titlebar; its drawable, YCUrl and view id are set in
        // configYinzMenuActivity(Context).
        if (configNode.hasChildWithName("MessageCenterTitleBar")) {
            NBAHomeActivity.has_titlebar_message_center = configNode.getChildWithName("MessageCenterTitleBar")
                    .getBooleanAttributeWithName("Enabled");
            Log.d(TAG, "Titlebar message icon enabled: " + NBAHomeActivity.has_titlebar_message_center);
        }

    }

    public static boolean isVersionCheckEnabled(){
        return VERSION_CHECK_ENABLED;
    }

    /**
     * Root detection is tied to the AFL identity check rather than to a config value.
     */
    public static boolean isRootDetectionEnabled(){
        return isAFLApp();
    }
    
    /**
     * Sets analytics resource ids and report versions, then starts an AsyncTask to fetch the
     * advertising id. loadConfigSync reads AnalyticsManager.advertisingId to decide whether to
     * fetch the menu now or wait for AdvertisingIdAvailableEvent.
     */
    private static void configAnalytics(Context context) {
        AnalyticsManager.RES_STRING_APP_ID = R.string.analytics_app_name;
        AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_url_report;
        AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_google_analytics_id;
        AnalyticsManager.REPORT_VERSION = "5";
        AnalyticsManager.CLIENT_ANALYTICS_VERSION="7";

        // Fetch the advertising id in the background, except under robolectric
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            DLog.v("Analytics|Segmentation", "Setting device id now");
            AnalyticsManager.advertisingIdTask = new AnalyticsManager.GetAdvertisingIdTask().execute(context);
        }
    }

    /**
     * Refresh and auto-refresh icons, animation and accessibility ids shared by loading screens.
     */
    private static void configLoadingActivity() {
        LoadingActivity.RESOURCE_ID_REFRESH_ICON = R.drawable.icon_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_DESC = R.string.acc_titlebar_button_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID = R.id.view_button_titlebar_icon;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ANIMATION = R.anim.autorefresh_icon_spin;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ICON = R.drawable.icon_autorefresh;
    }

    /**
     * Adds request parameters that need a Context to ConnectionFactory.DEFAULT_PARAMETERS, which
     * fetchNavMenu passes with its request. The values are copied at call time, so a later change
     * to the DMA preference or display size shows up only if this runs again.
     */
    @SuppressWarnings("null")
    private static void configConnectionFactoryContext(Context context) {
        Resources res = context.getResources();

        ConnectionFactory.DEFAULT_PARAMETERS.put("version",
                res.getString(R.string.url_parameter_xml_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("ycurl_version",
                res.getString(R.string.url_parameter_ycurl_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("application",
                res.getString(R.string.url_parameter_app));
        // Carrier codes come from CarrierData, which loadContextConfig initialised before this
        // call.
        ConnectionFactory.DEFAULT_PARAMETERS.put("mnc", CarrierData.getMNC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("mcc", CarrierData.getMCC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("carrier",
                CarrierData.getCarrierString());
        // The display size is stored as text as it stands now, e.g. 1080 becomes "1080".
        ConnectionFactory.DEFAULT_PARAMETERS.put("width", String.valueOf(DISPLAY_WIDTH));
        ConnectionFactory.DEFAULT_PARAMETERS.put("height", String.valueOf(DISPLAY_HEIGHT));
        ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-AppID", context.getString(R.string.app_id));

        // DMA flag stored by the home screen, sent as nfldma, and "no" when it was never stored.
        SharedPreferences prefs = context.getSharedPreferences("NBAHomeActivity DMA File", Context.MODE_PRIVATE);
        String dma = prefs.getString("NBAHomeActivity DMA Enabled", "no");
        ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", dma);

        // app_version is an empty string if the package lookup fails.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Error getting package name", e);
        }
        ConnectionFactory.DEFAULT_PARAMETERS.put("app_version", version);

        String OSVersion = Build.VERSION.RELEASE;
        ConnectionFactory.DEFAULT_PARAMETERS.put("os_version", OSVersion);
    }

    /**
     * Shows an explanation dialog before the system permission prompt. OK requests fine location,
     * plus background location on Android 10 exactly, and then posts LocationPermissionAskedEvent.
     * Cancel only dismisses and requests nothing. The activity's onRequestPermissionsResult
     * receives the answer with request code 2.
     */
    public static void addLocationPermissionPopUp(final Activity context) {
        List<String> permissionsToRequest = new ArrayList<>();
        permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // The SDK check is an equality test, so only API 29 adds ACCESS_BACKGROUND_LOCATION; later
        // releases request fine location only.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
            permissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Log.v("LocationPermission","Version : "+Build.VERSION.SDK_INT);
        final String[] finalPermission = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
        // The title template is filled with the app name from the app_name string of a library R
        // class.
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.icon_location)
                .setTitle(String.format(context.getString(R.string.location_permission_popup_title), context.getString(tv.freewheel.ad.R.string.app_name)))
                .setMessage(context.getString(R.string.location_permission_popup_description))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(context, finalPermission, 2);
                        RxBus.getInstance().post(new LocationPermissionAskedEvent());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns a cached location only on the first call after permission is granted, with server
     * geo reporting on and an unexpired, non-null cache entry; each other path returns null. Once
     * permission is seen, initializedLocation is set, so later calls return null at once.
     */
    public static Location initializeLocationState(Activity activity) {
        DLog.v("LOCATION","initializeLocationState called");
        if(initializedLocation) return null;
        // Without fine location the prompt is shown at most once: the preference flag defaults to
        // true and is set false after the first dialog. LocationPermissionAskedEvent is posted
        // either way.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            RxBus.getInstance().post(new LocationPermissionAskedEvent());
            SharedPreferences prefs = activity.getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(prefs.getBoolean(ASK_LOCATION_PERMISSION,true)){
                addLocationPermissionPopUp(activity);//asking location permission pop up
                editor.putBoolean(ASK_LOCATION_PERMISSION,false);
                editor.apply();
            }
            return null;
        }

        // Granted path: both events are posted before the flag is set, and the flag is set even
        // when server geo reporting is off.
        RxBus.getInstance().post(new LocationPermissionAskedEvent());
        RxBus.getInstance().post(new LocationPermissionGrantedEvent(true));
        initializedLocation = true;

        if(BaseConfig.SERVER_GEO_REPORTING_ENABLED) {
            // A cache entry younger than CACHE_EXPIRATION_MILLIS supplies the best location, and
            // its timestamp is wrapped in a Calendar for updateBestLocation.
            if (!LocationCache.isExpired(activity, FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS)) {
                Location location = LocationCache.retrieve(activity);

                if (location != null) {
                    Calendar fixTime = Calendar.getInstance();
                    fixTime.setTimeInMillis(location.getTime());

                    DLog.v("GeoCheck", "VALID CACHE: Updating best location");
                    BaseConfig.updateBestLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), fixTime);
                    DLog.v("GeoCheck", "Last Known Good Location: " + location.getLatitude() + ", " + location.getLongitude() + " (" + location.getAccuracy() + ")");
                    return location;
                } else {
                    DLog.v("GeoCheck", "CACHE EMPTY: Clearing loc cache and setting max vals");
                    LocationCache.clear(activity);
                    // Empty or expired cache: the stored location is cleared and the best location
                    // reset to 0,0 with accuracy 100000000 and no time, the values the log calls
                    // max.
                    BaseConfig.updateBestLocation(0.0, 0.0, 100000000.0f, null);
                }
            } else {
                DLog.v("GeoCheck", "CACHE EXPIRED: Clearing loc cache and setting max vals");
                LocationCache.clear(activity);
                BaseConfig.updateBestLocation(0.0, 0.0, 100000000.0f, null);
            }
        }
        return null;
    }

    /**
     * Copies live-feature settings from the live_config document, loaded by loadAppConfigs, into
     * HighlightActivity and the camera selection screen.
     */
    private static void configLiveFeature(Context context) {

        Node liveNode = ConfigLoader.retrieveConfig("live_config");
        HighlightActivity.LIVE_TITLE = liveNode.getTextForChild("LiveTitle");

        HighlightActivity.LIVE_MEDIA_COMBO = liveNode
                .getBooleanChildWithName("LiveCombo");
        HighlightActivity.LIVE_CAMERAS_DISABLED = liveNode
                .getBooleanChildWithName("LiveCamerasDisabled");
        HighlightActivity.SEGMENTED_FEATURE = liveNode
                .getBooleanChildWithName("Segmented");

        HighlightActivity.USE_NEW_PLAYER = liveNode.getBooleanChildWithName("UseNewPlayer");

        FencedCameraSelectionActivity.DESCRIPTION_TEXT = liveNode.getTextForChild("CameraAngleText");
    }

    /**
     * Sets context-free default request parameters during loadStaticConfig.
     */
    private static void configConnectionFactoryStatic() {

        try {
            // An os.name of "qnx" marks BB10. If the property is missing, equals on null throws,
            // the exception is printed, and isBB10 keeps its value.
            isBB10 = System.getProperty("os.name")
                    .equals("qnx");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ConnectionFactory.DEFAULT_PARAMETERS.put("platform", "Android");
        ConnectionFactory.DEFAULT_PARAMETERS.put("os", "Android");

        // isTABLET is read before loadContextConfig sets it; that call writes the parameter again.
        if (isTABLET) {
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "tablet");
        } else {
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "mobile");
        }

    }

    /**
     * Resource ids the shared toolbar uses for its buttons and view slots; the icon tint comes
     * from a library R class.
     */
    private static void configTitlebar() {
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
        YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT = com.freewheel.ads.R.color.titlebar_icon_tint;
        YinzToolbar.RESOURCE_ID_VIEW_CENTER = R.id.titlebar_view_center;
        YinzToolbar.RESOURCE_ID_VIEW_LEFT = R.id.titlebar_view_left;
        YinzToolbar.RESOURCE_ID_VIEW_RIGHT = R.layout.titlebar_icon_frame;
        YinzToolbar.RESOURCE_LAYOUT_BUTTON_TEXT = R.layout.view_button_titlebar_wide;
        YinzToolbar.RESOURCE_LAYOUT_BUTTON_ICON = R.layout.button_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
        YinzToolbar.RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON = R.layout.button_untinted_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_UNTINTED_ICON = R.id.view_button_titlebar_untinted_icon;
    }

    /**
     * Label width is the display width minus the icon slots and 20 dp of spacing. If the
     * conversions give 102, 204 and 60 px on a 1080 px display, one button leaves 1080 − 204 − 60
     * = 816. Two buttons leave 1080 − 408 − 60 = 612, and a wide button also leaves 612.
     */
    private static void configTitlebarContext(Context context) {
        int iconWidth = UiUtils.pixelsFromDips(34, context);
        int bigIconwidth = UiUtils.pixelsFromDips(68, context);
        int spacing = UiUtils.pixelsFromDips(20, context);
        Titlebar.LABEL_WIDTH_ONE_BUTTON = DISPLAY_WIDTH - 2 * iconWidth - spacing;
        Titlebar.LABEL_WIDTH_TWO_BUTTONS = DISPLAY_WIDTH - 4 * iconWidth - spacing;
        Titlebar.LABEL_WIDTH_WIDE_BUTTON = DISPLAY_WIDTH - 2 * bigIconwidth - spacing;
    }

    /**
     * Context-free part of the menu activity setup, run from configCommon. It sets view ids for
     * the drawer, ads, splashes, overlays and tab bar, plus the resolvers that turn menu entries
     * into intents.
     */
    private static void configYinzMenuActivity() {
        YinzMenuActivity.RESOURCE_ID_ROOT = R.id.yinz_menu_activity_root;
        YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
        YinzMenuActivity.RESOURCE_ID_MENU = 0;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;

        YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
        YinzMenuActivity.RESOURCE_ID_DRAWER_LIST = R.id.yinz_side_menu_activity_menu;

        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_OPEN = R.string.drawer_open;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_CLOSE = R.string.drawer_close;

        YinzMenuActivity.RESOURCE_3D_BACKGROUND = " ";

        YinzMenuActivity.RESOURCE_ID_SIDE_MENU = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_SIDE_ROOT = R.id.yinz_menu_activity_sliding_root;

        YinzMenuActivity.RESOURCE_ID_MENU_ICON = R.drawable.ic_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_DARK = R.drawable.icon_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_LIGHT = R.drawable.icon_menu;

        YinzMenuActivity.RESOURCE_ID_AD_FRAME = R.id.yinz_menu_activity_ad_frame;
        YinzMenuActivity.RESOURCE_ID_AD_IMAGE_FRAME = R.id.yinz_menu_activity_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_AD_VIEW = R.id.yinz_menu_activity_ad_view;
        YinzMenuActivity.RESOURCE_ID_AD_BUTTON = R.id.yinz_menu_activity_ad_button_close;

        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_FRAME = R.id.yinz_menu_activity_full_page_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME = R.id.yinz_menu_activity_full_page_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_VIEW = R.id.yinz_menu_activity_full_page_ad_view;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_BUTTON = R.id.yinz_menu_activity_full_page_ad_button_close;

        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_FRAME = R.id.yinz_menu_activity_full_screen_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW = R.id.yinz_menu_activity_full_screen_ad_web_view;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_BUTTON = R.id.yinz_menu_activity_full_screen_ad_button_close;

        YinzMenuActivity.RESOURCE_ID_SPONSOR_IMAGE = R.id.yinz_menu_activity_sponsor_header;

        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_OFF = R.drawable.nav_radio_icon_off;
        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_ON = R.drawable.nav_radio_icon_on;
        YinzMenuActivity.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;

        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM = R.string.analytics_res_major_radio;
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = R.string.analytics_res_major_live_media_audio;
        RadioService.RESOURCE_ID_URL = 0;
        YinzMenuActivity.RESOURCE_ID_SPLASH = R.id.yinz_menu_activity_splash;
        YinzMenuActivity.RESOURCE_ID_SECONDSPLASH = R.id.yinz_menu_activity_secondsplash;
        YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH = R.id.yinz_menu_activity_video_splash;
        YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER = R.id.yinz_menu_activity_video_splash_container;

        YinzMenuActivity.RESOURCE_ID_OVERLAY = R.id.yinz_menu_activity_overlay;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_HEADER = R.id.yinz_menu_activity_overlay_header;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_LABEL = R.id.yinz_menu_activity_overlay_label;

        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY = R.id.yinz_menu_activity_full_screen_overlay;
        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY_LABEL = R.id.yinz_menu_activity_full_screen_overlay_label;

        YinzMenuActivity.RESOURCE_ID_SSO_FRAGMENT_CONTAINER = R.id.sso_wrapper_container;

        // Turns a menu entry's URL into an Intent through YCUrlResolver without launching it,
        // leaving the start to the caller.
        YinzMenuActivity.INTENT_RESOLVER = new YinzMenuActivity.NavigationMenuIntentResolver() {
            @Override
            public Intent intentForEntry(final Context context, final NavigationMenuEntry entry) {
                final YCUrl ycUrl = new YCUrl(entry.url);
                final Intent intent = YCUrlResolver.get().resolveUrl(
                        ycUrl,
                        context,
                        URLResolver.LaunchType.DO_NOT_LAUNCH
                );

                // Side-menu entries with a group id pass it along as an extra; other entries and
                // null intents are returned unchanged.
                if (intent != null && entry instanceof NavigationSideMenuEntry) {
                    final NavigationSideMenuEntry sideMenuEntry = (NavigationSideMenuEntry) entry;
                    if (!TextUtils.isEmpty(sideMenuEntry.group_id)) {
                        intent.putExtra("Extra string group id parameter value", sideMenuEntry.group_id);
                    }
                }

                return intent;
            }

            @Override
            public Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry) {
                // MENU_OPEN and MODAL_CARDS entries, and BelraVel actions, produce no intent on
                // this path.
                if (entry.url.contains("MENU_OPEN") || entry.url.contains("MODAL_CARDS")) {
                    return null;
                }
                YCUrl ycUrl = new YCUrl(entry.url);
                if (ycUrl.isBelraVelAction()) {
                    return null;
                }
                // Same resolution as intentForEntry, but with the extra true argument to
                // resolveUrl; the group id handling below matches too.
                Intent intent = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH, true);

                if (intent != null && entry instanceof NavigationSideMenuEntry) {
                    final NavigationSideMenuEntry sideMenuEntry = (NavigationSideMenuEntry) entry;
                    if (!TextUtils.isEmpty(sideMenuEntry.group_id)) {
                        intent.putExtra("Extra string group id parameter value", sideMenuEntry.group_id);
                    }
                }

                return intent;
            }
        };

        // Recovers the YCUrl stored in the backup extra, or returns null when the intent has no
        // extras or no such key.
        YinzMenuActivity.GET_YCURL = new YinzMenuActivity.YinzMenuActivityYCUrlResolver() {
            @Override
            public String getYCUrlforIntent(Intent intent) {
                Bundle extras = intent.getExtras();

                if (extras != null && extras.containsKey("Extra YCUrl back up for the intent"))
                    return extras.getString("Extra YCUrl back up for the intent");
                else return null;
            }

        };
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;

        YinzMenuActivity.RESOURCE_BOTTOM_BAR_ITEMS = R.integer.bottom_tab_bar_items;

        YinzMenuActivity.RESOURCE_ID_SPINNER_FRAME = R.id.yinz_menu_activity_spinner_frame;
        YinzMenuActivity.RESOURCE_ID_SPINNER = R.id.yinz_menu_activity_spinner;

        YinzMenuActivity.RESOURCE_ID_TITLEBAR_DEFAULT_LOGO = R.drawable.titlebar_logo;

        YinzMenuActivity.RESOURCE_ID_APP_SERVER_BASE_URL = R.string.base_url;
        YinzMenuActivity.RESOURCE_ID_CARDS_SERVER_BASE_URL = R.string.cards_url;

        YinzMenuActivity.RESOURCE_ID_MEDIA_PLAYER = R.id.media_player;

        // Hands the single DockedMediaPlayer instance to the menu activity.
        YinzMenuActivity.dockedPlayerManager = DockedMediaPlayer.INSTANCE;
    }

    /**
     * Context part of the menu activity setup. It must run after configFromXml, because
     * CHROMECAST_ENABLED and RADIO_ANIM_PULSE decide the layouts and ids set here.
     */
    private static void configYinzMenuActivity(Context context) {
        YinzMenuActivity.RESOURCE_LAYOUT = CHROMECAST_ENABLED ? R.layout.yinz_side_menu_chromecast_activity : R.layout.yinz_side_menu_activity;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_CONTAINER = R.id.yinz_side_menu_activity_menu_container;

        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;

        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE = R.id.yinz_side_menu_activity_menu_bg;
        // NCAA apps get the expanding menu mode, the same prefix that configNavigationMenu uses to
        // choose menu XML version 0.
        YinzMenuActivity.EXPAND_MENU_MODE = APP_ID.startsWith("NCAA");
        // Template intent for web pages, plus the extra keys the menu activity uses to fill it.
        YinzMenuActivity.WEB_ACTIVITY_INTENT = new Intent(context, WebActivity.class);
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL = "Web activity extra url";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE = "Web activity extra title";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR = "Web activity extra analytics major res";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR = "Web activity extra analytics minor res";

        // With pulse on, the radio uses the pulse animation and the blink layout, and its buffer,
        // label and logo ids are 0. With pulse off, it uses the spin animation and the plain
        // layout, with real buffer, label and logo ids.
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = YinzMenuActivity.RADIO_ANIM_PULSE? R.anim.radio_icon_pulse : R.anim.autorefresh_icon_spin;
        
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_buffer;
        YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = YinzMenuActivity.RADIO_ANIM_PULSE ? R.layout.button_icon_radio_headline_blink : R.layout.button_icon_radio_headline;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = R.id.radio_button_play;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = R.id.radio_button_stop;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_text ;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = !YinzMenuActivity.RADIO_ANIM_PULSE ? R.id.radio_button_logo : 0;

        NBAHomeActivity.RESOURCE_ID_MESSAGE_CENTER_ICON = R.drawable.icon_messages;
        NBAHomeActivity.RESOURCE_MESSAGE_CENTER_YCURL = R.string.message_center_ycurl;
        NBAHomeActivity.RESOURCE_MESSAGE_CENTER_VIEW_ID = R.id.view_button_titlebar_icon;

        // Looked up by resource name through ResourceCache, so a renamed resource is not caught at
        // compile time.
        YinzMenuActivity.RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = ResourceCache.retrieveStringResourceId(context, "home_radio_branding_image");


        YinzMenuActivity.RESOURCE_ID_OVERLAY_LOGO = R.id.yinz_menu_activity_overlay_background;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_SPONSOR = R.id.yinz_menu_activity_overlay_sponsor;


        YinzMenuActivity.AD_WEB_ANALYTICS_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_web);
        YinzMenuActivity.AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_banner);

        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_IN = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_in");
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_out");

        // Handles taps on media ads: YouTube ads open outside the app, and other types play in
        // MediaActivity with an analytics id for their type.
        YinzMenuActivity.adMediaListener = new AdService.AdMediaListener(){

            @Override
            public void onMediaAdClicked(AdsData.Ad ad) {
                if (com.belravel.common.android.ads.AdData.Type.fromString(ad.type) == AdData.Type.YOUTUBE) {
		    try {
                        // clickthrough_url is used as the video id, appended to the vnd.youtube
                        // scheme with full-screen and autoplay parameters.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + ad.clickthrough_url + "?fs=1&autoplay=1"));
                        context.startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		        // no YouTube app, open the video in the browser instead
		        String youtube_url = "https://www.youtube.com/v/" + ad.clickthrough_url + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube_url));
		        context.startActivity(intent);
		    }
                } else {
                    // Non-YouTube ads are wrapped in a MediaItem and played through MediaActivity.
                    MediaActivity.playMediaItem(context, new MediaItem(ad), getResourceId(context, ad));
                }
            }

            // Maps the ad type to an analytics string; any type other than VIDEO, AUDIO or YOUTUBE
            // reports as video.
            private String getResourceId(Context context, AdsData.Ad ad){
                Resources res = context.getResources();
                switch (AdData.Type.fromString(ad.type)) {
                    case VIDEO:
                        return res.getString(R.string.analytics_res_major_ad_video);
                    case AUDIO:
                        return res.getString(R.string.analytics_res_major_ad_audio);
                    case YOUTUBE:
                        return res.getString(R.string.analytics_res_major_ad_youtube);
                }
                return res.getString(R.string.analytics_res_major_ad_video);
            }

        };


        // AFL apps get a sponsor icon in the titlebar together with its URL resource.
        if(isAFLApp()){
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_ICON = R.drawable.telstra_icon;
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_URL = R.string.branding_icon_url;
        }

        YinzMenuActivity.RESOURCE_ID_TITLEBAR_AVATAR_ICON = R.drawable.icon_profile_nfl;
    }
    /**
     * Resource ids for the bottom tab bar cells; the icon, label and unselected tint all use the
     * same color resource.
     */
    private static void configYinzBottomTabBar() {
        YinzBottomTabBar.RESOURCE_ID_TAB_LAYOUT = R.layout.yinz_bottom_tab;
        YinzBottomTabBar.RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT = R.id.tab_menu_layout;
        YinzBottomTabBar.RESOURCE_ID_ICON = R.id.tab_icon;
        YinzBottomTabBar.RESOURCE_ID_LABEL = R.id.tab_label;
        YinzBottomTabBar.RESOURCE_ID_ICON_COLOR = R.color.bottom_nav_selected_tint;
        YinzBottomTabBar.RESOURCE_ID_LABEL_COLOR = R.color.bottom_nav_selected_tint;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE = R.drawable.icon_more;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE_TEXT = R.string.more;
        YinzBottomTabBar.RESOURCE_ID_UNSELECTED_TAB_TINT = R.color.bottom_nav_selected_tint;


    }

    /**
     * Animation, duration and arrow resources for the mode switcher; the duration fields hold
     * integer resource ids, not milliseconds.
     */
    private static void configModeSwitcher() {
        YinzMenuActivity.RESOURCE_ID_SLIDE_DOWN_ANIM = R.anim.slide_down;
        YinzMenuActivity.INT_SLIDE_DOWN_DURATION = R.integer.mode_switcher_slide_down_duration;
        YinzMenuActivity.RESOURCE_ID_SLIDE_UP_ANIM = R.anim.slide_up;
        YinzMenuActivity.INT_SLIDE_UP_DURATION = R.integer.mode_switcher_slide_up_duration;
        YinzMenuActivity.RESOURCE_ID_ARROW_DOWN = R.drawable.icon_arrow_down;
        YinzMenuActivity.RESOURCE_MODE_ARROW_TINT = R.color.mode_switch_arrow_tint;
    }

    /**
     * Loads stored user choices from the application settings preferences into static fields, so
     * screens open with the saved values.
     */
    private static void configUserApplicationSettings(Context context){
        SharedPreferences prefs = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE);
        // The auto-refresh period falls back to AutoupdateManager.DEFAULT_PERIOD when nothing was
        // saved.
        AutoupdateManager.AUTOUPDATE_PERIOD = prefs.getLong("Application Settings Preference Auto Refresh", AutoupdateManager.DEFAULT_PERIOD);
        // Text size defaults to 16 and is copied to each article-like screen and to
        // Config.ARTICLE_TEXT_SIZE, so all of them show one stored size.
        ArticleFragment.ARTICLE_TEXT_SIZE = prefs.getInt("Application Settings Preference Article Text Size", 16);
        RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = prefs.getInt("Application Settings Preference Article Text Size", 16);
        BlogActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        RecapActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PreviewActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PlayerActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        CoachActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        // The play-by-play list on the home screen is off unless it was saved as on.
        HomeActivity.PLAYS_LIST_ENABLED = prefs.getBoolean("Home activity preference game time play by play list", false);
        ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
    }

    /**
     * Layouts, view ids and the raw sections file for the section picker and its two adapters.
     */
    private static void configSectionPicker() {
        SectionPicker.RES_LAYOUT_PICKER_VIEW = R.layout.section_picker_view;
        SectionPicker.RES_ID_LIST_TYPE = R.id.section_picker_view_list_type;
        SectionPicker.RES_ID_LIST_NUMBER = R.id.section_picker_view_list_number;
        SectionPicker.RES_RAW_SECTIONS = R.raw.section_picker;

        SectionPickerNumberAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;

        SectionPickerTypeAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
    }

    /**
     * Used as both the preferences file name and the key inside it for the one-time location
     * prompt flag.
     */
    public static final String ASK_LOCATION_PERMISSION = "Ask Location Permission";

    /**
     * Sets menu colors and resource ids, starts a network menu fetch when enabled and not yet
     * started, and registers bus listeners that reload the menu later. It can run more than once,
     * at startup and on each UserSSOConfigLoadedEvent. The null checks on the stored handles keep
     * the InPreviewEvent, UserSSOEvent and ForceRefreshNavMenuEvent listeners single.
     */
    private static void configNavigationMenu(Context context) {
        // Cards-style menu entries take their default tints from color resources resolved with the
        // given context.
        NavigationSideMenuCardsEntry.setDefaultSelectedTintColor(ContextCompat.getColor(context, R.color.cards_tint_primary_color));
        NavigationSideMenuCardsEntry.setDefaultUnselectedTintColor(ContextCompat.getColor(context, R.color.cards_secondary_text_color));
        NavigationSideMenuCardsEntry.setDefaultBackgroundColor(ContextCompat.getColor(context, R.color.cards_BG_color));
        NavigationSideMenuCardsEntry.setDefaultSelectedTint3DColor(ContextCompat.getColor(context, R.color.white));

        NavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        SideNavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
 
        // NCAA apps read the menu XML as version 0, others as version 1.
        SideNavigationMenu.MENU_XML_VERSION = APP_ID.startsWith("NCAA") ? 0 : 1;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU = R.layout.navigation_side_menu_expandable;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = R.layout.navigation_side_menu_item;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = R.layout.navigation_side_menu_header;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = R.layout.navigation_side_menu_divider;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = R.layout.navigation_side_menu_item_image;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = R.layout.navigation_side_menu_item_team_logo;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = R.layout.navigation_side_menu_item_radio;
        SideNavigationMenu.RESOURCE_ID_LIST = R.id.nav_menu_list;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_LABEL = R.id.nav_menu_list_item_name;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_ICON = R.id.nav_menu_list_item_icon;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_IMAGE = R.id.nav_menu_list_header_image;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_LABEL = R.id.nav_menu_list_header_label;
        SideNavigationMenu.RESOURCE_ID_IMAGE_VIEW = R.id.nav_side_menu_image;
        SideNavigationMenu.RESOURCE_ID_ITEM_BG_STATE = R.drawable.nav_panel_item_state;
        SideNavigationMenu.RESOURCE_ID_ITEM_BG_SELECTED = R.drawable.nav_panel_item_sel;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR = com.freewheel.ads.R.color.nav_menu_text;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR_SEL = com.freewheel.ads.R.color.nav_menu_text_sel;

        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = R.layout.navigation_side_menu_item_child;
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = R.layout.navigation_side_menu_item_parent;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_STATE = R.drawable.nav_panel_item_parent_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_CHILD_BG_STATE = R.drawable.nav_panel_item_child_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_EXPANDED = R.drawable.nav_panel_item_expand;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_EXPAND_ICON = R.id.nav_menu_expand_icon;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_COLLAPSED = R.drawable.icon_caret;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_EXPANDED = R.drawable.icon_caret_down;
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = R.layout.navigation_side_menu_item_radio_child;
        ExpandableNavigationMenu.RESOURCE_ID_RADIO_CHILD_ICON = R.id.radio_titlebar_button;

        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING =  R.layout.navigation_side_menu_item_header;
        ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON =  R.id.nav_menu_list_item_header_icon;
        ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL = R.id.nav_menu_list_item_header_name;

        // updatedMenu is set before the fetch starts, so another call skips the fetch until a
        // listener resets the flag.
        if(YinzMenuActivity.NETWORK_MENU_CONFIG && !updatedMenu) {
            updatedMenu = true;
            DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for updatedmenu");
            loadMenuConfig(context);
        }
        // Listeners reload with appContext, the context saved by loadContextConfig, not with the
        // parameter of this call.
        if (inPreviewEventSubs == null) inPreviewEventSubs = RxBus.getInstance().register(InPreviewEvent.class, new Action1<InPreviewEvent>() {
            @Override
            public void call(InPreviewEvent inPreviewEvent) {
                Log.d("InPreview", "call() called with: inPreviewEvent");
                loadMenuConfig(appContext);
            }
        });

        if (userSSOEventSubs == null) userSSOEventSubs = RxBus.getInstance().register(UserSSOEvent.class, new Action1<UserSSOEvent>() {
            @Override
            public void call(UserSSOEvent userSSOEvent) {
                DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for userssoevent");
                DLog.v("Config menu sso","event received user logged in: "+userSSOEvent.loggedIn);
                loadMenuConfig(appContext);
            }
        });

        // Reload requests arrive on the named MODE_UPDATE_BUS; clearing updatedMenu in the handler
        // also lets the next configNavigationMenu call fetch.
        RxBus.getNamedInstance("MODE_UPDATE_BUS").register(NetworkMenuReloadRequested.class, new Action1<NetworkMenuReloadRequested>() {
            @Override
            public void call(NetworkMenuReloadRequested requested) {
                RxBus.getNamedInstance("MODE_UPDATE_BUS").removeLastStickyEvent();
                Log.e(TAG, "received NetworkMenuReloadRequested event");
                updatedMenu=false;
                loadMenuConfig(appContext);
            }
        });

        //prevents double subscription in case of repeat entries into configNavigationMenu
        if(forceNavMenuRefreshSub==null) {
            // Forced refreshes reload the menu without touching updatedMenu.
            forceNavMenuRefreshSub = RxBus.getInstance().register(ForceRefreshNavMenuEvent.class, new Action1<ForceRefreshNavMenuEvent>() {
                @Override
                public void call(ForceRefreshNavMenuEvent event) {
                    DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for ForceRefreshNavMenuEvent");
                    loadMenuConfig(appContext);
                }
            });
        }
    }

    /**
     * Handle of the ForceRefreshNavMenuEvent listener; it is null until configNavigationMenu first
     * registers it.
     */
    private static Subscription forceNavMenuRefreshSub;

    /**
     * Runs loadConfigSync on a new plain thread per call, so overlapping requests each start their
     * own fetch.
     */
    private static void loadMenuConfig(final Context context) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                loadConfigSync(MENU_CONFIG_URL, context);
            }
        })).start();
    }

    /**
     * Builds the menu URL from the cards base URL and the menu_url string, collects the
     * segmentation token header, then fetches on a new thread. With an advertising id already
     * known it starts at once. Otherwise it waits for AdvertisingIdAvailableEvent and runs the
     * same steps once. It returns before the fetch completes.
     */
    private static void loadConfigSync(final String configUrl, final Context context) {
        final String url = getCardsBaseUrl()+context.getString(R.string.menu_url);
        // Shared by both paths and by the error handlers, so an error fetch sends whatever header
        // was added, which is none if mapping failed before the put.
        final HashMap<String, String> headerMap = new HashMap<>(1);

        // The token observable runs on the io scheduler and delivers on the main thread. The fetch
        // then moves to a new thread, because Android does not allow network calls on the main
        // thread.
        if (AnalyticsManager.advertisingId != null){
            BelravelAccountManager.getSegmentationTokenObservable()
                    .map(new Func1<SegmentationToken, HashMap<String, String>>() {
                        @Override
                        public HashMap<String, String> call(SegmentationToken segmentationToken) {
                            String token = null;
                            // A null token is replaced by one built from an empty Node, and the
                            // header is added only when that gives a non-null token string.
                            if(segmentationToken == null){
                                DLog.v("YCAuth|Segmentation", "seg token null");
                                segmentationToken = new SegmentationToken(new Node());
                                token = segmentationToken.getToken();
                            }else{
                                DLog.v("YCAuth|Segmentation", "seg token not null");
                                token = segmentationToken.getToken();
                            }

                            Log.d("YCAuth|Segmentation", "Mapping segmentation token");
                            if(!(token == null)){
                                headerMap.put("X-BelraVel-Segmentation-Token",token);
                            }
                            return headerMap;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HashMap<String, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        // On error the menu is still fetched with the header map as it stands, but
                        // no ForceRefreshCardsListEvent is posted.
                        @Override
                        public void onError(final Throwable throwable) {
                            Log.d("YCAuth|Segmentation", "onError() called with: throwable = [" + throwable + "]");
                            (new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                    fetchNavMenu(url,context,headerMap);
                                }
                            })).start();
                        }

                        // On success ForceRefreshCardsListEvent is posted before the fetch.
                        @Override
                        public void onNext(final HashMap<String, String> headerMap) {
                            DLog.v("YCAuth|Segmentation", "onNext");
                            (new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                    RxBus.getInstance().post(new ForceRefreshCardsListEvent());
                                    fetchNavMenu(url,context,headerMap);
                                }
                            })).start();
                        }
                    });
        }else {
            // No advertising id yet: register for its availability event and run the same
            // token-and-fetch chain when it fires.
            advertisingIdSubscription = RxBus.getInstance().register(AdvertisingIdAvailableEvent.class, new Action1<AdvertisingIdAvailableEvent>() {
                @Override
                public void call(AdvertisingIdAvailableEvent advertisingIdAvailableEvent) {
                    DLog.v("YCAuth|Segmentation", "device id not null now " + AnalyticsManager.advertisingId);
                    BelravelAccountManager.getSegmentationTokenObservable()
                            .map(new Func1<SegmentationToken, HashMap<String, String>>() {
                                @Override
                                public HashMap<String, String> call(SegmentationToken segmentationToken) {
                                    String token = null;
                                    if (segmentationToken == null) {
                                        DLog.v("YCAuth|Segmentation", "seg token null");
                                        segmentationToken = new SegmentationToken(new Node());
                                        token = segmentationToken.getToken();

                                    } else {
                                        DLog.v("YCAuth|Segmentation", "seg token not null");
                                        token = segmentationToken.getToken();
                                    }

                                    Log.d("YCAuth|Segmentation", "Mapping segmentation token");
                                    if (!(token == null)) {
                                        headerMap.put("X-BelraVel-Segmentation-Token", token);
                                    }
                                    return headerMap;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<HashMap<String, String>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(final Throwable throwable) {
                                    Log.d("YCAuth|Segmentation", "onError() called with: throwable = [" + throwable + "]");
                                    (new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                            fetchNavMenu(url,context,headerMap);
                                        }
                                    })).start();
                                }

                                @Override
                                public void onNext(final HashMap<String, String> headerMap) {
                                    DLog.v("YCAuth|Segmentation", "onNext");
                                    (new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                            RxBus.getInstance().post(new ForceRefreshCardsListEvent());
                                            fetchNavMenu(url,context,headerMap);
                                        }
                                    })).start();
                                }
                            });
                    // Unsubscribes after the first event, so later id events start no extra
                    // fetches.
                    if(advertisingIdSubscription != null && !advertisingIdSubscription.isUnsubscribed()){
                        advertisingIdSubscription.unsubscribe();
                        advertisingIdSubscription = null;
                    }
                }
            });
        }
    }

    /**
     * Fetches the menu synchronously on the calling thread. Only on a successful response does it
     * store the raw body in the navigation menu preferences and post NetworkMenuLoadComplete. A
     * failure stores and posts nothing, so the previously stored menu stays in place.
     */
    private static void fetchNavMenu(String url , final Context context, HashMap<String, String> headerMap) {
            // Preview mode appends "/preview", so a menu URL M becomes M/preview; the request
            // sends the given headers and the shared default parameters.
            Connection c = ConnectionFactory.getConnection(
                    url + (HiddenSettingsActivity.isInPreviewMode ? "/preview" : ""),
                    ConnectionFactory.RequestMethod.GET,
                    null,
                    headerMap,
                    ConnectionFactory.DEFAULT_PARAMETERS,
                    true,
                    true,
                    false
            );

            if (c.successfulResponse()) {
                // The body is parsed only for the log line; the raw bytes are what gets stored,
                // decoded into a String with the platform default charset.
                Node menuNode = NodeFactory.nodeFromBytes(c.data);
                DLog.v("YCAuth|Segmentation", "Netowrk menu loading: Data is valid, storing to prefs: " + menuNode.toNetworkString());
                SharedPreferences prefs = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("Navigation Menu Prefs Menu Config", new String(c.data));
                // commit finishes the write before the event is posted, so listeners that read the
                // preference see the new menu.
                ed.commit();
                RxBus.getInstance().post(new NetworkMenuLoadComplete());
            }
    }

    /**
     * Creates typefaces from asset files, assigns them to the primary and title roles of
     * FontService, and tells the font widgets which styleable attributes to read.
     */
    private static void configFonts(AssetManager assetManager) {
        Typeface boldArial = Typeface.createFromAsset(assetManager, "fonts/Maven Pro Bold.otf");
        Typeface boldItalicArial = Typeface.createFromAsset(assetManager, "fonts/Maven Pro Bold.otf");
        Typeface mediumArial = Typeface.createFromAsset(assetManager, "fonts/Maven Pro Regular.otf");
        Typeface boldNumber = Typeface.createFromAsset(assetManager, "fonts/League Gothic.otf");
        Typeface boldItalicNumber = Typeface.createFromAsset(assetManager, "fonts/League Gothic.otf");
        Typeface mediumNumber = Typeface.createFromAsset(assetManager, "fonts/League Gothic.otf");

        // Typeface.create with NORMAL keeps the loaded face without adding synthetic bold or
        // italic.
        FontService.setPrimaryBold(Typeface.create(boldArial, Typeface.NORMAL));
        FontService.setPrimaryItalic(Typeface.create(mediumArial, Typeface.NORMAL));
        FontService.setPrimaryBoldItalic(Typeface.create(boldItalicArial, Typeface.NORMAL));
        FontService.setPrimaryRegular(Typeface.create(mediumArial, Typeface.NORMAL));

        FontService.setTitleBold(Typeface.create(boldNumber, Typeface.NORMAL));
        FontService.setTitleItalic(Typeface.create(mediumNumber, Typeface.NORMAL));
        FontService.setTitleBoldItalic(Typeface.create(boldItalicNumber, Typeface.NORMAL));
        FontService.setTitleRegular(Typeface.create(mediumNumber, Typeface.NORMAL));

        // Both widget classes share one styleable array; index 0 is read as the text style
        // attribute and index 2 as the use-type attribute.
        FontButton.ATTRS = FontTextView.ATTRS = com.belravel.nba.mobileapp.R.styleable.FontTextView;
        FontTextView.ATTR_TEXT_STYLE = FontButton.ATTR_TEXT_STYLE = 0;
        FontTextView.ATTR_USE_TYPE = 2;
    }

    /**
     * Points the three location-check URLs at the yinz_node_base_url resource if the build defines
     * it, otherwise at the app base URL, and then starts the location services.
     */
    private static void configGeoLocation(Context context) {

        // Define the location-checking urls
        String geo_check_url = "";

        int resId = ResourceCache.retrieveStringResourceId(context, "yinz_node_base_url");

        // Only a positive id counts as found; otherwise getBaseUrl, set earlier in
        // loadContextConfig, is used. Either way "/Home/YinzNode" is appended, so base B becomes
        // B/Home/YinzNode.
        if (resId > 0)
            geo_check_url = context.getResources().getString(resId);
        else
            geo_check_url = getBaseUrl();
        GeoFencedVenueActivity.LOC_CHECK_URL = geo_check_url + "/Home/YinzNode";
        GeoFencedVenueRxActivity.LOC_CHECK_URL = geo_check_url + "/Home/YinzNode";
        YinzMenuActivity.LOC_CHECK_URL = geo_check_url + "/Home/YinzNode";

        // The location manager and dispatcher start only after the check URLs are set.
        YinzLocationManager.init(context);
        YinzGeoDispatcher.init(context);
    }

    /**
     * Layout ids and column widths for the header and stat rows of stats tables; both row types
     * receive the same widths.
     */
    private static void configStatsGroups(Context context) {
        StatsGroupHeaderRow.RES_LAYOUT = R.layout.stats_group_header_row;
        StatsGroupHeaderRow.RES_LAYOUT_CELL = R.layout.stats_group_header_value_cell;
        StatsGroupHeaderRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_header_value_cell_primary;
        StatsGroupHeaderRow.RES_ID_CELL_TEXT = R.id.header_value_text;
        StatsGroupHeaderRow.RES_ID_COL_ASC = R.id.header_value_cell_ascend;
        StatsGroupHeaderRow.RES_ID_COL_DSC = R.id.header_value_cell_descend;
        // getDimension returns pixels as a float and the cast truncates, e.g. 52.5 becomes 52.
        StatsGroupHeaderRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupHeaderRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupHeaderRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupHeaderRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupHeaderRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);

        StatsGroupStatRow.RES_LAYOUT = R.layout.stats_group_stat_row;
        StatsGroupStatRow.RES_LAYOUT_CELL = R.layout.stats_group_stat_value_cell;
        StatsGroupStatRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_stat_value_cell_primary;
        StatsGroupStatRow.RES_ID_CELL_TEXT_NORMAL = R.id.stat_value_text_normal;
        StatsGroupStatRow.RES_ID_CELL_TEXT_BOLD = R.id.stat_value_text_bold;
        StatsGroupStatRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupStatRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupStatRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupStatRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupStatRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);
    }

    /**
     * Sets ad request parameters, starts AdService, and stores the ad analytics strings for the
     * menu activity.
     */
    private static void configAds(Context context) {
        AdService.AD_SERVER_BASE_URL = context.getResources().getString(R.string.ad_server_url);
        AdService.LOCATION_ADS_ENABLED = true;
        AdService.PARAM_VALUE_APP_ID = context.getResources().getString(R.string.app_id);
        // The server version changes only when the build defines ad_server_version; a 0 id means
        // not found, and the current value is kept.
        int resId = ResourceCache.retrieveStringResourceId(context, "ad_server_version");
        if (resId != 0)
            AdService.AD_SERVER_VERSION = context.getResources().getString(resId);
        // If the package lookup fails, the app version parameter keeps its previous value.
        try {
            AdService.PARAM_VALUE_APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Error getting package version", e);
        }

        // Called after the parameters above are set, so the service starts with them.
        AdService.loadService(context, 0);
        YinzMenuActivity.RESOURCE_STRING_EVENT_MINOR_AD = context.getResources().getString(R.string.analytics_event_minor_ad);
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_AD = context.getResources().getString(R.string.analytics_res_major_ad);
    }

    /**
     * Returns the promotions server URL set in loadContextConfig, which is null before that call.
     */
    public static String getPromotionsUrl() {
        return PROMOTIONS_URL;
    }
}
