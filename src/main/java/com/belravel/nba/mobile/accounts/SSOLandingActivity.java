/*
 * Shows a configurable sign-in landing page that gates a feature, and sends the user into that
 * feature once the needed accounts are in place. onCreate reads the feature link, the feature type
 * and the info-gate extras. It then loads the promo config for that type and builds a title, text,
 * images and one button for each configured auth button. A tap starts a login or registration
 * activity for result, or the Facebook SDK login, and sets a per-provider workflow flag.
 * onActivityResult, the static TMSSOListener and the mSSOCallback listener read those flags to
 * chain login, registration and account linking. A chain ends in endAuthSequence or endSequence,
 * which clear a flag and then return a result, reopen the info gate or launch the feature.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.bus.events.YCLoginCompleteEvent;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscription;

/**
 * Implements OnClickListener for its own buttons and the alert close button, and
 * ImageCacheListener so ImageCache can hand back the images that populate asks it to fetch.
 */
public class SSOLandingActivity extends YinzMenuActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    /**
     * Key for the feauture title text placed in the intent that starts the Landing Activity
     */
    public static final String KEY_FEATURE_TITLE = "sso feature title";

    /**
     * Key for the feauture ycurl string placed in the intent that starts the Landing Activity
     */
    public static final String EXTRA_FEATURE_YC_URL = "sso feature ycurl";

    /**
     * Key for the featue's type e.g. "amex"
     */
    public static final String EXTRA_FEATURE_ID = "sso feature id";

    /**
     * Used as width over height to derive the carousel height from the display width in
     * populateViews.
     */
    public static final float orig_thumb_aspect_ratio = 1.8214285F;
    public static String CONFIG_URL = "";

    /**
     * Request codes for startActivityForResult. onActivityResult treats both the same way and
     * forwards every other request code to the Facebook CallbackManager.
     */
    public static final int REQUEST_CODE_REGISTER = 10;
    public static final int REQUEST_CODE_PW_LOGIN = 12;

    /**
     * Result extra holding the name of an SSOResultCode constant; onActivityResult turns the name
     * back into the enum with Enum.valueOf.
     */
    public static final String YC_SSO_RESULT_CODE = "YC SSO auth result code";
    /**
     * Result extra holding serialized AccountCredentials from a third-party login; they are kept
     * in mLoginCreds until the account can be linked.
     */
    public static final String YC_SSO_SERVICE_CREDS = "YC SSO third party service auth credentials";

    private static final String PREFS_FILE_NAME = "Home activity shared preferences";
    public static final String TWITTER_LABEL_OFFSET = "          ";
    public static final String EXTRA_EMBEDDED_MODE = "sso feature embedded";

    private volatile boolean hasRun = false;

    /**
     * Type passed to the last authenticateWithThirdPartyCreds call; onFailure reads it to pick a
     * registration workflow when the server reports that no account exists.
     */
    private AuthenticationType mAuthType;
    /**
     * Third-party credentials that arrive with THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION. They are
     * held while the registration activity runs and passed to linkAccount once it returns.
     */
    private AccountCredentials mLoginCreds;
    /**
     * Credentials of the last linkAccount call; error popups use its accountType to clear the
     * matching workflow flag through endSequence.
     */
    private AccountCredentials mLinkCreds;

    /**
     * Copied from the intent and handed on unchanged to InfoGateActivity when the flow returns to
     * the info gate.
     */
    private String alwaysLaunchFormString;

    protected LinearLayout buttonFrame;

    private Subscription tmSSOLogoutSubscription;
    private Subscription tmSSOLoginSubscription;

    /**
     * Filled from the extraData of the TICKETMASTER_PRESENCE login step in startTMArcticsLogin.
     * handleTMArchticsLinkError shows the host-login popup only when the title and the message are
     * both non-empty, and adds a LOG OUT button when this flag is true.
     */
    private boolean loggedInToHostShowLogoutButton = false;
    private String loggedInToHostErrorTitle;
    private String loggedInToHostErrorMessage;

    private FrameLayout carouselFrame;
    protected View rootFrame;

    /**
     * dismissUserTnCs returns early while this is false, so whoever shows the terms must set it
     * for them to be removed.
     */
    protected boolean termsShowing;

    protected ImageView background;
    protected ImageView foreground;
    protected boolean isAmexWorkflow;
    protected TextView description;
    protected TextView pageTitle;
    protected LoginButton buttonFacebook;


    private FrameLayout contentFrame;
    protected TextView alertTextView;
    protected View alertView;
    private PageControl page_indicator;
    protected View alertCloseButton;

    /**
     * True when the promo config gives a non-empty URL. The background flag also picks white over
     * black text and decides whether a foreground image alone may mark the page loaded.
     */
    private boolean hasBackgroundImage;
    private boolean hasForegroundImage;
    private boolean loaded;
    private boolean hasAcceptedTerms;

    private AuthedUserAccounts accounts;

    /**
     * Landing config for featureType, read in onCreate; populate expects its title, text and URL
     * strings and its button list to be non-null.
     */
    private SSOConfigData.PromoConfig promoConfig;

    /**
     * Created along with the Facebook button in inflateButtons and stopped in onDestroy.
     */
    private ProfileTracker profileTracker;

    private String title;

    /**
     * Feature to enter once sign-in completes, taken from the info-gate extra when that is set and
     * otherwise from EXTRA_FEATURE_YC_URL; it is null when neither is present.
     */
    private YCUrl featureYCUrl;
    private String featureType;
    /**
     * Set only when the page is launched from an info gate. Together with featureYCUrl it makes
     * the end of the flow reopen InfoGateActivity instead of launching the feature.
     */
    private String infoGateID;

    /**
     * In embedded mode a finished flow returns result code 333 to the caller and finishes, and
     * hideorshowBottomNav hides the bottom nav.
     */
    private boolean isEmbeddedMode;

    /**
     * True while an authenticate or link request is in flight. The Facebook ProfileTracker ignores
     * profile changes while it is set, so the same login is not sent twice.
     */
    private boolean authenticating;

    private Bitmap bgImage;
    private Bitmap image;

    private int headline_height;
    private int portraitDisplayWidth;

    /**
     * Created before super.onCreate; onActivityResult passes it every result whose request code is
     * not one of this class's two codes.
     */
    private CallbackManager callbackManager;

    private int color;

    /**
     * Workflow flags. A button click sets one, onActivityResult and endAuthSequence branch on them
     * in a fixed order, and endSequence or a cancelled result clears them.
     */
    private boolean isFacebookWorkflow;
    private boolean isTicketmasterWorkflow;
    private boolean isTMArcticsWorkflow;

    /**
     * Set by the TMSSOListener failure callback and read by handleTMArchticsLinkError to decide
     * whether to show the host-login popup.
     */
    private boolean isTMHostLogin;

    private boolean isOnesportWorkflow;
    private boolean isCleengWorkflow;
    private boolean is500FriendsLoginWorkflow;
    private boolean is500FriendsRegisterWorkflow;
    private boolean isVeritixWorkflow;
    private boolean isInvisionWorkflow;
    private boolean isSeatgeekWorkflow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // The info-gate keys win over the EXTRA_ keys when they hold a non-empty string; otherwise
        // the EXTRA_ value is used, which may be null.
        String featureUrl = null;
        if(!TextUtils.isEmpty(intent.getStringExtra("auth info gate feature ycurl")))
            featureUrl = intent.getStringExtra("auth info gate feature ycurl");
        else
            featureUrl = intent.getStringExtra(EXTRA_FEATURE_YC_URL);

        // featureYCUrl stays null when no feature link came in, and later code checks for that
        // before using it.
        if(featureUrl != null)
            featureYCUrl = new YCUrl(featureUrl);

        if(!TextUtils.isEmpty(intent.getStringExtra("auth info gate feature id")))
            featureType = intent.getStringExtra("auth info gate feature id");
        else
            featureType = intent.getStringExtra(EXTRA_FEATURE_ID);

        // Unlike the two values above, infoGateID and alwaysLaunchFormString are set only when
        // their extras are non-empty, so otherwise they stay null.
        if(!TextUtils.isEmpty(intent.getStringExtra("info gate id")))
            infoGateID = intent.getStringExtra("info gate id");

        if(!TextUtils.isEmpty(intent.getStringExtra("auth info gate always launch form")))
            alwaysLaunchFormString = intent.getStringExtra("auth info gate always launch form");

        isEmbeddedMode = getIntent().getBooleanExtra(EXTRA_EMBEDDED_MODE, false);

        // Read once here; checkTnCs asks BelravelAccountManager again each time it runs.
        hasAcceptedTerms = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.fromString(featureType)) ;

        DLog.v("SSO", "COnfiguring sso landing page for type: " + featureType);
        DLog.v("SSO", "User has accepted necessary terms: " + hasAcceptedTerms);

        // promoConfig must be non-null, because the logs right after this line dereference it, and
        // so does populate.
        promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);

        DLog.v("SSO", "Found promoConfig image url: " + promoConfig.imageUrl);
        DLog.v("SSO", "Found promoConfig description: " + promoConfig.description);
        DLog.v("SSO", "Found promoConfig buttons: " + promoConfig.buttons.size());

        // The Facebook SDK needs its CallbackManager to receive activity results. It is created
        // here so the default branch of onActivityResult always has one.
        callbackManager = CallbackManager.Factory.create();

        // populate runs after super.onCreate and uses the views that populateViews assigns, so
        // those views must exist by this point.
        super.onCreate(savedInstanceState);

        populate();

        //Ticketmaster Presence login activity static listener
        TicketmasterPresSSOLoginActivity.mListener = new TMSSOListener() {
            // The presence login activity is started without a request code and reports back
            // through this listener in its static field, which keeps a reference to this activity
            // until onDestroy clears it. On success, isTMArcticsWorkflow, set by the click, makes
            // endAuthSequence clear that flag and continue into the feature.
            @Override
            public void onTMSSOSuccess() {
                updateProfileAndEnterFeature();
            }

            @Override
            public void onTMSSOFailure(boolean isTMHostLogin, SSOErrorResponse response) {
                // Whether the failure came from a host login is stored first, because
                // handleTMArchticsLinkError reads it.
                SSOLandingActivity.this.isTMHostLogin = isTMHostLogin;
                handleTMArchticsLinkError(response);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the Facebook ProfileTracker so that profile changes stop reaching this activity.
        if(profileTracker != null)
            profileTracker.stopTracking();

        featureYCUrl = null;
        featureType = null;
        isTMHostLogin = false;

        isEmbeddedMode = false;

        // Clears the static listener so presence login callbacks no longer reach this destroyed
        // activity.
        TicketmasterPresSSOLoginActivity.mListener = null;

        super.onDestroy();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        getResources();

        // title is null until populate copies promoConfig.title into it, so a call made before
        // that shows an empty title.
        String titleText = title;

        if(titleText == null)
            titleText = "";

        setTitle(titleText);
    }

    @Override
    protected void populateViews() {
        // The page and its buttons start hidden, and the alert starts gone; populate and
        // onImageRetreived make the page and buttons visible.
        setContentView(R.layout.sso_landing_activity);

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        rootFrame = findViewById(R.id.loyalty_landing_root_frame);
        rootFrame.setVisibility(View.INVISIBLE);

        buttonFrame = (LinearLayout) findViewById(R.id.button_frame);
        buttonFrame.setVisibility(View.INVISIBLE);

        foreground = (ImageView) findViewById(R.id.foreground_image);
        background = (ImageView) findViewById(R.id.background_image);

        // The alert and its close button are looked up inside rootFrame, and the close button
        // reports its taps to this activity's onClick.
        alertView = rootFrame.findViewById(R.id.amex_alert_view);

        alertCloseButton = alertView.findViewById(R.id.alert_button_close);
        alertCloseButton.setOnClickListener(this);
        alertTextView = (TextView) alertView.findViewById(R.id.alert_text);
        alertView.setVisibility(View.GONE);

        /*
         * Content elements
         */
        description = (TextView) findViewById(R.id.description);
        pageTitle = (TextView) findViewById(R.id.page_title);

        portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;
        int titleHeight = UiUtils.pixelsFromDips(44, this);
        // The carousel height comes from the display width; with a 1080 px width, 1080 / 1.8214285
        // is about 592.9, and the int cast keeps 592 px.
        headline_height = (int)((float)portraitDisplayWidth/orig_thumb_aspect_ratio);

        /*
         * Carousel views
         */
        carouselFrame = (FrameLayout) findViewById(R.id.dashboard_carousel_frame);
        page_indicator = (PageControl) findViewById(R.id.detail_page_indicator);
        page_indicator.setVisibility(View.GONE);

        // The carousel frame is sized to full width by headline_height but stays hidden, as does
        // the page indicator.
        carouselFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height));
        carouselFrame.setVisibility(View.GONE);
    }

    private void populate()
    {
        // The title is copied before populateTitlebar runs so the title bar shows
        // promoConfig.title.
        title = promoConfig.title;
        populateTitlebar();

        // An empty URL string means there is no image; a null URL would throw here.
        hasBackgroundImage = promoConfig.mobileBackgroundUrl.length() > 0;
        hasForegroundImage = promoConfig.imageUrl.length() > 0;

        if(pageTitle != null)
        {
            if(promoConfig.pageTitle.length() > 0)
            {
                pageTitle.setText(promoConfig.pageTitle);
                pageTitle.setVisibility(View.VISIBLE);
            }
            else{
                pageTitle.setVisibility(View.GONE);
            }

            // Text is white over a background image and black on a plain page.
            pageTitle.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_black));
        }

        if(description != null)
        {
            if(promoConfig.description.length() > 0)
            {
                description.setText(promoConfig.description);
                description.setVisibility(View.VISIBLE);
            }
            else{
                description.setVisibility(View.GONE);
            }
            description.setTextColor(hasBackgroundImage ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_black));
        }

       /*
        * Populate the buttons
        */
        inflateButtons(promoConfig.buttons, buttonFrame);

        // A cached image is applied at once and marks the page loaded. Otherwise ImageCache
        // fetches it and calls onImageRetreived with rootFrame as the tag, which lets that
        // callback tell the background apart from the foreground.
        if(hasBackgroundImage)
        {
            if(ImageCache.containsImageForUrl(promoConfig.mobileBackgroundUrl))
            {
                bgImage = ImageCache.cachedImageForUrl(promoConfig.mobileBackgroundUrl);
                background.setImageBitmap(bgImage);
                loaded = true;
                buttonFrame.setVisibility(View.VISIBLE);
                rootFrame.setVisibility(View.VISIBLE);
            }
            else {
                ImageCache.retreiveImage(mainHandler, promoConfig.mobileBackgroundUrl, SSOLandingActivity.this, rootFrame);
            }
        }

        if(hasForegroundImage)
        {
            if(ImageCache.containsImageForUrl(promoConfig.imageUrl))
            {
                image = ImageCache.cachedImageForUrl(promoConfig.imageUrl);
                ImageFormatter.setFullWidthImage(image, foreground, this);
                foreground.setVisibility(View.VISIBLE);

                // A foreground image alone marks the page loaded only when there is no background
                // image to wait for.
                if(!hasBackgroundImage) {
                    loaded = true;
                    buttonFrame.setVisibility(View.VISIBLE);
                    rootFrame.setVisibility(View.VISIBLE);
                }
            }
            else {
                // The foreground fetch passes the foreground ImageView itself as the tag.
                ImageCache.retreiveImage(mainHandler, promoConfig.imageUrl, SSOLandingActivity.this, foreground);
            }
        }

        alertView.setVisibility(View.GONE);

        // These lines run after both image branches, so the page and its buttons are shown even
        // while images are still being fetched.
        buttonFrame.setVisibility(View.VISIBLE);
        rootFrame.setVisibility(View.VISIBLE);
    }

    private void inflateButtons(ArrayList<SSOConfigData.AuthButton> promoButtons, LinearLayout frame) {
        DLog.v("SSO", "Button count: " + promoButtons.size());
        // color holds the parsed primary color; Color.parseColor throws IllegalArgumentException
        // if the config string is not a valid color.
        color = Color.parseColor(BaseConfig.getPrimaryColor());

        // Buttons are added in config order. Login and registration buttons for the account system
        // itself are skipped for a signed-in user, spacer included, because continue jumps past
        // the whole loop body.
        for(final SSOConfigData.AuthButton button: promoButtons)
        {
            /*
             * Don't show belravel login or registration if already logged in
             */
            if((button.type == SSOConfigData.WorkflowType.BELRAVEL_LOGIN || button.type == SSOConfigData.WorkflowType.BELRAVEL_REGISTER) &&
                    BelravelAccountManager.isUserAuthenticated())
                continue;

            // The Facebook button does not use this activity's onClick. Its own listener starts
            // the SDK login, so onClick never reads its AuthButton tag.
            if(button.type == SSOConfigData.WorkflowType.FACEBOOK) {
                View fbBtnView = inflate.inflate(getNativeColorButtonResId(), null);
                getAppCustomizations().overrideTextColor((TextView) fbBtnView.findViewById(R.id.button_text));

                ((TextView) fbBtnView.findViewById(R.id.button_text)).setText(button.label);
                fbBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SSOConfigData.AuthAccount authAccount = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
                        // Read permissions come from the FACEBOOK auth account config; an empty
                        // list falls back to asking only for email.
                        if(authAccount.permissions.size() > 0) {
                            for(String permission: authAccount.permissions)
                            {
                                DLog.v("SSO|Facebook", "Facebook LoginButton Permission: " + permission);
                            }
                            LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, authAccount.permissions);
                        }else {
                            LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, Arrays.asList("email"));
                        }
                    }
                });

                fbBtnView.setTag(button);
                frame.addView(fbBtnView);

                // An SDK ProfileTracker starts tracking when it is constructed, so the profile set
                // by a finished Facebook login arrives here. The flag check limits this to results
                // that onActivityResult marked as Facebook, and authenticating blocks a repeat
                // while a request is already out.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        if(isFacebookWorkflow && !authenticating) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DLog.v("Facebook|SSO", "FacebookManager.getAccessToken() received");
                                    // A signed-in user only gets the Facebook account linked; for
                                    // anyone else the Facebook token is used to sign in.
                                    if(BelravelAccountManager.isUserAuthenticated()){
                                        DLog.v("SSO|Facebook", "Found user already authed, just Linking Facebook");
                                        linkFacebookAccount();
                                    }else{
                                        DLog.v("SSO|Facebook", "Found user NOT authed, calling authenticateWithThirdPartyCreds for Facbeook" );
                                        authenticateWithThirdPartyCreds(AuthenticationType.FACEBOOK, null);
                                    }
                                }
                            });
                        }
                    }
                };
            }else {

                // All other buttons go through this activity's onClick, which branches on the tag.
                View view = inflate.inflate(getNativeColorButtonResId(), null);
                ((TextView) view.findViewById(R.id.button_text)).setText(button.label);
                getAppCustomizations().overrideTextColor((TextView) view.findViewById(R.id.button_text));

                view.setOnClickListener(this);

                // A buttonType of skip or close, in any letter case, gets the plain tag "skip" so
                // onClick can open the feature directly; every other button carries its
                // AuthButton.
                if(!TextUtils.isEmpty(button.buttonType) && (button.buttonType.equalsIgnoreCase("skip") || button.buttonType.equalsIgnoreCase("close")))
                    view.setTag("skip");
                else
                    view.setTag(button);
                frame.addView(view);
            }

            // An empty TextView, 1 px wide and as tall as the 2x content margin, spaces each
            // button from the next.
            TextView divider = new TextView(this);
            divider.setLayoutParams(new ViewGroup.LayoutParams(1, (int) getResources().getDimension(R.dimen.activity_content_margin_2x)));
            frame.addView(divider);
        }
    }

    /**
     * Layout used for every button; a subclass can return another layout, as long as it has a
     * button_text TextView.
     */
    protected int getNativeColorButtonResId()
    {
        return R.layout.color_button_full;
    }

    @Override
    public void onClick(View v) {
        // Taps on the full overlay are ignored and never reach super.onClick.
        if (v.equals(fullOverlayView)) {
            return;
        }else if(v.getTag().toString().matches("skip"))
        {
            // Reopens the feature with skipSSO=true and replaces this activity. The text is
            // appended as-is after &, so a link ending "?id=7" becomes "?id=7&skipSSO=true".
            // Nothing opens when there is no feature link.
            if(featureYCUrl != null) {
                DLog.v("SSO", "Feature ycurl: " + featureYCUrl.toStringUrl());
                YCUrl skipSsoUrl = new YCUrl(featureYCUrl.toStringUrl()+"&skipSSO=true");
                startActivity(YCUrlResolver.get().resolveUrl(skipSsoUrl, SSOLandingActivity.this, URLResolver.LaunchType.REPLACE_TOP));
            }
            return;
        } else if(v.getTag() instanceof SSOConfigData.AuthButton) {
            SSOConfigData.AuthButton button = (SSOConfigData.AuthButton) v.getTag();
            // A button type with no configured workflow is logged and dropped without reaching
            // super.onClick.
            SSOConfigData.Workflow workflowConfig = BelravelAccountManager.getWorkflow(button.type);
            if(workflowConfig == null) {
                DLog.v("SSO", "Found null workflow for type: " + button.type);
                return;
            }
            DLog.v("SSO", "Calling onClick() for auth button type: " + button.type);
            // Each third-party case sets its workflow flag before starting the activity, so the
            // later result can be matched to it. The signed-in state is passed so the login
            // activity links the account instead of signing in.
            switch(button.type) {
                case BELRAVEL_LOGIN:
                    startBelravelLogin(workflowConfig);
                    break;
                case BELRAVEL_REGISTER:
                    startBelravelRegistration(workflowConfig, null);
                    break;
                case TICKETMASTER:
                    isTicketmasterWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                // TICKETMASTER_PRESENCE starts its activity without a request code; its outcome
                // comes back through the static TMSSOListener set in onCreate.
                case TICKETMASTER_PRESENCE:
                    isTMArcticsWorkflow = true;
                    startTMArcticsLogin(workflowConfig, featureType, BelravelAccountManager.isUserAuthenticated());
                    break;
                case ONESPORT:
                    isOnesportWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                case CLEENG:
                    isCleengWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                case FF_LOGIN:
                    is500FriendsLoginWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                case FF_REGISTER:
                    is500FriendsRegisterWorkflow = true;
                    startThirdPartyNativeRegistration(workflowConfig);
                    break;
                // VERITIX and VERITIX2 share one flag; onActivityResult picks whichever of their
                // workflow configs exists.
                case VERITIX:
                case VERITIX2:
                    isVeritixWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                case INVISION:
                    isInvisionWorkflow = true;
                    startThirdPartyNativeLogin(workflowConfig, BelravelAccountManager.isUserAuthenticated());
                    break;
                // These two open the button's own link only; no flag is set and no result is
                // awaited.
                case TICKETMASTER_REGISTER:
                case YC_URL:
                    launchYCurl(button);
                    break;
            }
        }

        // Reached after an auth button is handled and for any view whose tag is neither "skip" nor
        // an AuthButton.
        super.onClick(v);
    }

    private void launchYCurl(SSOConfigData.AuthButton button) {
        startActivity(YCUrlResolver.get().resolveUrl(button.ycurl, this));
    }

    /**
     * Outcomes that a login or registration activity reports by name in the YC_SSO_RESULT_CODE
     * extra. onActivityResult acts on the success, link and registration codes.
     * THIRD_PARTY_LOGIN_FAILED_LOOKUP and THIRD_PARTY_LOGIN_INVALID_CREDENTIALS match no case
     * there and leave the page as it is.
     */
    public enum SSOResultCode{
        THIRD_PARTY_LOGIN_SUCCESS,
        THIRD_PARTY_LOGIN_FAILED_LOOKUP,
        THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
        THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
        THIRD_PARTY_YC_REGISTRATION_SUCCESS,
        LINK_ACCOUNT_SUCCESS,
        LINK_ACCOUNT_FAILURE
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow
                + " isTicketmasterWorkflow: " + isTicketmasterWorkflow + " isOnesportWorkflow " + isOnesportWorkflow
                + " isAmexWorkflow " + isAmexWorkflow + " isCleengWorkflow " + isCleengWorkflow);
        // The result name must match a constant exactly; any other non-null string makes
        // Enum.valueOf throw IllegalArgumentException. Missing data or a missing extra leaves
        // ssoResultCode null.
        SSOResultCode ssoResultCode = null;
        String resultString = null;
        if(data != null) {
            resultString = data.getStringExtra(YC_SSO_RESULT_CODE);
            DLog.v("SSO", "Found SSO result code: " + resultString);
        }

        if(resultString != null) {
            ssoResultCode = Enum.valueOf(SSOResultCode.class, resultString);
        }

        switch (requestCode)
        {
            case REQUEST_CODE_REGISTER:
            case REQUEST_CODE_PW_LOGIN:
                // Flags are tested in a fixed order: Facebook, then isAmexWorkflow, then the other
                // third-party flags. The first flag that is set decides what happens.
                if (resultCode == RESULT_OK) {
                    DLog.v("SSO", "Found SSO resultCode OK");
                    // A set Facebook flag here means the user was sent to register or sign in
                    // after a Facebook sign-in found no account, so the Facebook token is now
                    // linked to that account.
                    if(isFacebookWorkflow) {
                        DLog.v("SSO|Facebook", "Successful FB auth, now linking FB Account from onActivityResult()");
                        linkFacebookAccount();
                    }else if(isAmexWorkflow)  {
                        DLog.v("SSO", "Successful remote Amex auth, now authenticating with YC SSO server");
                        authenticateWithThirdPartyCreds(AuthenticationType.AMEX, null);
                    }else if(isTicketmasterWorkflow || isOnesportWorkflow || isCleengWorkflow ||
                            is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow ||
                            isVeritixWorkflow || isInvisionWorkflow) {
                        // A null result code with a third-party flag set does nothing and leaves
                        // the flag set.
                        if(ssoResultCode != null) {
                            switch(ssoResultCode) {

                                case THIRD_PARTY_LOGIN_SUCCESS:
                                case LINK_ACCOUNT_SUCCESS:
                                    DLog.v("SSO", "Successful 3P link, launching sso feature");
                                    // A login or link success ends the sequence for whichever flag
                                    // is set.
                                    updateProfileAndEnterFeature();
                                    break;

                                case LINK_ACCOUNT_FAILURE:
                                    // A failed link shows a fixed message and leaves the flag set,
                                    // so the user can try again from this page.
                                    Popup.popup(this, "Authentication Error", "There was a problem authenticating this account.  Please try again later.");
                                    break;
                                case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION:
                                    DLog.v("SSO", "Successful 3P auth but no existing account, so proceed to registration");

                                    // The third-party credentials are kept in a field so they can
                                    // be linked after the Belravel registration comes back in a
                                    // later call.
                                    mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);

                                    // Each flag restarts registration with its own workflow config
                                    // and the saved credentials, which travel in the registration
                                    // intent. is500FriendsLoginWorkflow and
                                    // is500FriendsRegisterWorkflow both use the FF_LOGIN config.
                                    if(isTicketmasterWorkflow) {
                                        SSOConfigData.Workflow tmWorkflowConfig =
                                                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
                                        startBelravelRegistration(tmWorkflowConfig, mLoginCreds);
                                    }else if(isOnesportWorkflow) {
                                        SSOConfigData.Workflow onesportWorkflowConfig =
                                                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.ONESPORT);
                                        startBelravelRegistration(onesportWorkflowConfig, mLoginCreds);
                                    }else if(isCleengWorkflow) {
                                        SSOConfigData.Workflow cleengWorkflowConfig =
                                                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.CLEENG);
                                        startBelravelRegistration(cleengWorkflowConfig, mLoginCreds);
                                    }else if(is500FriendsLoginWorkflow) {
                                        SSOConfigData.Workflow friendsConfig =
                                                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);
                                        startBelravelRegistration(friendsConfig, mLoginCreds);
                                    }else if(is500FriendsRegisterWorkflow) {
                                        SSOConfigData.Workflow friendsConfig =
                                                BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);
                                        startBelravelRegistration(friendsConfig, mLoginCreds);
                                    }else if(isVeritixWorkflow) {
                                        // VERITIX wins when its workflow is configured and
                                        // VERITIX2 is used otherwise, matching the click that sets
                                        // one flag for either type.
                                        SSOConfigData.Workflow veritixConfig =
                                                BelravelAccountManager.getWorkflow(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX) != null ?
                                                SSOConfigData.WorkflowType.VERITIX : SSOConfigData.WorkflowType.VERITIX2
                                        );
                                        startBelravelRegistration(veritixConfig, mLoginCreds);
                                    }else if(!isAmexWorkflow) {
                                        if(isInvisionWorkflow) {
                                            SSOConfigData.Workflow invisionConfig =
                                                    BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.INVISION);
                                            startBelravelRegistration(invisionConfig, mLoginCreds);
                                        }
                                    }

                                    break;
                                // This is the second half of the chain. A login returned
                                // THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION, its credentials went
                                // into mLoginCreds and registration started. Registration now
                                // returns here, and mLoginCreds is linked to the new account. Each
                                // branch ends in linkAccount, whose success runs
                                // updateProfileAndEnterFeature.
                                case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
                                    DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
                                    if(isTicketmasterWorkflow) {
                                        if(mLoginCreds != null)
                                            DLog.v("SSO", "Found TM account credentials: account: " + mLoginCreds.accountId);
                                        else
                                            DLog.v("SSO", "TM CREDS NULL");

                                        linkTMAccount(mLoginCreds);
                                    }else if(isOnesportWorkflow) {
                                        if(mLoginCreds != null)
                                            DLog.v("SSO", "Found Onesport account credentials: account: " + mLoginCreds.accountId);
                                        else
                                            DLog.v("SSO", "Onesport CREDS NULL");

                                        linkOnesportAccount(mLoginCreds);
                                    }else if(isCleengWorkflow) {
                                        if(mLoginCreds != null)
                                            DLog.v("SSO", "Found Cleeng account credentials: account: " + mLoginCreds.accountId);
                                        else
                                            DLog.v("SSO", "Cleeng CREDS NULL");

                                        linkCleengAccount(mLoginCreds);
                                    }else if(is500FriendsLoginWorkflow) {
                                        DLog.v("SSO", "Found login wrkflow flag");
                                        if(mLoginCreds != null)
                                            DLog.v("SSO","Found 500F account credentials: account: " + mLoginCreds.accountId);

                                        linkFFAccount(mLoginCreds);
                                    }else if(is500FriendsRegisterWorkflow) {
                                        DLog.v("SSO", "Found 500f register workflow flag");

                                        // For this flag, mLoginCreds is replaced by the
                                        // credentials in this registration result; it becomes null
                                        // if the extra is absent.
                                        mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);

                                        if(mLoginCreds != null)
                                            DLog.v("SSO","Found 500F account credentials: account: " + mLoginCreds.accountId);

                                        linkFFAccount(mLoginCreds);
                                    }else if(isVeritixWorkflow) {
                                        if(mLoginCreds != null)
                                            DLog.v("SSO", "Found Veritix account credentials: account: " + mLoginCreds.accountId);
                                        else
                                            DLog.v("SSO", "TM CREDS NULL");
                                        linkVeritixAccount(mLoginCreds);
                                    }else if(!isAmexWorkflow) {
                                        if(isInvisionWorkflow) {
                                            if(mLoginCreds != null)
                                                DLog.v("SSO", "Found INVISION account credentials: account: " + mLoginCreds.accountId);
                                            else
                                                DLog.v("SSO", "INVISION CREDS NULL");
                                            linkAccount(mLoginCreds);
                                        }
                                    }
                                    break;
                            }
                        }
                    }else {
                        // A plain Belravel login or registration with no third-party flag goes
                        // straight into the feature.
                        updateProfileAndEnterFeature();
                    }
                }else {
                    DLog.v("SSO", "onActivityResult returned with code RESULT_CANCEL");
                    // On a cancel, the third-party workflow flags are cleared, so a later result
                    // cannot match the abandoned flow.
                    isTicketmasterWorkflow = false;
                    isOnesportWorkflow = false;
                    isCleengWorkflow = false;
                    is500FriendsLoginWorkflow = false;
                    is500FriendsRegisterWorkflow = false;
                    isVeritixWorkflow = false;
                    isInvisionWorkflow = false;
                    postHideSpinner();
                }
                break;

            default:
                DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK or possibly TWITTER.  Entry point for social button click");
                /*
                 * Forward the result to the Facebook callback manager
                 */
                callbackManager.onActivityResult(requestCode, resultCode, data);

                // If the SDK leaves a current access token after handling the result, the flow is
                // marked as Facebook; the ProfileTracker then starts the sign-in or link when the
                // profile arrives.
                if(AccessToken.getCurrentAccessToken() != null) {
                    DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
                    isFacebookWorkflow = true;
                }
                break;
        }
    }

    private void handleTMArchticsLinkError(SSOErrorResponse response)
    {
        // Does nothing unless the presence flow is active. The host-login popup needs
        // isTMHostLogin plus a non-empty title and message from the step config. Otherwise the
        // server's own error title and message are shown with an OK that does nothing, and a null
        // response shows nothing.
        if(isTMArcticsWorkflow) {
            postHideSpinner();
            //TM Presence specific errors for already linked tickets and failed to link
            if (isTMHostLogin && !TextUtils.isEmpty(loggedInToHostErrorTitle)
                    && !TextUtils.isEmpty(loggedInToHostErrorMessage))
            {
                /*
                 * If the user is logged in to host, we give them the option to logout or not (depending on the config)
                 */
                if(loggedInToHostShowLogoutButton) {
                    // When a link was attempted, OK clears the flag for mLinkCreds.accountType
                    // through endSequence and keeps the user on this page. LOG OUT signs the
                    // presence SDK out and leaves the flag set.
                    Popup.actionPopup(this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                                @Override
                                public void run() {
                                    if(mLinkCreds != null)
                                        endSequence(mLinkCreds.accountType, false);
                                }
                            }, "OK",
                            new Runnable() {
                                @Override
                                public void run() {
                                    PresenceSDK.getPresenceSDK(SSOLandingActivity.this).logOut();
                                }
                            }, "LOG OUT");
                }else {
                    Popup.actionPopup(this, mainHandler, loggedInToHostErrorTitle, loggedInToHostErrorMessage, new Runnable() {
                                @Override
                                public void run() {
                                    if(mLinkCreds != null)
                                        endSequence(mLinkCreds.accountType, false);
                                }
                            }, "OK");
                }
            }else if(response != null){
                Popup.actionPopup(this, mainHandler, response.errorTitle, response.errorMessage,
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
            }
        }
    }

    /**
     * Builds the presence launcher intent from the extraData of the login step and starts it
     * without a request code. When the workflow type differs, or the step or its extraData is
     * missing, no activity starts.
     */
    private void startTMArcticsLogin(SSOConfigData.Workflow workflowConfig, String featureType, boolean isAlreadyAuth) {
        Intent intent = new Intent(this, TicketMasterPresLauncherActivity.class);

        SSOConfigData.SSOFeatureType ssoFeatureType = SSOConfigData.SSOFeatureType.fromString(featureType);
        if(ssoFeatureType != null) {
            for(SSOConfigData.AuthAccount account: BelravelAccountManager.getFeatureConfig(ssoFeatureType).requiredAccounts) {
                if(account.type.equals(AuthenticationType.TICKETMASTER_ARCHTICS)) {
                }
            }
        }
        // Compares the enum's string form, so only that exact constant passes.
        if(workflowConfig!= null && workflowConfig.type!= null && workflowConfig.type.toString().equals("TICKETMASTER_PRESENCE")) {
            SSOConfigData.WorkflowStepConfig stepConfig = workflowConfig.getStepConfig("login");
            if(stepConfig != null && stepConfig.extraData != null)
            {
                // A missing key leaves an empty string, and empty values are not put into the
                // intent.
                String showTicketsTitle = "";
                if(stepConfig.extraData.containsKey("showTicketsScreen"))
                    showTicketsTitle = stepConfig.extraData.get("showTicketsScreen").toString();

                String idString = "";
                if(stepConfig.extraData.containsKey("id"))
                    idString = stepConfig.extraData.get("id").toString();

                String brandingColorString = "";
                if(stepConfig.extraData.containsKey("brandingColor"))
                    brandingColorString = stepConfig.extraData.get("brandingColor").toString();

                if(!TextUtils.isEmpty(showTicketsTitle)) {
                    intent.putExtra("TM PRESENCE show tickets", showTicketsTitle);
                }

                if(!TextUtils.isEmpty(idString))
                    intent.putExtra("TM PRESENCE config id", idString);

                // brandingColor goes into the intent as a parsed int color; Color.parseColor
                // throws IllegalArgumentException for a string it cannot read.
                if(!TextUtils.isEmpty(brandingColorString))
                    intent.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor(brandingColorString));

                if(featureYCUrl!= null)
                    intent.putExtra("TM PRESENCE Feature url", featureYCUrl);

                /*
                 * Populate error data and logout button flag
                 */
                if(stepConfig.extraData.containsKey("loggedInToHostErrorTitle"))
                    loggedInToHostErrorTitle = (String) stepConfig.extraData.get("loggedInToHostErrorTitle");

                if(stepConfig.extraData.containsKey("loggedInToHostErrorMessage"))
                    loggedInToHostErrorMessage = (String) stepConfig.extraData.get("loggedInToHostErrorMessage");

                // The values are cast to String and Boolean, so the config must hold those types;
                // a missing key keeps the value from an earlier call.
                if(stepConfig.extraData.containsKey("loggedInToHostShowLogoutButton"))
                    loggedInToHostShowLogoutButton = (Boolean) stepConfig.extraData.get("loggedInToHostShowLogoutButton");

                startActivity(intent);
            }

        }
    }

    /**
     * Opens the same login activity as startBelravelLogin, plus a flag that tells it to link the
     * third-party account when the user is already signed in.
     */
    private void startThirdPartyNativeLogin(SSOConfigData.Workflow workflowConfig, boolean isAlreadyAuth)
    {
        Intent intent = new Intent(this, YCLoginActivity.class);
        intent.putExtra("LoginActivity workflow config", workflowConfig);
        intent.putExtra("Login Activity is link account", isAlreadyAuth);

        startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
    }

    /**
     * Starts registration with a third-party workflow config and no saved credentials; its result
     * comes back under REQUEST_CODE_REGISTER.
     */
    private void startThirdPartyNativeRegistration(SSOConfigData.Workflow workflowConfig)
    {
        DLog.v("SSO", "Starting registration activity for result");
        Intent intent = new Intent(this, YCRegisterAccountActivity.class);
        intent.putExtra("belravel registration workflow", workflowConfig);
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    /**
     * Login for the account system itself; with no third-party flag set, its OK result goes
     * straight into the feature.
     */
    private void startBelravelLogin(SSOConfigData.Workflow workflowConfig)
    {
        Intent intent = new Intent(this, YCLoginActivity.class);
        intent.putExtra("LoginActivity workflow config", workflowConfig);

        startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
    }

    /**
     * Credentials, when given, travel with the intent so the registration activity can tie the new
     * account to them.
     */
    private void startBelravelRegistration(SSOConfigData.Workflow workflowConfig, AccountCredentials credentials)
    {
        DLog.v("SSO", "Starting registration activity for result");
        Intent intent = new Intent(this, YCRegisterAccountActivity.class);
        intent.putExtra("belravel registration workflow", workflowConfig);

        if(credentials != null)
            intent.putExtra("belravel registration workflow third party credentials", credentials);

        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    /**
     * Sets isFacebookWorkflow from the type, so a non-Facebook call clears it. It also marks a
     * request in flight and remembers the type for onFailure. The analytics event always carries
     * the BELRAVEL type, and the result arrives in mSSOCallback as AUTHENTICATE.
     */
    private void authenticateWithThirdPartyCreds(AuthenticationType authType, AccountCredentials creds)
    {
        DLog.v("SSO|FB|Twitter|TM|Seatgeek", "Calling /ticket for auth type: " + authType);
        postShowSpinner();
        isFacebookWorkflow = authType == AuthenticationType.FACEBOOK;
        authenticating = true;
        mAuthType = authType;
        RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
        BelravelAccountManager.authenticateUser(authType, mSSOCallback, creds);
    }

    /**
     * Every link path ends here. mLinkCreds is kept for error handling, and the result arrives in
     * mSSOCallback as LINK_ACCOUNT.
     */
    private void linkAccount(AccountCredentials creds) {
        authenticating = true;
        mLinkCreds = creds;
        BelravelAccountManager.linkAccount(mSSOCallback, creds);
    }

    /**
     * Makes no profile request; it ends the sequence and hides the spinner.
     */
    private void updateProfileAndEnterFeature() {
        endAuthSequence();
        postHideSpinner();
    }

    /**
     * Needs a current Facebook access token; its token string becomes the credentials to link.
     */
    private void linkFacebookAccount() {
        linkAccount(new AccountCredentials(AuthenticationType.FACEBOOK,
                AccessToken.getCurrentAccessToken().getToken()));
    }

    /**
     * linkTMAccount, linkOnesportAccount, linkCleengAccount, linkFFAccount and linkVeritixAccount
     * each pass their credentials to linkAccount unchanged.
     */
    private void linkTMAccount(AccountCredentials tmAccountCredentials) {
        linkAccount(tmAccountCredentials);
    }

    private void linkOnesportAccount(AccountCredentials onesportAccountCredentials) {
        linkAccount(onesportAccountCredentials);
    }

    private void linkCleengAccount(AccountCredentials cleengAccountCredentials) {
        linkAccount(cleengAccountCredentials);
    }

    private void linkFFAccount(AccountCredentials friendsAccountCreds) {
        linkAccount(friendsAccountCreds);
    }

    private void linkVeritixAccount(AccountCredentials veritixAccountCredentials) {
        linkAccount(veritixAccountCredentials);
    }

    /**
     * Ends the sequence for the first flag that is set, in this order: Facebook,
     * isTicketmasterWorkflow, the two is500Friends flags, Veritix, isAmexWorkflow, presence.
     * isOnesportWorkflow, isCleengWorkflow and isInvisionWorkflow have no branch, so those flows
     * take the last branch. It navigates the same way but clears no flag.
     */
    private void endAuthSequence() {
        postHideSpinner();
        if(isFacebookWorkflow) {
            endSequence(AuthenticationType.FACEBOOK, true);
        }else if(isTicketmasterWorkflow) {
            endSequence(AuthenticationType.TICKETMASTER, true);
        }else if(is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow) {
            endSequence(AuthenticationType.FIVE_HUNDRED_FRIENDS, true);
        }else if(isVeritixWorkflow) {
            endSequence(AuthenticationType.VERITIX, true);
        }else if(isAmexWorkflow) {
            endSequence(AuthenticationType.AMEX, true);
        }else if(isTMArcticsWorkflow){
            endSequence(AuthenticationType.TICKETMASTER_ARCHTICS, true);
        }else {
            // runOnUiThread lets this run from listener callbacks on any thread; the navigation
            // rules match those in endSequence.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isEmbeddedMode){
                        setResult(333);
                        finish();
                    }else if(featureYCUrl != null && infoGateID != null) {
                        Intent threadIntent = new Intent(SSOLandingActivity.this, InfoGateActivity.class);
                        threadIntent.putExtra("auth info gate feature ycurl", featureYCUrl.toStringUrl());
                        threadIntent.putExtra("info gate id", infoGateID);
                        threadIntent.putExtra("auth info gate feature id", featureType);
                        threadIntent.putExtra("auth info gate always launch form", alwaysLaunchFormString);
                        SSOLandingActivity.this.finish();
                        startActivity(threadIntent);
                    }else {
                        launchFeature(featureType, featureYCUrl);
                    }
                }
            });
        }
    }

    /**
     * Clears the workflow flag for authType and leaves the others as they are; a type without a
     * case changes nothing. With shouldEndFlow false it only hides the spinner, and the user stays
     * on this page.
     */
    private void endSequence(AuthenticationType authType, boolean shouldEndFlow) {
        switch(authType) {
            case ONESPORT:
                isOnesportWorkflow = false;
                break;
            case CLEENG:
                isCleengWorkflow = false;
                break;
            case FACEBOOK:
                isFacebookWorkflow = false;
                break;
            case TICKETMASTER:
                isTicketmasterWorkflow = false;
                break;
            case VERITIX:
                isVeritixWorkflow = false;
                break;
            case FIVE_HUNDRED_FRIENDS:
                is500FriendsLoginWorkflow = false;
                is500FriendsRegisterWorkflow = false;
                break;
            case INVISION:
                isInvisionWorkflow = false;
                break;
            case TICKETMASTER_ARCHTICS:
                isTMArcticsWorkflow = false;
                break;
            case AMEX:
                isAmexWorkflow = false;
                break;
            default:
                //Keep state
                break;
        }

        postHideSpinner();

        if(shouldEndFlow)
        {
            // Embedded mode returns result 333 and finishes. A flow entered from an info gate
            // reopens InfoGateActivity with the same four extras and closes this page. Otherwise
            // the feature launches.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isEmbeddedMode){
                        setResult(333);
                        finish();
                    }else if(featureYCUrl != null && infoGateID != null) {
                        Intent threadIntent = new Intent(SSOLandingActivity.this, InfoGateActivity.class);
                        threadIntent.putExtra("auth info gate feature ycurl", featureYCUrl.toStringUrl());
                        threadIntent.putExtra("info gate id", infoGateID);
                        threadIntent.putExtra("auth info gate feature id", featureType);
                        threadIntent.putExtra("auth info gate always launch form", alwaysLaunchFormString);
                        SSOLandingActivity.this.finish();
                        startActivity(threadIntent);
                    }else {
                        launchFeature(featureType, featureYCUrl);
                    }
                }
            });
        }
    }

    /**
     * Maps featureType to the way the feature opens. The type must be non-null, since a switch on
     * a null enum throws NullPointerException. Most cases do nothing when featureYCUrl is null,
     * but GATED_OOYALA passes it on regardless.
     */
    private void launchFeature(String featureType, YCUrl featureYCUrl) {
        SSOConfigData.SSOFeatureType type = SSOConfigData.SSOFeatureType.fromString(featureType);
        switch(type) {
            // The loyalty hub opens with the link's title query parameter as its title.
            case LOYALTY:
                if(featureYCUrl!= null)
                    launchLoyaltyHub(this, featureYCUrl.getQueryParameter("title"));
                break;
            case FF_LOYALTY:
                if(featureYCUrl!= null)
                    YCUrlResolver.get().resolveUrl(featureYCUrl, this, URLResolver.LaunchType.REPLACE_TOP);
                break;

            case EXPERIENCE:
                if(featureYCUrl!= null) {
                    featureYCUrl.getQueryParameter("url");
                    featureYCUrl.getQueryParameter("title");
                    launchExperience(SSOLandingActivity.this,
                        featureYCUrl);
                }
                break;
            case GATED_OOYALA:
                launchOoyala(SSOLandingActivity.this, featureYCUrl);
                break;
            case APPETIZE:
                if(featureYCUrl!= null) {
                    featureYCUrl.getQueryParameter("title");
                    launchAppetize(SSOLandingActivity.this,
                        featureYCUrl);
                }
                break;
            case PROMOTIONS_WEB:
                if(featureYCUrl!= null)
                    launchPromotions(SSOLandingActivity.this,
                        featureYCUrl);
                break;
            case STH_HUB:
                if(featureYCUrl!= null)
                    launchSTHHub(SSOLandingActivity.this,
                        featureYCUrl);
                break;
            // Posts a login-complete event on RxBus for its listeners and closes this page instead
            // of opening anything.
            case TOP_CATEGORY:
                RxBus.getInstance().post(new YCLoginCompleteEvent());
                finish();
                break;
            // These features only need this page closed after sign-in.
            case REFRESH_TICKET:
            case SETTINGS:
                finish();
                break;
            // Any other type hands the link to the URL resolver, which replaces the top activity.
            default:
                if(featureYCUrl!= null)
                    YCUrlResolver.get().resolveUrl(featureYCUrl, SSOLandingActivity.this, URLResolver.LaunchType.REPLACE_TOP);
                break;
        }
    }

    /**
     * Resolves the link to an intent without launching it, then replaces the top activity with
     * that intent through NavigationManager; launchOoyala and launchAppetize do exactly the same.
     */
    public static void launchExperience(Context context, YCUrl featureUrl) {
        /* We don't want to launch the URL, we'll use our generic experiences
           handler */
        NavigationManager.replaceTopActivity(context,
                YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH),
                true);
    }

    public static void launchOoyala(Context context, YCUrl featureUrl) {
        /* We don't want to launch the URL, we'll use our generic experiences
           handler */
        NavigationManager.replaceTopActivity(context,
                YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH),
                true);
    }

    public static void launchAppetize(Context context, YCUrl featureUrl) {
        /* We don't want to launch the URL, we'll use our generic experiences
           handler */
        NavigationManager.replaceTopActivity(context,
                YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH),
                true);
    }

    /**
     * Protected so a subclass can open a different hub; the hub intent replaces the top activity.
     */
    protected void launchLoyaltyHub(Context context, String overrideLoyaltyTitle)
    {
        NavigationManager.replaceTopActivity(context, LoyaltyManager.initUserHub(context, false, false, overrideLoyaltyTitle), true);
    }

    /**
     * Hands the link to the resolver, which replaces the top activity; launchSTHHub does the same.
     */
    public static void launchPromotions(Context context, YCUrl featureUrl) {
        YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.REPLACE_TOP);
    }

    public static void launchSTHHub(Context context, YCUrl featureUrl) {

        YCUrlResolver.get().resolveUrl(featureUrl, context, URLResolver.LaunchType.REPLACE_TOP);
    }

    /**
     * Returns true when the terms for featureType are accepted. Otherwise it schedules
     * showUserTnCs on the UI thread and returns false at once, before the terms appear.
     */
    protected boolean checkTnCs(SSOConfigData.SSOFeatureType featureType) {
        if(!BelravelAccountManager.userHasAcceptedTnCs(featureType))
        {
            DLog.v("SSO|Amex", "Showing TnCs");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUserTnCs();
                }
            });
            return false;
        }else {
            return true;
        }
    }

    /**
     * Empty here, so checkTnCs shows nothing unless a subclass overrides this.
     */
    protected void showUserTnCs() {
    }

    /**
     * Removes the fragment tagged UserTnC, if one is present, and clears termsShowing; does
     * nothing while termsShowing is false.
     */
    protected void dismissUserTnCs() {
        if(!termsShowing)
            return;

        Fragment f = getFragmentManager().findFragmentByTag("UserTnC");
        if(f != null)
            getFragmentManager().beginTransaction().remove(f).commit();

        termsShowing = false;
    }

    /**
     * ImageCache callback for the fetches started in populate. The ImageView test comes first
     * because an ImageView is also a View: the foreground fetch tags its ImageView, and the
     * background fetch tags rootFrame. With both images pending, a foreground arrival does not
     * mark the page loaded, but a background arrival does.
     */
    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
        //Show the root frame
        if(tag instanceof ImageView) {
            ImageView imageView = (ImageView) tag;
            if (imageView != null) {
                // image takes the bitmap from any ImageView-tagged fetch.
                image = bitmap;
                ImageFormatter.setFullWidthImage(bitmap, imageView, this);
                imageView.setVisibility(View.VISIBLE);
            }

            if(!hasBackgroundImage) {
                loaded = true;
                buttonFrame.setVisibility(View.VISIBLE);
                rootFrame.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        }else if(tag instanceof View) {
            View v = (View) tag;
            /*
             * Background image is loaded
             */
            bgImage = bitmap;
            // The background bitmap is kept in bgImage and always marks the page loaded.
            background.setImageBitmap(bitmap);
            loaded = true;
            buttonFrame.setVisibility(View.VISIBLE);
            rootFrame.setVisibility(View.VISIBLE);
            hideSpinner();
        }

        // Whatever the tag, the spinner is hidden and the page is shown at the end.
        hideSpinner();
        buttonFrame.setVisibility(View.VISIBLE);
        rootFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean hideorshowBottomNav()
    {
        /*
         * Bottom nav setting depends on whether the activity runs in embedded mode
         */
        return !isEmbeddedMode;
    }

    /*
     * SSO landing activity callback listener
     */
    private BelravelAccountManager.AccountRequestListener mSSOCallback =
            new BelravelAccountManager.AccountRequestListener() {

                @Override
                public void onSuccess(AccountRequestType type, Object response) {
                    // LINK_ACCOUNT and AUTHENTICATE clear authenticating so the Facebook
                    // ProfileTracker can act again, then end the sequence. GET_COMBINED_PROFILE
                    // also ends it, and UNLINK_ACCOUNT only logs.
                    switch(type) {
                        case LINK_ACCOUNT:
                            authenticating = false;
                            DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
                            updateProfileAndEnterFeature();
                            break;
                        case AUTHENTICATE:
                            authenticating = false;
                            DLog.v("Facebook|SSO|Twitter|Amex", "Successful FB/Twit/Amex login, so account exists.  loading user data now.");
                            updateProfileAndEnterFeature();
                            break;
                        case GET_COMBINED_PROFILE:
                            DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
                            ProfileData data = (ProfileData) response;
                            endAuthSequence();
                            break;
                        case UNLINK_ACCOUNT:
                            DLog.v("SSO|TM_ARCTICS", "Successfully unlinked account for type: ");
                            break;
                        default:
                            postHideSpinner();
                    }
                }

                @Override
                public void onFailure(AccountRequestType type, int resultCode, SSOErrorResponse error) {
                    // error is dereferenced before any branch, so this listener needs a non-null
                    // error. A 403 result gets handling specific to each request type; any other
                    // result code gets the shorter handling further down.
                    SSOErrorResponse.APIErrorCode errorCode = error.errorCode;
                    DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorCode);

                    if (resultCode == 403) {
                        switch (type) {
                            case LINK_ACCOUNT:
                                postHideSpinner();
                                authenticating = false;
                                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + resultCode + " title: " + title + " message: " + error.errorMessage);
                                DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");
                                // When the feature is already authenticated, only the presence
                                // flow shows anything. Otherwise the server error is shown, and OK
                                // clears the flag for mLinkCreds.accountType, which linkAccount
                                // set before the request.
                                if(BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.fromString(featureType))) {
                                    if(isTMArcticsWorkflow) {
                                        handleTMArchticsLinkError(error);
                                    }
                                }else {
                                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    endSequence(mLinkCreds.accountType, false);
                                                }
                                            }, "OK");
                                }

                                break;
                            case AUTHENTICATE:
                                postHideSpinner();
                                authenticating = false;
                                errorCode = error.errorCode;
                                DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorCode);
                                if(isTMArcticsWorkflow){
                                    postHideSpinner();
                                    handleTMArchticsLinkError(error);
                                }else {
                                    // NO_YC_ACCOUNT turns into registration only for FACEBOOK, the
                                    // one type mapped to a prompt workflow; for other types
                                    // nothing further happens here.
                                    if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {

                                        SSOConfigData.Workflow registrationPromptWorkflow = null;
                                        switch (mAuthType)
                                        {
                                            case FACEBOOK:
                                                registrationPromptWorkflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
                                                break;
                                        }

                                        if (registrationPromptWorkflow != null) {
                                            final SSOConfigData.Workflow workflow = registrationPromptWorkflow;
                                            // runOnUiThread makes the registration activity start
                                            // from the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startBelravelRegistration(workflow, null);
                                                }
                                            });
                                        }
                                    } else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS || errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
                                        // Invalid credentials, a failed lookup and any other code
                                        // all show the server's title and message with an OK that
                                        // does nothing.
                                        Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                    } else {
                                        Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                    }
                                }
                                break;
                            // A failed profile fetch still ends the sequence, so the user enters
                            // the feature anyway.
                            case GET_COMBINED_PROFILE:
                                postHideSpinner();
                                DLog.v("SSO", "User profile failed to setData.  moving on to set info");

                                endAuthSequence();
                                break;
                            case UNLINK_ACCOUNT:
                                postHideSpinner();
                                authenticating = false;
                                DLog.v("SSO|TM_ARCTICS", "Failure unlinking account. Response code: " + resultCode + " title: " + error.errorTitle + " message: " + error.errorMessage);
                                Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        }, "OK");
                                break;
                            default:
                                postHideSpinner();
                                //If there's no YC account, the 3P login will be followed by YC register
                                if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
                                    //Do nothing here -- the YC register coming up
                                } else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS || errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
                                    Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                } else {
                                    // For any other code, the presence flow gets its own popup and
                                    // every other flow gets the server error.
                                    if(isTMArcticsWorkflow){
                                        postHideSpinner();
                                        handleTMArchticsLinkError(error);
                                    }else {
                                        Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                    }
                                }
                        }
                    } else {
                        // For a code other than 403, the three account requests clear
                        // authenticating and fall through to the error popup. A failed profile
                        // fetch ends the sequence and returns before any popup.
                        switch (type) {
                            case LINK_ACCOUNT:
                            case AUTHENTICATE:
                            case UNLINK_ACCOUNT:
                                authenticating = false;
                                break;
                            case GET_COMBINED_PROFILE:
                                postHideSpinner();
                                DLog.v("SSO", "User profile failed to setData.  moving on to set info");
                                endAuthSequence();
                                postHideSpinner();
                                return;
                        }
                        postHideSpinner();
                        if(isTMArcticsWorkflow){
                            postHideSpinner();
                            handleTMArchticsLinkError(error);
                        }else {
                            Popup.actionPopup(SSOLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, "OK");
                        }
                    }

                    // Hides the spinner on every path except the early return above.
                    postHideSpinner();
                }
            };

    /**
     * Name this screen reports to analytics.
     */
    @Override
    public String getAnalyticsMajorString() {
        return "SSO_LANDING";
    }
}
