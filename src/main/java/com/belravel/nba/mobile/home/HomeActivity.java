/*
 * Drives the home screen: a headline area that scrolls sideways over the headline photo thread, a
 * tabbed list under it, and title-bar ticket, message and refresh buttons. The base loading
 * activity parses home data in loadWithNode; populate then redraws the headline for the season
 * state (game boxes, draft picks, offseason key dates, or an alert), starts one list load per
 * configured tab, and loads radio data. Each tab's load step stores parsed data in a field and its
 * populate step turns that data into HomeRow lists kept in listDataMap under the tab id, which
 * selectType shows for currentTabId. Inline ads arrive through an Rx subscription made in onResume
 * and are spliced into the media, schedule or scores rows. Box scores come back through one shared
 * DataLoader and are routed by game id to the left, right or current box.
 */
package com.belravel.nba.mobile.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.SizeReportingRelativeLayout;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.flinger.HeadlineScrollView;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.WhamCityInterface;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresData;
import com.belravel.nba.mobile.gamestats.scores.ScoresDay;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.data.FilterBarConfigData;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.FilterBarTabType;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.KeyDate;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.http.CurrentGameRequest;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.social.hub.SocialHubData;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.tickets.TicketsActivity;
import com.belravel.nba.mobile.util.HeadlineVerticalScrollView;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;
import com.belravel.nba.mobile.web.BlockingWebActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends GeoFencedVenueActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * One preferences file holds the terms-accepted flag, the seen alert ids and the forced-login
	 * flag; PREF_ALERTS stores the seen ids as a single comma-joined string that loadAlertIds and
	 * addAlertId read and extend.
	 */
	private static final String PREFS_FILE_NAME =  "Home activity shared preferences";
	private static final String PREF_ALERTS = "Home activity preference previous alert ids";
	private static final String PREF_APP_VERSION = "Home activity preference app version";
	private static final String PREF_ACCEPT_VZW_TERMS = "Home activity preference accept verizon terms of use";
	private static final String PREF_HAS_LOGGED_IN = "Home activity preference forced log in has logged in";
	public static final String PREF_PLAYS_LIST = "Home activity preference game time play by play list";
	@Deprecated 
	public static String HEADLINE_PHOTOS_CONFIG_URL;

	// The static config is loaded before the defaults below are assigned
	static
	{
		Config.loadStaticConfig();
		DLog.v("Calling loadStaticConfig() statically in HomeActivity");
	}

	public static int HEADLINE_PHOTOS_ROTATION_INTERVAL = 30000;
	public static String currentRadioStreamId;
	private static boolean hasLoadedTwitter = false;

	private static String RADIO_TEST_URL = "https://audio.example/test.mp3";

	public static boolean CHECKINS_ENABLED = false;

	private static boolean TWITTER_THUMBS = true;
	
	public static boolean HOME_LOGIN_ENABLED = false;
	public static String HOME_LOGIN_URL;
	public static String HOME_LOGIN_CALLBACK;
	
	public static boolean TAP_TEXT_ENABLED = false;
	
	public static boolean PLAYS_LIST_ENABLED = false;
	
	/**
	 * Game id set from outside this class; handleLaunchFromPushNotification reads it on the next
	 * onResume, clears it before opening that game so later resumes do not open it again, and does
	 * nothing while it is null.
	 */
	public static String LAUNCH_BOX_ID = null;
	
	public static boolean TEXT_FILTER_BUTTONS = false;
	public static boolean TICKET_UPGRADE_ENABLED = false;
	public static boolean TICKET_PURCHASE_ENABLED = false;
	public static boolean MESSAGE_CENTER_ENABLED = false;
	public static boolean VENUE_CHECKED_TABS = false;
	public static String TICKET_UPGRADE_URL;

	public static String TICKET_WEB_CONFIG_URL = null;
	/**
	 * Caps the media item rows built in populateMedia; group header rows do not count toward it,
	 * though no header is added once the cap is reached.
	 */
	public static int MAX_MEDIA_ITEM_COUNT = 25;
	public static int MAX_TWITTER_ITEM_COUNT = 25;
	
	/**
	 * When true, tabs come from TAB_BAR_CONFIG_URL, fetched on a background thread in
	 * loadCustomTabConfigSync, instead of from homeData.tabs.
	 */
	public static boolean CUSTOM_TAB_BAR = false;
	public static String TAB_BAR_CONFIG_URL = "";

	/**
	 * When true, populateViews shows the expand button whose click calls toggleList to slide the
	 * list up over the headline.
	 */
	public static boolean EXPAND_MODE_ENABLED = false;
	private static final boolean EXPAND_MODE_SUPPORTED = true;
	
	/**
	 * Load wrappers pair a load step, which parses a node into a field, with a populate step that
	 * draws from that field.
	 */
	private DataLoader.LoadFunctionWrapper boxWrapper;
	private DataLoader.LoadFunctionWrapper radioWrapper;
	private DataLoader.LoadFunctionWrapper versionWrapper;

	/**
	 * Replaced on every home load by loadWithNode; most headline and list code reads its state,
	 * tabs, ids and alerts.
	 */
	private HomeData homeData;
	private MediaData mediaData;
	private ScheduleData schedData;
	private VersionData versionData;
	private ScoresData scoresData;
	private TeamData teamData;
	private RadioData radioData;
	private SocialHubData socialData;
	private TwitterKitData twitterKitData;
	private DataLoader boxLoader;
	private DataLoader radioLoader;
	private DataLoader versionLoader;
	
	/**
	 * Built in initLoaders with a URL made from two string resources, base then path, and always
	 * reports a load as required.
	 */
	private DataLoader twitterLoader;
	
	/**
	 * Built once in initLoaders; each onResume subscribes to it to tell the loyalty manager
	 * whether a game is live.
	 */
	private CurrentGameRequest currentGameRequest;
	private Subscription currentGameSubscritpion;
	
	private HighlightData highlightData;
		
	/**
	 * Latest parsed box for each headline slot, set by loadBoxWithNode when a box's game id
	 * matches that slot's id; a null entry leaves its box untouched in populateHeadlineBox.
	 */
	private BoxScoreData leftBoxData;
	private BoxScoreData rightBoxData; 
	private BoxScoreData currentBoxData;
	
	private View alertView;
	private View alert_close;
	private View alert_go;

	/**
	 * While true, onBackPressed swallows the back key; the terms popup's Agree and Disagree
	 * actions clear it.
	 */
	private boolean tos_showing;
	
	private String alert_url;
	
	/**
	 * Comma-joined seen alert ids as last read by loadAlertIds; addAlertId appends to this copy,
	 * so it must be loaded first or earlier ids would be lost on commit.
	 */
	private String alerts;
	/**
	 * Once the alert's dismiss button sets this, checkAlerts shows no alert for the rest of this
	 * activity instance.
	 */
	private boolean alertDismissed;
	private boolean alertShowing;
	private ArrayList<String> previous_alerts;
		
	private View currentGameGroup, leftGameGroup;
	/**
	 * Game ids copied from homeData in populateHeadlineContent; they are nulled in the draft and
	 * offseason states, and an empty string means no game in that slot.
	 */
	private String leftGameId;
	private String currentGameId;
    protected String rightGameId;
	
    private View leftBox;
    private View rightBox; 
    private View currentBox;
    private CountDownTimer draftTimer;
    private SizeReportingRelativeLayout rootFrame;
    private View check_in_view;
    private ImageButton checkin_close;
              
    /**
     * Cleared in onResume and set when a media item is launched from the list; while true,
     * onScroll records no ad impressions.
     */
    protected boolean paused;
    
    private TextView homeTitle;
    private TextView newsTab;
    private TextView schedTab;
    private TextView scoresTab;
    		
	/**
	 * Working lists for the populate*InlineAds methods; they hold the same ArrayList objects as
	 * listDataMap, so ads are inserted into the live rows in place.
	 */
	protected ArrayList<HomeRow> tempMediaRows;

	protected int scrollChildCount;

	private ArrayList<HomeRow> tempScheduleRows;

	private ArrayList<HomeRow> tempTwitterRows;

	private ArrayList<HomeRow> tempScoresRows;

	/**
	 * Set once the media rows exist; the ad subscriber inserts ads into media at once only when
	 * this is true, otherwise populateMedia inserts them later from inlineAds.
	 */
	private boolean mediaReadyForAds;

	/**
	 * Last non-empty ad set received; kept so a list populated after the ads arrived can still
	 * have them inserted.
	 */
	private AdsData.InlineAds inlineAds;

	private boolean scoresReadyForAds;

	private boolean scheduleReadyForAds;

	private boolean twitterReadyForAds;

	/**
	 * Per-resume markers, all reset in onResume; populateMedia, populateScores and populateGames
	 * insert stored ads only while their marker is false.
	 */
	private boolean populatedMediaAds;
	private boolean populatedScheduleAds;
	private boolean populatedScoresAds;
	private boolean populatedTwitterAds;

	/**
	 * Clock TextView of the draft pick row that shows a clock; setClock writes the countdown text
	 * into it.
	 */
	private TextView clock;
	
	private boolean populatedAds = false;

	private boolean readyForAds = false;

	private boolean alreadyTransitionedToLiveDraft = false;

	/**
	 * Built lazily on the first toggleList call and reused afterwards; both move filterListFrame's
	 * y between headline_height and titlebar_height.
	 */
	private ObjectAnimator expandListAnimator;

	private ObjectAnimator collapseListAnimator;

	private ObjectAnimator rotateAnimator;

	private Animation rotateAnimation;

	/**
	 * True while the list is slid up to the title bar; toggleList flips it and the size listener
	 * uses it to pick the list height.
	 */
	private boolean list_expanded;

	/**
	 * Headline height minus title bar height, the distance the list travels when expanded.
	 */
	private int expandDistance;

	private RelativeLayout filterListFrame;

	/**
	 * Updated from the headline scroll position on each scroll callback; ticket buttons and tap
	 * text read them.
	 */
	boolean scrolledRight = false;
	boolean scrolledFullRight = false;
	boolean scrolledFullLeft = false;
	/**
	 * Instance flags read from home_config; when set, ticket buttons may show without the user
	 * scrolling the headline to the right.
	 */
	boolean TICKET_UPGRADE_ALWAYS_SHOW = false;
	
	boolean TICKET_PURCHASE_ALWAYS_SHOW = false;
	boolean TICKET_PURCHASE_LAUNCH_NATIVE = false;

	/**
	 * True until onSplashGone; updateTapText does nothing while it is set.
	 */
	private boolean splashing = true;

	private RelativeLayout headlinePhotoGroupFront;
	private RelativeLayout headlinePhotoGroupBack;
	
	private RelativeLayout featureFrame;
	private ImageView feature_overlay;
	private ImageView feature_bg;

	private HomeListAdapter listAdapter;
	private ListView list;
	private ArrayList<View> listFilterButtons;
	private HeadlineScrollView scrollView;
	private boolean listIsScrolling;

	/**
	 * Horizontal scroll as a fraction of one page width, e.g. x = 540 on a 1080 px screen gives
	 * 0.5; drives the draft title fade.
	 */
	private float scrollAlpha;

	private final long SLIDE_DURATION = 300;
	private LinearLayout listFilterButtonFrame;

	protected HeadlinePhotoData headlinePhotoData;

	/**
	 * A new thread is started in each onResume and interrupted in onPause, because a Java Thread
	 * cannot be started twice.
	 */
	private HeadlinePhotoThread headlinePhotoThread;

	/**
	 * Picker TextViews currently bound to leader stats in each box, at most three; an empty list
	 * means the box has not been built yet, which makes updateBox select the left picker.
	 */
	private ArrayList<TextView> currentStatButtons;

	private ArrayList<TextView> leftStatButtons;

	private ArrayList<TextView> rightStatButtons;

	/**
	 * Kept so setScrollViewState can call the listener directly and refresh the scroll flags
	 * without a real scroll.
	 */
	HeadlineScrollView.ScrollUpdateListener scrollUpdateListener;

	private View transparentView;

	/**
	 * Width of one headline page; scroll offsets, thresholds and view widths are multiples of it.
	 */
	protected int portraitDisplayWidth;

	private int titlebar_height;

	private int headline_height;

	private LinearLayout keydateFrame;

	private Titlebar homeTitlebar;

	private LinearLayout draftFrame;

	/**
	 * Bounds of the last list window reported by reportAds; -1 means nothing reported yet, so
	 * every visible row in the next window counts as new.
	 */
	private int lastMin;
	private int lastMax;
	/**
	 * Last first-visible position and count seen by onScroll; an unchanged pair is skipped, and -1
	 * forces the next call through.
	 */
	int lastFirst;
	int lastCount;
	private boolean isAppLaunch;
	
	private boolean isAnimatingTapText = false;
	private boolean hasShownTapText = false;

	/**
	 * Season state from the previous populateHeadlineContent pass; the default branch tests this
	 * older value, so the live-game layout applies on the pass after homeData first reports
	 * CURRENT.
	 */
	private HomeData.HomeState currentState;
	private ArrayList<HomeRow> scoresRows;
	private ArrayList<HomeRow> mediaRows;
	private ArrayList<HomeRow> gameRows;
	private ArrayList<HomeRow> playRows;
	private ArrayList<HomeRow> driveRows;
	private ArrayList<HomeRow> teamRows;
	private ArrayList<HomeRow> twitterRows;
	/**
	 * Rows per tab id; every list populate method writes here and selectType reads from it.
	 */
	private HashMap<String,ArrayList<HomeRow>> listDataMap;
	private ArrayList<HomeRow> highlightRows;

	/**
	 * Height last reported by the root frame, used to size the list after expand or collapse.
	 */
	private int availableHeight;
	private View expandButton;
	private ImageView expandButtonIcon;

	private View rightGameGroup;

	private View leftScore;
	private View rightScore;
	private View currentScore;
	private View slidingGameView;
	private View slidingOffseasonView;
	private View slidingDraftView;
	
	/**
	 * Running sums of relative scroll deltas; mX starts at one page width.
	 */
	private int mX;
	private int mY;

	private View draftBoardView;

	private String currentTabId;

	/**
	 * Null until the custom tab config loads; once set, venue updates and populate rebuild tabs
	 * from it.
	 */
	private FilterBarConfigData filterBarData;

	private View upgradeButton;
	
	private View ticketsButton;
	
	/**
	 * Set in onCreate when the Application implements WhamCityInterface, and updated on every
	 * resume.
	 */
	private WhamCityInterface whamCityInterface;
	private YinzMenuActivity.PrerollConfigListener mPrerollConfigListener;
	
	/**
	 * Set when the integration initializer also implements OnRequestPermissionResult; permission
	 * results are forwarded to it.
	 */
	private OnRequestPermissionResult mOnRequestPermissionResult;

	private OnSplashGoneInterface onSplashGoneInterface;

	/**
	 * Makes populate report the open-app loyalty action once per activity instance, not on every
	 * refresh.
	 */
	private boolean reported_app_visit;
	
	public static final int REQUEST_CODE_BT_ENABLE = 10;

	
    /**
     * Resolves the intent's data as a YCUrl only when the intent has both an action and data and
     * the link passes isYCLink; anything else is ignored. onCreate also calls this directly for
     * link launches.
     */
    @Override
    protected void onNewIntent(Intent intent) 
    {
       super.onNewIntent(intent);
       
       if (intent != null && intent.getAction() != null && intent.getData() != null)
       {
           Uri data = intent.getData();
           YCUrl ycUrl = new YCUrl(data.toString());
           if (ycUrl.isYCLink())
           {
               YCUrlResolver.get().resolveUrl(ycUrl, this);
           }
       }
    }
	
	
	/**
	 * Setup order matters here: integrations, handler, market check and home config run before
	 * super.onCreate, and the loaders are built before onResume subscribes to currentGameRequest.
	 * A launch from a YC link is handed to onNewIntent only after everything else is ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // The initializer is kept as the permission-result target only when it implements
        // OnRequestPermissionResult.
        IntegrationInitializer integrationInitializer = new IntegrationInitializer();
        integrationInitializer.init(this);
        
        if(integrationInitializer instanceof OnRequestPermissionResult)
        	mOnRequestPermissionResult = (OnRequestPermissionResult) integrationInitializer;
		
		DLog.v("Calling onCreate() in HomeActivity");
		
		/*
		 *  Set up the titlebar layout
		 * 
		 */
		ALTERNATE_TOOLBAR_ID = R.id.home_activity_titlebar;
		
		// Tap text is turned on only for the NBA_CLE app id.
		TAP_TEXT_ENABLED = "NBA_CLE".equals(Config.APP_ID);
		
		isAppLaunch = true;
		
		// The application context is kept as splash listener only if it implements
		// OnSplashGoneInterface; onDestroy drops it.
		if(this.getApplicationContext() instanceof OnSplashGoneInterface)
			onSplashGoneInterface = (OnSplashGoneInterface)this.getApplicationContext();

		// Created before any load starts, because the list adapter, logo loads and thumbnail
		// callbacks all post through this handler.
		mainHandler = new Handler();
		super.initiateMarketCheck(this, false, YinzMenuActivity.MARKET_CACHE_EXPIRATION_MILLIS);
		
        mPrerollConfigListener = new ImaPrerollConfigListener();

		// Reads the ticket and venue flags before super.onCreate, so they are already set when the
		// title bar and views are built.
		loadHomeConfig();

		if(this.getApplication() instanceof WhamCityInterface)
			whamCityInterface = (WhamCityInterface) this.getApplication();
		else
			whamCityInterface = null;
		
		// Broadcast a main intent in the home category
		this.sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

		
		// Everything after this point relies on the base activity's setup, including the layout
		// and the shared subscriptions list.
		super.onCreate(savedInstanceState);
		NavigationManager.setRootActivity(this);
		YinzMenuActivity.currentId = "0";
		listDataMap =  new HashMap<String, ArrayList<HomeRow>>();
		listFilterButtons = new ArrayList<View>();
		leftStatButtons = new ArrayList<TextView>();
		currentStatButtons = new ArrayList<TextView>();
		rightStatButtons = new ArrayList<TextView>();
		
		// A forced login screen is opened only when login is enabled and the stored logged-in flag
		// is false.
		if(HOME_LOGIN_ENABLED) 
			checkLoginStatus();
		
		Intent intent = getIntent();
		boolean launchedFromUrl = false;
		// Uses the same action, data and YC link test as onNewIntent, so the two agree on what
		// counts as a link launch.
		if (intent != null && intent.getAction() != null && intent.getData() != null)
        {
            Uri data = intent.getData();
            YCUrl ycUrl = new YCUrl(data.toString());
            if (ycUrl.isYCLink())
                launchedFromUrl = true;
        }
		
		// Skip the splash on a beacon launch, unless the app was opened from a link
		if( !isLaunchFromBeacon() || launchedFromUrl )
		{
			// isLaunchFromBeacon returns false, so the splash is shown on every creation.
			showSplash();
		}
		
		
		// The terms popup is shown only when the terms flag is set and the terms were not accepted
		// earlier.
		if(Config.VZW_SHOW_TERMS)
			checkAcceptanceStatus();
		
		if(Config.VERSION_CHECK_ENABLED) 
			appVersionCheck();

		// Must come before onResume, which subscribes to the currentGameRequest built here, and
		// before populate dispatches box and radio loads.
		initLoaders();

       ProximityIntegrationManager.onActivityCreate(savedInstanceState, this);

		// Handled last, so the resolver acts on an activity whose loaders and flags are already
		// set up.
		if (launchedFromUrl)
		{
			onNewIntent(getIntent());
		}
	}
		
	/**
	 * For request code 2, a granted first permission initializes the location state; every result,
	 * whatever its code, is also forwarded to the integration listener when one exists.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if(requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			Config.initializeLocationState(this);
		}

		if(mOnRequestPermissionResult != null)
		{
			mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Records the splash in analytics when that tracker is enabled, then lets the base class show
	 * it.
	 */
	@Override
	protected void showSplash() 
	{
		if (AdobeManager.ADOBE_ENABLED)
		{
			AdobeManager.trackSplashShown();
		}

		super.showSplash();
	}


	/**
	 * Reads optional sections of home_config into the ticket and venue flags. Enabled and Url are
	 * read whenever their section exists, while AlwaysShow, LaunchNative and WebConfig are set
	 * only when present, so their defaults stand otherwise. Message center depends on the app id
	 * alone.
	 */
	private void loadHomeConfig() 
	{
		Node homeConfig = ConfigLoader.retrieveConfig("home_config");

		if(homeConfig.hasChildWithName("TicketUpgrade"))
		{
			Node ticketUpgrade = homeConfig.getChildWithName("TicketUpgrade");
			TICKET_UPGRADE_ENABLED = ticketUpgrade.getBooleanAttributeWithName("Enabled");
			TICKET_UPGRADE_URL = ticketUpgrade.getAttributeWithName("Url");
			if(ticketUpgrade.hasAttributeWithName("AlwaysShow"))
				TICKET_UPGRADE_ALWAYS_SHOW = ticketUpgrade.getBooleanAttributeWithName("AlwaysShow");
		}
		if(homeConfig.hasChildWithName("TicketPurchase"))
		{
			Node ticketPurchase = homeConfig.getChildWithName("TicketPurchase");
			TICKET_PURCHASE_ENABLED = ticketPurchase.getBooleanAttributeWithName("Enabled");
			if(ticketPurchase.hasAttributeWithName("LaunchNative"))
				TICKET_PURCHASE_LAUNCH_NATIVE = ticketPurchase.getBooleanAttributeWithName("LaunchNative");
			if(ticketPurchase.hasAttributeWithName("AlwaysShow"))
				TICKET_PURCHASE_ALWAYS_SHOW = ticketPurchase.getBooleanAttributeWithName("AlwaysShow");
			if(ticketPurchase.hasAttributeWithName("WebConfig"))
				TICKET_WEB_CONFIG_URL = ticketPurchase.getAttributeWithName("WebConfig");
		}


		if ( homeConfig.hasChildWithName("UseVenueChecking") ) {
			Node venueCheckChild = homeConfig.getChildWithName("UseVenueChecking");
			VENUE_CHECKED_TABS = venueCheckChild.getBooleanAttributeWithName("Enabled");
			
			DLog.v("GeoCheck", "USE VENUE CHECK: " + VENUE_CHECKED_TABS);
		}
		
		MESSAGE_CENTER_ENABLED = Config.APP_ID.equals("NBA_CLE");
	}
	
	/**
	 * Id of the selected list tab; null until a config, default tab or click sets it.
	 */
	public String getCurrentTabId() {
		return currentTabId;
	}

	/**
	 * Fetches the tab config with a blocking request, so it runs on the thread started in
	 * populate. On success the parsed tabs are stored, and the UI work is posted to the UI thread;
	 * on failure it only logs, and the list keeps whatever it had.
	 */
	private void loadCustomTabConfigSync()
	{
		Connection conn = ConnectionFactory.getConnection(TAB_BAR_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		
		if(conn.successfulResponse())
		{
			DLog.v("Tabs","Data is valid");
			Node tabData = NodeFactory.nodeFromBytes(conn.data);
			filterBarData =  new FilterBarConfigData(tabData);

			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					// With no tab chosen yet, the first configured tab becomes current; an empty
					// config leaves "", which matches no tab.
					if(currentTabId == null)
					{
						if(filterBarData.tabs.size() > 0)
							currentTabId = filterBarData.tabs.get(0).id;
						else
							currentTabId = "";
					}
					// The button bar is built once; later config loads only reload the list data.
					if(listFilterButtonFrame.getChildCount() == 0)
						setupListFilterBar(filterBarData.tabs);
					loadListData(filterBarData.tabs);
				}
			});
		}
		else
		{
			DLog.v("Tabs","Data NOT valid for Home Tab Config: response code: " + conn.code);
		}
	}
	
	/**
	 * Runs when the splash ends: it clears splashing, notifies the app listener, offers push
	 * notifications, may show tap text, then starts onboarding or hides the splash screens, and
	 * finally decides whether to initialize location state here.
	 */
	@Override
	protected void onSplashGone()
	{
		splashing  = false;
		
		if(onSplashGoneInterface != null)
			onSplashGoneInterface.onSplashGone(this, R.id.home_activity_root_frame );
		
		// OS_VERSION is compared as a number, so 2.2 and above pass.
		if(Config.NOTIFICATIONS_ENABLED && Config.OS_VERSION >= 2.2)
			initNotifications();

		if(TAP_TEXT_ENABLED)
		{
			updateTapText();
		}

		if(this.ONBOARDING_ENABLED)
		{
			// Onboarding runs as an activity for a result with request code 44444 and a fade
			// transition; without it the splash screens are hidden at once.
			if(this.getAppCustomizations().onboardingNeedsShown())
			{
				this.startActivityForResult(this.getAppCustomizations().getOnboardingIntent(this),44444);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			else
			{
				hideSplashScreens(true);
			}
		}

		//if there is a location page in onboarding don't show the OS pop up
		boolean hasLocationPage = false;
		// Location state is initialized here when the app has no onboarding config, or when that
		// config has neither a LOCATION page nor the other location-related page type; when it has
		// a LOCATION page, nothing is done here.
		ProvideOnboardingConfig pocApp = (this.getApplication() instanceof ProvideOnboardingConfig) ? (ProvideOnboardingConfig) this.getApplication() : null;
		if (pocApp == null || pocApp.provideInstance() == null )
		{
			Config.initializeLocationState(this);
		}
		else if (!pocApp.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION))
		{
			DLog.v("HOME_LOC", "checking onboarding for locaiton page");
			if ( pocApp.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION) || pocApp.provideInstance().hasPage(OnboardingPage.PageActionType.GIMBAL))
				hasLocationPage = true;

			DLog.v("HOME_LOC", "hasLocationPage is " + hasLocationPage);
			if(!hasLocationPage)
			{
				Config.initializeLocationState(this);
			}
		}


	}



	/**
	 * Builds the box, radio and JSON social loaders with their wrappers, and the current-game
	 * request; none of them loads anything yet.
	 */
	private void initLoaders()
	{
		// Initialize boxLoader
		boxLoader = new DataLoader(0, this)
		{
			@Override
			protected boolean cannedEnabled()
			{
				return (getCannedLoadingId() != 0);
			}

			@Override
			protected boolean loadRequired()
			{
				// Loads only when a game id came with the dispatch, so the box loader does nothing
				// without an id.
				return (loadingId != null);
			}

			@Override
			protected int getLoadingPath()
			{
				return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
			}

			@Override
			protected String getLoadingUrl()
			{
				return null;
			}
		};

		// One wrapper serves all three box loads: the load step routes each parsed box to its slot
		// by game id, and the populate step redraws every slot that has data.
		boxWrapper = new DataLoader.LoadFunctionWrapper()
		{
			@Override
			public void populateCallback() {
                populateHeadlineBox();
			}

			@Override
			public void loadCallback(Node n) {
                loadBoxWithNode(n);
			}
			
			@Override
			public void loadJSONCallback(String jsonString) 
			{

			}
		};
		
		// Initialize radioLoader
		(radioLoader = new DataLoader(0, this)
		{
			@Override
			protected boolean cannedEnabled()
			{
				return (getCannedLoadingId() != 0);
			}

			@Override
			protected int getLoadingPath()
			{
				return R.string.LOADING_PATH_RADIO;
			}

			@Override
			protected String getLoadingUrl()
			{
				return null;
			}

			@Override
			protected boolean loadRequired()
			{
				return true;
			}
		}).reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

		radioWrapper = new DataLoader.LoadFunctionWrapper()
		{
			@Override
			public void populateCallback()
			{
				// The stream is set only when the radio data has at least one entry.
				if (radioData != null && radioData.size() > 0)
				{
					DLog.v("Calling setRadioStream() in Home");
					setRadioStream(radioData);
				}
			}

			@Override
			public void loadCallback(Node n)
			{			
				radioData = new RadioData(n);
				DLog.v("Got radio data in Home, size: " +radioData.size() );
			}

			@Override
			public void loadJSONCallback(String jsonString)
			{

			}
		};
		
		// Initialize twitterLoader
		twitterLoader = new DataLoader(0, this)
		{
			@Override
			protected String getLoadingUrl() 
			{
				return HomeActivity.this.getResources().getString(R.string.config_base_url) + HomeActivity.this.getResources().getString(R.string.LOADING_PATH_TWITTER_KIT);
			}
			
			@Override
			protected boolean loadRequired() 
			{
				return true;
			}
			
		};


		//Initializing the box/game req here
		currentGameRequest = new CurrentGameRequest(this);

	}
	
	/**
	 * Each non-null id starts one box load through the shared wrapper; results are told apart in
	 * loadBoxWithNode by game id.
	 */
	private void dispatchBoxLoaders(String leftBoxId, String rightBoxId, String currentId)
    {
		if(leftBoxId != null) boxLoader.dispatchLoad(leftBoxId, boxWrapper,false);
		if(rightBoxId != null) boxLoader.dispatchLoad(rightBoxId, boxWrapper,false);
		if(currentId != null) boxLoader.dispatchLoad(currentId, boxWrapper,false);
    }

	
	@Override
	protected void onStart() 
	{
		super.onStart();

		// isAppLaunch is true only between onCreate and the first onStart.
		isAppLaunch = false;

       ProximityIntegrationManager.onActivityStart(this);
	}
	
	/**
	 * Skips the check when the venue has 4G, the cached location has not expired and the user is
	 * already in the venue; when the user is outside, forceRefresh makes the check run again.
	 */
	private void initiateVenueCheck()
	{
		DLog.v("VenueCheck|GeoCheck", "INitiating venue check. current status: " + this.userIsInVenue());
		boolean forceRefresh = !this.userIsInVenue();
		if (BaseConfig.VENUE_HAS_4G && !LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) && !forceRefresh)
        {
            // User has 4G and it hasn't been so long since their last check. Don't re-check upon resume
            return;
        }
		
		// The dialog is offered only if the user has not canceled the location dialog before.
		performVenueCheck(true && !super.userCanceledLbsDialog(), false, forceRefresh);
	}
	
	/**
	 * Asks the base class for a venue check; on the result, runOnUiThread keeps the tab rebuild
	 * and the refresh on the UI thread, whatever thread the listener fires on.
	 */
	private void performVenueCheck(boolean resolveDialog, boolean checkPermEnabled, boolean forceRefresh)
    {
        super.venueCheck(resolveDialog, checkPermEnabled, new GeoFencedVenueActivity.LocationUpdateListener()
        {
            @Override
            public void onLocationUpdated(boolean userInVenue, boolean dialogAsked)
            {
            		runOnUiThread(new Runnable()
            		{
            			@Override
            			public void run()
            			{
            				DLog.v("VenueCheck|GeoCheck", "Retruned from venue check and refreshing. current status: " + GeoFencedVenueActivity.userIsInVenue());
    						handleVenueCheckUpdate();
    						refresh(false, false);
            			}
            		});
            }
        }, forceRefresh);    
    }
	
	/**
	 * Rebuilds the tabs when venue-checked tabs are on and a custom tab config exists, then
	 * updates the highlights list for the in-venue status.
	 */
	private void handleVenueCheckUpdate()
	{
		GeoFencedVenueActivity.userIsInVenue();
		if (VENUE_CHECKED_TABS && filterBarData != null)
		{
        	setupListFilterBar(filterBarData.tabs);
        	loadListData(filterBarData.tabs);
		}

        // Adjust highlights presentation behavior
        handleHighlightsInVenueStatus();
	}

	/**
	 * Resets the per-resume ad, impression and tap-text state, subscribes to inline ads, opens any
	 * pending pushed game, starts a fresh headline photo thread, and checks whether a game is live
	 * for the loyalty manager.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (VENUE_CHECKED_TABS)
			initiateVenueCheck();
			

		paused = false;
		
		DLog.v("Calling onResume() in HomeActivity");

		// Cleared so the ads received by this resume's subscription can be inserted again.
		populatedAds = false;
		populatedMediaAds = false;
		populatedScheduleAds = false;
		populatedScoresAds = false;
		populatedTwitterAds = false;
		readyForAds = false;

		// Ads are delivered on the main thread. A list already populated gets them at once; either
		// way they are kept in inlineAds, for populateMedia or populateScores to insert on a reload.
		subscriptions.add(AdService.getInlineAdsObservable("HOME", "")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<AdsData.InlineAds>() {
					@Override
					public void call(AdsData.InlineAds inlineAds) {
						DLog.v("INLINES", "In fragment onInlineAdsReceived");


						// A null or empty ad set is ignored, so earlier ads stay in inlineAds.
						if (inlineAds == null)
							return;
						else {
							if (inlineAds.isEmpty())
								return;
						}

						HomeActivity.this.inlineAds = inlineAds;
						if (mediaReadyForAds) {
							populateMediaInlineAds(inlineAds);
						}
						else {
							populatedMediaAds = false;
						}

						if (scoresReadyForAds) {
							populateScoresInlineAds(inlineAds);
						}
						else {
							populatedScoresAds = false;
						}
					}
				}));
		
		// With both at -1, the first reportAds call counts every visible row as new.
		lastMin = -1;
		lastMax = -1;

		this.handleLaunchFromPushNotification();

		YinzMenuActivity.currentId = "0";

		// The front and back photo frames must already exist, so this relies on populateViews
		// having run in onCreate.
		headlinePhotoThread = new HeadlinePhotoThread(this, headlinePhotoGroupFront, headlinePhotoGroupBack, this);
		headlinePhotoThread.start();

		if (TAP_TEXT_ENABLED)
		{
			hasShownTapText = false;
		}

		if (VENUE_CHECKED_TABS)
			initiateVenueCheck();

		if ( whamCityInterface != null )
			whamCityInterface.update();

		// Active only between onResume and onPause.
		prerollConfigListener = mPrerollConfigListener;

		// The loyalty game flag is true only when the current game's box state is CURRENT; an
		// error sets it false.
		currentGameRequest.call().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BoxScoreData>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				LoyaltyManager.setGameIsActive(false);
			}

			@Override
			public void onNext(BoxScoreData boxScoreData) {
					LoyaltyManager.setGameIsActive( (boxScoreData.box_state == BoxScoreData.BoxState.CURRENT));
			}
		});
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Makes the next onScroll after resuming run even if the position has not changed.
		lastFirst = -1;
		// The photo thread is stopped only if it is still running.
		if(headlinePhotoThread != null && headlinePhotoThread.isAlive())
		{
			headlinePhotoThread.interrupt();
		}

		prerollConfigListener = null;
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the reference to the application-level listener before the base teardown.
		onSplashGoneInterface = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
       // The proximity manager sees every result before the base class handles it.
       ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Opens the game whose id was set in LAUNCH_BOX_ID, then clears it so it is opened once; for
	 * isNHLApp builds the tabbed stats screen opens on tab 0, otherwise the box score screen.
	 */
	private void handleLaunchFromPushNotification() 
	{
		if (LAUNCH_BOX_ID != null)
		{
			String id = LAUNCH_BOX_ID;
			LAUNCH_BOX_ID = null;
		
			Intent i;
			if(Config.isNHLApp())
			{
				i = new Intent(this, GameStatsTabActivity.class);
				i.putExtra("Game stats tab activity extra selected type", 0);
				i.putExtra("Game stats tab activity extra game id", id);
			}
			else
			{
				i = new Intent(this, BoxScoreActivity.class);
				i.putExtra("Gametracker activity extra game id", id);
			}

			super.startActivity(i);
		}
	}


	/**
	 * Called by the base loader with the parsed home node; the game-day flag goes to the loyalty
	 * manager at once.
	 */
	@Override
	protected void loadWithNode(Node n)
	{
		homeData = new HomeData(n);
		LoyaltyManager.setGameday(homeData.isGameday);
	}
	


	/**
	 * Adds title-bar controls: a tinted refresh button, the message center button when enabled,
	 * and ticket buttons that start hidden until TicketUpgradeButtonUpdate or
	 * TicketPurchaseButtonUpdate decide to show them.
	 */
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();

		getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every app but NBA_CLE gets the themed refresh background and tint; NBA_CLE gets a plain
        // white tint.
        if(!Config.APP_ID.equals("NBA_CLE"))
        {
			refreshButton.setBackgroundResource(R.drawable.headline_icon_bg_state);

			// tint refresh button
			ImageView refreshButtonImage = (ImageView)refreshButton.findViewById(R.id.view_button_titlebar_icon);
			refreshButtonImage.setColorFilter( getResources().getColor(R.color.headline_icon_tint));
		}
        else
		{
			// tint refresh button
			ImageView refreshButtonImage = (ImageView)refreshButton.findViewById(R.id.view_button_titlebar_icon);
			refreshButtonImage.setColorFilter( Color.argb(255, 255, 255, 255));
		}

		if (MESSAGE_CENTER_ENABLED)
		{
			View.OnClickListener notificationButtonOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntegrationEventManager.performActionEvent("third party message center launch event type", HomeActivity.this);
				}
			};


			// The message button's icon is tinted white after it is added; the cast is guarded in
			// case the found child is not an ImageView.
			titlebar.setAdditionalRightIconButton(this, R.drawable.icon_messages, notificationButtonOnClickListener, 20, false);
			View child = titlebar.rightFrame.findViewById(R.id.view_button_titlebar_icon);

			if (child instanceof ImageView) {
				ImageView imageView = (ImageView) child;
				imageView.setColorFilter( Color.argb(255, 255, 255, 255));
			}
		}
		
		// The tickets and upgrade buttons both use this activity as click listener, so onClick
		// tells them apart by identity.
		if(TICKET_UPGRADE_ENABLED)
		{
			ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			FontTextView ticketsButtonText = (FontTextView)ticketsButton.findViewById(R.id.button_item_box_text);
			ticketsButtonText.setText("TICKETS");
			
			titlebar.setAdditionalRightView(this, ticketsButton, false);
			
			ticketsButton.setOnClickListener(this);
			ticketsButton.setVisibility(View.GONE);
			upgradeButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			titlebar.setAdditionalRightView(this, upgradeButton, false);
			upgradeButton.setOnClickListener(this);
			upgradeButton.setVisibility(View.GONE);
		}
		
		if(TICKET_PURCHASE_ENABLED)
		{
			ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);
			FontTextView ticketsButtonText = (FontTextView)ticketsButton.findViewById(R.id.button_item_box_text);
			ticketsButtonText.setText("TICKETS");
			
			titlebar.setAdditionalRightView(this, ticketsButton, false);
			
			ticketsButton.setOnClickListener(this);
			ticketsButton.setVisibility(View.GONE);
		}
		
		
		
	}

	/**
	 * Inflates the home layout and sizes the headline from the screen width and fixed dip heights.
	 * It builds the game, offseason and draft slides, which populateHeadlineContent later adds to
	 * the scroll view, wires the list, the filter bar and the scroll listeners, and keeps the list
	 * frame sized to the space left under the headline.
	 */
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.home_activity_new);
		rootFrame = (SizeReportingRelativeLayout) findViewById(R.id.home_activity_root_frame);
		titlebar = (YinzToolbar)findViewById(R.id.home_activity_titlebar);

		DLog.v("Calling setupTitlebar from populateViews() in HOme Activity");
		setUpTitlebar();
		
		headlinePhotoGroupFront = (RelativeLayout)findViewById(R.id.home_feature_image_frame_front);
		headlinePhotoGroupBack = (RelativeLayout)findViewById(R.id.home_feature_image_frame_back);
		featureFrame = (RelativeLayout)findViewById(R.id.home_feature_frame);
		feature_overlay = (ImageView)findViewById(R.id.home_feature_overlay);
		
		portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;

		// At density 3 this gives a 132 px title bar, a 688 px headline (229.5 dp times 3 is
		// 688.5, truncated) and a 556 px expand distance; the box is 540 px.
		titlebar_height = UiUtils.pixelsFromDips(44, this);
		headline_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 229.5f, this.getResources().getDisplayMetrics());
		expandDistance = headline_height -titlebar_height;
		int box_height  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 180f, this.getResources().getDisplayMetrics());
		
		// Starts one page in, matching the centered start used when a game slide has three pages.
		mX = portraitDisplayWidth;
		
		featureFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		feature_overlay.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
		expandButton = findViewById(R.id.expand_button_right);
		findViewById(R.id.expand_button_left).setVisibility(View.GONE);
		expandButtonIcon = (ImageView)findViewById(R.id.expand_button_right_icon);
		
		// Show the expand button only in expand mode
		if (EXPAND_MODE_ENABLED)
			expandButton.setVisibility(View.VISIBLE);
		else
			expandButton.setVisibility(View.GONE);
		
		
		
		expandButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleList();
			}
		});
		
		filterListFrame = (RelativeLayout)findViewById(R.id.filter_list_frame);
		transparentView = findViewById(R.id.transparent_placeholder_view);
		// View.setY needs API 11, so Gingerbread pushes the list down with a transparent spacer of
		// headline height instead.
		if(BaseConfig.IS_GINGERBREAD)
		{
			transparentView.setLayoutParams(new LinearLayout.LayoutParams(10, headline_height));
			transparentView.setVisibility(View.VISIBLE);
		}
		else
		{
			transparentView.setVisibility(View.GONE);
			filterListFrame.setY(headline_height);
		}
		
		scrollView = (HeadlineScrollView)findViewById(R.id.feature_scroll_view);
		// Each headline scroll recomputes the blur, the right, full-right and full-left flags and
		// the scroll fraction, then may trigger tap text, the draft title fade and the ticket
		// button update.
		scrollView.setScrollUpdateListener(scrollUpdateListener = new HeadlineScrollView.ScrollUpdateListener()
		{
			@Override
			public void onScrollUpdate(int x, int y, float xRel, float yRel)
			{
				mX += xRel;
				mY += yRel;
				DLog.v("HeadlineScroll", "Scroll callback: x: " + x);
				headlinePhotoThread.updateBlur(x);

				// For three pages on a 1080 px screen the threshold is 2 * 1080 - 540 = 1620, so
				// the view counts as scrolled right past that x, and fully right at x = 2160.
				float threshold = (scrollChildCount - 1) * portraitDisplayWidth - portraitDisplayWidth/2;

				scrolledRight = x > threshold;

				scrolledFullRight = x == portraitDisplayWidth * (scrollChildCount - 1);

				scrolledFullLeft = x == 0;

				scrollAlpha = (float)x/(float)portraitDisplayWidth;

				if(TAP_TEXT_ENABLED && (scrolledFullLeft || scrolledFullRight))
				{
					updateTapText();
				}

				// runOnUiThread is used for the draft title and the ticket buttons, so the view
				// changes happen on the UI thread even if the callback does not.
				final boolean draftMode = (homeData != null && homeData.state == HomeData.HomeState.DRAFT);
				if(draftMode)
				{
					runOnUiThread(new Runnable() { @Override public void run() { setDraftTitlebarVisibility(); } });
				}
				
				if(TICKET_UPGRADE_ENABLED)
				{
					runOnUiThread(new TicketUpgradeButtonUpdate());
				}
				else if(TICKET_PURCHASE_ENABLED)
				{
					runOnUiThread(new TicketPurchaseButtonUpdate());
				}
			}
		});
		
		/*
		 * Create the game slide
		 * 
		 */
		slidingGameView = inflate.inflate(R.layout.headline_game_sliding_view, null);
		// Both game groups start invisible; populateScoreItem shows a group once its box data
		// exists.
		leftGameGroup = slidingGameView.findViewById(R.id.left_game_group);
		leftGameGroup.setVisibility(View.INVISIBLE);
		rightGameGroup = slidingGameView.findViewById(R.id.right_game_group);
		rightGameGroup.setVisibility(View.INVISIBLE);
		
		leftBox = slidingGameView.findViewById(R.id.headline_boxscore_left);
		leftBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth,  box_height));
		leftBox.setOnClickListener(this);
		rightBox = slidingGameView.findViewById(R.id.headline_boxscore_right);
		rightBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, box_height));
		rightBox.setOnClickListener(this);

		// The current-game box lives in the main layout, not in the slide, and stays hidden until
		// a live game is drawn.
		currentBox = findViewById(R.id.headline_boxscore_center);
		currentBox.setVisibility(View.GONE);
		currentBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth,  box_height));
		currentBox.setOnClickListener(this);
		
		leftScore = slidingGameView.findViewById(R.id.home_score_view_left);
		rightScore = slidingGameView.findViewById(R.id.home_score_view_right);
		View spacerView = slidingGameView.findViewById(R.id.spacer_view);
		int scoreWidth = (int)this.getResources().getDimension(R.dimen.headline_score_view_width);

		// The spacer fills the width left by two score views, e.g. 1080 - 2 * 300 = 480 px.
		int spacerWidth = portraitDisplayWidth - scoreWidth * 2;
		DLog.v("Spacer Width: " + spacerWidth + " diplay Width: " + portraitDisplayWidth + " scoreWidth" + scoreWidth);
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth,  10));
		
		/*
		 * Create the offseason slide
		 * 
		 */
		slidingOffseasonView = inflate.inflate(R.layout.headline_offseason_sliding_view, null);
		// Key dates fill the headline height minus 49 dp; the slide is at least two pages wide so
		// it can scroll.
		View keyDateView = slidingOffseasonView.findViewById(R.id.headline_offseason_view);
		keyDateView.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, headline_height - UiUtils.pixelsFromDips(49, this)));
		keydateFrame = (LinearLayout) slidingOffseasonView.findViewById(R.id.keydate_frame);
		slidingOffseasonView.setMinimumWidth(portraitDisplayWidth * 2);
		 spacerView = slidingOffseasonView.findViewById(R.id.spacer_view);
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth,  30));
		
		alertView = findViewById(R.id.home_alert_view);
		
		/*
		 * Create the draft slide
		 * 
		 */
		slidingDraftView = inflate.inflate(R.layout.headline_draft_sliding_view, null);
		View draftFeedView = slidingDraftView.findViewById(R.id.headline_draft_view);
		draftFeedView.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, headline_height - UiUtils.pixelsFromDips(49, this)));
		slidingDraftView.setMinimumWidth(portraitDisplayWidth * 2);
		spacerView = slidingDraftView.findViewById(R.id.spacer_view);
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth,  30));
		ImageView edge = (ImageView) slidingDraftView.findViewById(R.id.headline_scroll_edge);
		HeadlineVerticalScrollView verticalScrollView = (HeadlineVerticalScrollView)slidingDraftView.findViewById(R.id.home_draft_view_scroll_view);
		verticalScrollView.setEdgeImage(edge);
		
		draftBoardView = findViewById(R.id.home_draft_board_view);
		listFilterButtonFrame = (LinearLayout)findViewById(R.id.filter_button_frame);
		
		// Starts empty; selectType later feeds it the rows of the current tab. Thumbnails load
		// back through onImageRetreived via mainHandler.
		listAdapter = new HomeListAdapter(this, new ArrayList<HomeRow>());
		listAdapter.setCacheListener(this, mainHandler);
        list = (ListView) findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		// listIsScrolling is true during touch scrolls and flings; onClick ignores filter button
		// taps while it is set.
		list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				switch(scrollState)
				{
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						listIsScrolling = true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						listIsScrolling = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						listIsScrolling = true;
						break;
				}
			}

            @Override
            public void onScroll(AbsListView view, int first, int count, int total)
            {
                DLog.v("first = " + first + " total = " + count);

				// Impressions are reported only while the media tab is current, only when the
				// window changed, and only when not paused.
				if(HomeData.ListType.getId(HomeData.ListType.MEDIA).equals(currentTabId))
				{
					if (!(first == lastFirst && lastCount == count))
					{
						if (!paused)
						{
							reportAds(first, first+count-1);

							lastFirst = first;
							lastCount = count;
						}
					}

				}
            }
		});
		
		// Runs on each root resize: the list frame takes the width and the remaining height, e.g.
		// h = 1700, headline 688 and a 100 px sponsor image give 912 px. The sponsor image is
		// measured at full width first to learn its height.
		rootFrame.setSizeReportListener(new SizeReportingRelativeLayout.SizeReportListener() {
			@Override
			public void onSizeReported(int w, int h, int windowOffset, int actionBarHeight)
			{
				DLog.v("Config", "Resized Child Frame: w: " + w + " h: " + h);

				int actionBarMod = 0;

				int sposnorHeight = 0;
				
				if (sponsorImage != null)
				{
					sponsorImage.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					
					DLog.v("Config", "Sponsor visible? " + " " + (sponsorImage.getVisibility() == View.VISIBLE) + ", h: " + sponsorImage.getHeight() + ", measured h: " + sponsorImage.getMeasuredHeight() + ", from layoutparams: " + sponsorImage.getLayoutParams().height);
					
					sposnorHeight = sponsorImage.getMeasuredHeight();
				}
				
				availableHeight = h - actionBarMod;
				DLog.v("Config", "Setting filterlistframe height: " + (availableHeight - headline_height - sposnorHeight));

				filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(w, (list_expanded?(availableHeight - titlebar_height):(availableHeight - headline_height)) - sposnorHeight));
			}
		});
	}
	
	/**
	 * Slides the list between its collapsed spot under the headline and its expanded spot under
	 * the title bar, rotates the arrow and flips list_expanded at once. Each animator resizes the
	 * list frame and updates the button's accessibility text when it ends.
	 */
	private void toggleList()
	{
		
		if(expandListAnimator == null)
		{
			expandListAnimator = ObjectAnimator.ofFloat(filterListFrame, "y", new float[]{headline_height, titlebar_height});
			expandListAnimator.setInterpolator(new DecelerateInterpolator());
			expandListAnimator.setDuration(300);
			expandListAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation) 
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(BaseConfig.DISPLAY_WIDTH, availableHeight - titlebar_height));
							expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_shrink));
						}
					});
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					
				}
			});
		}
		if(collapseListAnimator == null)
		{
			collapseListAnimator = ObjectAnimator.ofFloat(filterListFrame, "y", new float[]{titlebar_height, headline_height});
			collapseListAnimator.setInterpolator(new DecelerateInterpolator());
			collapseListAnimator.setDuration(300);
			collapseListAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation) 
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(BaseConfig.DISPLAY_WIDTH, availableHeight - headline_height));
							expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_expand) );
						}
					});
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					
				}
			});
		}
		
		// The animation is picked from the state before the flip: hide when currently expanded,
		// show when collapsed. Fill before and after keep the arrow in its end pose.
		rotateAnimation = AnimationUtils.loadAnimation(this, list_expanded ? R.anim.nav_icon_arrow_rotate_hide: R.anim.nav_icon_arrow_rotate_show);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillBefore(true);
		rotateAnimation.setFillAfter(true);
		
		if(!list_expanded) 
		{
			expandListAnimator.start();
			expandButtonIcon.startAnimation(rotateAnimation);
		}	
		else
		{
			collapseListAnimator.start();
			expandButtonIcon.startAnimation(rotateAnimation);
		}
		
		list_expanded = !list_expanded;
	}
	
	/**
	 * Counts an impression for each row in the window that lay outside the previous window: ads by
	 * ad id, and sponsored media by item id. E.g. after 0..4, a window of 2..6 reports only rows 5
	 * and 6; the new window then becomes the previous one.
	 */
	protected void reportAds(int firstVisiblePosition, int lastVisiblePosition) {
		DLog.v("first visible item = " + firstVisiblePosition);

		for(int i = firstVisiblePosition; i <= lastVisiblePosition; i++)
		{
			DLog.v("Checking item " + i);
			if( (i > lastMax || i < lastMin) )
			{
				if(((HomeRow)list.getItemAtPosition(i)).type == HomeRow.Type.INLINE_AD)
				{
					DLog.v("New ad visible at pos " + i);
					AnalyticsManager.registerInlineImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
							((HomeRow)list.getItemAtPosition(i)).ad.id, getAnalyticsTeamId(), false);
				}
				else if(isMedia(((HomeRow)list.getItemAtPosition(i)).type))
				{
					if(((HomeRow)list.getItemAtPosition(i)).mediaItem.showingSponsor)
					{
						DLog.v("Sponsored media visible at pos " + i);
						AnalyticsManager.registerSponsoredMediaImpressionEvent(
								getAnalyticsMajorString(), getAnalyticsMinorString(),
								((HomeRow)list.getItemAtPosition(i)).mediaItem.id, getAnalyticsTeamId());
					}
				}
			}
		}
		lastMin = firstVisiblePosition;
		lastMax = lastVisiblePosition;
	}

	/**
	 * The eight news, audio, photo and video row types, in normal and large sizes, count as media.
	 */
	protected boolean isMedia(HomeRow.Type type)
	{
		switch(type)
		{
			case NEWS:
			case NEWS_LG:
			case AUDIO:
			case AUDIO_LG:
			case PHOTOS:
			case PHOTOS_LG:
			case VIDEO:
			case VIDEO_LG:
				return true;
		}
		return false;
	}

	/**
	 * Redraws the headline, loads the tab lists and radio, and reports the app open once. In
	 * custom tab mode the config fetch runs on its own thread, and list data loads here only after
	 * a config is already stored.
	 */
	@Override
	protected void populate() 
	{
		populateHeadlineContent();
		
		
		if(CUSTOM_TAB_BAR)
		{
			DLog.v("Tabs","Loading Home Tab Config");
			
			new Thread()
			{
				public void run()
				{
					loadCustomTabConfigSync();
				}
			}.start();
		}
		
		// In the offseason the ticket buttons are updated here, because no box load will change
		// them.
		if(homeData.state == HomeData.HomeState.OFFSEASON)
		{
			DLog.v("SHOW TICKET BUTTONS");
			if(TICKET_UPGRADE_ENABLED)
			{
				runOnUiThread(new TicketUpgradeButtonUpdate());
			}
			else if(TICKET_PURCHASE_ENABLED)
			{
				runOnUiThread(new TicketPurchaseButtonUpdate());
			}
		}

		 if(CUSTOM_TAB_BAR)
			{
				if(filterBarData !=  null)
					loadListData(filterBarData.tabs);
			}
		 else
		 {
			 // The home data's default tab is used only if no tab was chosen before.
			 if(currentTabId == null  && homeData.defaultTabId != null && homeData.defaultTabId.length() > 0)
					currentTabId = homeData.defaultTabId;
			// The filter bar is built only while empty; with fewer than two tabs it stays empty
			// and is rebuilt on each pass.
			if(listFilterButtonFrame.getChildCount() == 0) setupListFilterBar(homeData.tabs);
			loadListData(homeData.tabs);
			
		 }


		childView.setVisibility(View.VISIBLE);
		
		// Radio loads only when a radio control exists in the title bar or the menu.
		if (YinzMenuActivity.has_titlebar_radio || YinzMenuActivity.has_menu_radio)
		{
			loadRadioData();
		}

		if (!reported_app_visit)
		{
			reported_app_visit = true;

			LoyaltyManager.reportAction(this,	new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.OPEN_APP));
		}
	}

	private void loadRadioData() 
	{
		radioLoader.dispatchLoad(radioWrapper, false);
	}


	/**
	 * First alert of the home data, also read when the alert's open button is tapped.
	 */
	private HomeAlert current_alert;
	/**
	 * Shows only the first alert. A one-time alert appears only if its id is unseen, and checking
	 * it records the id, so it shows on one pass only; repeating alerts show on every pass until
	 * dismissed. The open button is shown only when the alert has a URL.
	 */
	private void checkAlerts() 
	{
		if(homeData.alerts.size() > 0 && ((current_alert = homeData.alerts.get(0)).one_time ? !alertHasBeenShown(current_alert.id) : true) && !alertDismissed)
		{
			((TextView)alertView.findViewById(R.id.alert_text)).setText(current_alert.text);
			
			alert_close = alertView.findViewById(R.id.alert_button_dismiss);
			alert_close.setOnClickListener(this);

			alert_go = alertView.findViewById(R.id.alert_button_open);
			alert_go.setOnClickListener(this);
			alert_go.setVisibility(current_alert.hasUrl ? View.VISIBLE : View.GONE);
			
	        alertView.setVisibility(View.VISIBLE);
		}
	}
		
	private boolean alertShowing() 
	{
		return (alertView != null  && alertView.getVisibility() == View.VISIBLE);
	}


	/**
	 * Picks the headline for the current state: an alert hides everything else; DRAFT and
	 * OFFSEASON clear the game ids and show their slides; other states show the game boxes. Box
	 * loads are then dispatched for whatever ids remain, and the state is recorded for the next
	 * pass.
	 */
	private void populateHeadlineContent()
	{
		checkAlerts();
		
		if(alertShowing())
		{
			scrollView.setVisibility(View.GONE);
			currentBox.setVisibility(View.GONE);

			headlinePhotoThread.showBlurredOnly(true);
			
			draftBoardView.setVisibility(View.GONE);
			
			if(homeTitle != null ) homeTitle.setVisibility(View.GONE);
		}
		else
		{
		
			switch (homeData.state)
			{
				case DRAFT:
					leftGameId = null;
					rightGameId = null;
					currentGameId = null;
					scrollView.setVisibility(View.VISIBLE);
					draftFrame = (LinearLayout) slidingDraftView.findViewById(R.id.home_draft_view_scroll_frame);
					draftFrame.setOnClickListener(this);

					// The draft slide is added only to an empty scroll view, as two pages starting
					// at page 0.
					if(scrollView.getChildCount() == 0)
					{
						scrollView.addView(slidingDraftView);
						scrollChildCount = 2;
						scrollView.reset(2, 0);
					}

					// Snaps to the live picks once per activity instance when the draft starts
					// running.
					if(homeData.draftData.draftRunning && !alreadyTransitionedToLiveDraft)
					{
						alreadyTransitionedToLiveDraft = true;
						scrollView.snapToChild(1);
					}

					currentBox.setVisibility(View.GONE);
					
					headlinePhotoThread.showBlurredOnly(homeData.draftData.draftRunning);
					populateDraftView(homeData.draftData);
					setTitle(homeData.draftData.title);
					
					setDraftTitlebarVisibility();
					break;

				case OFFSEASON:
					if(homeData.hasOffseasonDates == true)
					{
						leftGameId = null;
						rightGameId = null;
						currentGameId = null;
						scrollView.setVisibility(View.VISIBLE);
						if(scrollView.getChildCount() > 0)
						{
							View oldResultsView = scrollView.getChildAt(0);

							// A game or draft slide left from an earlier state is replaced by the
							// offseason slide; an offseason slide already in place is kept.
							if(oldResultsView.equals(slidingGameView)||
									oldResultsView.equals(slidingDraftView))
							{
								scrollView.removeAllViews();
								scrollView.addView(slidingOffseasonView);
								setScrollViewState(2, 0);	
							}	
						}
						else
						{
							scrollView.addView(slidingOffseasonView);
							setScrollViewState(2, 0);
						}

						currentBox.setVisibility(View.GONE);
						draftBoardView.setVisibility(View.GONE);
						
						headlinePhotoThread.showBlurredOnly(false);
						setTitle("");
						populateOffseasonView();
					}
					else
					{
						// Without key dates the headline scroll area is hidden, leaving only the
						// photos.
						leftGameId = null;
						rightGameId = null;
						currentGameId = null;
						scrollView.setVisibility(View.GONE);

						currentBox.setVisibility(View.GONE);
						draftBoardView.setVisibility(View.GONE);
						headlinePhotoThread.showBlurredOnly(false);
					}
					break;
				default:

					draftBoardView.setVisibility(View.GONE);

					currentGameId = homeData.currentGameId;
					rightGameId = homeData.rightGameId;
					leftGameId = homeData.leftGameId;

					int count = 0;
					scrollChildCount = 0;
					// Uses the state from the previous pass; only then does the single live box
					// replace the left and right boxes.
					if(currentState == HomeData.HomeState.CURRENT)
					{
						headlinePhotoThread.showBlurredOnly(true);
						
						if(!"".equals(currentGameId))
						{
							currentBox.setVisibility(View.VISIBLE);
							count ++;
						}
					}
					else
					{
						headlinePhotoThread.showBlurredOnly(false);
						if(!"".equals(leftGameId))
						{
							leftBox.setVisibility(View.VISIBLE);
							count++;
						}
						else
						{
							leftBox.setVisibility(View.GONE);
						}
						if(!"".equals(rightGameId))
						{
							rightBox.setVisibility(View.VISIBLE);
							count++;
						}
						else
						{
							rightBox.setVisibility(View.GONE);
						}
					}

					// Three pages when both side ids are non-empty; when both are empty, the count
					// of visible boxes; otherwise two. E.g. left "g1", right "" gives 2, and a
					// lone live box with both sides empty gives 1.
					if(count == 3 || ("".equals(rightGameId) || "".equals(leftGameId)) == false)
					{
						scrollChildCount = 3;
					}
					else
					{
						if("".equals(rightGameId)  && "".equals(leftGameId))
						{
							scrollChildCount = count;
						}
						else
						{
							scrollChildCount = 2;
						}
					}

					// The game slide is added only once; three pages start centered on page 1, two
					// pages start at page 0, and the blur matches that start.
					if(scrollView.getChildCount() == 0)
					{
						slidingGameView.setMinimumWidth(scrollChildCount * portraitDisplayWidth);
						scrollView.addView(slidingGameView);
						int offset = scrollChildCount == 2 ? 0 : 1;
						scrollView.reset(scrollChildCount, offset);
						headlinePhotoThread.updateBlur(scrollChildCount == 2 ? 0 : portraitDisplayWidth);
					}
					break;
					
			}
		
			// Draft and offseason passes null all three ids, so no box loads start for them.
			dispatchBoxLoaders(leftGameId, rightGameId, currentGameId);
		}
		currentState = homeData.state;
	}

	/**
	 * Resets the scroll view to a page count and start page, then feeds the listener that position
	 * so the flags, blur and tap text match without a real scroll.
	 */
	private void setScrollViewState(int numChildren, int offset)
	{
		scrollChildCount = numChildren;
		scrollView.reset(numChildren, offset);
		DLog.v("HeadlineScroll", "Just set scrollView state");
		scrollUpdateListener.onScrollUpdate(offset * portraitDisplayWidth, 0, 0, 0);
	}
	
	/**
	 * Stores a parsed box in the slot whose id matches, checking left, then right, then current; a
	 * box that matches none is dropped.
	 */
	private void loadBoxWithNode(Node n)
	{
		BoxScoreData boxData = new BoxScoreData(n);

		if (boxData.gameId.equals(leftGameId))
		{
			leftBoxData = boxData;
		}
		else if (boxData.gameId.equals(rightGameId))
		{
			rightBoxData = boxData;
		}
		else if (boxData.gameId.equals(currentGameId))
		{
			currentBoxData = boxData;
		}
	}

	/**
	 * Redraws each slot that has box data, then sets the scroll view and live box visibility by
	 * state; DRAFT and other states not listed leave visibility as it is.
	 */
	private void populateHeadlineBox()
	{
		if (leftBoxData != null)
		{
			setHeadlineScoreItem(leftGameGroup, leftScore, homeData, leftBoxData);
			updateBox(leftBox, leftBoxData, leftStatButtons);
		}

		if (rightBoxData != null)
		{
			setHeadlineScoreItem(rightGameGroup, rightScore, homeData, rightBoxData);
			updateBox(rightBox, rightBoxData, rightStatButtons);

		}
		
		if (currentBoxData != null)
		{
			setHeadlineScoreItem(rightGameGroup, rightScore, homeData, currentBoxData);
			updateBox(currentBox, currentBoxData, currentStatButtons);
		}
		
		switch(homeData.state)
		{
		case OFFSEASON:
			scrollView.setVisibility(View.GONE);
			currentBox.setVisibility(View.GONE);
			break;
		case CURRENT:
			scrollView.setVisibility(View.GONE);
			currentBox.setVisibility(View.VISIBLE);
			// During a live game the upgrade button replaces the tickets button.
			if(TICKET_UPGRADE_ENABLED)
			{
				upgradeButton.setVisibility(View.VISIBLE);
				ticketsButton.setVisibility(View.GONE);
			}
			break;
		case PREVIEW:
		case RECAP:
			scrollView.setVisibility(View.VISIBLE);
			currentBox.setVisibility(View.GONE);
			break;
		}	
	}

	/**
	 * Rebuilds the key-date rows from scratch, one inflated row per date in the home data's order.
	 */
	private void populateOffseasonView()
	{
        if(homeData == null) return;
		keydateFrame.removeAllViews();
		for(KeyDate date : homeData.offseasonData)
		{
			View keyDateView = inflate.inflate(R.layout.headline_keydate_row, null);
			
			TextView description = (TextView)keyDateView.findViewById(R.id.keydate_description);
			description.setText(date.title);
			
			TextView keyDate = (TextView)keyDateView.findViewById(R.id.keydate_date);
			keyDate.setText(date.date);
			
			keydateFrame.addView(keyDateView);
		}
	}

	/**
	 * Fills one headline box for its box state: logos or scores, the status line, the matchup,
	 * timeout dots or goals, and the leader stat pickers. NBA_CLE boxes go to updateCleBox
	 * instead.
	 */
	private void updateBox(View box, BoxScoreData boxData, ArrayList<TextView> statButtons)
	{		
        TextView matchup = (TextView) box.findViewById(R.id.headline_score_bar_matchup);
		if("NBA_CLE".equals(Config.APP_ID))
		{
			updateCleBox(box, boxData, statButtons);
			return;
		}

		switch (boxData.box_state)
		{
			case FINAL:
			case CURRENT:
			{
				// In final or live state, isMLSApp builds show the final-layout logos loaded by
				// tricode; other builds hide both logos.
				if (Config.isMLSApp())
				{
					ImageView awayLogo = (ImageView) box
							.findViewById(R.id.headline_score_bar_logo_away_final);
					box.findViewById(R.id.headline_score_bar_logo_away_final)
							.setVisibility(View.VISIBLE);
					box.findViewById(R.id.headline_score_bar_logo_away)
							.setVisibility(View.GONE);

					ImageView homeLogo = (ImageView) box
							.findViewById(R.id.headline_score_bar_logo_home_final);
					box.findViewById(R.id.headline_score_bar_logo_home_final)
							.setVisibility(View.VISIBLE);
					box.findViewById(R.id.headline_score_bar_logo_home)
							.setVisibility(View.GONE);

					LogoFactory.logoForTriCode(boxData.homeTeam.triCode,
							LogoFactory.BackgroundType.DARK, mainHandler,
							new ImageCacheSetter(homeLogo), null);
					LogoFactory.antiAliasLogo(homeLogo);

					LogoFactory.logoForTriCode(boxData.awayTeam.triCode,
							LogoFactory.BackgroundType.DARK, mainHandler,
							new ImageCacheSetter(awayLogo), null);
					LogoFactory.antiAliasLogo(awayLogo);

				}
				else
				{
					((ImageView) box
							.findViewById(R.id.headline_score_bar_logo_away))
							.setVisibility(View.GONE);
					((ImageView) box
							.findViewById(R.id.headline_score_bar_logo_home))
							.setVisibility(View.GONE);
				}

				box.findViewById(R.id.headline_score_bar_score_away_view)
						.setVisibility(View.VISIBLE);
				box.findViewById(R.id.headline_score_bar_score_home_view)
						.setVisibility(View.VISIBLE);

				// The timeout labels show only while the game is live, and are INVISIBLE rather
				// than GONE otherwise, so the layout keeps its spacing.
				box.findViewById(R.id.headline_score_bar_to_away).setVisibility(
						boxData.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE
								: View.INVISIBLE);
				box.findViewById(R.id.headline_score_bar_to_home).setVisibility(
						boxData.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE
								: View.INVISIBLE);

				((TextView) box.findViewById(R.id.headline_score_bar_score_away))
						.setText(boxData.awayTeam.score);
				((TextView) box.findViewById(R.id.headline_score_bar_score_home))
						.setText(boxData.homeTeam.score);

				((TextView) box.findViewById(R.id.headline_score_bar_line))
						.setText(boxData.game_state);

				// The matchup uses " v " between tricodes for isNRLApp builds and " @ " otherwise;
				// NCAA and NRL builds then override it at 24 sp below.
				if (Config.isNRLApp())
				{
					matchup.setText(boxData.awayTeam.triCode + " v "
                            + boxData.homeTeam.triCode);
				}
                else
                {
                    matchup.setText(boxData.awayTeam.triCode + " @ "
                            + boxData.homeTeam.triCode);
                }

				LinearLayout awayTimeoutDots = (LinearLayout) box
						.findViewById(R.id.headline_score_bar_to_dots_away);
				LinearLayout homeTimeoutDots = (LinearLayout) box
						.findViewById(R.id.headline_score_bar_to_dots_home);
				showTimeoutDots(awayTimeoutDots, boxData.awayTeam.timeouts);
				showTimeoutDots(homeTimeoutDots, boxData.homeTeam.timeouts);

				if (Config.isNCAAApp())
				{
					String matchupText = boxData.awayTeam.full_name +" @ " + boxData.homeTeam.full_name;
					matchup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					matchup.setText(matchupText);
				}
				
                if (Config.isNRLApp())
                {
                    String matchupText = boxData.awayTeam.triCode +" v " + boxData.homeTeam.triCode;
                    matchup = (TextView) box.findViewById(R.id.headline_score_bar_matchup);
                    matchup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    matchup.setText(matchupText);
                }

				// MLS boxes swap the stat picker and leaders for goal lines and return early, so
				// the tap text and pickers below are not set up for them.
				if(Config.isMLSApp())
				{
					//stat picker
					box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.GONE);
					box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.GONE);

					//goals
					box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.VISIBLE);
					TextView awayGoal1, awayGoal2, awayGoal3, homeGoal1, homeGoal2, homeGoal3;
					// Only the first scoring period is read; each side shows up to three goals as
					// description then time in parentheses, and unused goal lines are hidden.
					// Without scoring periods the goal lines are left as they were.
					if(boxData.scoringPeriods != null)
					{
						ArrayList<BoxScoreScoringPlay> awayGoals = new ArrayList<BoxScoreScoringPlay>();
						ArrayList<BoxScoreScoringPlay> homeGoals = new ArrayList<BoxScoreScoringPlay>();
						for(BoxScoreScoringPlay goal : boxData.scoringPeriods.get(0))
						{
							if(goal.isHome) homeGoals.add(goal);
							else awayGoals.add(goal);
						}
						if(awayGoals.size() > 0)
						{
							BoxScoreScoringPlay goal = awayGoals.get(0);
							awayGoal1 = (TextView)box.findViewById(R.id.boxscore_away_goal_1);
							awayGoal1.setText(goal.description + "(" + goal.time + ")");
							if(awayGoals.size() > 1)
							{
								goal = awayGoals.get(1);
								awayGoal2 = (TextView)box.findViewById(R.id.boxscore_away_goal_2);
								awayGoal2.setText(goal.description + "(" + goal.time + ")");
								if(awayGoals.size() > 2)
								{
									goal = awayGoals.get(2);
									awayGoal3 = (TextView)box.findViewById(R.id.boxscore_away_goal_3);
									awayGoal3.setText(goal.description + "(" + goal.time + ")");
								}
								else
								{
									box.findViewById(R.id.boxscore_away_goal_3).setVisibility(View.GONE);
								}
							}
							else
							{
								box.findViewById(R.id.boxscore_away_goal_2).setVisibility(View.GONE);
								box.findViewById(R.id.boxscore_away_goal_3).setVisibility(View.GONE);
							}
						}
						else
						{
							awayGoal1 = (TextView)box.findViewById(R.id.boxscore_away_goal_1);
							awayGoal1.setVisibility(View.GONE);
							awayGoal2 = (TextView)box.findViewById(R.id.boxscore_away_goal_2);
							awayGoal2.setVisibility(View.GONE);
							awayGoal3 = (TextView)box.findViewById(R.id.boxscore_away_goal_3);
							awayGoal3.setVisibility(View.GONE);
						}
						if(homeGoals.size() > 0)
						{
							BoxScoreScoringPlay goal = homeGoals.get(0);
							homeGoal1 = (TextView)box.findViewById(R.id.boxscore_home_goal_1);
							homeGoal1.setText(goal.description + "(" + goal.time + ")");
							if(homeGoals.size() > 1)
							{
								goal = homeGoals.get(1);
								homeGoal2 = (TextView)box.findViewById(R.id.boxscore_home_goal_2);
								homeGoal2.setText(goal.description + "(" + goal.time + ")");
								if(homeGoals.size() > 2)
								{
									goal = homeGoals.get(2);
									homeGoal3 = (TextView)box.findViewById(R.id.boxscore_home_goal_3);
									homeGoal3.setText(goal.description + "(" + goal.time + ")");
								}
								else
								{
									box.findViewById(R.id.boxscore_home_goal_3).setVisibility(View.GONE);
								}
							}
							else
							{
								box.findViewById(R.id.boxscore_home_goal_2).setVisibility(View.GONE);
								box.findViewById(R.id.boxscore_home_goal_3).setVisibility(View.GONE);
							}
						}
						else
						{
							homeGoal1 = (TextView)box.findViewById(R.id.boxscore_home_goal_1);
							homeGoal1.setVisibility(View.GONE);
							homeGoal2 = (TextView)box.findViewById(R.id.boxscore_home_goal_2);
							homeGoal2.setVisibility(View.GONE);
							homeGoal3 = (TextView)box.findViewById(R.id.boxscore_home_goal_3);
							homeGoal3.setVisibility(View.GONE);
						}
					}
					return;
				}
				else
				{
					//stat picker
					box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
					//goals
					box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);
				}
				break;
			}
			// Before a game, logos replace scores and the status line shows the formatted date and
			// time.
			case PREVIEW:
			{
				if(!Config.isMLSApp())
				{
					//stat picker
					box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
				}

                ImageView awayLogo = (ImageView) box.findViewById(R.id.headline_score_bar_logo_away);
				awayLogo.setVisibility(View.VISIBLE);
				ImageView homeLogo = (ImageView) box
						.findViewById(R.id.headline_score_bar_logo_home);
				homeLogo.setVisibility(View.VISIBLE);
				box.findViewById(R.id.headline_score_bar_score_away_view)
						.setVisibility(View.GONE);
				box.findViewById(R.id.headline_score_bar_score_home_view)
						.setVisibility(View.GONE);
				box.findViewById(R.id.headline_score_bar_to_away).setVisibility(
						View.VISIBLE);
				box.findViewById(R.id.headline_score_bar_to_home).setVisibility(
						View.VISIBLE);
				
				// NCAA builds show the matchup from the team's side: "vs. away name" at home, "@
				// home name" on the road, with logos loaded from their URLs.
				if(Config.isNCAAApp())
				{
					String homeBox = "vs. " + boxData.awayTeam.name;
					String awayBox = "@ " + boxData.homeTeam.name;
					
					if(boxData.isHome) matchup.setText(homeBox);
					else matchup.setText(awayBox);
					DLog.v("BOX_TEST", boxData.awayTeam.name + " @ " + boxData.homeTeam.name);
					setNetworkIcon(homeLogo, boxData.homeTeam.logoUrl);
					setNetworkIcon(awayLogo, boxData.awayTeam.logoUrl);
				}
				else 
				{
					if (Config.isNRLApp())
					{
						matchup.setText(boxData.awayTeam.triCode + " v "
								+ boxData.homeTeam.triCode);
					}
					else
					{
						matchup.setText(boxData.awayTeam.triCode + " @ "
								+ boxData.homeTeam.triCode );
					}

					LogoFactory.logoForTriCode(boxData.homeTeam.triCode,
							LogoFactory.BackgroundType.DARK, mainHandler,
							new ImageCacheSetter(homeLogo), null);
					LogoFactory.antiAliasLogo(homeLogo);

					LogoFactory.logoForTriCode(boxData.awayTeam.triCode,
							LogoFactory.BackgroundType.DARK, mainHandler,
							new ImageCacheSetter(awayLogo), null);
					LogoFactory.antiAliasLogo(awayLogo);
				}

				((TextView) box.findViewById(R.id.headline_score_bar_line))
						.setText(boxData.date_formatted + ", "
								+ boxData.time_formatted);

				box.findViewById(R.id.headline_score_bar_to_dots_away)
						.setVisibility(View.GONE);
				box.findViewById(R.id.headline_score_bar_to_dots_home)
						.setVisibility(View.GONE);
				// WNBA builds show the stat picker in preview even though the branch above already
				// does so for every non-MLS build.
				if(Config.isWNBAApp())
				{
					//stat picker
					box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
					box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
				}
				break;
			}
			default:
				break;
		}
		
		if (TAP_TEXT_ENABLED)
		{
			updateTapText(box, boxData.gameId.equals(leftGameId), homeData);
		}

		// The pickers are re-bound on every update; each button's tag holds its stat, which
		// onClick uses when the button is tapped.
		TextView left = (TextView) box
				.findViewById(R.id.headline_stat_picker_left);
		left.setOnClickListener(this);
		TextView center = (TextView) box
				.findViewById(R.id.headline_stat_picker_center);
		center.setOnClickListener(this);
		TextView right = (TextView) box
				.findViewById(R.id.headline_stat_picker_right);
		right.setOnClickListener(this);

		// On the first build no picker is selected yet, so the left one is selected to show the
		// first leader.
		if (statButtons.isEmpty())
		{
			left.setSelected(true);
		}

		// The list is rebuilt from the leaders, at most three; the selected picker is redrawn with
		// its stat so the leader text follows new data.
		statButtons.clear();

		if (boxData.leaders.size() > 0)
		{
			// Default to showing the first leader
			LeaderGraphStatValue stat = boxData.leaders.get(0);
			left.setText(stat.title);
			left.setTag(stat); // Store Stat value in tag for back-reference
			statButtons.add(left);
			if (left.isSelected())
			{
				setHeadlineStatLeader(left, statButtons, stat, box);
			}
		}

		if (boxData.leaders.size() > 1)
		{
			LeaderGraphStatValue stat = boxData.leaders.get(1);
			center.setText(stat.title);
			center.setTag(stat);
			statButtons.add(center);
			if (center.isSelected())
			{
				setHeadlineStatLeader(center, statButtons, stat, box);
			}
		}
		
		
		if (boxData.leaders.size() > 2)
		{
			LeaderGraphStatValue stat = boxData.leaders.get(2);
			right.setText(stat.title);
			right.setTag(stat);
			statButtons.add(right);
			if (right.isSelected())
			{
				setHeadlineStatLeader(right, statButtons, stat, box);
			}
		}
	}
	
	/**
	 * NBA_CLE box layout: colored tricodes and, per state, clock and period, final result or
	 * preview time, records, timeouts, fouls, reset arrows and the challenge detail. The stat
	 * picker setup at the end matches updateBox.
	 */
	private void updateCleBox(View box, BoxScoreData boxData, ArrayList<TextView> statButtons)
    {
        // TEAMS
        // tricode
        TextView away = (TextView)box.findViewById(R.id.away_tricode);
        away.setText(boxData.awayTeam.triCode);
		TextView home = (TextView)box.findViewById(R.id.home_tricode);
		home.setText(boxData.homeTeam.triCode);


        // tricode color
		away.setTextColor(LogoFactory.primaryColorIntForTriCode(boxData.awayTeam.triCode));
		home.setTextColor(LogoFactory.primaryColorIntForTriCode(boxData.homeTeam.triCode));
		
        // score
        TextView score;

		switch (boxData.box_state)
		{
			case CURRENT:
				TextView clock = (TextView)box.findViewById(R.id.time);
				clock.setText(boxData.clock);

				TextView status = (TextView)box.findViewById(R.id.date);
				status.setText(boxData.quarter);

				TextView location = (TextView)box.findViewById(R.id.location);
				location.setText(boxData.detail);
				// The live detail text is set but the location view stays hidden during a live
				// game.
				box.findViewById(R.id.location).setVisibility(View.GONE);

				// AWAY
				score = (TextView)box.findViewById(R.id.away_score);
				score.setText(boxData.awayTeam.score);

				// HOME
				score = (TextView)box.findViewById(R.id.home_score);
				score.setText(boxData.homeTeam.score);

                // records
				TextView record = (TextView)box.findViewById(R.id.away_record);
				record.setVisibility(View.GONE);

				record = (TextView)box.findViewById(R.id.home_record);
				record.setVisibility(View.GONE);

                // timeouts
				TextView timeouts = (TextView)box.findViewById(R.id.away_to);
				timeouts.setText(String.valueOf(boxData.awayTeam.timeouts));

				TextView fouls = (TextView)box.findViewById(R.id.away_fouls);
				fouls.setText(boxData.awayTeam.fouls);

				timeouts = (TextView)box.findViewById(R.id.home_to);
				timeouts.setText(String.valueOf(boxData.homeTeam.timeouts));

				fouls = (TextView)box.findViewById(R.id.home_fouls);
				fouls.setText(boxData.homeTeam.fouls);

				// reset arrows
				View reset = box.findViewById(R.id.away_reset);
				reset.setVisibility(View.VISIBLE);

				reset = box.findViewById(R.id.home_reset);
				reset.setVisibility(View.VISIBLE);

                // Challenge status
                TextView detailLabel = (TextView) box.findViewById(R.id.detail_label);
                detailLabel.setText(boxData.detail_label);

                TextView detailValue = (TextView) box.findViewById(R.id.detail_value);
                detailValue.setText(boxData.detail_value);

                View detailGroup = box.findViewById(R.id.game_detail);
                detailGroup.setVisibility(View.VISIBLE);
				break;

			// After the game the clock shows FINAL, records and arena show, and live-only parts
			// are hidden.
			case FINAL:
				clock = (TextView)box.findViewById(R.id.time);
				clock.setText("FINAL");

				status = (TextView)box.findViewById(R.id.date);
				status.setText(boxData.date_formatted);

                location = (TextView)box.findViewById(R.id.location);
				location.setText(boxData.arena);

                // AWAY
                score = (TextView)box.findViewById(R.id.away_score);
				score.setText(boxData.awayTeam.score);

                // HOME
                score = (TextView)box.findViewById(R.id.home_score);
				score.setText(boxData.homeTeam.score);

                // records
				record = (TextView)box.findViewById(R.id.away_record);
				record.setText(boxData.awayTeam.record);

				record = (TextView)box.findViewById(R.id.home_record);
				record.setText(boxData.homeTeam.record);

				record = (TextView)box.findViewById(R.id.away_record);
				record.setVisibility(View.VISIBLE);

				record = (TextView)box.findViewById(R.id.home_record);
				record.setVisibility(View.VISIBLE);

                // timeouts need remove
				reset = box.findViewById(R.id.away_reset);
				reset.setVisibility(View.GONE);

				reset = box.findViewById(R.id.home_reset);
				reset.setVisibility(View.GONE);

                // Challenge status need remove
                detailGroup = box.findViewById(R.id.game_detail);
                detailGroup.setVisibility(View.GONE);

				box.findViewById(R.id.location).setVisibility(View.VISIBLE);

				box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
				box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);

				box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);
				// The matchup uses tricodes, or team names for NCAA builds.
				if(!Config.isNCAAApp())
				{
					TextView matchup = (TextView) box
							.findViewById(R.id.headline_score_bar_matchup);
					matchup.setText(boxData.awayTeam.triCode + " @ "
							+ boxData.homeTeam.triCode);
				}
				else
				{
					TextView matchup = (TextView) box
							.findViewById(R.id.headline_score_bar_matchup);
					matchup.setText(boxData.awayTeam.name + " @ "
							+ boxData.homeTeam.name);
				}

				break;
			// Before the game both scores show "--" and the records and arena are shown.
			case PREVIEW:
                // time
                clock = (TextView)box.findViewById(R.id.time);
				clock.setText(boxData.time_formatted);

				status = (TextView)box.findViewById(R.id.date);
				status.setText(boxData.date_formatted);

                location = (TextView)box.findViewById(R.id.location);
				location.setText(boxData.arena);
				box.findViewById(R.id.location).setVisibility(View.VISIBLE);

                // AWAY
                score = (TextView)box.findViewById(R.id.away_score);
				score.setText("--");

                // HOME
                score = (TextView)box.findViewById(R.id.home_score);
				score.setText("--");

                // records
				record = (TextView)box.findViewById(R.id.away_record);
				record.setText(boxData.awayTeam.record);

				record = (TextView)box.findViewById(R.id.home_record);
				record.setText(boxData.homeTeam.record);

				record = (TextView)box.findViewById(R.id.away_record);
				record.setVisibility(View.VISIBLE);

				record = (TextView)box.findViewById(R.id.home_record);
				record.setVisibility(View.VISIBLE);

                // timeouts
				reset = box.findViewById(R.id.away_reset);
				reset.setVisibility(View.GONE);

				reset = box.findViewById(R.id.home_reset);
				reset.setVisibility(View.GONE);

                // Challenge status
                detailGroup = box.findViewById(R.id.game_detail);
                detailGroup.setVisibility(View.GONE);

				box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
				box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);

				box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);
				break;
			default:
				break;
		}

        if (TAP_TEXT_ENABLED)
        {
			// The left box is recognized by view id here, not by game id as in updateBox.
			updateTapText(box, (leftBox != null && box.getId() == leftBox.getId()), homeData);
        }

		TextView left = (TextView) box.findViewById(R.id.headline_stat_picker_left);
		left.setOnClickListener(this);
		TextView center = (TextView) box.findViewById(R.id.headline_stat_picker_center);
		center.setOnClickListener(this);
		TextView right = (TextView) box.findViewById(R.id.headline_stat_picker_right);
		right.setOnClickListener(this);

		if (statButtons.isEmpty())
		{
			left.setSelected(true);
		}

		statButtons.clear();

		if (boxData.leaders.size() > 0)
		{
			// Default to showing the first leader
			LeaderGraphStatValue stat = boxData.leaders.get(0);
			left.setText(stat.title);
			left.setTag(stat); // Store Stat value in tag for back-reference
			statButtons.add(left);
			if (left.isSelected())
			{
				setHeadlineStatLeader(left, statButtons, stat, box);
			}
		}

		if (boxData.leaders.size() > 1)
		{
			LeaderGraphStatValue stat = boxData.leaders.get(1);
			center.setText(stat.title);
			center.setTag(stat);
			statButtons.add(center);
			if (center.isSelected())
			{
				setHeadlineStatLeader(center, statButtons, stat, box);
			}
		}


		if (boxData.leaders.size() > 2)
		{
			LeaderGraphStatValue stat = boxData.leaders.get(2);
			right.setText(stat.title);
			right.setTag(stat);
			statButtons.add(right);
			if (right.isSelected())
			{
				setHeadlineStatLeader(right, statButtons, stat, box);
			}
		}
	}

	/**
	 * Plays the tap hint on the boxes for the current state: the live box, or both side boxes in
	 * preview and recap, where scrolling decides which one plays.
	 */
	private void updateTapText()
	{
		if (homeData != null)
		{
			switch (homeData.state)
			{
				case CURRENT:
					updateTapText(currentBox, false, homeData);
				break;
				case PREVIEW:
				case RECAP:
					updateTapText(leftBox, true, homeData);
					updateTapText(rightBox, false, homeData);
				break;
			}
		}
	}

	/**
	 * Plays the hint at most once per resume and not while splashing. A live box plays at once; in
	 * preview or recap the left box (flag true) plays only at full-left scroll and the right box
	 * only at full-right scroll.
	 */
	private void updateTapText(View box, boolean dependsOnScrollRight, HomeData data)
	{
		if (data == null || box == null || splashing)
		{
			return;
		}

		DLog.v("TapText", "Calling updateTapText: id: " + box.getId() + " scrolled left: [" + scrolledFullLeft + "] scrolled right: [" + scrolledFullRight + "] isLeft: [" + dependsOnScrollRight + "] has shown: [" + hasShownTapText);
		
		switch (data.state)
		{
			case CURRENT:
				if (!hasShownTapText)
				{
					hasShownTapText = true;
					animateTapText(box);
				}
			break;
			case PREVIEW:
			case RECAP:
				if (!hasShownTapText && (scrolledFullRight && !dependsOnScrollRight || (scrolledFullLeft && dependsOnScrollRight)))
				{
					hasShownTapText = true;
					animateTapText(box);
				}
			break;
		}
	}

	/**
	 * Fades the box's date out, the tap hint in and out, then the date back in; a second call
	 * while running is ignored. With the date visible the sequence takes 1000+333, 167+333,
	 * 1000+333, 167+333 = 3666 ms; without it the hint starts after 1000 ms, for 3166 ms in all.
	 */
	private void animateTapText(View box) {
		if (isAnimatingTapText)
		{
			return;
		}

		DLog.v("TapText", "Animating tap text: " + box.getId());

		final View tap_text = box.findViewById(R.id.tap_for_stats);
		final View date = box.findViewById(R.id.date);

		boolean dateVisible = date.getVisibility() == View.VISIBLE;

		isAnimatingTapText = true;

		ValueAnimator date_fadeOut = ObjectAnimator.ofFloat(date, "alpha",
                new float[]{1, 0});
		date_fadeOut.setStartDelay(1000);
		date_fadeOut.setDuration(333);

		ValueAnimator tap_text_fadeIn = ObjectAnimator.ofFloat(tap_text, "alpha",
                new float[]{0, 1});
		tap_text_fadeIn.setDuration(333);
		tap_text_fadeIn.setStartDelay(dateVisible ? 167 : 1000);

		ValueAnimator tap_text_fadeOut = ObjectAnimator.ofFloat(tap_text, "alpha",
                new float[]{1, 0});
		tap_text_fadeOut.setStartDelay(1000);
		tap_text_fadeOut.setDuration(333);

		ValueAnimator date_fadeIn = ObjectAnimator.ofFloat(date, "alpha",
                new float[]{0, 1});
		date_fadeIn.setStartDelay(167);
		date_fadeIn.setDuration(333);

		date_fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				date.setVisibility(View.INVISIBLE);
			}
		});
		tap_text_fadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				tap_text.setVisibility(View.VISIBLE);
				date.setVisibility(View.INVISIBLE);
			}
		});
		tap_text_fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				tap_text.setVisibility(View.INVISIBLE);
			}
		});
		date_fadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				date.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimatingTapText = false;
			}
		});

		// The date fade-out leads only when the date was visible; otherwise the hint's own 1000 ms
		// delay starts the chain. isAnimatingTapText clears when the date fade-in ends.
		AnimatorSet animatorSet = new AnimatorSet();
		if (dateVisible)
		{
			animatorSet.play(tap_text_fadeIn).after(date_fadeOut);
		}
		animatorSet.play(tap_text_fadeOut).after(tap_text_fadeIn);
		animatorSet.play(date_fadeIn).after(tap_text_fadeOut);

		animatorSet.start();
	}

	/**
	 * Writes both leaders' names and stat lines for the chosen stat into the box, then marks v as
	 * the selected picker in white and every other picker in shadow white. A null stat changes
	 * nothing.
	 */
	private void setHeadlineStatLeader(View v, ArrayList<TextView> statPickers,
			LeaderGraphStatValue value, View box)
	{
		if (value == null)
		{
			return;
		}

		format.formatTextView(box, R.id.headline_away_leader_name,
				value.awayLeader.name);
		format.formatTextView(box, R.id.headline_away_leader_stat,
				value.awayLeader.statLineText);
		format.formatTextView(box, R.id.headline_home_leader_name,
				value.homeLeader.name);
		format.formatTextView(box, R.id.headline_home_leader_stat,
				value.homeLeader.statLineText);

		for (TextView tv : statPickers)
		{
			if (tv.equals(v))
			{
				tv.setSelected(true);
				tv.setTextColor(Color.WHITE);
			}
			else
			{
				tv.setSelected(false);
				tv.setTextColor(getResources().getColor(R.color.shadow_white));
			}
		}
	}

	/**
	 * Redraws a row of timeout dots, 3 for isNFLApp builds and 6 otherwise, filling the first
	 * timeouts dots; e.g. 2 of 6 gives two full and four empty.
	 */
	private void showTimeoutDots(LinearLayout dotsRow, int timeouts)
	{
		dotsRow.removeAllViews();

		Resources r = this.getResources();

		int numTimeouts = Config.isNFLApp() ? 3 : 6;

		for (int i = 0; i < numTimeouts; i++)
		{
			ImageView iv = new ImageView(this);
			if (i < timeouts)
			{
				iv.setImageDrawable(r.getDrawable(R.drawable.timeout_full));
			}
			else
			{
				iv.setImageDrawable(r.getDrawable(R.drawable.timeout_empty));
			}

			dotsRow.addView(iv);
		}
	}

	/**
	 * Draws a score summary only when both the home data and the box exist.
	 */
	private void setHeadlineScoreItem(View container, View layout,
			HomeData data, BoxScoreData gameData)
	{
		if (data != null && gameData != null)
		{
			populateScoreItem(container, layout, gameData);
		}
	}

	/**
	 * Sets the teams line and a state line (live status, result, or date and time) in the summary
	 * view, then shows its container; a null box hides the container instead.
	 */
	private void populateScoreItem(View container, View layout, BoxScoreData data)
	{
		if (data == null)
		{
			if (container != null)
			{
				container.setVisibility(View.INVISIBLE);
			}
			return;
		}
		if (Config.isNCAAApp())
		{
			format.formatTextView(layout, R.id.score_view_teams, data.awayTeam.name + " @ " +  data.homeTeam.name, false);
		}
		else if (Config.isNRLApp())
        {
            format.formatTextView(layout, R.id.score_view_teams,
                    data.awayTeam.triCode + " v " + data.homeTeam.triCode, false);
        }
        else
        {
            format.formatTextView(layout, R.id.score_view_teams,
                    data.awayTeam.triCode + " @ " + data.homeTeam.triCode, false);
        }

		String line = "";

		switch (data.box_state)
		{
			case CURRENT:
				line = data.game_state;
				break;
			case FINAL:
				line = data.result; 
				break;
			case PREVIEW:
				line = data.date_formatted + " " + data.time_formatted;
				break;
			default:
				break;
		}

		format.formatTextView(layout, R.id.score_view_description, line, false);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the filter buttons, one equal-width button per tab. Fewer than two tabs leave the
	 * bar empty. Each button's tag holds its tab, which onClick and setButtonSelection read, and
	 * the label falls back from the tab's title to a name for its list type.
	 */
	private void setupListFilterBar(ArrayList<FilterBarTab> tabConfig)
	{
		DLog.v("Calling setupList");
		listFilterButtons.clear();
		listFilterButtonFrame.removeAllViews();
		LinearLayout.LayoutParams params;
		
		if(tabConfig.size() < 2) return;
		
		params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for(FilterBarTab tab : tabConfig)
		{
			DLog.v("Adding button");
			View curbutton = null;
			// A custom config's layout name is looked up as a layout resource; otherwise the text
			// or icon layout is chosen by the home data's tab type.
			if(CUSTOM_TAB_BAR && filterBarData.layout.length() > 0)
				curbutton= inflate.inflate( ResourceCache.retrieveLayoutResourceId(this,filterBarData.layout), null);
			else
				curbutton = inflate.inflate(homeData != null && homeData.tabType == FilterBarTabType.TEXT ? R.layout.home_filter_button_text : R.layout.home_filter_button, null);
			curbutton.setLayoutParams(params);
			View button = curbutton.findViewById(R.id.home_filter_button);
			button.setTag(tab);
			button.setOnClickListener(this);
			
			ImageView icon = (ImageView)curbutton.findViewById(R.id.home_filter_button_icon);
			TextView label = (TextView)curbutton.findViewById(R.id.home_filter_button_text);
			
			if(icon != null)
			{
				// An icon URL, when present, wins over the built-in icon for the list type.
				if(tab.icon_url.length() > 0)
				{
					setNetworkIcon(icon, tab.icon_url);
				}
				else 
				{
					icon.setImageResource(getFilterIcon(tab.list_type));
				}
			}
			
			if(label != null)
			{
				label.setText(filterButtonTextForType(tab));
			}

			button.setContentDescription(filterButtonTextForType(tab));

			listFilterButtons.add(button);
			listFilterButtonFrame.addView(curbutton);
		}
	}
	
	/**
	 * Uses a cached bitmap at once if there is one; otherwise the bitmap is set when the thumbnail
	 * cache delivers it.
	 */
	private void setNetworkIcon(final ImageView icon, String url)
	{
		if(ThumbnailCache.containsImageForUrl(url))
		{
			icon.setImageBitmap(ThumbnailCache.cachedImageForUrl(url));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, url, new ImageCache.ImageCacheListener()
			{
				@Override
				public void onImageRetreived(String url, Bitmap bm, Object obj)
				{
					icon.setImageBitmap(bm);
				}
			}, null);
		}
	}
	
	/**
	 * Schedule and scores share the calendar icon, highlights get the video icon, and any other
	 * type gets the news icon.
	 */
	private int getFilterIcon(HomeData.ListType id)
	{
		switch(id)
		{
			case SCHEDULE:
				return R.drawable.icon_cal;
			case HIGHLIGHTS:
				return R.drawable.icon_video;
			case SCORES:
				return R.drawable.icon_cal;
			default:
				return R.drawable.icon_news;	
		}
	}
	
	/**
	 * Names a tab from its own title when non-empty, else from its list type; unknown types get
	 * "".
	 */
	private String filterButtonTextForType(FilterBarTab tab)
	{
		if(tab.title != null && tab.title.length() > 0) return tab.title; //Title from tab takes presedence if it exists
		switch(tab.list_type)
		{
			case MEDIA:
				return "NEWS";
			case SCHEDULE:
				return "SCHEDULE";
			case HIGHLIGHTS:
				return "HIGHLIGHTS";
			case SCORES:
				return "GAMES"; 
			case TEAM:
				return "STATS";
			default:
				return "";
		}
	}
	
	/**
	 * Makes a tab current, updates the button selection and shows that tab's rows; nothing happens
	 * before home data exists. Re-attaching the adapter refreshes the list for the new rows.
	 */
	private void selectType(String tabId)
	{
		if(homeData == null) return;
		
		DLog.v("Tabs","Selecting type for: " + tabId );
		
		currentTabId = tabId;
		setButtonSelection();
		
		list.setAdapter(listAdapter);
		populateList(listDataMap.get(currentTabId));	
	}
	
	private void setButtonSelection()
	{
		for(View v : listFilterButtons)
		{
			String listTypeId = ((FilterBarTab) v.getTag()).id;
			// currentTabId is set from the config, from the default tab, or on a click; while it
			// is null, no button is selected.
			boolean selected = listTypeId.equals(currentTabId);
			v.setSelected(selected);
			v.invalidate();
		}
	}
	
	/**
	 * Hands the rows to the adapter and redraws the visible rows.
	 */
	private void populateList(ArrayList<HomeRow> list)
	{
		listAdapter.setItems(list);
		this.list.invalidateViews();
	}



	/**
	 * Inserts ads into the media rows: positions start at starting_index, then add the index of
	 * each frequency-th non-header row. Each ad goes one row after its position, shifted by the
	 * ads before it and past headers, cycling through the ad array. E.g. start 2, frequency 3 on
	 * H0 A1 A2 A3 H4 A5 A6 A7 A8 gives positions 2, 3, 7 and ads before A3, A5 and A8.
	 */
	private void populateMediaInlineAds(AdsData.InlineAds inlineAds)
	{
		if(listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.MEDIA)))
		{
			LinkedList<Integer> positions;
			tempMediaRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.MEDIA));

			positions = new LinkedList<>();
			positions.add(inlineAds.starting_index);

			int adPos = 0;
			int skip_offset = 0;

			for(HomeRow row : tempMediaRows)
			{
				if(row.type != HomeRow.Type.HEADER)
				{
					skip_offset++;
					DLog.v("Counting type " + row.type + " at position " + tempMediaRows.indexOf(row));

					if(inlineAds.frequency != 0)
					{
						if(skip_offset % inlineAds.frequency == 0) positions.add(tempMediaRows.indexOf(row));
					}
				}
				else
				{
					DLog.v("Skipping type " + row.type + " at position " + tempMediaRows.indexOf(row));
				}
			}

			for(int i : positions)
			{
				int position = i+adPos + 1;
				// Stops at the first position past the end; later positions are larger, so none
				// would fit.
				if(position >= tempMediaRows.size()) break;
				while (tempMediaRows.get(position).type == HomeRow.Type.HEADER)
				{
					position++;
				}
				// A row that is already an ad is not doubled, so inserting into the same list
				// twice does not stack ads; adPos still advances.
				if(tempMediaRows.get(position).type != HomeRow.Type.INLINE_AD)
				{
					tempMediaRows.add(position, new HomeRow(inlineAds.ads[adPos % inlineAds.ads.length]));
				}
				adPos++;
			}

			// The rows are stored back and redrawn on the UI thread, where selectType touches the
			// views.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					listDataMap.put(HomeData.ListType.getId(HomeData.ListType.MEDIA), tempMediaRows);
					selectType(currentTabId);
				}
			});
		}
	}

	/**
	 * Same ad insertion as the media list, applied to the schedule rows.
	 */
	private void populateScheduleInlineAds(AdsData.InlineAds inlineAds)
	{
		if(listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.SCHEDULE)))
		{
			LinkedList<Integer> positions;
			tempScheduleRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.SCHEDULE));

			positions = new LinkedList<>();
			positions.add(inlineAds.starting_index);

			int adPos = 0;
			int skip_offset = 0;


			for (HomeRow row : tempScheduleRows) {
				if (row.type != HomeRow.Type.HEADER) {
					skip_offset++;
					DLog.v("Counting type " + row.type + " at position " + tempScheduleRows.indexOf(row));

					if (inlineAds.frequency != 0) {
						if (skip_offset % inlineAds.frequency == 0)
							positions.add(tempScheduleRows.indexOf(row));
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempScheduleRows.indexOf(row));
				}
			}

			for (int i : positions) {
				int position = i + adPos + 1;
				if (position >= tempScheduleRows.size()) break;
				while (tempScheduleRows.get(position).type == HomeRow.Type.HEADER) {
					position++;
				}
				if (tempScheduleRows.get(position).type != HomeRow.Type.INLINE_AD) {
					tempScheduleRows.add(position, new HomeRow(inlineAds.ads[adPos % inlineAds.ads.length]));
				}
				adPos++;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCHEDULE), tempScheduleRows);
					selectType(currentTabId);
				}
			});
		}
	}

	/**
	 * Same ad insertion as the media list, applied to the scores rows.
	 */
	private void populateScoresInlineAds(AdsData.InlineAds inlineAds)
	{
		if(listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.SCORES)))
		{
			LinkedList<Integer> positions;
			tempScoresRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.SCORES));

			positions = new LinkedList<>();
			positions.add(inlineAds.starting_index);

			int adPos = 0;
			int skip_offset = 0;


			for (HomeRow row : tempScoresRows) {
				if (row.type != HomeRow.Type.HEADER) {
					skip_offset++;
					DLog.v("Counting type " + row.type + " at position " + tempScoresRows.indexOf(row));

					if (inlineAds.frequency != 0) {
						if (skip_offset % inlineAds.frequency == 0)
							positions.add(tempScoresRows.indexOf(row));
					}
				} else {
					DLog.v("Skipping type " + row.type + " at position " + tempScoresRows.indexOf(row));
				}
			}

			for (int i : positions) {
				int position = i + adPos + 1;
				if (position >= tempScoresRows.size()) break;
				while (tempScoresRows.get(position).type == HomeRow.Type.HEADER) {
					position++;
				}
				if (tempScoresRows.get(position).type != HomeRow.Type.INLINE_AD) {
					tempScoresRows.add(position, new HomeRow(inlineAds.ads[adPos % inlineAds.ads.length]));
				}
				adPos++;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCORES), tempScoresRows);
					selectType(currentTabId);
				}
			});
		}
	}

	/**
	 * Runs the same insertion on the media entry of listDataMap only; tempRows receives just that
	 * key and then replaces listDataMap wholesale on the UI thread.
	 */
	private void populateInlineAds(AdsData.InlineAds inlineAds) 
	{
		final HashMap<String, ArrayList<HomeRow>> tempRows = new HashMap<String, ArrayList<HomeRow>>();
		
		int adPos;
		int position;
		int skip_offset;

		for(String key : listDataMap.keySet())
		{
			// Only the media list gets ads
			if (!key.equals(HomeData.ListType.getId(HomeData.ListType.MEDIA))) {
				continue;
			}
			
			LinkedList<Integer> positions;
			ArrayList<HomeRow> curRows;
			
			DLog.v("Adding ads to type " + key);
			//Get the list to add ads to
			curRows = listDataMap.get(key);
			DLog.v("curRows size = " + curRows.size());

			//Create a list of all of the correct positions for ads
			positions = new LinkedList<Integer>();
			positions.add(inlineAds.starting_index);
			adPos = 0;
			skip_offset = 0;
			for(HomeRow row : curRows)
			{
				if(row.type != HomeRow.Type.HEADER)
				{
					skip_offset++;
					DLog.v("Counting type " + row.type + " at position " + curRows.indexOf(row));
					if(inlineAds.frequency != 0)
					{
						if(skip_offset % inlineAds.frequency == 0) positions.add(curRows.indexOf(row));
					}
				}
				else
				{
					DLog.v("Skipping type " + row.type + " at position " + curRows.indexOf(row));
				}

			}
			
			//Actually add the ads in order of positions list
			for(int i : positions)
			{
				position = i+adPos+1;
				if(position >= curRows.size()) break;
				while (curRows.get(position).type == HomeRow.Type.HEADER) {
					position++;
				}
				if(curRows.get(position).type != HomeRow.Type.INLINE_AD)
				{
					curRows.add(position, new HomeRow(inlineAds.ads[adPos % inlineAds.ads.length]));
				}
				adPos++;
			}
			
			tempRows.put(key, curRows);
		}
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				listDataMap = tempRows;
				selectType(currentTabId);
			}
		});
	}

	/**
	 * Rebuilds the pick rows from the draft data. Clock rows get a live countdown, other rows show
	 * round and overall pick, empty descriptions are hidden, and picks with a tricode get a logo
	 * from the cache or loaded into that row's logo view.
	 */
	private void populateDraftView(HomeDraftData data)
	{
		draftFrame.removeAllViews();
		for(Pick p : data)
		{
			View dv = null;
			int layout;
			
			if(p.showClock)  layout = R.layout.home_draft_list_item_clock; 
			else layout = R.layout.home_draft_list_item_no_clock;
			dv = inflate.inflate(layout, null);

			format.formatTextView(dv, R.id.home_draft_list_item_team, p.title);
			TextView tv = format.formatTextView(dv, R.id.home_draft_list_item_line2, p.description);
			
			if(p.showClock)
			{
				// Each clock row takes over the clock field and restarts the timer, so the last
				// clock row in the list is the one that counts down.
				clock = format.formatTextView(dv, R.id.home_draft_list_item_clock, "");
				updateDraftTimer();
			}
			else
			{
				format.formatTextView(dv, R.id.home_draft_list_item_round, p.round);
				format.formatTextView(dv, R.id.home_draft_list_item_pick,  p.overall);
			}
			format.setViewVisibility(tv, p.description.length() > 0 ? View.VISIBLE : View.GONE);
		
			if(p.tricode.length() > 0) //Add a logo if we get a team tricode
			{
				
				String key = LogoFactory.logoUrl(p.tricode, LogoFactory.BackgroundType.LIGHT);
				final ImageView logo = (ImageView)dv.findViewById(R.id.home_draft_list_item_logo);
				if(ThumbnailCache.containsImageForUrl(key))
				{

						format.formatImageView(dv, R.id.home_draft_list_item_logo, ThumbnailCache.cachedImageForUrl(key), true);
				}
				else
				{
					ThumbnailCache.retreiveImage(mainHandler, key, new ImageCache.ImageCacheListener()
					{
						@Override
						public void onImageRetreived(String url, Bitmap bm, Object obj) 
						{
	
								logo.setImageBitmap(bm);
								logo.setVisibility(View.VISIBLE);
							
						}
					}, logo);
				}
			}
			draftFrame.addView(dv);
		}
	}
	
	/**
	 * Restarts the draft countdown from the remaining time: seconds * 1000 minus the time since
	 * the timestamp, never below 0. E.g. 120 s with 45 s gone gives 75000 ms, shown as "1:15". The
	 * timer ticks each second but runs only while clockRunning; otherwise the value stays still.
	 */
	private void updateDraftTimer()
	{
        if(homeData ==  null || homeData.draftData ==  null) return;
		final HomeDraftData data = homeData.draftData;
		if(draftTimer != null)
		{
			draftTimer.cancel();
		}

		long millis = 0;
		try 
		{
			long now = new Date().getTime();
			millis = data.seconds * 1000 - Math.max(now - (long)data.timestamp.getTime(), 0);
			millis = Math.max(millis, 0);

		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}

		

		DLog.v("Calling updateDraftTimer(): " + millis);
		setClock(millis);

		draftTimer = new CountDownTimer(millis, 1000)
		{
			@Override
			public void onTick(long millis) 
			{
				setClock(millis);
			}

			@Override
			public void onFinish() 
			{
				setClock(0);
			}
		};
		if (data.clockRunning == true)
		{
			draftTimer.start();
		}
	}

	/**
	 * Formats the time as minutes and two-digit seconds, dropping hours: 75000 ms shows "1:15" and
	 * 3600000 ms shows "0:00". Nothing is drawn without a clock view.
	 */
	private void setClock(long millis)
	{
		int seconds = (int) (millis / 1000) % 60 ;
		int minutes = (int) ((millis / (60000)) % 60);
		final String val = String.format(Locale.US, "%d:%02d", minutes, seconds);
		
		if(clock != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					clock.setText(val);
					DLog.v("Draft clock: " + val);
				}
			});
		}
	}

	/**
	 * While the draft runs the title is always shown; otherwise it fades with scroll progress, on
	 * Gingerbread as a plain show or hide at a full page since view alpha is unavailable there.
	 */
	private void setDraftTitlebarVisibility()
	{
		if(homeTitle != null )
		{
			if(homeData.draftData.draftRunning) homeTitle.setVisibility(View.VISIBLE); 
			else
			{
				if(BaseConfig.IS_GINGERBREAD)
				{
					homeTitle.setVisibility(scrollAlpha < 1 ? View.INVISIBLE : View.VISIBLE);
				}
				else
				{
					homeTitle.setAlpha(scrollAlpha);
				}
			}
			homeTitle.setTextColor(getResources().getColor(R.color.headline_icon_tint));
		}
	}

	
	private void loadHighlightsWithNode(Node root)
	{
		highlightData = new HighlightData(root);
	}

	/**
	 * Starts one load per tab by list type, each pairing a parse step with the populate method
	 * that fills listDataMap. Canned builds load every list except scores from the same canned
	 * resource; schedule paths differ by build; submenu tabs load on their own thread.
	 */
	private void loadListData(ArrayList<FilterBarTab> tabConfig)
	{
		DLog.v("Tabs","Loading home list.  Is list null? " + (tabConfig == null));

		
		for(FilterBarTab tab : tabConfig)
		{
			DLog.v("Tabs", "Loading data for tab type: " + tab.list_type + " id: " + tab.id);
			switch(tab.list_type)
			{
				case HIGHLIGHTS:
					super.loadWithPath(BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_HIGHLIGHTS, new LoadingActivity.LoadFunctionWrapper()
					{
						public void populateCallback()
						{
							populateHighlights();
						}
						public void loadCallback(Node n)
						{
							loadHighlightsWithNode(n);
						}
					}, false, false, false, true);
					break;
				case SCHEDULE:
                	if(Config.isNCAAApp() || Config.APP_ID.contains("USAB") || Config.isNRLApp())
					{
                		super.loadWithPath(BaseConfig.CANNED? this.getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_GAME_LIST, new LoadingActivity.LoadFunctionWrapper()
						{
							public void populateCallback()
							{
								populateGames();
							}
							public void loadCallback(Node n)
							{
								loadGamesWithNode(n);
							}
						}, false, false, false, true);
					}
					else
					{
						super.loadWithPath(BaseConfig.CANNED? this.getCannedListLoadingId() : R.string.LOADING_PATH_GAME_HOME_LIST, new LoadingActivity.LoadFunctionWrapper()
						{
							public void populateCallback()
							{
								populateGames();
							}
							public void loadCallback(Node n)
							{
								loadGamesWithNode(n);
							}
						}, false, false, false, true);
					}
					break;
				case SCORES:
						super.loadWithPath(R.string.LOADING_PATH_SCORES, new LoadingActivity.LoadFunctionWrapper()
							{
								public void populateCallback()
								{
									populateScores();
								}
								public void loadCallback(Node n)
								{
									loadScoresWithNode(n);
								}
							}, false, false, false, true);
					break;
				case MEDIA:
					super.loadWithPath(BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_MEDIA_SHORT , new LoadingActivity.LoadFunctionWrapper()
					{
						public void populateCallback()
						{
							populateMedia();
						}
						public void loadCallback(Node n)
						{
							loadMediaWithNode(n);
						}
					}, false, false, false, true);
					break;
				case TEAM:
					super.loadWithPath(BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_STATS, new LoadingActivity.LoadFunctionWrapper()
					{
						public void populateCallback()
						{
							populateTeam();
						}
						public void loadCallback(Node n)
						{
							loadTeamWithNode(n);
						}
					}, false, false, false, true);
					break;
                case SUBMENU:
                    loadSubMenuConfig(tab);

                    break;
			}
			
		}

	}

    /**
     * Fetches a submenu tab's config from its own URL with a blocking request, so it runs on a new
     * thread; a failed response only logs and leaves the tab empty.
     */
    private void loadSubMenuConfig(final FilterBarTab tab)
    {
        new Thread()
        {
            public void run()
            {
                DLog.v("Tabs","Loading submenu for id : " + tab.id + " at url: " + tab.url );

                Connection conn = ConnectionFactory.getConnection(tab.url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

                if(conn.successfulResponse())
                {
                    DLog.v("Tabs", "Submenu Data is valid");
                    Node tabData = NodeFactory.nodeFromBytes(conn.data);
                    loadSubMenuWithNode(tabData, tab);

                }
                else
                {
                    DLog.v("Tabs","Data NOT valid: response code: " + conn.code);
                }
            }
        }.start();
    }

    /**
     * Turns submenu XML into rows, either as Sections with optional heading rows or as one flat
     * Items list. Keepsake entries flagged as high memory are kept only on memory-rich devices.
     * UseHeaders goes through Boolean.valueOf, so only "true", in any case, turns headings on. The
     * rows are handed to the UI thread.
     */
    private void loadSubMenuWithNode(Node n, final FilterBarTab tab)
    {
        boolean useHeaders = Boolean.valueOf(n.getTextForChild("UseHeaders"));

        final ArrayList<HomeRow> rows = new ArrayList<HomeRow>();
        if(n.hasChildWithName("Section"))
        {
            for( Node child : n.getChildrenWithName("Section"))
            {
                if(useHeaders) rows.add(new HomeRow(child.getAttributeWithName("Heading")));

                for(Node item : child.getChildrenWithName("Item"))
                {
                    SubMenuEntry entry = new SubMenuEntry(item);
                    if ( entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE )
                    {
	                    if (entry.high_memory)
	                    {
	                        if (BaseConfig.memoryRichDevice())
	                        {
	                            rows.add(new HomeRow(entry));
	                        }
	                    }
	                    else
	                    {
	                        rows.add(new HomeRow(entry));
	                    }
                    }
                    else
                    {
                        rows.add(new HomeRow(entry));
                    }
                }
            }
        }
        else
        {

            for(Node item : n.getChildWithName("Items").getChildrenWithName("Item"))
            {
                SubMenuEntry entry = new SubMenuEntry(item);
                if ( entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE )
                {
                    if (entry.high_memory)
                    {
                        if (BaseConfig.memoryRichDevice())
                        {
                            rows.add(new HomeRow(entry));
                        }
                    }
                    else
                    {
                        rows.add(new HomeRow(entry));
                    }
                }
                else
                {
                    rows.add(new HomeRow(entry));
                }
            }
        }

        runOnUiThread( new Runnable(){
            public void run()
            {
                populateSubMenu(rows, tab);
            }
        });
    }

    /**
     * Stores the rows under the tab's id and shows them only if that tab is current.
     */
    private void populateSubMenu(ArrayList<HomeRow> rows, FilterBarTab tab)
    {
        listDataMap.put(tab.id, rows);

        if(tab.id.equals(currentTabId))
            selectType(tab.id);
        else
            DLog.v("Tabs","Could not select type for current type: " + currentTabId);
    }
	
	private void loadMediaWithNode(Node root) 
	{
		mediaData = new MediaData(root);
	}
	
	/**
	 * Builds media rows with a header per group and stops at MAX_MEDIA_ITEM_COUNT items. E.g. with
	 * a cap of 25 and groups of 20 and 10, the second header appears and only 5 of its items do.
	 * An item's own thumbnail type decides large images, falling back to the media data's flag.
	 */
	private void populateMedia() 
	{
		int count = 0;
		mediaRows = new ArrayList<HomeRow>();
		for(MediaGroup group : mediaData)
		{
			if(count < MAX_MEDIA_ITEM_COUNT) mediaRows.add(new HomeRow(group));
			for(MediaItem item : group)
			{
				if(count >= MAX_MEDIA_ITEM_COUNT) break;
				mediaRows.add(new HomeRow(item, item.thumbnailType != null ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : mediaData.hasLargeImages, mediaData.topCropImages ));
				count++;
			}
		}
		listDataMap.put(HomeData.ListType.getId(HomeData.ListType.MEDIA), mediaRows);

		mediaReadyForAds = true;

		// Ads that arrived before the media list existed are inserted now.
		if (!populatedMediaAds && inlineAds != null)
		{
			populateMediaInlineAds(inlineAds);
		}

		if(HomeData.ListType.getId(HomeData.ListType.MEDIA).equals(currentTabId))
			selectType(HomeData.ListType.getId(HomeData.ListType.MEDIA));
		else
			DLog.v("Tabs","Could not select type for current type: " + currentTabId);

	}
	
	private void loadScoresWithNode(Node root) 
	{
		scoresData = new ScoresData(root);
	}
	
	/**
	 * Builds one heading row per day followed by its game rows, inserts stored ads if this resume
	 * has not yet, and shows the list when the scores tab is current.
	 */
	private void populateScores()
	{
		DLog.v("CALLED POPULATE SCORES");
		scoresRows = new ArrayList<HomeRow>();
		for(ScoresDay day : scoresData)
		{
			scoresRows.add(new HomeRow(day.name));
			for(ScoresGame game : day)
			{
				scoresRows.add(new HomeRow(game));
			}
		}
        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCORES), scoresRows);

		scoresReadyForAds = true;

		if (!populatedScoresAds && inlineAds != null) {
			populateScoresInlineAds(inlineAds);
		}

		if(HomeData.ListType.getId(HomeData.ListType.SCORES).equals(currentTabId))
				selectType(HomeData.ListType.getId(HomeData.ListType.SCORES));
	}

	private void loadGamesWithNode(Node root) 
	{
		schedData = new ScheduleData(root);
	}
	
	private void loadTeamWithNode(Node root)
	{
		teamData = new TeamData(root);
	}

	/**
	 * The team tab shows a single row holding all team stats.
	 */
	private void populateTeam() 
	{
		teamRows = new ArrayList<HomeRow>(1);
		
		teamRows.add(new HomeRow(teamData));
		
		listDataMap.put(HomeData.ListType.getId(HomeData.ListType.TEAM), teamRows);
		
		if(HomeData.ListType.getId(HomeData.ListType.TEAM).equals(currentTabId))
			selectType(HomeData.ListType.getId(HomeData.ListType.TEAM));
	}
	
	/**
	 * Builds one heading row per schedule section followed by its games, each with the schedule's
	 * client, then inserts stored ads and shows the list when current.
	 */
	private void populateGames()
	{
		DLog.v("CALLED POPULATE GAMES");
		gameRows = new ArrayList<HomeRow>();

		for(GameSection section : schedData)
		{
			gameRows.add(new HomeRow(section.heading));
			for(ScheduleGame game : section)
			{
				gameRows.add(new HomeRow(game, schedData.client));
			}
		}
		
        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCHEDULE), gameRows);
		scheduleReadyForAds = true;
		if (!populatedScheduleAds && inlineAds != null) {
			populateScheduleInlineAds(inlineAds);
		}
		
		if(HomeData.ListType.getId(HomeData.ListType.SCHEDULE).equals(currentTabId))
			selectType(HomeData.ListType.getId(HomeData.ListType.SCHEDULE));
	}
	
	/**
	 * Parses a JSON string into socialData; on a parse error socialData becomes null.
	 */
	private void loadTwitterWithJSON(String data) {
		try 
        {
            socialData =  new SocialHubData(data, "0", Config.APP_ID );
		} 
        catch (JSONException e) 
        {
			DLog.v("CAUGHT JSON EXCEPTION: message: " + e.getMessage() + " cause: " + e.getCause());
			socialData =  null;
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches clicks by view identity: the overlay is swallowed, then alert buttons, filter
	 * tabs, game boxes, draft frame, ticket buttons and stat pickers are checked in turn. Every
	 * click except the overlay also reaches the base class.
	 */
	@Override
	public void onClick(final View v) 
	{
		DLog.v("onClick");
		if(v.equals(fullOverlayView))
		{
			return;
		}
		else if(v.equals(alert_close))
		{
			// Dismissing hides the alert for good in this instance and re-runs populate so the
			// headline comes back.
			alertView.setVisibility(View.GONE);
			alertDismissed = true;
			populate();
		}
		else if(v.equals(alert_go))
		{
			Intent in = new Intent(this, WebActivity.class);
			in.putExtra("Web activity extra title", current_alert.title);
			in.putExtra("Web activity extra url", current_alert.url);
			in.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_alert_link));
			in.putExtra("Web activity extra analytics minor res", current_alert.id);
			startActivity(in);
		}
		else if (listFilterButtons.contains(v) && !listIsScrolling)
		{
			// Switching tabs restarts impression tracking so the new list's visible ads are all
			// reported.
			lastMin = -1;
			lastMax = -1;
			lastFirst = -1;
			this.selectType(((FilterBarTab) v.getTag()).id);
		}
		
		else if (v.equals(leftBox) || v.equals(rightBox) || v.equals(currentBox))
		{
			String gameId = null;
			
			// A side box opens only when its id is non-null; the live box always passes its id on,
			// and the target screen depends on the build.
			if (v.equals(leftBox) && leftGameId != null)		gameId = leftGameId;
			else if (v.equals(rightBox) && rightGameId != null) 	gameId = rightGameId;
			else if (v.equals(currentBox)) 	gameId = currentGameId;
			
			DLog.v("onClick gameId = " + gameId);
			if (gameId != null)
			{
				Intent in;
				if(Config.isNCAAApp())
				{
					in = new Intent(this, NCAABoxScoreActivity.class);
					in.putExtra("Gametracker activity extra game id", gameId);
				}
                else if( Config.isNRLApp())
                {
                    in = new Intent(this, BoxScoreActivity.class);
                    in.putExtra("Gametracker activity extra game id", gameId);
                }
				else
				{
					in = new Intent(this, GameStatsTabActivity.class);
					in.putExtra("Game stats tab activity extra game id", gameId);
				}
				startActivity(in);
			}
		}
		else if (v.equals(draftFrame))
		{
			startActivity(new Intent(this, DraftResultsActivity.class));
		}	
		else if (v.equals(upgradeButton))
		{
			Intent in = new Intent(this, WebActivity.class);
			in.putExtra("Web activity extra title", "SEAT UPGRADE");
			in.putExtra("Web activity extra url", TICKET_UPGRADE_URL);
			in.putExtra("Web activity extra analytics major res", "UPGRADE");
			startActivity(in);
		}
		else if (v.equals(ticketsButton))
		{
			if(TICKET_WEB_CONFIG_URL == null) DLog.v("TICKET_WEB_CONFIG_URL WAS NULL");
			
			// Native ticket purchase needs both the launch flag and a config URL; otherwise the
			// web ticket link of the next game (rightGameId) opens, if the schedule has one.
			if(TICKET_PURCHASE_LAUNCH_NATIVE &&   TICKET_WEB_CONFIG_URL != null)
			{
				Intent in = new Intent(this, TicketsActivity.class);
				in.putExtra("Extra tickets config url", TICKET_WEB_CONFIG_URL);
				startActivity(in);
			}
			else
			{
				if(hasTickets(rightGameId, schedData)) 
				{
					ScheduleGame game = schedData.gameForId(rightGameId);
					if(game != null && game.has_tickets_link)
					{
						Intent in = new Intent(this, WebActivity.class);
						in.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
						in.putExtra("Web activity extra url", game.tickets_url);
						in.putExtra("Web activity extra analytics major res", "TKT");
						in.putExtra("Web activity extra analytics minor res", game.id);
						startActivity(in);
					}
				}
			}
		}
		else if (leftStatButtons.contains(v))
		{
			setHeadlineStatLeader(v, leftStatButtons,
					(LeaderGraphStatValue) v.getTag(), leftBox);
		}
		else if (currentStatButtons.contains(v))
		{
			setHeadlineStatLeader(v, currentStatButtons,
					(LeaderGraphStatValue) v.getTag(), currentBox);
		}
		else if (rightStatButtons.contains(v))
		{
			setHeadlineStatLeader(v, rightStatButtons,
					(LeaderGraphStatValue) v.getTag(), rightBox);
		}

		super.onClick(v);
	}

	/**
	 * True only when the id is non-empty, the schedule exists, the game is found and it has a
	 * ticket link.
	 */
	private boolean hasTickets(String gameId, ScheduleData games) 
	{
		if(gameId == null  || gameId.length() == 0 || games == null) 
		{
			return false;
		}
		
		ScheduleGame game = games.gameForId(gameId);
		if (game == null) { return false; }
		
		return game.has_tickets_link;
	}

	@Override
	public void onBackPressed()
	{
		if(tos_showing) 
		{
			return;
		}
		
		super.onBackPressed();
	}
	
	/**
	 * Opens what a tapped row points to: a highlight, the camera list, a game's stats, a media
	 * item, or a submenu link. Media marked live but not live yet, except YC links, shows a notice
	 * instead. Exclusive carrier content plays only on the configured carrier. Launching media
	 * sets paused.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		HomeRow row = listAdapter.itemAtIndex(pos);
		
		DLog.v("Tabs","on item click");
		switch (row.type)
		{
			case HIGHLIGHT:
				HighlightActivity.openHighlight(this, row.highlight);
				break;
			case CAMERAS:
			{
				Intent in;
				if( BaseConfig.VENUE_CHECK_VERSION > 0)
					in = new Intent(this, FencedCameraSelectionActivity.class);
				else
					in = new Intent(this, FencedCameraSelectionActivity.class);

				// NCAA builds pass the loading group to the camera list when one exists.
				if(Config.isNCAAApp())
				{
					if(this.getLoadingGroup() != null)
						in.putExtra("Extra string group id parameter value", this.getLoadingGroup());
				}
				
				startActivity(in);
				break;
				
			}
			case SCHEDULE:
			{
				Intent in;
				if (Config.isNCAAApp())
				{
					in = new Intent(this, NCAABoxScoreActivity.class);
					in.putExtra("Gametracker activity extra game id", row.game.id);
				}
                else if( Config.isNRLApp())
                {
                    in = new Intent(this, BoxScoreActivity.class);
                    in.putExtra("Gametracker activity extra game id", row.game.id);
                }
				else
				{
					in = new Intent(this, GameStatsTabActivity.class);
					in.putExtra("Game stats tab activity extra game id", row.game.id);
					in.putExtra("Game stats tab activity extra selected type", 0);
				}
				super.startActivity(in);
				break;
			}
			case SCORES_GAME:
			{
				Intent in = new Intent(this, GameStatsTabActivity.class);
				in.putExtra("Game stats tab activity extra game id", row.game.id);
				in.putExtra("Game stats tab activity extra selected type", 0);
				super.startActivity(in);
				break;
			}
			case NEWS:
			case NEWS_LG:
			case AUDIO:
			case AUDIO_LG:
			case PHOTOS:
			case PHOTOS_LG:
			case VIDEO:
			case VIDEO_LG:
			{

				if(row.mediaItem.live_event && !row.mediaItem.live_now && row.mediaItem.subtype != MediaItem.Subtype.YCURL)
				{
					Popup.popup(this, "Not Live", "This item is not yet live.  Check back soon!");	
				}
				else
				{
					if(Config.EXCLUSIVE_CARRIER_ENABLED)
					{
						if(row.mediaItem.exclusive)
						{
							if(CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER)
							{
								MediaActivity.playMediaItem(this, row.mediaItem, getResourceId(row.mediaItem.type));
								paused = true;
							}
							else
							{
								Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " Exclusive Content", MediaActivity.getCarrierMessage(this));
							}
						}
						else
						{
							MediaActivity.playMediaItem(this, row.mediaItem, getResourceId(row.mediaItem.type));
							paused = true;
						}
					}
					else
					{
						MediaActivity.playMediaItem(this, row.mediaItem, this.getResourceId(row.mediaItem.type));
						paused = true;	
					}
				}
				break;
			}
            case SUBMENU_ITEM:

                SubMenuEntry entry = row.menuEntry;
                YCUrl url = new YCUrl(entry.url);
                YCUrlResolver.get().resolveUrl(url, this);
                break;
			default:
				break;
		}
	}
	/**
	 * Only video items get an analytics resource; other types get null.
	 */
	private String getResourceId(MediaItem.Type type)
	{
		String res = null;
		
		switch(type)
		{
			case VIDEO:
				res = getResources().getString(R.string.analytics_res_major_video_vod);
		}
		return res;
	}

	/**
	 * Routes a loaded image by what it was requested for: an ImageView is filled directly; media,
	 * submenu and game rows are found in the list by tag, and their image is set only if that row
	 * is still on screen and a bitmap came back.
	 */
	@Override
	public void onImageRetreived(final String url, Bitmap bm, Object obj)
	{
		if (obj instanceof ImageView)
		{
			ImageView iv = (ImageView) obj;

			if (iv != null)
			{
				iv.setImageBitmap(bm);
				iv.setVisibility(View.VISIBLE);
			}

			return;
		}


		if (obj instanceof MediaItem)
		{
			MediaItem item = (MediaItem) obj;
			View row = list.findViewWithTag(item.id);

			if(row != null && bm != null)
			{
					format.formatImageView(row, R.id.media_item_image, bm, true);
			}
		}
		else if (obj instanceof SubMenuEntry)
		{
			SubMenuEntry entry = (SubMenuEntry) obj;
			View row = list.findViewWithTag(entry.title);

			if(row != null && bm != null)
			{
				format.formatImageView(row, R.id.submenu_item_image, bm);
			}
		}
		else if(obj instanceof ScoresGame)
		{
			ScoresGame item = (ScoresGame)obj;
			View row = list.findViewWithTag(item.game_id);
			
			if(row != null && bm != null)
			{
				// Pick the logo slot the retrieved image belongs to
				int res = R.id.schedule_item_logo_left;

				if (Config.isBigEastApp())
				{
					if(!url.equals(item.away_team.logoUrl))
					{
						res = R.id.schedule_item_logo_right;
					}
				}
				else
				{
					if(!url.equals(LogoFactory.logoUrl(item.away_team.triCode, LogoFactory.BackgroundType.LIGHT)))
					{
						res = R.id.schedule_item_logo_right;
					}
				}

				format.formatImageView(row, res, bm);
				format.setViewVisibility(row, res, View.VISIBLE);
			}
		}
		else if(obj instanceof ScheduleGame)
		{
			ScheduleGame item = (ScheduleGame)obj;
			View row = list.findViewWithTag(item.id);

			
			if(row != null && bm != null && Config.isNCAAApp())
			{
				if(url.equals(item.opponentLogoUrl))
				{
					format.formatImageView(row, R.id.ncaa_schedule_item_logo, bm );
					format.setViewVisibility(row, R.id.ncaa_schedule_item_logo, View.VISIBLE);
				}
			}
			else if(row != null && bm != null)
			{
				// The logo goes right when exactly one of "URL is the opponent's" and "game at
				// home" holds: on the road the opponent's logo sits right, at home it sits left.
				boolean matchesOpp = url.equals(LogoFactory.logoUrl(item.opponentTriCode, LogoFactory.BackgroundType.LIGHT));
				
				int res = (matchesOpp && !item.home) || (!matchesOpp && item.home) ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
				format.formatImageView(row, res, bm);
				format.setViewVisibility(row, res, View.VISIBLE);
			}
		}
	}

	/**
	 * Analytics extra data is the major analytics string.
	 */
	@Override
	public Object getAnalyticsExtraDataObject()
	{
		return this.getAnalyticsMajorString();
	}
	
	/**
	 * Shows the terms popup until the terms are accepted once. Agree stores acceptance, View
	 * Agreement shows the full text and then calls this again so the choice returns, and Disagree
	 * closes the activity.
	 */
	private void checkAcceptanceStatus()
	{
		final SharedPreferences pref = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		
		boolean accepted = pref.getBoolean(PREF_ACCEPT_VZW_TERMS, false);
		
		if(accepted) return;
		
		final String tosText = this.loadVerizonTermsText() + this.getResources().getString(R.string.VZW_NBA_COPYRIGHT);
		
		final HomeActivity activity =  this;
		
		Popup.forcedPopup(this, getResources().getString(R.string.VZW_SHORT_TERMS_TITLE), getResources().getString(R.string.VZW_TERMS_AGREE), new Runnable()
		{
			@Override
			public void run()
			{
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(PREF_ACCEPT_VZW_TERMS, true);
				editor.commit();
				tos_showing = false;
			}
		}, "Agree", new Runnable()
		{
			@Override
			public void run() 
			{
				Popup.actionPopup(activity, getResources().getString(R.string.VZW_LONG_TERMS_TITLE), tosText, new Runnable()
				{
					@Override
					public void run()
					{
						checkAcceptanceStatus();
					}
					
				}, "Done");
			}
		}, "View Agreement", new Runnable()
		{
			@Override
			public void run() 
			{
				tos_showing = false;
				finish();
			}
		}, "Disagree");
		
	}
	
	/**
	 * Reads the raw terms resource in 4 KB chunks and decodes the bytes with the platform default
	 * charset; a read error returns a fixed error message instead.
	 */
	private String loadVerizonTermsText() 
    {
    	ByteArrayOutputStream os = null;
    	
		try 
		{
			os = new ByteArrayOutputStream();
			InputStream is = this.getResources().openRawResource(R.raw.verizon_terms);
	
			byte[] buffer = new byte[4*1024];
			int read = 0;
			while( (read = is.read(buffer)) != -1){
			os.write(buffer, 0, read);
			}
	
			return new String(os.toByteArray());
		} 
		catch (IOException e) 
		{
		    DLog.e("Error loading license agreement", e);
		    return "Error loading license agreement.";
		}
		
    }
	
	/**
	 * Reports whether an alert id was seen before; an unseen id is recorded at once, so the first
	 * check returns false and later ones true.
	 */
	private boolean alertHasBeenShown(String id)
	{
		loadAlertIds();
		boolean result = previous_alerts.contains(id);
		
		if(!result)
		{
			addAlertId(id);
		}
		
		return result;
	}

	/**
	 * Reloads the seen ids from preferences, empty when none were stored, and tokenizes them into
	 * previous_alerts.
	 */
	private void loadAlertIds() 
	{
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		alerts = prefs.getString(PREF_ALERTS, "");

		previous_alerts = Tokenizer.tokenizeString(alerts);
	}

	/**
	 * Appends the id to the string read by loadAlertIds, adding a comma only after existing ids,
	 * and commits it.
	 */
	private void addAlertId(String id)
	{
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(alerts.length() > 0) alerts += ",";
		alerts += id;
		editor.putString(PREF_ALERTS, alerts);
		editor.commit();
	}

	/**
	 * Supplies the web activity used by the base class; the extra key methods below match the keys
	 * this class puts in its own web intents.
	 */
	protected Intent getIntentForWebActivity() {
		return new Intent(this, WebActivity.class);
	}
	
	/**
	 * Asks once about push notifications, and only when onboarding is off. Both answers store the
	 * acknowledged flag, and Enable also opens the settings screen with notifications turned on.
	 */
	private void initNotifications()
	{	
		SharedPreferences prefs = getSharedPreferences("C2DM Preferences File Name", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		
		if(!BetterC2DMManager.HAS_ACKED  && !ONBOARDING_ENABLED)
		{
			final HomeActivity context = this;

			Popup.actionPopup(
                    this,
                    "Push Notifications",
                    getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?",
                    new Runnable(){
                        public void run(){
                            editor.putBoolean("Pref Has Acked", true);
                            BetterC2DMManager.HAS_ACKED = true;
                            editor.commit();
							Intent i = new Intent(context, ApplicationSettingsActivity.class);
							i.putExtra("Notifications enabled from popup", true);
							context.startActivity(i);
                        }
                    },
                    "Enable",
                    new Runnable(){
                        public void run(){
                            editor.putBoolean("Pref Has Acked", true);
                            BetterC2DMManager.HAS_ACKED = true;
                            editor.commit();
                        }
                    },
                    "Cancel"
            );
		}
	}

	
	/**
	 * Fetches headline photo config and always returns data: a failed request or an unparsable
	 * body yields data built from an empty node.
	 */
	private HeadlinePhotoData loadConfigSync(String url) {
		
		DLog.v("HEADLINE", "In loadConfigSync");  
		Connection con =  ConnectionFactory.getConnectionNoParameters(url);
		if(con.successfulResponse())
		{
			Node root = NodeFactory.nodeFromBytes(con.data);
			if(root == null) root =  new Node();
			return new HeadlinePhotoData(root);
		}
		
		return new HeadlinePhotoData(new Node());
	}

	/**
	 * Opens the blocking login page with no transition unless the stored logged-in flag is true.
	 */
	private void checkLoginStatus() 
	{
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		boolean has_logged_in = prefs.getBoolean(PREF_HAS_LOGGED_IN, false);
		
		if(has_logged_in == true) return;
		
		Intent i = new Intent(this, BlockingWebActivity.class);
		i.putExtra("Blocking Web activity extra url", HOME_LOGIN_URL);
		i.putExtra("Blocking Web activity extra callback url", HOME_LOGIN_CALLBACK);
		i.putExtra("Blocking Web activity extra analytics major res", "LOGIN");
		i.putExtra("Blocking Web activity extra analytics minor res", "");
		startActivity(i);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Stores the logged-in flag as true for the given context.
	 */
	public static void setLoggedIn(BlockingWebActivity context, boolean logged)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_HAS_LOGGED_IN, true);
		editor.commit();
		
		DLog.v("Committed the logged in boolean in Prefs");
	}
	
	/**
	 * Loads version info and shows an update popup when one is available. A required update offers
	 * the store page and closes the activity either way; an optional one closes only after the
	 * user chooses Update App.
	 */
	private void appVersionCheck()
	{
		DLog.v("Calling appVersionCheck() in HomeActivity");
		
		versionLoader = new DataLoader(0, this)
		{
			@Override
			protected boolean cannedEnabled()
			{
				return (getCannedLoadingId() != 0);
			}
			@Override
			protected String getLoadingId()
			{
				return null;
			}
			@Override
			protected int getLoadingPath()
			{
				return R.string.LOADING_PATH_HOME_VERSION;
			}
			@Override
			protected String getLoadingUrl()
			{
				return null;
			}
			@Override
			protected boolean loadRequired()
			{
				return true;
			}
		};
		
		versionWrapper = new DataLoader.LoadFunctionWrapper()
		{
			@Override
			public void populateCallback()
			{
				if(versionData.updateAvailable)
				{
					if(versionData.updateRequired)
					{
						Popup.forcedPopup(HomeActivity.this, "Update Required", versionData.message, new Runnable()
						{
							@Override
							public void run()
							{
								Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
								openBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(openBrowser);
								finish();
							}
						}, "Update App", new Runnable()
						{
							@Override
							public void run()
							{
								finish();
							}
						}, "Not Now", null, null);
					}
					else
					{
						Popup.actionPopup(HomeActivity.this, "Update Available", versionData.message, new Runnable()
						{
							@Override
							public void run()
							{
								Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
								openBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(openBrowser);
								finish();
							}
						}, "Update App", new Runnable()
						{
							public void run()
							{
								//Do Nothing
							}
						}, "Not Now", null, null);
					}
				}
			}
			@Override
			public void loadCallback(Node n)
			{
				versionData = new VersionData(n);	
			}

			@Override
			public void loadJSONCallback(String jsonString)
			{
				
			}
		};
		
		versionLoader.dispatchLoad(versionWrapper, false);
	}
	
	/**
	 * Builds highlight rows: a no-highlights row, preceded by a drives row for some apps, when the
	 * data is empty, then one heading row plus highlight rows per section. With venue-checked tabs
	 * and the user outside, the unavailable message replaces the list.
	 */
	private void populateHighlights()
	{
		// Where the venue is checked, outside it the venue's message, stored and shown there, takes
		// the highlights' place.
		if (VENUE_CHECKED_TABS && !this.userIsInVenue())
		{
			handleHighlightsInVenueStatus();
			return;
		}
		highlightRows = new ArrayList<HomeRow>();
		

		HighlightActivity.showRewindListItem( Config.APP_ID );
		if (highlightData.size() == 0)
		{
			if (HighlightActivity.alwaysShowDrivesItem( Config.APP_ID ))
				highlightRows.add(new HomeRow(HomeRow.Type.DRIVES));
			
			highlightRows.add(new HomeRow(HomeRow.Type.NO_HIGLIGHTS, highlightData.unavailable_text, highlightData.unavailableImageUrl));
		}
		
		for (HighlightSection section : highlightData)
		{
			highlightRows.add(new HomeRow(section));
		
			for (Highlight h : section)
			{
				highlightRows.add(new HomeRow(h));
			}
		}
		
		listDataMap.put(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS), highlightRows);
		
		if(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS).equals(currentTabId)) selectType(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS));
	}

    /**
     * In the venue the overlay is hidden; outside, the highlights tab holds one unavailable row
     * using the server's text when highlight data exists, or a fixed message otherwise.
     */
    private void handleHighlightsInVenueStatus()
	{

        if( this.userIsInVenue() )
		{
			overlayView.setVisibility(View.GONE);
		}
        else
        {
        	// User is not in venue
			highlightRows = new ArrayList<HomeRow>();

			if (highlightData != null)
			{
				highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, highlightData.unavailable_text) );
			}
			else
			{
				highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, "This feature is only available inside the venue.") );
			}
			listDataMap.put(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS), highlightRows);
			if(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS).equals(currentTabId)) selectType(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS));
        }
	}

	/**
	 * The home screen shows a refresh button and refreshes itself automatically.
	 */
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_home;
	}

	/**
	 * Canned home data comes from a raw resource.
	 */
	@Override
	protected int getCannedLoadingId()
	{
		return R.raw.home_current;
	}

	/**
	 * Every canned list load uses this one raw resource.
	 */
	private int getCannedListLoadingId()
	{
		return R.raw.twitter;
	}

    protected String getIntentExtraUrlKeyForWebActivity() {
        return "Web activity extra url";
    }

    protected String getIntentExtraResourceMajorKeyForWebActivity() {
        return "Web activity extra analytics major res";
    }

    protected String getIntentExtraResourceMinorKeyForWebActivity() {
        return "Web activity extra analytics minor res";
    }

    protected String getIntentExtraTitleKeyForWebActivity() {
        return "Web activity extra title";
    }

	/**
	 * Live home data comes from the home loading path.
	 */
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_HOME;
	}
	
	/**
	 * Returns false, so onCreate treats no launch as a beacon launch.
	 */
	private boolean isLaunchFromBeacon()
	{
		return false;
	}
	
	/**
	 * Chooses the upgrade or tickets button. Scrolled right or always-show: a live game with a
	 * home upcoming game shows upgrade; else native purchase flags show tickets; else tickets show
	 * if the next game has a link. Not scrolled: a live game shows upgrade, otherwise both are
	 * hidden.
	 */
	private class TicketUpgradeButtonUpdate implements Runnable
	{
		@Override
		public void run() 
		{
			if(homeData == null)
			{
				DLog.v("Home data was null!");
				ticketsButton.setVisibility(View.GONE);
				upgradeButton.setVisibility(View.GONE);
				return;
			}

			boolean upcomingGameAtHome = false;

			if(schedData != null)
			{
				ScheduleGame futureGame = schedData.gameForId(rightGameId);

				// An upcoming game counts as home only when the schedule is loaded and has the
				// right-slot game.
				if (futureGame != null) upcomingGameAtHome = futureGame.home;
			}

			if(TICKET_UPGRADE_ALWAYS_SHOW || scrolledRight)
			{
				if(homeData.state == HomeData.HomeState.CURRENT && upcomingGameAtHome)
				{
					upgradeButton.setVisibility(View.VISIBLE);
					ticketsButton.setVisibility(View.GONE);
				}
				else if (TICKET_PURCHASE_ALWAYS_SHOW && TICKET_PURCHASE_LAUNCH_NATIVE)
				{
					ticketsButton.setVisibility(View.VISIBLE);
					upgradeButton.setVisibility(View.GONE);
				}
				else
				{
					boolean hasTix = hasTickets(rightGameId, schedData);
					ticketsButton.setVisibility(hasTix ? View.VISIBLE : View.GONE);
					upgradeButton.setVisibility(View.GONE);
				}
			}
			
			else
			{
				if(homeData.state == HomeData.HomeState.CURRENT)
				{
					upgradeButton.setVisibility(View.VISIBLE);
					ticketsButton.setVisibility(View.GONE);
				}
				else
				{
					ticketsButton.setVisibility(View.GONE);
					upgradeButton.setVisibility(View.GONE);
				}	
			}
		}
	}
	
	/**
	 * Shows the tickets button only when the next game has a ticket link and either the user
	 * scrolled right or always-show is on.
	 */
	private class TicketPurchaseButtonUpdate implements Runnable
	{
		@Override
		public void run() 
		{
			boolean hasTix = hasTickets(rightGameId, schedData);
			
			if(TICKET_PURCHASE_ALWAYS_SHOW || scrolledRight)
			{
				ticketsButton.setVisibility(hasTix ? View.VISIBLE : View.GONE);
			}
			else
			{
				ticketsButton.setVisibility(View.GONE);
			}
		}
	}


}
