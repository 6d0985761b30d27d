/*
 * Shows the third-party accounts described by an SSOConfigData passed in the Intent, one row per
 * account with a linked icon, and lets the user link or unlink each one. A tap goes through
 * onClick: a linked account gets an unlink confirmation, and an unlinked one starts a login,
 * either through the Facebook LoginManager or through YCLoginActivity for result. onActivityResult
 * routes REQUEST_CODE_ACCOUNT_LINK results to the native link branch and sends every other result
 * to the Facebook CallbackManager, whose token is then passed to
 * BelravelAccountManager.linkAccount. The fields linkButton, authType and the workflow flags carry
 * state from the tap to the asynchronous callbacks, and onLinkEventSuccess refreshes the row icon
 * and resets the flags.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.AuthAccount;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.Workflow;
import com.belravel.nba.mobile.accounts.data.SSOConfigData.WorkflowType;
import com.belravel.nba.mobile.social.facebook.FacebookManager;

import java.util.Arrays;

public class LinkAccountActivity extends YinzMenuActivity
{

	/**
	 * Read from EXTRA_ACCOUNTS_CONFIG in onCreate; when it is null, populate() builds no rows, so
	 * no account can be tapped.
	 */
	private SSOConfigData	config;
    /**
     * Primary color parsed in populate() and applied as a SRC_ATOP tint on the button background
     * of each row.
     */
    private int color;

	static public final String TWITTER_LABEL_OFFSET =   "          ";
	/**
	 * Intent extra key under which callers must put a Serializable SSOConfigData.
	 */
	static public final String EXTRA_ACCOUNTS_CONFIG = "LinkAccountActivity accounts config";
	/**
	 * Request code for YCLoginActivity; onActivityResult treats every other request code as a
	 * Facebook login result.
	 */
	public static final int REQUEST_CODE_ACCOUNT_LINK = 99;

	private LinearLayout accountsFrame;
	private View facebookButtonGroup;

	private View twitterButtonGroup;
	private View seatGeekButtonGroup;

	private View buttonFacebookUnlink;
	private View buttonTwitterUnlink;
	private View buttonSeatGeekUnlink;

	private View buttonSeatGeekLink;

	private LoginButton buttonFacebook;
	/**
	 * Created in onCreate and fed every non-link activity result, so the Facebook SDK can complete
	 * its login before the access token is checked.
	 */
	private CallbackManager callbackManager;
	/**
	 * Holds the tracker from the last Facebook row built in populate(); onDestroy stops it.
	 */
	private ProfileTracker profileTracker;

	/** Tracks the current authentication type for workflow configuration */
	private AuthenticationType authType;
	/**
	 * Row view whose linked icon onLinkEventSuccess refreshes; set by onClick before a link or
	 * unlink starts, and by the profile tracker.
	 */
	private View linkButton;
	/**
	 * Set in onActivityResult once a Facebook token exists, and cleared by onClick and
	 * onLinkEventSuccess; a RESULT_OK with this set only logs.
	 */
	private boolean isFacebookWorkflow;
	/**
	 * True for any tapped account other than Facebook, so a RESULT_OK from YCLoginActivity is read
	 * through its SSO result code.
	 */
	private boolean isNativeLinkWorkflow;
	/**
	 * Set just before this screen logs out of Facebook, so the next profile change skips a second
	 * unlink and clears the flag.
	 */
	private boolean isFacebookUnlinkLogout;

	/**
	 * Only hides the spinner on failure; success does nothing for any request type.
	 */
	AccountRequestListener requestListener = new AccountRequestListener() {
		@Override
		public void onSuccess(AccountRequestType type, Object result) {
			switch (type) {
				default:
					break;
			}
		}

		@Override
		public void onFailure(AccountRequestType type, int responseCode, SSOErrorResponse response) {
			postHideSpinner();
			switch (type) {
				default:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DLog.v("Calling onCreate() in RegisterAccountActivity");
		Intent i = getIntent();
		// getSerializableExtra yields null when the extra is missing, and populate() then returns
		// at once.
		config = (SSOConfigData) i.getSerializableExtra(EXTRA_ACCOUNTS_CONFIG);
		DLog.v("SSO", "found config: " + (config != null));
		super.onCreate(savedInstanceState);

		// The CallbackManager must exist before any Facebook login result can arrive in
		// onActivityResult.
		this.callbackManager = CallbackManager.Factory.create();

		populate();
	}

	@Override
	protected void onDestroy() {
		// Stops profile change callbacks, which would otherwise call unlinkAccount on a destroyed
		// activity.
		if (profileTracker != null) {
			profileTracker.stopTracking();
		}
		super.onDestroy();
	}

	private void populate()
	{

		if (config == null) {
			return;
		}

		// Clears old rows so that calling populate() again does not duplicate them.
		accountsFrame.removeAllViews();

		this.color = Color.parseColor(BaseConfig.getPrimaryColor());

		// One row per account, in config order, all built from the same layout; a Facebook row
		// differs only in also creating a profile tracker.
		for(AuthAccount account : config.accounts) {
			View button;
			if(account.type == AuthenticationType.FACEBOOK) {
				button = inflate.inflate(R.layout.sso_linked_account_entry, null);

				View accountButton = button.findViewById(R.id.account_button);
				final Drawable background = ContextCompat.getDrawable(accountButton.getContext(), R.drawable.color_button_state);
				background.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
				accountButton.setBackground(background);

				accountButton.setOnClickListener(this);
				// The AuthAccount tag is how onClick recognises a row tap and learns which account
				// it belongs to.
				accountButton.setTag(account);
				// Sets the initial icon from the account manager's current linked state.
				setAccountLinked(account.type, accountButton);

				TextView buttonLabel = button.findViewById(R.id.button_text);
				buttonLabel.setText(account.buttonLabel);

				TextView accountDescription = button.findViewById(R.id.account_description);
				accountDescription.setText(account.description);

			profileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
					// A null access token after a profile change means the Facebook session ended,
					// so the server-side link is removed as well, unless this screen's unlink ended it.
					if(isFacebookUnlinkLogout) {
						isFacebookUnlinkLogout = false;
					}
					else if(AccessToken.getCurrentAccessToken() == null) {
						DLog.v("Facebook|SSO", "Unlinking FB account");
						linkButton = facebookButtonGroup;
						unlinkAccount(AuthenticationType.FACEBOOK);
					}
					else if(!BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
						DLog.v("Facebook|SSO", "Linking FB account");
						linkButton = facebookButtonGroup;
					}
				}
			};

			} else {
				button = inflate.inflate(R.layout.sso_linked_account_entry, null);

				View accountButton = button.findViewById(R.id.account_button);
				final Drawable background = ContextCompat.getDrawable(accountButton.getContext(), R.drawable.color_button_state);
				background.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
				accountButton.setBackground(background);

				accountButton.setOnClickListener(this);
				accountButton.setTag(account);
				// Same row setup as the Facebook branch, without a profile tracker.
				setAccountLinked(account.type, accountButton);

				TextView buttonLabel = button.findViewById(R.id.button_text);
				buttonLabel.setText(account.buttonLabel);

				TextView accountDescription = button.findViewById(R.id.account_description);
				accountDescription.setText(account.description);
			}

			accountsFrame.addView(button);
		}
	}

	/**
	 * Shows linked_icon inside the given view when BelravelAccountManager reports the type linked,
	 * and hides it otherwise. A null view or a view without the icon is left unchanged.
	 */
	private void setAccountLinked(AuthenticationType type, View linkButton) {
		DLog.v("SSO", "Setting account linked for: " + type + " : " + BelravelAccountManager.isAccountLinked(type));
		boolean isLinked = BelravelAccountManager.isAccountLinked(type);

		if (linkButton != null) {
			View linkedIcon = linkButton.findViewById(R.id.linked_icon);

			if (linkedIcon != null) {
				linkedIcon.setVisibility(isLinked ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();

        String linkAccountTitleText = this.getResources().getString(R.string.link_account_activity_title);
        setTitle(linkAccountTitleText);
	}
	
	protected void populateViews()
	{
		// Inflates the screen and finds accountsFrame, which populate() needs to be non-null.
		setContentView(R.layout.sso_link_account_activity);
		accountsFrame = (LinearLayout) this.findViewById(R.id.accounts_frame);
	}

	@Override
	public String getAnalyticsMajorString(){
		return "SSO_ACCOUNTS";
	}

	public void onClick(final View v) {

		if(v.equals(buttonFacebookUnlink)) {
			final AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
			Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable(){
				public void run() {
					postShowSpinner();
					linkButton = facebookButtonGroup;
					unlinkAccount(account.type);
				}
			}, "OK", new Runnable(){
				public void run() {
				}
			}, "Cancel");
		}
		else
		if(v.getTag() instanceof AuthAccount) {

			final AuthAccount account = (AuthAccount) v.getTag();
			
			// Records the tapped row for the later icon refresh; every account type other than
			// Facebook counts as a native link workflow.
			linkButton = v;
			this.authType = account.type;
			this.isNativeLinkWorkflow = authType != AuthenticationType.FACEBOOK;
			this.isFacebookWorkflow = false;

			// A linked account asks for confirmation before unlinking, and an unlinked one starts
			// its login.
			if(BelravelAccountManager.isAccountLinked(account.type)) {
				Popup.actionPopup(this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable(){
					public void run() {
						postShowSpinner();
						unlinkAccount(account.type);

						if(account.type == AuthenticationType.FACEBOOK) {
							// The flag is set before logOut so that the profile change caused by
							// logging out does not start a second unlink through the tracker.
							isFacebookUnlinkLogout = true;
							LoginManager.getInstance().logOut();
						}
					}
				}, "OK", new Runnable(){
					public void run() {
					}
				}, "Cancel");
			}
			else {
				startLinkAccountWorkflow(account);
			}
		}

		// super.onClick still runs for every click, including row taps.
		super.onClick(v);
	}

	// Facebook
	// ================================================================================================================

	private void linkFacebookAccount() {
		// Requires a current Facebook access token; onActivityResult calls this only after
		// checking that one exists.
		AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
		linkAccount(creds);
	}

	/**
	 * Sends the credentials to BelravelAccountManager. On success, onLinkEventSuccess refreshes
	 * the icon of linkButton; on failure, the spinner is hidden and the server's error title and
	 * message are shown.
	 */
	private void linkAccount(final AccountCredentials creds) {
		BelravelAccountManager.linkAccount(new AccountRequestListener(){

			@Override
			public void onSuccess(AccountRequestType type, Object result) {
				DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
				onLinkEventSuccess(creds.accountType);
			}

			@Override
			public void onFailure(AccountRequestType type, int responseCode, final SSOErrorResponse response) {
				DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + responseCode + " title: " + response.errorTitle + " message: " + response.errorMessage);

				DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");
				postHideSpinner();
				Popup.actionPopup(LinkAccountActivity.this, mainHandler, response.errorTitle, response.errorMessage, new Runnable(){
					public void run() {
					}
				}, "OK");
			}
		}, creds);
	}

	/**
	 * Asks BelravelAccountManager to remove the link. On success, a Facebook unlink also clears
	 * the local Facebook session before the icon of linkButton is refreshed; on failure, the
	 * server's error is shown.
	 */
	private void unlinkAccount(final AuthenticationType authType) {
		BelravelAccountManager.unlinkAccount(new AccountRequestListener() {
			@Override
			public void onSuccess(AccountRequestType type, Object result) {
				DLog.v("SSO", "Successfully unlinked account for type: "  + authType);

				// Clear the FB Manager session if unlinking
				switch(authType) {
					case FACEBOOK:
						FacebookManager.logoutLocal(LinkAccountActivity.this);
						break;
					default:
						break;
				}

				onLinkEventSuccess(authType);
			}

			@Override
			public void onFailure(AccountRequestType requestType, int responseCode, final SSOErrorResponse response) {
				DLog.v("SSO", "Failure unlinking account." +
						" Response code: " +
						responseCode +
						" title: " +
						response.errorTitle +
						" message: " +
						response.errorMessage);

				DLog.v("SSO", "Moving on to laod user data.");
				postHideSpinner();
				Popup.actionPopup(LinkAccountActivity.this, mainHandler, response.errorTitle, response.errorMessage, new Runnable(){
					public void run() {
					}
				}, "OK");
			}
		}, authType);
	}

	// Login Activity Interaction
	// ================================================================================================================

	/**
	 * Start the appropriate login flow, based on the account's {@link AuthenticationType}.
	 * Facebook uses the {@link LoginManager}; the other types launch {@link YCLoginActivity}
	 * with the matching {@link WorkflowType} configuration.
	 *
	 * @param account config
	 */
	private void startLinkAccountWorkflow(AuthAccount account) {
		// Workflows are looked up by the string form of their WorkflowType; a missing entry is
		// still passed to startLogin as null.
		Workflow workflow;
		WorkflowType type = WorkflowType.UNKNOWN;

		switch(account.type) {
			case FACEBOOK:
				type = SSOConfigData.WorkflowType.FACEBOOK;

				// Login in with assigned permissions or read email by default
				if (account.permissions.size() > 0) {
					LoginManager.getInstance().logInWithReadPermissions(this, account.permissions);
				} else {
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
				}
				break;
			// Each of these cases maps the account type to its WorkflowType key and opens
			// YCLoginActivity with that workflow.
			case BELRAVEL:

				type = WorkflowType.BELRAVEL_LOGIN;
				workflow = config.workflows.get(WorkflowType.toString(type));
				DLog.v("SSO",
						"Found workflow: " +
								(workflow != null) +
								" for type: " +
								AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case TICKETMASTER:

				type = WorkflowType.TICKETMASTER;
				workflow = config.workflows.get(WorkflowType.toString(type));
				DLog.v("SSO",
						"Found workflow: " +
								(workflow != null) +
								" for type: " +
								AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case FIVE_HUNDRED_FRIENDS:

				type = WorkflowType.FF_LOGIN;
				workflow = config.workflows.get(WorkflowType.toString(type));
				DLog.v("SSO",
						"Found workflow: " +
								(workflow != null) +
								" for type: " +
								AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			case VERITIX:

				type = WorkflowType.VERITIX;
				workflow = config.workflows.get(WorkflowType.toString(type));
				DLog.v("SSO",
						"Found workflow: " +
								(workflow != null) +
								" for type: " +
								AuthenticationType.toString(account.type));
				startLogin(workflow);
				break;
			// Any other account type starts no login.
			default:
				break;
		}

	}

	private void startLogin(Workflow workflow) {
		Intent intent = new Intent(this, YCLoginActivity.class);
		// The workflow and the link flag travel as extras, and the result returns under
		// REQUEST_CODE_ACCOUNT_LINK.
		intent.putExtra("LoginActivity workflow config", workflow);
		// Set this intent as a link account workflow in LoginActivity
		intent.putExtra("Login Activity is link account", true);
		startActivityForResult(intent, REQUEST_CODE_ACCOUNT_LINK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A spinner is shown for every result; the failure paths or onLinkEventSuccess hide it.
		showSpinner();
		// Default error texts, replaced by any error title or message the login screen returns in
		// its extras.
		String errorTitle = this.getResources().getString(R.string.link_account_error_title);
		String errorMessage = this.getResources().getString(R.string.link_account_error_message);

		DLog.v("SSO", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow + " isNativeLinkWorkflow: " + isNativeLinkWorkflow);

		String ssoResultCodeString = null;
		if (data != null) {

			ssoResultCodeString = data.getStringExtra("YC SSO auth result code");

			if (data.hasExtra("LoginActivity login error title")) {
				errorTitle = data.getStringExtra("LoginActivity login error title");
			}

			if (data.hasExtra("LoginActivity login error message")) {
				errorMessage = data.getStringExtra("LoginActivity login error message");
			}

			DLog.v("SSO", "Found SSO result code: " + ssoResultCodeString);
		}

		SSOLandingActivity.SSOResultCode ssoResultCode = null;
		if (ssoResultCodeString != null) {
			// valueOf needs an exact SSOResultCode constant name; any other string throws
			// IllegalArgumentException.
			ssoResultCode = SSOLandingActivity.SSOResultCode.valueOf(ssoResultCodeString);
		}

		switch (requestCode) {
			// Result code from YCLoginActivity
			case REQUEST_CODE_ACCOUNT_LINK:

				switch(resultCode) {

					case Activity.RESULT_OK:

						// A Facebook result that reaches this branch only logs; Facebook linking
						// happens in the default request-code branch.
						if(isFacebookWorkflow) {

							// Found an account; proceed with feature flow
							DLog.v("SSO", "Successful FB auth and found existing account, so launching sso feature");

						} else if (isNativeLinkWorkflow) {

							// Only LINK_ACCOUNT_SUCCESS marks the account linked; any other code,
							// or no code, shows the error popup.
							if (ssoResultCode != null) {
								switch (ssoResultCode) {

									// Link account
									case LINK_ACCOUNT_SUCCESS:
										DLog.v("SSO", "Successful TM auth, linking account");
										onLinkEventSuccess(authType);
										break;
									// Error during link
									default:
										Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorTitle, errorMessage, new Runnable() {
											public void run() {
											}
										}, "OK");
										break;
								}
							} else {
								DLog.v("SSO", "Bar");
								Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorTitle, errorMessage, new Runnable() {
									public void run() {
									}
								}, "OK");
							}
						} else {
							DLog.v("SSO", "Foo");
						}
						break;

					// A cancelled login, or any other result code, hides the spinner and shows the
					// error.
					case Activity.RESULT_CANCELED:
					default:
						postHideSpinner();
						Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorTitle, errorMessage, new Runnable() {
							public void run() {
							}
						}, "OK");
						break;
				}
				break;

			// Result code from the Facebook login
			default:
				DLog.v("SSO|Facebook", "onActivityResult() for Facebook or Twitter");
				// The callback manager sees the result first, so the SDK can store the new access
				// token before it is read below.
				callbackManager.onActivityResult(requestCode, resultCode, data);

				// A current access token means the Facebook login succeeded
				if (AccessToken.getCurrentAccessToken() != null) {
					DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
					// Marks the Facebook workflow before linking, so the flag is set while the
					// link request is in flight.
					this.isFacebookWorkflow = true;
					linkFacebookAccount();
				} else {
					DLog.v("SSO|Facebook", "Facebook session null");
					postHideSpinner();
				}
				break;
		}
	}

	// Linking Callbacks
	// ================================================================================================================
	
	private void onLinkEventSuccess(final AuthenticationType authType) {
		// Called from request callbacks, so the icon update is posted to the UI thread; both
		// workflow flags are reset for the next tap.
		postHideSpinner();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAccountLinked(authType, linkButton);
			}
		});

		this.isFacebookWorkflow = false;
		this.isNativeLinkWorkflow = false;
	}
}
