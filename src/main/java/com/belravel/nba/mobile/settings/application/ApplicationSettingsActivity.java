/*
 * Builds and runs a settings screen. It reads stored preferences and push-tag data, assembles an
 * ordered list of ApplicationSettingsRow entries, and inflates one view per row into a linear
 * frame, sending every interactive view's clicks to the single onClick handler. Spinner changes
 * write the refresh period and article text size both to static fields on other classes and to the
 * shared preferences file. Notification check boxes send asynchronous requests through
 * BetterC2DMManager, which answers through the RegistrationListener callbacks; the pending and
 * disabling flags and the box_old and box_new arrays carry state from a request to its callback.
 * Account rows start login or logout flows, and while the screen is resumed a profile-loaded event
 * on RxBus rebuilds the list.
 */
package com.belravel.nba.mobile.settings.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brooklynnets.android.R;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.LinkAccountActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOGateConfigData;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class ApplicationSettingsActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener{

	//BOOLEAN FOR DISABLING/ENABLING
	private boolean disabling = false;
	/**
	 * True from the moment an opt-in, opt-out or tag update is sent until a listener callback
	 * clears it; while true, onNotificationSettingClick returns at once and ignores the click.
	 */
	private boolean pending;
	//CHECKBOX VIEWS USED FOR NOTIFICATION SETTINGS
	private CheckBox enabled, disabled;
	/**
	 * Assigned only when populateList builds a BEACON_ENABLE row, so they stay null until such a
	 * row exists.
	 */
	private CheckBox beaconEnabled, beaconDisabled;

	//CHECKBOXES SO WE CAN CONTROL THE GROUP ON/OFF
	private ArrayList<CheckBox> enableBoxes, disableBoxes;

	/**
	 * Container that populateList empties and refills with one view per entry of array, in list
	 * order.
	 */
	private LinearLayout listFrame;

	//PREFERENCES FILENAME
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	//PREFERENCE KEY FOR AUTO REFRESH PERIOD
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	//PREFERENCE KEY FOR ARTICLE TEXT SIZE
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	//PREFERENCE KEY FOR BEACON OPTED IN STUFF
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";

	public static final String EXTRA_PRIVACY_URL = "Privacy policy url";
    /**
     * Static, so a value read by loadConfig outlives this instance; onClick reads it at click time
     * and opens it in WebActivity when it is non-null.
     */
    public static String PRIVACY_URL = null;

    /**
     * Preference file and key read in onClick: when the flag is true, one tap on the version label
     * opens HiddenSettingsActivity without the tap countdown.
     */
    public static final String PREFERENCE_PREVIEW_REDUCE_CLICK = "Application preview Preferences Filename";
    public static final String PREVIEW_MODE_REDUCE_CLICK_STATUS = "Application preview mode workflow status";


	//THE DATA FOR ALL THE TAGS
	private NotificationTags tag_data;

	//LIST STUFF
	private ArrayList<ApplicationSettingsRow> array;
	/**
	 * One entry in the settings list: populateList switches on type to pick the row layout and
	 * wiring, header holds the label text, and tag is set only by the NotificationTag constructor.
	 */
	public static class ApplicationSettingsRow
	{
		/**
		 * Every value has its own case in populateList; HOME_PLAYS_LIST and ZOS_SERVICE only
		 * inflate a row and attach no listeners.
		 */
		public enum Type {
			HEADER, ARTICLE_TEXT_SIZE, AUTOREFRESH, HOME_PLAYS_LIST,
			ZOS_SERVICE, NOTIFICATION_ENABLE, NOTIFICATION_SETTING,
			NOTIFICATION_LINK, BEACON_ENABLE, ACCOUNT_LOGIN, LINKED_ACCOUNTS, MANAGE_PROFILE, CUSTOM
		}
		public String header, value;
		public Type type;
		public NotificationTag tag;

		/**
		 * Section header row, rendered with the table header layout.
		 */
		public ApplicationSettingsRow(String header)
		{
			this.header = header;
			this.type = Type.HEADER;
		}

		public ApplicationSettingsRow(String header, Type type)
		{
			this.header = header;
			this.type = type;
		}

		/**
		 * Row for a single push tag; the description becomes the label and the tag object is kept
		 * so the check boxes built from this row can carry it as their view tag.
		 */
		public ApplicationSettingsRow(NotificationTag tag)
		{
			this.header = tag.description;
			this.tag = tag;
			this.type = Type.NOTIFICATION_SETTING;
		}
	}	

	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;

	//THESE ARE PAIRED TO A DESCRIPTION FOR EACH SPINNER
	private ArrayList<KeyValuePair<Long>> refreshRates;
	/**
	 * refreshRates and textSizes are rebuilt each time their spinner row is built, and the
	 * position lookups search them, so a lookup must come after its rebuild.
	 */
	private ArrayList<KeyValuePair<Integer>> textSizes;

	//ZOS SERVICE ENABLED
	private boolean zosServiceEnabled;
	//ARTICLE TEXT SIZE
	private int articleTextSize;

	//AUTOREFRESH VALUES
	private long updatePeriod;

	//BEACONS OPTED IN
	private boolean beaconsOptedIn;

	//COLOR STUFF
	private int color;	
	/**
	 * Hex form of color, parsed again with Color.parseColor for every check-box tint; for an
	 * opaque color 0xFF336699, Integer.toHexString gives ff336699, so the string is #ff336699,
	 * which parseColor reads as ARGB.
	 */
	private String strColor;

	//SPINNER STORAGE FOR REFRESH (IE 10 seconds, 30 second, etc)
	private Spinner refreshSpinner, textSizeSpinner;

	//VIEWS THAT DEAL WITH THE LAYOUT AND STOFF
	private TextView appVersion;
	/**
	 * The two fixed buttons and the version label are kept so onClick can recognise them by
	 * identity; linkAccountsView is kept so the logout confirmation can hide the linked-accounts
	 * row.
	 */
	private View buttonLeft, buttonRight, rootView, linkAccountsView;
	/**
	 * Shown by populateTrustE only when a bitmap is available, hidden when compliance is off or no
	 * image URL is set.
	 */
	private ImageView trusteSeal;

	/**
	 * Starts hidden and is shown by loadConfig only when it adds a config button.
	 */
	private LinearLayout customButtonsGroup;
	//CUSTOM BUTTONS FROM CONFIG XML
	private final static String
		CONFIG_KEY = "app_settings_config",
		TAG_BUTTON = "Button",
		TAG_LABEL = "Label",
		TAG_URL = "Url";

	/**
	 * Boolean intent extra; when true, onCreate sends the opt-in at once and checks the enable
	 * box.
	 */
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";


	// For showing the hidden settings activity
    private Toast hiddenSettingsToast;
	/**
	 * Counts taps on the version label; any other click handled by onClick resets it to zero.
	 */
	private int secretClickCount = 0;

    // TRUSTe seal
    public static String TRUSTE_LINK = null;
    /**
     * Static seal settings filled by loadConfig and read by populateTrustE.
     */
    public static String  TRUSTE_IMAGE_URL = null;

	/**
	 * Label of the ACCOUNT_LOGIN row, changed in place after logout and in onActivityResult so no
	 * rebuild is needed.
	 */
	private TextView accountLabel;
	/**
	 * Login/logout button of the account row; its text switches between log in and log out.
	 */
	private View logoutButton;

	/**
	 * Set when a login flow starts from this screen; onResume clears it and rebuilds the list so
	 * the account row shows the new login state.
	 */
	private boolean loggingIn;

	/**
	 * Created in onResume and released in onPause, so profile events rebuild the list only while
	 * the screen is in the foreground.
	 */
	private Subscription mRxBusSubscription;

	public static final String EXTRA_TEST_TAG = "Notifications include test tag";
	private boolean testing = false;

	/**
	 * The extra is read before super.onCreate. That call runs populateViews, which builds the
	 * enabled and disabled boxes this block needs. If the tag data yields no NOTIFICATION_ENABLE
	 * row, those boxes are still null here and are left alone.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		boolean fromPopup = getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);

		super.onCreate(savedInstanceState);

		//popup so very opt-in
		if(fromPopup)
		{
			// enableNotifications sets pending and sends the opt-in; the boxes are checked here at
			// once instead of waiting for the callback.
			enableNotifications();
			if(enabled != null && disabled != null)
			{
				enabled.setChecked(true);
				disabled.setChecked(false);
			}
		}
	}

	/**
	 * Rebuilds the list if a login was started from this screen, then subscribes to profile-loaded
	 * events. populateList touches views, so the event handler posts it with runOnUiThread
	 * whatever thread delivers the event, then calls removeLastStickyEvent on the bus.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if(loggingIn){
			loggingIn = false;
			populateList();

		}

		mRxBusSubscription =  RxBus.getInstance().register(UserProfileLoadedEvent.class, new Action1<UserProfileLoadedEvent>(){
			@Override
			public void call(UserProfileLoadedEvent event){
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						populateList();
					}
				});
				RxBus.getInstance().removeLastStickyEvent();
			}
		});
	}

	/**
	 * Releases the subscription made in onResume; each resume creates a new one, so this keeps at
	 * most one handler registered at a time.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if(mRxBusSubscription != null && !mRxBusSubscription.isUnsubscribed()){
			mRxBusSubscription.unsubscribe();
		}
	}

	/**
	 * Called by the base class during onCreate and builds the whole screen. Order matters: the
	 * color, the preferences and the two box lists must exist before populateList runs, because
	 * row building reads color, strColor, updatePeriod, articleTextSize and beaconsOptedIn and
	 * adds to enableBoxes and disableBoxes.
	 */
	@Override
	protected void populateViews() 
	{
		//GET THE APPS PRIMARY COLOR THEN MAKE THE STRING COLOR CODE FOR THAT COLOR
		color = Color.parseColor(BaseConfig.getPrimaryColor());
		strColor = "#" + Integer.toHexString(color);

		//GET PREFERENCES / ETC
		SharedPreferences settings = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);

		// Falls back to AutoupdateManager.DEFAULT_PERIOD when nothing is stored; if that value is
		// not a spinner entry, positionOfRefreshValue selects position 0, Off.
		updatePeriod = settings.getLong(PREFERENCE_AUTOREFRESH_PERIOD, AutoupdateManager.DEFAULT_PERIOD);
		DLog.v("Update period from prefs: " + updatePeriod);

		// 16 is the Small entry of the text size spinner and is used until the user picks another
		// size.
		articleTextSize = settings.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);

		beaconsOptedIn = settings.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);

		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();
		// A null result is replaced by an empty set, so size() and iteration in addTagRows,
		// disableNotifications and setDefaultTags always have an object to work on.
		tag_data = BetterC2DMManager.getTagData();
		//if no tag data make empty tag data set
		if(tag_data == null)
			tag_data = new NotificationTags(new Node());

		//GET THE REST OF THE VIEWS
		this.setContentView(R.layout.settings_activity);

		rootView = this.findViewById(R.id.root);

		buttonLeft = this.findViewById(R.id.settings_button_left);
		((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setText("APP FEEDBACK");
		((TextView)buttonLeft.findViewById(R.id.button_item_box_text)).setTextColor(color);
		// Both fixed buttons send clicks to onClick, which tells them apart by identity.
		buttonLeft.setOnClickListener(this);

		buttonRight = this.findViewById(R.id.settings_button_right);
		((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setText("PRIVACY POLICY");
		((TextView)buttonRight.findViewById(R.id.button_item_box_text)).setTextColor(color);
		buttonRight.setOnClickListener(this);

		customButtonsGroup = (LinearLayout) this.findViewById(R.id.custom_button_group);
		customButtonsGroup.setVisibility(View.GONE);

		trusteSeal = (ImageView) this.findViewById(R.id.truste_seal);

		appVersion = (TextView) this.findViewById(R.id.app_version);
		// Taps on the version text feed the hidden-settings counter in onClick.
		appVersion.setOnClickListener(this);
		
		//GET THE VERSION NAME FOR THE APP
		try {
			// If the package lookup fails, the label keeps its layout text and only a log line is
			// written.
			String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			appVersion.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
		}

		listFrame = (LinearLayout) this.findViewById(R.id.table_list_frame);

		// setupList fixes the row order once; populateList turns rows into views and can run again
		// later on the same array.
		setupList();
		populateList();

		// Runs before loadConfig, so it reads the static seal fields as left by any earlier
		// loadConfig call.
		populateTrustE();

		loadConfig();
	}

	/**
	 * Reads the app_settings_config node: each Button child becomes an evenly weighted button in
	 * the custom group whose YCUrl tag onClick resolves, and optional PrivacyUrl and TrustE
	 * children fill the static privacy and seal fields.
	 */
	private void loadConfig() {
		Node config = ConfigLoader.retrieveConfig(CONFIG_KEY);
		ArrayList<Node> customButtons = config.getChildrenWithName(TAG_BUTTON);
		for(Node n : customButtons)
		{
			String label = n.getTextForChild(TAG_LABEL);
			String url = n.getTextForChild(TAG_URL);

			View button = inflate.inflate(R.layout.button_item_box_no_icon, customButtonsGroup, false);
			// Width 0 with weight 1 shares the group width evenly, so three config buttons each
			// take a third; the height is 45 dp converted to pixels.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this), 1f));

			((TextView)button.findViewById(R.id.button_item_box_text)).setText(label);
			// onClick checks for a YCUrl tag to send this click to the URL resolver.
			button.setTag(new YCUrl(url));
			button.setOnClickListener(this);

			customButtonsGroup.addView(button);
			// Made visible inside the loop, so the group stays hidden when the config has no
			// Button children.
			customButtonsGroup.setVisibility(View.VISIBLE);
		}
        if (config.hasChildWithName("PrivacyUrl")){
            PRIVACY_URL = config.getTextForChild("PrivacyUrl");
        }
        if (config.hasChildWithName("TrustE")){
            Node trusteNode = config.getChildWithName("TrustE");
            TRUSTE_IMAGE_URL = trusteNode.getAttributeWithName("ImageUrl");
            TRUSTE_LINK = trusteNode.getAttributeWithName("Link");
            // Overwrites the global compliance flag that populateTrustE reads.
            Config.TRUSTE_COMPLIANT = trusteNode.getBooleanAttributeWithName("Compliant");
        }
	}

    /**
     * Shows the seal only when compliance is on and an image URL exists. A cached thumbnail is
     * applied directly; otherwise the image is fetched and the view is made visible in the
     * callback only when a bitmap arrives, so a null image leaves the view unchanged.
     */
    private void populateTrustE() {
        if(Config.TRUSTE_COMPLIANT){
            if(TRUSTE_IMAGE_URL != null){
                if(ThumbnailCache.containsImageForUrl(TRUSTE_IMAGE_URL)){
                    format.formatImageView(trusteSeal,
                            ThumbnailCache.cachedImageForUrl(TRUSTE_IMAGE_URL));
                }
                else{
                    ThumbnailCache.retreiveImage(mainHandler, TRUSTE_IMAGE_URL,
                            new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String url, Bitmap image, Object extra) {
                                    if(image != null){

                                        trusteSeal.setImageBitmap(image);
                                        trusteSeal.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, null);
                }
            }
            else trusteSeal.setVisibility(View.GONE);
        }
        else trusteSeal.setVisibility(View.GONE);

        // The click handler is attached whenever a link exists, even if the seal is hidden; it
        // opens the link in WebActivity with overview mode and wide viewport on.
        if(TRUSTE_LINK!= null){
            trusteSeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(ApplicationSettingsActivity.this, WebActivity.class);
                    i.putExtra("Web activity extra title", "TRUSTe");
                    i.putExtra("Web activity extra url", TRUSTE_LINK);
                    i.putExtra("Web activity extra analytics major res", "TRUSTE");
                    i.putExtra("Web activity extra analytics minor res", "");
                    i.putExtra("Web Activity extra overview mode", true);
                    i.putExtra("Web Activity extra wide viewport", true);
                    startActivity(i);

                }
            });
        }

    }

	/**
	 * The avatar flag must be cleared before the base call that draws the title bar.
	 */
	@Override
	protected void populateTitlebar() {
		showAvatarIconInTitleBar = false;
		super.populateTitlebar();
		setTitle("SETTINGS");
	}

	//THIS SORTS OUT HOW THE LIST IS GOING TO BE
	private void setupList() 
	{
		// Starts a fresh row list; the two branches differ only in the order of the sections.
		array = new ArrayList<ApplicationSettingsRow>();

		// When Config.isAFLApp is true the order is account, notifications, application, custom;
		// otherwise application, account, custom, notifications.
		if(Config.isAFLApp())
        {
            addAccountRows();
            addTagRows();
            addRefreshAndTextSizeRows();
            addCustomSettings();
        }
        else
        {
            addRefreshAndTextSizeRows();
            addAccountRows();
            addCustomSettings();
            addTagRows();
        }
	}

    /**
     * Adds the APPLICATION header followed by the refresh and text size spinner rows.
     */
    private void addRefreshAndTextSizeRows() {
        //APPLICATION AREA
        array.add(new ApplicationSettingsRow("APPLICATION"));
        array.add(new ApplicationSettingsRow("Auto-Refreshing", ApplicationSettingsRow.Type.AUTOREFRESH));
        array.add(new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE));
    }

    /**
     * Adds the ACCOUNT section when any one of three things holds: login is not suppressed and the
     * settings feature config lists at least one optional or required account; the gate config is
     * in DYNAMIC settings mode; or a user is already logged in. The account row starts as Not
     * Logged In and populateList relabels it.
     */
    private void addAccountRows() {
        SSOGateConfigData ssoGateConfigData = BelravelAccountManager.getSsoGateConfigData();
        if((!BelravelAccountManager.DONT_SHOW_LOGIN_IN_SETTINGS
                && (BelravelAccountManager.getFeatureConfig(SSOConfigData.SSOFeatureType.SETTINGS).optionalAccounts.size() > 0 ||
                BelravelAccountManager.getFeatureConfig(SSOConfigData.SSOFeatureType.SETTINGS).requiredAccounts.size() > 0))
                || (ssoGateConfigData != null && ssoGateConfigData.getSettingsMode() == SSOGateConfigData.SettingsMode.DYNAMIC)
                || BelravelAccountManager.isUserAuthenticated())
        {
            //ACCOUNT AREA
            array.add(new ApplicationSettingsRow("ACCOUNT"));
            //ACCOUNT BUTTON
            array.add(new ApplicationSettingsRow("Not Logged In", ApplicationSettingsRow.Type.ACCOUNT_LOGIN));

            // The linked-accounts row is added only when there are at least two accounts and at
            // least two workflows with linking enabled; populateList may still hide it.
            if ((BelravelAccountManager.getSSOConfig().accounts.size() > 1) && (BelravelAccountManager.getSSOConfig().getNumberOfWorflowsWithLinkAccountsEnabled() > 1)) {
                /**
                 * Show this row only if there are multiple accounts
                 */
                array.add(new ApplicationSettingsRow(getString(R.string.settings_linked_accounts_text), ApplicationSettingsRow.Type.LINKED_ACCOUNTS));
            }
        }
    }

    /**
     * Custom rows are appended as they are; populateList asks each one for its own view in the
     * CUSTOM case.
     */
    private void addCustomSettings() {
        if (CustomSettingsManager.hasCustomSettings())
        {
            ArrayList<CustomSettingsManager.CustomSetting> rows = CustomSettingsManager.getCustomSettings();
            array.addAll(rows);
        }
    }

    /**
     * When Config.isNBADLeagueApp is true the section is fixed: a header, the opt-in row and a
     * link row to NotificationSettingsActivity, with no per-tag rows. Otherwise the header and
     * opt-in row are added only when there is at least one tag, followed by one row per visible
     * tag.
     */
    private void addTagRows() {

        if (tag_data != null)
        {
            if(!Config.isNBADLeagueApp())
            {
                if (tag_data.size() > 0)
                {
                    //NOTIFICATION AREA
                    array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
                    //ENABLED/DISABLED BUTTONS (OPT IN/OUT)
                    array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
                }
                //NOTIFICATION SPECIFIC CHECKBOXES
                for (NotificationTag t : tag_data)
                {
                    // Hidden and test tags never get a row.
                    if (t.hidden || t.isTest)
                        continue;

                    // Tags tied to a login are skipped while that login is absent: STH, matched
                    // case-insensitively, needs TicketmasterManager authorization, and PENS_POINTS
                    // and SSO_EXCLUSIVES need a logged-in user. setDefaultTags applies the same
                    // three rules.
                    if (t.tag_id.equalsIgnoreCase("STH") && !TicketmasterManager.isAuthorized())
                    {
                        DLog.v("IGNORING STH TAG");
                        continue;
                    }
                    if (t.tag_id.equals("PENS_POINTS") && !BelravelAccountManager.isUserAuthenticated())
                    {
                        DLog.v("IGNORING PENS_POINTS TAG");
                        continue;
                    }
                    if (t.tag_id.equals("SSO_EXCLUSIVES") && !BelravelAccountManager.isUserAuthenticated())
                    {
                        DLog.v("IGNORING SSO_EXCLUSIVES TAG");
                        continue;
                    }
                    // Header tags become plain section headers with the tag description and no
                    // check boxes.
                    if (t.isHeader)
                    {
                        array.add(new ApplicationSettingsRow(t.description));
                    }
                    else
                    {
                        array.add(new ApplicationSettingsRow(t));
                    }
                }
            }
            else
            {
                array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
                //ENABLED/DISABLED BUTTONS (OPT IN/OUT)
                array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
                array.add(new ApplicationSettingsRow("Notification Settings", ApplicationSettingsRow.Type.NOTIFICATION_LINK));
            }
        }
    }

	//THIS PUTS ALL THE STUFF IN THE LIST - KEEP IN MIND IF YOU DON'T RESTART THE MENU, TOGGLING THE VISIBILITY
	//OF VIEWS WILL HAVE AN ODD EFFECT (IE ENABLED/DISABLED OVERSIZED)
	private void populateList() 
	{
		//CLEAR THE LIST IF WE ARE NOT FIRST IN (IE WHEN COMING OUT OF SLEEP)
		listFrame.removeAllViews();
		// The box lists are cleared together with the views, because onNotificationSettingClick
		// and setDefaultTags look boxes up in them by tag id and checkBoxForId returns the first
		// match.
		enableBoxes.clear();
		disableBoxes.clear();

		// Every rebuild, including those from onResume and from profile events, sends a settings
		// tracking event when the application implements the analytics interface.
		if(getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
			((ThirdPartyAnalyticsInterface)getApplicationContext()).trackEvent("settings");

		//SORT ALL THE STUFF OUT HERE BASED ON SETTING ROW TYPE
		for(ApplicationSettingsRow s : array)
		{
			View v;

			// Each case inflates the row view v and wires it; the view is then appended to
			// listFrame, so screen order matches list order.
			switch(s.type)
			{
				case HEADER:
					v = this.getHeaderRow(s);
					break;
				case ARTICLE_TEXT_SIZE:
					v = this.getChoiceSettingRow(s);
					// The spinner field is reassigned on every rebuild, so the listener below
					// reads the spinner that is on screen.
					textSizeSpinner = (Spinner) v.findViewById(R.id.setting_spinner);
					AdapterView.OnItemSelectedListener textSizeClick = new Spinner.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// The position arguments are ignored; the selected KeyValuePair is
							// read from the spinner and its value, a point size, is applied and
							// stored.
							KeyValuePair<Integer> key = (KeyValuePair<Integer>) textSizeSpinner.getSelectedItem();
							DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + key.getKey() + " value: " + key.getValue());
							setArticleTextSize(key.getValue());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

					};
					// Adapter first, then selection, then listener: positionOfTextSizeValue
					// searches the textSizes list that getTextSizeArray has just built.
					setAdapterArray(this.getTextSizeArray(), textSizeSpinner);
					// A stored 18 maps to position 2, Medium; a stored value not in the list, such
					// as 14, maps to position 0.
					textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
					textSizeSpinner.setOnItemSelectedListener(textSizeClick);
					break;
				case AUTOREFRESH:
					v = this.getChoiceSettingRow(s);
					refreshSpinner = (Spinner) v.findViewById(R.id.setting_spinner);
					AdapterView.OnItemSelectedListener refreshClick = new Spinner.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							KeyValuePair<Long> key = (KeyValuePair<Long>) refreshSpinner.getSelectedItem();
							DLog.v("Called AUTOREFRESH onItemSelected: seelcted item: pair key: " + key.getKey() + " value: " + key.getValue());
							// The Long value is the period in milliseconds and goes to
							// setAutorefreshPeriod, which stores it.
							setAutorefreshPeriod((Long)key.getValue());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

					};
					setAdapterArray(this.getRefreshArray(), refreshSpinner);
					// A stored 30000 maps to position 3, 30 sec; any value not in the list falls
					// back to position 0, Off.
					refreshSpinner.setSelection(positionOfRefreshValue(updatePeriod));
					refreshSpinner.setOnItemSelectedListener(refreshClick);
					break;
				case HOME_PLAYS_LIST:
					v = this.getChoiceSettingRow(s);
					break;
				case NOTIFICATION_SETTING:
					v = this.getEnableSettingRow(s);

					//GET THE TAG FROM THE ROW
					NotificationTag tag = s.tag;

					// Each tag row has an on box and an off box; both carry the tag as their view
					// tag and go into enableBoxes and disableBoxes at matching positions.
					CheckBox on = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
					on.setTypeface(FontService.primaryRegular(), 0);

					// The tint is set in code so the boxes follow the app primary color.
					on.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

					CheckBox off = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
					off.setTypeface(FontService.primaryRegular(), 0);
					off.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

					TextView label = ((TextView)v.findViewById(R.id.setting_label));
					label.setText(tag.description);
					on.setOnClickListener(this);
					// The initial state mirrors tag.enabled, with the two boxes as opposites.
					on.setChecked(tag.enabled);
					on.setTag(tag); //so we know what tag this applies to

					off.setChecked(!tag.enabled);
					off.setOnClickListener(this);
					off.setTag(tag);

					//ADD THE CHECKBOXES TO THE LISTS
					enableBoxes.add(on);
					disableBoxes.add(off);
					break;
				case ZOS_SERVICE:
					v = this.getEnableSettingRow(s);
					break;
				case NOTIFICATION_ENABLE:
					v = this.getEnableSettingRow(s);
					// The opt-in boxes are kept in fields because the click handler and the
					// registration callbacks compare against them and reset them.
					enabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
					enabled.setTypeface(FontService.primaryRegular(), 0);
					enabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

					disabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
					disabled.setTypeface(FontService.primaryRegular(), 0);
					disabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

					enabled.setOnClickListener(this);
					disabled.setOnClickListener(this);

					// The initial state comes from the global opt-in flag.
					enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
					break;
				case NOTIFICATION_LINK:
					v = this.getNotificationLinkRow(s);
					// The row tag is its Type, set in getNotificationLinkRow; onClick uses it to
					// open NotificationSettingsActivity.
					v.setOnClickListener(this);
					break;
				case BEACON_ENABLE:
					v = this.getEnableSettingRow(s);
					// The BEACON string tag on the row and on both boxes sends their clicks to
					// onBeaconSettingClick.
					v.setTag("BEACON");

					beaconEnabled = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
					beaconEnabled.setTag("BEACON");
					beaconEnabled.setTypeface(FontService.primaryRegular(), 0);
					beaconEnabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					
					// Only the box matching the stored choice is checked here; the other keeps its
					// layout default.
					if(beaconsOptedIn)
						beaconEnabled.setChecked(true);


					beaconDisabled = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
					beaconDisabled.setTypeface(FontService.primaryRegular(), 0);
					beaconDisabled.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
					beaconDisabled.setTag("BEACON");

					if(!beaconsOptedIn)
						beaconDisabled.setChecked(true);

					beaconEnabled.setOnClickListener(this);
					beaconDisabled.setOnClickListener(this);
					break;

				case ACCOUNT_LOGIN:
					v = getButtonSettingRow(s);

					//Adjust the height since this row has only one button
					v.setPadding(v.getPaddingLeft(),20,v.getPaddingRight(),20);

					logoutButton = v.findViewById(R.id.button);
					// The ACCOUNT tag sends clicks to onAccountButtonClick.
					logoutButton.setTag("ACCOUNT"); //so we know what tag this applies to
					logoutButton.setOnClickListener(this);

					accountLabel = ((TextView)v.findViewById(R.id.setting_label));
					// Logged in: the user label and a log out button. Not logged in: Not Logged In
					// and a log in button, which stays invisible but still takes space when
					// SSO_V2_WORKFLOWS_ENABLED is false.
					if(BelravelAccountManager.isUserAuthenticated()){
						DLog.v("SSO", "FOund user autheniticated when populating settings");
						((TextView)logoutButton).setText(R.string.log_out);
						String accountText = getUserAccountLabel();
						accountLabel.setText(accountText);
						logoutButton.setVisibility(View.VISIBLE);
					}
					else{
						DLog.v("SSO", "FOund user NOT autheniticated when populating settings");
						String accountText = "Not Logged In";
						accountLabel.setText(accountText);
						((TextView)logoutButton).setText(R.string.log_in);

						//If multiple-login workflows are off, hide the button
						logoutButton.setVisibility((BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED) ? View.VISIBLE : View.INVISIBLE);
					}

					break;
				case LINKED_ACCOUNTS:
					v = getButtonFullSettingRow(s);

					label = ((TextView)v.findViewById(R.id.setting_label));
					label.setText("Linked Accounts");
					v.setOnClickListener(this);
					v.setTag("LINKED_ACCOUNTS");
					// GONE unless a user is logged in and SSO_V2_WORKFLOWS_ENABLED is true; kept
					// in linkAccountsView so logout can hide it.
					v.setVisibility((!BelravelAccountManager.isUserAuthenticated() //If not logged in, hide link accounts
							|| !BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED) //If multiple-login workflows are off, hide linked accounts
							? View.GONE : View.VISIBLE);
					linkAccountsView = v;
					break;
				case CUSTOM:
					// Rows typed CUSTOM are expected to be CustomSetting instances from
					// addCustomSettings; each builds its own view from the shared inflater and
					// formatter.
					v = ((CustomSettingsManager.CustomSetting)s).getSettingsRow(inflate, format);
					break;
				default:
					continue;
			}
			listFrame.addView(v);
		}//END OF FOR LOOP
	}

	/**
	 * Picks the account label: the full name if non-empty, else the email, else a default that is
	 * Logged In or a different fixed string when Config.isAFLApp is true. With an empty full name
	 * and a non-empty email, the email is returned. Both values must be non-null, because length()
	 * is called on them.
	 */
	private String getUserAccountLabel() {
		DLog.v("SSO", "User name: " + BelravelAccountManager.getUserName());
		DLog.v("SSO", "User full name: " + BelravelAccountManager.getUserFullName());
		DLog.v("SSO", "User email: " + BelravelAccountManager.getUserEmail());
		String label = BelravelAccountManager.getUserFullName();
		String email = BelravelAccountManager.getUserEmail();

		String defaultName = "Logged In";
		if(Config.isAFLApp())
		{
			defaultName = "Telstra Customer";
		}

		String name;
		if (label.length() > 0)
		{
			name = label;
		}
		else if (email.length() > 0)
		{
			name = email;
		}
		else
		{
			name = defaultName;
		}

		return name;
	}

	//SETS A LIST OF ITEMS INTO THE GIVEN SPINNER WITH THE DEFAULT LAYOUT STYLE
	private<T> void setAdapterArray(ArrayList<T> array, Spinner spinner)
	{
		// ArrayAdapter shows each item through its toString(), so the visible spinner text comes
		// from KeyValuePair.
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.settings_spinner, array);
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Rebuilds textSizes on every call and returns it, so the adapter and positionOfTextSizeValue
	 * share the same list; getArticleTextSizeString labels the five sizes 12, 16, 18, 20 and 24
	 * from Extra Small to Extra Large.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray() {
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(12), 12));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(16), 16));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(18), 18));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(20), 20));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(24), 24));
		return textSizes;
	}

	/**
	 * Linear search returning the first index whose value equals v, or 0 when nothing matches;
	 * getTextSizeArray must have run first, or textSizes is still null.
	 */
	private int positionOfTextSizeValue(int v)
	{
		for(int i = 0; i < textSizes.size(); i++)
		{
			if(textSizes.get(i).getValue() == v)
				return i;
		}
		return 0;
	}

	/**
	 * Values are in milliseconds, 0, 10000, 15000, 30000 and 60000, which getTimeString labels
	 * Off, 10 sec, 15 sec, 30 sec and 1 min.
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray() {
		refreshRates = new ArrayList<KeyValuePair<Long>>();
		refreshRates.add(new KeyValuePair<Long>(getTimeString(0), (long) 0));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(10 * 1000), (long) 10 * 1000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(15 * 1000), (long) 15 * 1000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(30 * 1000), (long) 30 * 1000));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(60 * 1000), (long) 60 * 1000));
		return refreshRates;
	}

	/**
	 * Same search as positionOfTextSizeValue over refreshRates; each Long value is unboxed for the
	 * comparison.
	 */
	private int positionOfRefreshValue(long v)
	{
		for(int i = 0; i < refreshRates.size(); i++)
		{
			if(refreshRates.get(i).getValue() == v)
				return i;
		}
		return 0;
	}

	private View getButtonSettingRow(ApplicationSettingsRow s)
	{
		// Inflated with a null parent; the ACCOUNT_LOGIN case fills the label and the button.
		return inflate.inflate(R.layout.settings_item_button, null);
	}

	private View getButtonFullSettingRow(ApplicationSettingsRow s)
	{
		// The LINKED_ACCOUNTS case sets the label text itself instead of using the row header.
		return inflate.inflate(R.layout.settings_item_button_full, null);
	}

	private View getChoiceSettingRow(ApplicationSettingsRow s)
	{
		// Inflated with a null parent, with the row header placed in the label.
		View v = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(v, R.id.setting_label, s.header);
		return v;
	}

	private View getNotificationLinkRow(ApplicationSettingsRow s)
	{
		View v = inflate.inflate(R.layout.settings_item_link, null);
		// The row Type is stored as the view tag; onClick compares it with NOTIFICATION_LINK.
		v.setTag(s.type);
		format.formatTextView(v, R.id.settings_link_text, s.header);
		return v;
	}

	private View getEnableSettingRow(ApplicationSettingsRow s)
	{
		// The shared two-box layout used for the opt-in, per-tag, beacon and ZOS rows.
		View v = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(v, R.id.setting_label, s.header);
		return v;
	}

	private View getHeaderRow(ApplicationSettingsRow s)
	{
		// Header rows only show text and have no listener.
		View v = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(v, R.id.table_header_row_text, s.header);
		return v;
	}

	/**
	 * Updates the field, the static AutoupdateManager.AUTOUPDATE_PERIOD and the stored preference;
	 * commit writes synchronously, and populateViews reads the value back on the next creation.
	 */
	private void setAutorefreshPeriod(long v)
	{

		this.updatePeriod = v;
		AutoupdateManager.AUTOUPDATE_PERIOD = v;

		SharedPreferences saved = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		SharedPreferences.Editor editor = saved.edit();
		editor.putLong(PREFERENCE_AUTOREFRESH_PERIOD, this.updatePeriod);
		editor.commit();
	}

	/**
	 * Copies the size into the static ARTICLE_TEXT_SIZE fields of ArticleFragment,
	 * RedesignNewsArticleFragment and BlogActivity and stores it, so populateViews reads it back
	 * on the next creation.
	 */
	private void setArticleTextSize(int size)
	{
		this.articleTextSize = size;

		ArticleFragment.ARTICLE_TEXT_SIZE = this.articleTextSize;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = this.articleTextSize;

		BlogActivity.ARTICLE_TEXT_SIZE = this.articleTextSize;

		SharedPreferences saved = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		SharedPreferences.Editor editor = saved.edit();
		editor.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, this.articleTextSize);
		editor.commit();
	}

	/**
	 * Formats a millisecond period with integer division: 0 gives Off, under a minute gives
	 * seconds, under an hour gives minutes, otherwise hours. For example 90000 ms is 90 s, which
	 * truncates to 1 min, and 7200000 ms gives 2 hours; a sub-second value such as 500 also gives
	 * Off.
	 */
	private static String getTimeString(long ms)
	{
		long seconds = ms/1000;
		if(seconds == 0)
			return "Off";
		else if (seconds == 1)
			return "1 sec";
		else if (seconds < 60)
			return seconds + " sec";

		long minutes = seconds/60;
		if(minutes == 1)
			return "1 min";
		else if(minutes < 60)
			return minutes + " min";

		long hours = minutes/60;
		if(hours == 1)
			return "1 hour";

		return hours + " hours";
	}

	/**
	 * Names the five spinner sizes; any other size gives an empty label.
	 */
	private static String getArticleTextSizeString(int size)
	{
		switch(size)
		{
			case 12:
				return "Extra Small";
			case 16:
				return "Small";
			case 18:
				return "Medium";
			case 20:
				return "Large";
			case 24:
				return "Extra Large";
		}
		return "";
	}

	/**
	 * Single click handler for every view wired in this class. The version label is handled first;
	 * any other click resets the tap counter and is routed by identity, then by the type or value
	 * of the view tag. Anything unmatched, including the notification check boxes, falls through
	 * to onNotificationSettingClick.
	 */
	@Override
	public void onClick(View button) 
	{
		super.onClick(button);

		if(button.equals(appVersion)){
			// With the preview flag set, one tap opens hidden settings and the counter does not
			// advance.
			if(getSharedPreferences(PREFERENCE_PREVIEW_REDUCE_CLICK, 0).getBoolean(PREVIEW_MODE_REDUCE_CLICK_STATUS, false)){
				Intent i = new Intent(this, HiddenSettingsActivity.class);
				startActivity(i);
			}
			else {
				// Without the flag, taps 6 to 10 show a countdown from 4 down to 0; on the 6th tap
				// the count is 6, so the toast says 4 taps. One toast is reused so repeated taps
				// update a single message.
				if (++secretClickCount > 5)
				{
					if (hiddenSettingsToast == null)
						hiddenSettingsToast = Toast.makeText(this, "You are " + (10 - secretClickCount) + " taps away from accessing hidden settings", Toast.LENGTH_SHORT);
					else
						hiddenSettingsToast.setText("You are " + (10 - secretClickCount) + " taps away from accessing hidden settings");
					hiddenSettingsToast.show();
				}
			}
			// On the tenth counted tap the counter goes back to zero and hidden settings opens.
			if(secretClickCount == 10){
				secretClickCount=0;
				Intent i = new Intent(this, HiddenSettingsActivity.class);
				startActivity(i);
			}
		}
		else {
			secretClickCount=0;

			if(button.equals(buttonLeft)){

				Intent i = new Intent(this, FeedbackActivity.class);
				startActivity(i);

			} else if(button.equals(buttonRight)){

				// A privacy URL from config opens in WebActivity; without one,
				// PrivacyPolicyActivity is opened instead.
				if(PRIVACY_URL != null){

					Intent i = new Intent(this, WebActivity.class);
					i.putExtra("Web activity extra title", "PRIVACY POLICY");
					i.putExtra("Web activity extra url", PRIVACY_URL);
					i.putExtra("Web Activity extra overview mode", true);
					i.putExtra("Web Activity extra wide viewport", true);
					i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
					i.putExtra("Web activity extra analytics minor res", "");
					startActivity(i);
				}
				else{
					Intent i = new Intent(this, PrivacyPolicyActivity.class);
					startActivity(i);
				}
			} else if(button.getTag() != null && button.getTag() instanceof YCUrl){
				YCUrl ycUri = (YCUrl) button.getTag();
				YCUrlResolver.get().resolveUrl(ycUri, this, URLResolver.LaunchType.PUSH_TOP);
			} else if(button.getTag() != null && "BEACON".equals(button.getTag())){
				onBeaconSettingClick(button);
			} else if(button.getTag() != null && button.getTag() instanceof ApplicationSettingsRow.Type){

				if(button.getTag().equals(ApplicationSettingsRow.Type.NOTIFICATION_LINK)){
					Intent i = new Intent(this, NotificationSettingsActivity.class);
					startActivity(i);
				}
			} else if(button.getTag() != null && "ACCOUNT".equals(button.getTag())){
				onAccountButtonClick(button);
			} else if (button.getTag() != null && "LINKED_ACCOUNTS".equals(button.getTag())) {
				// With no gate config or in STATIC mode, the local link screen opens with the SSO
				// config; in any other mode the configured link URL is resolved when it is
				// non-empty, and nothing happens otherwise.
				SSOGateConfigData ssoGateConfigData = BelravelAccountManager.getSsoGateConfigData();
				//no gate config means a legacy setup
				if((ssoGateConfigData == null || ssoGateConfigData.getSettingsMode() == SSOGateConfigData.SettingsMode.STATIC)) {
					Intent i = new Intent(this, LinkAccountActivity.class);
					i.putExtra("LinkAccountActivity accounts config", BelravelAccountManager.getSSOConfig());
					startActivity(i);
				} else{
					if(!TextUtils.isEmpty(ssoGateConfigData.getSettingsLinkUrl())){
						YCUrlResolver.get().resolveUrl(ssoGateConfigData.getSettingsLinkUrl(), this);
					}
				}
			}
			else
				onNotificationSettingClick(button);
		}
	}

	/**
	 * Logged in: asks for confirmation, then logs out synchronously and updates the row in place
	 * without a rebuild; cancel does nothing. Not logged in: sets loggingIn so onResume rebuilds
	 * the list on return, then starts the login flow.
	 */
	public void onAccountButtonClick(View button){

		if(BelravelAccountManager.isUserAuthenticated()){
			Popup.actionPopup(this, "Log Out", "Are you sure you want to log out?", new Runnable() {
				@Override
				public void run() {
					BelravelAccountManager.logoutSync(ApplicationSettingsActivity.this);
					accountLabel.setText("No Account Linked");
					IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
					((TextView) logoutButton).setText(R.string.log_in);

					//If multiple-login workflows are off, hide the button
					logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED ? View.VISIBLE : View.INVISIBLE);
					if (linkAccountsView != null) {
						linkAccountsView.setVisibility(View.GONE);
					}
				}
			}, getString(R.string.ok), new Runnable() {
				@Override
				public void run() {

				}
			}, getString(R.string.cancel));
		}
        else{
            loggingIn = true;
			startBelravelLogin();
		}

	}

	/**
	 * Uses the same mode rule as the linked-accounts click: no gate config or STATIC mode opens
	 * the landing page for the settings feature, otherwise the configured login URL is resolved
	 * when it is non-empty.
	 */
	private void startBelravelLogin() {
		SSOGateConfigData ssoGateConfigData = BelravelAccountManager.getSsoGateConfigData();
		if((ssoGateConfigData == null || ssoGateConfigData.getSettingsMode() == SSOGateConfigData.SettingsMode.STATIC)) {//no gate config means a legacy setup
			BelravelAccountManager.getLandingPromoConfig(SSOConfigData.SSOFeatureType.SETTINGS);
			startActivity(BelravelAccountManager.initLandingPage(this, SSOConfigData.SSOFeatureType.SETTINGS, null, true));
		} else{
			if(!TextUtils.isEmpty(ssoGateConfigData.getSettingsLoginUrl())){
				YCUrlResolver.get().resolveUrl(ssoGateConfigData.getSettingsLoginUrl(), this);
			}
		}
	}

	/**
	 * Any beacon-tagged view other than the enabled box counts as opting out, including the row
	 * view itself. Both boxes are set so that exactly one is checked, and the choice is stored at
	 * once with no server call.
	 */
	public void onBeaconSettingClick(View button)
	{
        if(button.equals(beaconEnabled)){
            beaconDisabled.setChecked(false);
            beaconEnabled.setChecked(true);
            beaconsOptedIn = true;
            SharedPreferences saved = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
            SharedPreferences.Editor editor = saved.edit();
            editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
            editor.commit();
        }
        else{
            beaconDisabled.setChecked(true);
            beaconEnabled.setChecked(false);
            beaconsOptedIn = false;
            SharedPreferences saved = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
            SharedPreferences.Editor editor = saved.edit();
            editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
            editor.commit();
        }
	}

	/**
	 * Only request code 12 is handled. RESULT_OK refreshes the account label and button text; any
	 * other result logs out synchronously and resets the row text.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data){
		super.onActivityResult(request, result, data);
		DLog.v("SSO", "onActivityResult rquest code: "+request);

		if(request == 12){
			if(result == Activity.RESULT_OK){
				String accountText = getUserAccountLabel();
				accountLabel.setText(accountText);
				((TextView)logoutButton.findViewById(R.id.button_full_text)).setText("Log Out");
				logoutButton.setVisibility(View.VISIBLE);
			}
			else{
				BelravelAccountManager.logoutSync(this);
				accountLabel.setText("No Account Linked");
				((TextView)logoutButton.findViewById(R.id.button_full_text)).setText("Log In");

			}
		}
	}




	/**
	 * Handles the opt-in pair and the per-tag pairs. A check box has already toggled itself when
	 * the click arrives, so isChecked here is the new state: an unchecked box means the user
	 * tapped a box that was already on, and the code checks it again and stops. Each pair is
	 * forced to show exactly one checked box.
	 */
	public void onNotificationSettingClick(View button)
	{
		//IGNORE CLICKS WHILE A REQUEST IS PENDING

		if(pending)
			return;
		//IF ENABLE SERVICE PRESSED
		if(button.equals(enabled))
		{
			disabled.setChecked(false);
			//WE JUST DONT WANT TO ALLOW YOU TO DISABLE AREADY ENABLED TAG
			if(!enabled.isChecked())
			{
				enabled.setChecked(true);
				DLog.v("enabled was already checked do nothing");
				return;
			}
			//ENABLE THE SERVICE
			DLog.v("enabling");
			enabled.setChecked(true);
			// onRegistrationSuccess then applies the default tags.
			enableNotifications();
		}
		//IF DISABLE SERVICE PRESSED
		else if (button.equals(disabled))
		{
			enabled.setChecked(false);
			//WE JUST DONT WANT TO ALLOW YOU TO ENABLE ALREADY NOT ENABLED TAG
			if(!disabled.isChecked())
			{
				disabled.setChecked(true);
				DLog.v("disabled is already checked do nothing");
				return;
			}
			//DISABLE THE SERVICE
			else
			{
				DLog.v("disabling");
				disabled.setChecked(true);
				// Opting out first turns off every tag; the opt-out itself is sent from
				// onSettingsUpdateSuccess.
				disableNotifications();
			}
		}
		//NOW WE DEAL WITH THE CHECKBOX LIST BEHAVEIOR
		else if (enableBoxes.contains(button))
		{
			// Per-tag on box; its partner off box is found in disableBoxes by tag id.
			CheckBox check = (CheckBox) button; //get the box
			NotificationTag tag = (NotificationTag) button.getTag(); //get the tag
			CheckBox opposite = checkBoxForId(disableBoxes, tag.tag_id); //get the right box

			//set the color because lollipop :(
			check.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			opposite.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

			opposite.setChecked(false);

			//WE JUST DONT WANT TO ALLOW YOU TO DISABLE AREADY ENABLED TAG
			if(!check.isChecked())
			{
				DLog.v(tag.description + " already on, do nothing");
				check.setChecked(true);
				return;
			}

			//IF THE SERVICE IS DISABLED, TAGS CAN'T BE ENABLED
			if(disabled.isChecked())
			{
				// The pair is set back to off after the popup, and no request is sent.
				Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
				check.setChecked(false);
				opposite.setChecked(true);
				return;
			}

			//TURNING ON
			check.setChecked(true);
			// box_new and box_old record which boxes to flip back if the server update fails:
			// onSettingsUpdateError checks every box_old entry and unchecks every box_new entry.
			box_new = new CheckBox[]{check};
			box_old = new CheckBox[]{opposite};
			
			//IF TAG HAS AN EXCLUSIVE MUST DISABLE
			if(tag.exclusive_id.length() > 0)
			{
				// exclusive_id names a tag that cannot be on together with this one. If it has no
				// row, checkBoxForId returns a new detached box, which starts unchecked, so the
				// else branch runs.
				CheckBox excl_check = checkBoxForId(enableBoxes, tag.exclusive_id); //tag to disable			
				NotificationTag excl_tag = (NotificationTag) excl_check.getTag();
				CheckBox excl_oposite = checkBoxForId(disableBoxes, tag.exclusive_id); //opposite of ^^

				//IF EXCL IS CHECKED CHANGE
				if(excl_check.isChecked())
				{
					excl_oposite.setChecked(true);
					excl_check.setChecked(false);
					box_new = new CheckBox[]{check, excl_oposite};
					box_old = new CheckBox[]{opposite, excl_check};
					// One request carries both changes. For example, turning on tag A whose
					// exclusive_id is B while B is on sends ids {A, B} with values {true, false},
					// and all four boxes are recorded for a revert.
					changeSettingStatus(new String[]{tag.tag_id, tag.exclusive_id}, new boolean[]{true, false});
					DLog.v("turning off exclusive for: " + tag.exclusive_id);
					return;
				} 
				else {//IF THE EXCL WAS ALREADY DISABLED KEEP IT OFF
					DLog.v(tag.exclusive_id + " already off, do nothing");
					excl_oposite.setChecked(true);
					excl_check.setChecked(false);
				}
			}
			//OTHERWISE JUST CHANGE SETTING
			changeSettingStatus(tag.tag_id, true);
		} 
		else if (disableBoxes.contains(button)){
			// Per-tag off box; after the click, checked means the tag is being turned off.
			CheckBox check = (CheckBox) button; //get the chech they clicked
			NotificationTag tag = (NotificationTag) button.getTag(); //get the tag  associate with it
			CheckBox opposite = checkBoxForId(enableBoxes, tag.tag_id); //get the box with that id

			opposite.setChecked(false);

			opposite.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			check.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			//IF WE JUST TURNED IT ON CHANGE NOTIFICATION STATUS
			if(check.isChecked())
			{				
				// While the opt-in row shows disabled, the pair is shown as on again and nothing
				// is sent.
				if(disabled.isChecked())
				{
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					check.setChecked(false);
					opposite.setChecked(true);
					return;
				}
				//IF WAS ALREADY ON AND JUST TURNING OFF
				else
				 {
					check.setChecked(true);
					box_new = new CheckBox[]{check};
					box_old = new CheckBox[]{opposite};
					changeSettingStatus(tag.tag_id, false);
					DLog.v("turning off: " + tag.description);
				}
			}
			//IF IT WE ARE JSUT RECHECKING, MAKE SURE IT LOOKS LIKE IT WAS ON
			else
			{
				DLog.v(tag.description + " already off, do nothing");
				check.setChecked(true);
			}
		}
	}

	//GET THE RIGHT CHECKBOX FROM THE ARRAY
	private CheckBox checkBoxForId(ArrayList<CheckBox> array, String tag_id)
	{
		// Returns the first box in the list whose NotificationTag has this id. When none matches
		// it returns a new CheckBox attached to nothing, so callers can set its state without a
		// null check. Every box in the list must carry a NotificationTag for the cast to hold.
		for(CheckBox check : array)
		{
			if(((NotificationTag)check.getTag()).tag_id.equals(tag_id))
					return check;
		}
		return new CheckBox(this);
	}

	private void enableNotifications()
	{
		// pending blocks further notification clicks until a registration callback clears it.
		pending = true;
		changeNotificationStatus(true);
	}

	private void disableNotifications()
	{
		// Builds one update that sets every tag in tag_data to false, hidden and test tags
		// included. For example, three tags give three ids with {false, false, false}. The opt-out
		// waits for onSettingsUpdateSuccess, which sees disabling and sends it.
		pending = true;
		disabling = true;
		//TURN EVERY TAG OFF FIRST, THEN OPT OUT ONCE THAT SUCCEEDS
		String [] tag_ids = new String[tag_data.size()];
		boolean [] bools = new boolean[tag_data.size()];
		for (int i = 0; i < tag_data.size(); i++)
		{
			tag_ids[i] = tag_data.get(i).tag_id;
			bools[i] = false;
		}
		changeSettingStatus(tag_ids, bools, true);
	}




	/**
	 * Shows the spinner when asked, then sends the opt-in or opt-out; the result arrives through
	 * onRegistrationSuccess or onRegistrationError.
	 */
	private void changeNotificationStatus(boolean opt_in, boolean showSpinner)
	{
		if(showSpinner)
			postShowSpinner();

		BetterC2DMManager.optIn(opt_in, this);
	}

	private void changeNotificationStatus(boolean opt_in)
	{
		changeNotificationStatus(opt_in, true);
	}

	/**
	 * GeofenceManager.init is called after every tag update, single or bulk; the result arrives
	 * through onSettingsUpdateSuccess or onSettingsUpdateError.
	 */
	private void changeSettingStatus(String tag_id, boolean enabled, boolean showSpinner)
	{
		if(showSpinner)
			postShowSpinner();

		BetterC2DMManager.updateSetting(tag_id, enabled, this);
		GeofenceManager.init(getApplication(), false);
	}

	private void changeSettingStatus(String tag_id, boolean enabled)
	{
		changeSettingStatus(tag_id, enabled, true);
	}

	/**
	 * Bulk form: tag_id and enabled are parallel arrays, with entry i of enabled applying to entry
	 * i of tag_id.
	 */
	private void changeSettingStatus(String[] tag_id, boolean[] enabled, boolean showSpinner)
	{
		if(showSpinner)
			postShowSpinner();

		BetterC2DMManager.updateSetting(tag_id, enabled, this);
		GeofenceManager.init(getApplication(), false);
	}

	private void changeSettingStatus(String[] tag_id, boolean[] enabled)
	{
		changeSettingStatus(tag_id, enabled, true);
	}



	/**
	 * The spinner and pending are cleared first so the screen accepts clicks again. After a new
	 * registration the default tags are applied on the UI thread, because setDefaultTags changes
	 * check boxes; codes other than the two listed show nothing.
	 */
	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {

		postHideSpinner();
		pending = false; //done processing

		//GO THROUGH CODES AND POPUP AS NECESSARY
		switch(code)
		{
			case REGISTRATION_SUCCESS:
				Popup.popup(this, "Registration Successful", "You are now registered to receive push notifications! Please select your desired message types.");
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						setDefaultTags();
						IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
						IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
					}
				});

				break;
			case UNREGISTRATION_SUCCESS:
				Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");

				IntegrationEventManager.performActionEvent("gcm tag unregister action type", BetterC2DMManager.getTagData());
				break;
		}
	}

	/**
	 * Sends each tag's enabled_by_default value, except that the three login-bound tags are sent
	 * as off unless their login is present; for example, STH with enabled_by_default true and no
	 * authorization is sent as false. The boxes are set from enabled_by_default alone, and the
	 * bulk update goes out without a spinner.
	 */
	private void setDefaultTags()
	{
		String[] tag_ids = new String[tag_data.size()];
		boolean[] bools = new boolean[tag_data.size()];
		for(int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag tag = tag_data.get(i);
			tag_ids[i] = tag.tag_id;
			
			if(tag.tag_id.equalsIgnoreCase("STH"))
			{
				bools[i] = tag.enabled_by_default && (TicketmasterManager.isAuthorized());
			} else if(tag.tag_id.equals("PENS_POINTS")){
                bools[i] = tag.enabled_by_default && (BelravelAccountManager.isUserAuthenticated());
            }
			else if(tag.tag_id.equals("SSO_EXCLUSIVES")){
				bools[i] = tag.enabled_by_default && (BelravelAccountManager.isUserAuthenticated());
			}
			else
			{
				bools[i] = tag.enabled_by_default;
			}

			CheckBox enable = checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disable = checkBoxForId(disableBoxes, tag.tag_id);

			enable.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
			disable.setButtonTintList(ColorStateList.valueOf(Color.parseColor(strColor)));

			disable.setChecked(!tag.enabled_by_default);
			enable.setChecked(tag.enabled_by_default);

		}
		changeSettingStatus(tag_ids, bools, false);
	}

	/**
	 * BetterC2DMManager state is cleared each time the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		BetterC2DMManager.clearState();
	}

	/**
	 * Clears pending and shows a message for three known codes; other codes show none. The opt-in
	 * boxes are then reset on the UI thread from HAS_OPTED_IN, which undoes the check made at
	 * click time. onSettingsUpdateError also calls this with UNREGISTRATION_ERROR_GENERAL.
	 */
	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode code) {

		postHideSpinner();
		pending = false;
		switch(code)
		{
			//REGISTRATION ERROR - DIFFERENTLY WORDED POPUP DEPENDING ON TYPE OF ERROR
			case REGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Registration Error",
						"There was a problem registering your device.  Please check your network connection and try again.");
				break;
			case UNREGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Unregistration Error",
						"There was a problem unregistering your device.  Please check your network connection and try again.");
				break;
			case REGISTRATION_ERROR_DEVICE_ID:
				Popup.popup(this, "Registration Error",
						"Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@mobile-support.example and specify your device model and OS version.");
				break;
		}
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(enabled != null && disabled != null)
				{
					enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
					disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
				}
			}
		});
	}

	/**
	 * Reports the new tag data, then completes a pending opt-out; disabling is cleared before the
	 * opt-out is sent so a later settings update is not followed by another opt-out.
	 */
	@Override
	public void onSettingsUpdateSuccess() {
		postHideSpinner();
		pending = false;
		
		IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());

		//if we just turned ALL the settings off so unregister
		if(disabling)
		{
			disabling = false;
			changeNotificationStatus(false);
		}
	}

	/**
	 * During an opt-out, a failed tag update is reported as an unregistration error, which resets
	 * the opt-in boxes; otherwise a popup is shown and the boxes recorded in box_old and box_new
	 * are flipped back on the UI thread.
	 */
	@Override
	public void onSettingsUpdateError() {
		postHideSpinner();
		pending = false;

		if(disabling)
		{
			disabling = false;
			onRegistrationError(BetterC2DMManager.C2DMCode.UNREGISTRATION_ERROR_GENERAL);
			return;
		}

		Popup.popup(this, 
				getResources().getString(R.string.push_error_title), 
				getResources().getString(R.string.push_error_message));

		//REVERT CHECKBOX UI
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				//we've error, set old back to checked. This is not nessecaruly extremely accurate
				//but should get the job done without running into synchronization issues
				if(box_old != null && box_old.length > 0)
				{
					for(int i = 0; i < box_old.length; i++)
						box_old[i].setChecked(true);
				}

				//AND UNSET THE NEW
				if(box_new != null && box_new.length > 0)
				{
					for(int i = 0; i < box_new.length; i++)
						box_new[i].setChecked(false);
				}
			}
		});
	}

	/**
	 * Written by onNotificationSettingClick just before a single-tag request; setDefaultTags and
	 * disableNotifications do not set them.
	 */
	private CheckBox[] box_old, box_new; //used to revert checkboxes when a settings update fails

    @Override
    protected int getAnalyticsMajorResource() {
        // Supplies the settings analytics resource to the base class.
        return R.string.analytics_res_major_settings_app;
    }
}
