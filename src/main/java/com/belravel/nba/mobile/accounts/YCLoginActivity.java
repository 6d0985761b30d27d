/*
 * Runs the login step of one SSO workflow and reports the outcome to whichever activity started
 * it. onCreate reads the Workflow and the link-account flag from the intent, works out which
 * provider the workflow uses, and looks up the "login" step config that drives the title, the
 * login fragment and the forgot-password link. requestLogin builds credentials for that provider
 * and sends them to BelravelAccountManager, calling linkAccount or authenticateUser with the
 * shared requestListener. The listener dispatches on request type and then on config.type: it
 * shows a popup and leaves the user on the form, or it calls endLoginSequence. endLoginSequence
 * writes the result into the launching intent, sets the result and finishes.
 */
package com.belravel.nba.mobile.accounts;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.HashMap;

/**
 * Login screen for one SSO workflow, chosen by the Workflow passed in EXTRA_WORKFLOW_CONFIG. It
 * sends the entered credentials to BelravelAccountManager and always closes with RESULT_OK, putting
 * the outcome into the launching intent's extras for the caller to read.
 */
public class YCLoginActivity extends YinzMenuActivity {

    /**
     * Set by endLoginSequence on every exit. It is an empty string when no SSOErrorResponse was
     * given.
     */
    public static final String EXTRA_LOGIN_ERROR_MESSAGE = "LoginActivity login error message";
    public static final String EXTRA_LOGIN_ERROR_TITLE = "LoginActivity login error title";
    /**
     * Must hold a serialized SSOConfigData.Workflow. onCreate dereferences it without a null
     * check, so launching without it throws.
     */
    public static final String EXTRA_WORKFLOW_CONFIG = "LoginActivity workflow config";
    /**
     * When true, requestLogin calls linkAccount instead of authenticateUser, and the listener's
     * LINK_ACCOUNT branches produce the result.
     */
    public static final String EXTRA_LINK_ACCOUNT = "Login Activity is link account";

    /**
     * Holds the email and password only on the fallback BelraVel path of requestLogin. A fresh
     * instance is made in each onCreate.
     */
    private RegistrationData loginData;

    private boolean registered = false;
    /**
     * These provider flags are set once in onCreate from config.type. Each compares against a
     * different type, so at most one is true. The non-link branch of requestLogin picks its
     * provider from them.
     */
    private boolean isTicketmasterWorkflow;
    private boolean isLinkAccountFlow = false;
    private boolean isOnesportWorkflow;
    private boolean isCleengWorkflow;
    private boolean is500FriendsWorkflow;
    private boolean isVeritixWorkflow;
    private boolean isInvisionWorkflow;
    private boolean isSportsgroundWorkflow;

    /**
     * Non-null after onCreate. Every switch in requestListener and requestLogin reads config.type.
     */
    private SSOConfigData.Workflow config;
    /**
     * The workflow's "login" step. It supplies the title bar text, the fragment's configuration
     * and the optional forgot_password_url.
     */
    private SSOConfigData.WorkflowStepConfig loginStepConfig;

    /**
     * Set by requestLogin before each request so the listener can return the same credentials to
     * the caller. It stays null on the BelraVel login path.
     */
    private AccountCredentials creds;

    /**
     * Both callbacks dispatch first on requestType and then on config.type. Any UI work goes
     * through mainHandler, either through endLoginSequence or through the Popup calls that receive
     * it.
     */
    BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object response) {
            // AUTHENTICATE has no body of its own and falls into REGISTER, so a login and a
            // registration succeed in the same way.
            switch(requestType) {
                case AUTHENTICATE:    // !!!FALL THROUGH!!!!
                case REGISTER:
                    // Every listed third-party type ends the screen with THIRD_PARTY_LOGIN_SUCCESS
                    // and the credentials built in requestLogin. A type that is not listed reaches
                    // default, which does not call endLoginSequence, so the activity stays open.
                    switch (config.type) {
                        case TICKETMASTER:
                            DLog.v("SSO", "Successful TM login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;

                        case VERITIX:
                        case VERITIX2:
                            DLog.v("SSO", "Successful Veritix login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            // endLoginSequence only posts its work to mainHandler, so this
                            // integration event is sent before the activity actually finishes.
                            IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
                            break;

                        case ONESPORT:
                            DLog.v("SSO", "Successful OneSport login, now returning to ssolanding to launch feature");

                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;
                        case CLEENG:
                            DLog.v("SSO", "Successful Cleeng login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;
                        case FF_LOGIN:
                            DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;
                        case INVISION:
                            DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                            break;

                        case BELRAVEL_LOGIN:
                            DLog.v("SSO", "Successful YC auth, now getting user profile");
                            // A BelraVel login returns no result code, so endLoginSequence calls
                            // setResult without data and the caller gets no extras.
                            endLoginSequence(RESULT_OK, null, null);
                            break;
                        // SPORTSGROUND_LOGIN is handled only here. Neither the LINK_ACCOUNT
                        // success branch nor the link branch of requestLogin lists it.
                        case SPORTSGROUND_LOGIN: {
                            DLog.v("SSO", "Successful Sportsground login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, creds);
                        }
                        break;
                        default:
                            break;
                    }
                    break;
                // A successful link returns LINK_ACCOUNT_SUCCESS with the credentials for every
                // listed type. Unlike the login path, this includes BELRAVEL_LOGIN, whose creds
                // were set in requestLogin's link branch.
                case LINK_ACCOUNT: {
                    switch (config.type) {
                        case TICKETMASTER:
                            DLog.v("SSO", "Successful TM link, now returning to link account activity");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case VERITIX:
                        case VERITIX2:
                            DLog.v("SSO", "Successful Veritix link, now returning to link account activity");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case ONESPORT:
                            DLog.v("SSO", "Successful OneSport link, now returning to link account activity");

                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case CLEENG:
                            DLog.v("SSO", "Successful Cleeng link, now returning to link account activity");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case FF_LOGIN:
                            DLog.v("SSO", "Successful FF login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case INVISION:
                            DLog.v("SSO", "Successful Invision login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        case BELRAVEL_LOGIN:
                            DLog.v("SSO", "Successful BelraVel login, now returning to ssolanding to launch feature");
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, creds);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(AccountRequestType requestType, int code, SSOErrorResponse error) {
            // The spinner is hidden up front because several branches below only show a popup and
            // keep the activity open. Those branches never reach endLoginSequence, which would
            // otherwise hide it.
            postHideSpinner();

            // Every branch below reads fields of error, so this callback relies on error being
            // non-null.
            switch(requestType) {
                case AUTHENTICATE:
                    // Only TICKETMASTER, FF_LOGIN and INVISION inspect the HTTP code. Every other
                    // workflow, BelraVel included, goes straight to handleAuthError whatever the
                    // code is.
                    switch (config.type) {
                        case TICKETMASTER:      // !!!!!!FALL THROUGH!!!!!
                        case FF_LOGIN:            // !!!!!!FALL THROUGH!!!!!
                        case INVISION:            //  !!!!!!FALL THROUGH!!!!!
                            // A 403 is read as "third-party credentials accepted but no matching
                            // BelraVel account" only when errorCode is NO_YC_ACCOUNT. Any other 403
                            // code not listed below shows nothing, and the user stays on the form.
                            if (code == 403) {
                                SSOErrorResponse.APIErrorCode errCode = error.errorCode;
                                DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errCode);
                                if (errCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
                                    redirectToBelravelRegistration(config.type);
                                } else if (errCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS ||
                                        errCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED ||
                                        errCode == SSOErrorResponse.APIErrorCode.UNKNOWN) {
                                    handleAuthError(error);
                                }
                            } else {
                                // A non-403 failure shows the server's title and message. Pressing
                                // OK runs clearForm(), which empties only the password.
                                Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                                    @Override
                                    public void run() {
                                        clearForm();
                                    }
                                }, "OK");
                            }
                            break;
                        default:
                            handleAuthError(error);
                            break;
                    }
                    break;
                case REGISTER:
                    // For ONESPORT and CLEENG, a 403 on register sends the user on to BelraVel
                    // registration. Every other case falls through to the generic popup below.
                    if (config.type == SSOConfigData.WorkflowType.ONESPORT ||
                        config.type == SSOConfigData.WorkflowType.CLEENG) {
                        if (code == 403) {
                            redirectToBelravelRegistration(config.type);
                            break;
                        }
                    }
                    DLog.v("SSO", "Default block in onFailure being called");
                    Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            clearForm();
                        }
                    }, "OK", null, null);
                    break;

                // Every listed type closes the screen with LINK_ACCOUNT_FAILURE and null
                // credentials, and passes the error so its title and message go into the result
                // extras. SPORTSGROUND_LOGIN reaches default and nothing happens.
                case LINK_ACCOUNT: {
                    switch (config.type) {
                        case TICKETMASTER:
                        case VERITIX:
                        case VERITIX2:
                        case ONESPORT:
                        case CLEENG:
                        case FF_LOGIN:
                        case INVISION:
                        case BELRAVEL_LOGIN:
                            endLoginSequence(RESULT_OK, SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_FAILURE, null, error);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // With a null result code, endLoginSequence calls setResult without data, so the
                // caller gets a plain RESULT_OK.
                case GET_SEAT_INFO: {
                    endLoginSequence(RESULT_OK, null, null, error);
                    break;
                }
                // Any other request type gets the same generic popup as a failed registration.
                default:
                    DLog.v("SSO", "Default block in onFailure being called");
                    Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                        @Override
                        public void run() {
                            clearForm();
                        }
                    }, "OK", null, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DLog.v("Calling onCreate() in YCLoginActivity");

        // These fields are filled before super.onCreate. populateTitlebar and populateViews, which
        // override the base class, read loginStepConfig, so it must be set before either of them
        // runs.
        isLinkAccountFlow = getIntent().getBooleanExtra(EXTRA_LINK_ACCOUNT, false);
        config = (SSOConfigData.Workflow) getIntent().getSerializableExtra(EXTRA_WORKFLOW_CONFIG);
        // config is dereferenced inside this log call. If it is missing, a NullPointerException is
        // thrown here, so the "found config" part can only ever print true.
        DLog.v("SSO", "found config: " + (config != null) + " type: " + config.type);

        isTicketmasterWorkflow = (config.type == SSOConfigData.WorkflowType.TICKETMASTER);
        isOnesportWorkflow = (config.type == SSOConfigData.WorkflowType.ONESPORT);
        isCleengWorkflow = (config.type == SSOConfigData.WorkflowType.CLEENG);
        is500FriendsWorkflow = (config.type == SSOConfigData.WorkflowType.FF_LOGIN);
        // One flag covers both Veritix types. requestLogin tests config.type again to choose
        // AuthenticationType.VERITIX2 or VERITIX.
        isVeritixWorkflow = (config.type == SSOConfigData.WorkflowType.VERITIX || config.type == SSOConfigData.WorkflowType.VERITIX2);
        isInvisionWorkflow = (config.type == SSOConfigData.WorkflowType.INVISION);
        isSportsgroundWorkflow = (config.type == SSOConfigData.WorkflowType.SPORTSGROUND_LOGIN);
        // Looked up by the literal key "login". The next line dereferences it, so every workflow
        // passed in must define that step.
        loginStepConfig = config.getStepConfig("login");
        DLog.v("SSO", "Found loginStepCOnfig: " + (loginStepConfig != null) + " descr: " + loginStepConfig.description);

        super.onCreate(savedInstanceState);
        loginData = new RegistrationData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Replaces whatever title the base class set with the title of the login step.
        setTitle(loginStepConfig.title);
    }

    @Override
    protected void populateViews() {
        // Attaches the login fragment under the tag "Login". clearForm later finds it by that same
        // tag, so the two strings must stay in step.
        setContentView(R.layout.yc_login_activity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Because the transaction is on the back stack, with the platform's default Back handling
        // the first Back press removes the fragment rather than closing the activity.
        ft.addToBackStack(null);
        YCLoginFragment login = YCLoginFragment.newInstance(loginStepConfig);
        ft.add(R.id.content_frame, login, "Login");
        ft.commit();
    }

    public void requestLogin(String email, String password) {
        // The spinner stays up until onFailure or endLoginSequence hides it. A branch that sends
        // no request leaves it showing.
        showSpinner();
        // In the link flow each listed workflow type maps to one AuthenticationType and calls
        // linkAccount. SPORTSGROUND_LOGIN and unlisted types reach default and send nothing.
        if (isLinkAccountFlow) {
            switch(config.type) {
                case TICKETMASTER:
                    creds = new AccountCredentials(AuthenticationType.TICKETMASTER, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case VERITIX:
                case VERITIX2:
                    // For example, a VERITIX2 workflow builds credentials of type
                    // AuthenticationType.VERITIX2, and any other Veritix workflow builds VERITIX.
                    creds = new AccountCredentials(((config.type == SSOConfigData.WorkflowType.VERITIX2) ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX), email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case ONESPORT:
                    creds = new AccountCredentials(AuthenticationType.ONESPORT, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case CLEENG:
                    creds = new AccountCredentials(AuthenticationType.CLEENG, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case FF_LOGIN:
                    creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case INVISION:
                    creds = new AccountCredentials(AuthenticationType.INVISION, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                case BELRAVEL_LOGIN:
                    creds = new AccountCredentials(AuthenticationType.BELRAVEL, email, password);
                    BelravelAccountManager.linkAccount(requestListener, creds);
                    break;
                default:
                    break;
            }
        } else {
            // The flags are mutually exclusive, so the order of these checks does not change which
            // branch runs. Each branch stores creds first so the listener can hand the same object
            // back.
            if (isTicketmasterWorkflow) {
                creds = new AccountCredentials(AuthenticationType.TICKETMASTER, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.TICKETMASTER, requestListener, creds);
            } else if (isVeritixWorkflow) {
                creds = new AccountCredentials(((config.type == SSOConfigData.WorkflowType.VERITIX2) ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX), email, password);
                BelravelAccountManager.authenticateUser(((config.type == SSOConfigData.WorkflowType.VERITIX2) ? AuthenticationType.VERITIX2 : AuthenticationType.VERITIX), requestListener, creds);
            } else if (isOnesportWorkflow) {
                creds = new AccountCredentials(AuthenticationType.ONESPORT, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.ONESPORT, requestListener, creds);
            } else if (isCleengWorkflow) {
                creds = new AccountCredentials(AuthenticationType.CLEENG, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.CLEENG, requestListener, creds);
            } else if (is500FriendsWorkflow) {
                creds = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.FIVE_HUNDRED_FRIENDS, requestListener, creds);
            } else if (isInvisionWorkflow) {
                creds = new AccountCredentials(AuthenticationType.INVISION, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.INVISION, requestListener, creds);
            } else if (isSportsgroundWorkflow) {
                creds = new AccountCredentials(AuthenticationType.SPORTSGROUND, email, password);
                BelravelAccountManager.authenticateUser(AuthenticationType.SPORTSGROUND, requestListener, creds);
            } else {
                // This fallback covers BELRAVEL_LOGIN and any type without a flag. It sends
                // loginData instead of creds and posts the only login analytics event in this
                // method.
                loginData.setEmail(email);
                loginData.setPassword(password);
                AuthenticationType type = AuthenticationType.BELRAVEL;
                RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));
                BelravelAccountManager.authenticateUser(type, requestListener, loginData);
            }
        }
    }

    /**
     * Handles a failure while attempting to authenticate the SSO services
     * @param error authentication error response
     */
    public void handleAuthError(SSOErrorResponse error) {
        SSOConfigData.WorkflowButton registerButton = null;
        // The workflow must define a "credential_error" step with a non-null buttons map.
        // Otherwise this line throws before any popup appears.
        HashMap<String, SSOConfigData.WorkflowButton> errorButtons = config.getStepConfig("credential_error").buttons;
        if (errorButtons.containsKey("register")) {
            registerButton = errorButtons.get("register");

            // registerButton is assigned twice, so it is not effectively final and cannot be
            // captured by the Runnable below. This final copy can.
            final SSOConfigData.WorkflowButton rButton = registerButton;
            // Shows two buttons. OK clears the password field, and the register button, labeled
            // from config, resolves its ycUrl against this activity.
            Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                @Override
                public void run() {
                    clearForm();
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {
                    YCUrlResolver.get().resolveUrl(rButton.ycUrl, YCLoginActivity.this);
                }
            }, registerButton.label);
        } else {
            // Without a "register" button, only the OK button that clears the password is shown.
            Popup.actionPopup(YCLoginActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                @Override
                public void run() {
                    clearForm();
                }
            }, "OK");
        }
    }


    /**
     * Every third-party type maps to THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION. For BELRAVEL_LOGIN, or
     * any unlisted type, resultCode stays null, so the caller gets a plain RESULT_OK with no
     * extras.
     */
    private void redirectToBelravelRegistration(SSOConfigData.WorkflowType type) {
        SSOLandingActivity.SSOResultCode resultCode = null;
        switch (type) {
            case TICKETMASTER:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case VERITIX:
            case VERITIX2:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case ONESPORT:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case CLEENG:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case FF_LOGIN:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case INVISION:
                resultCode = SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION;
                break;
            case BELRAVEL_LOGIN:
                break;
            default:
                break;
        }

        // The credentials are passed back so the caller can reuse the provider login it just
        // tried. Along the BelraVel path creds is null.
        endLoginSequence(RESULT_OK, resultCode, creds);
    }

    /**
     * Convenience overload for success paths. It passes a null error, so both error extras end up
     * as empty strings.
     */
    private void endLoginSequence(int result, SSOLandingActivity.SSOResultCode yc_result, AccountCredentials creds) {
        endLoginSequence(result, yc_result, creds, null);
    }
    private void endLoginSequence(final int result, final SSOLandingActivity.SSOResultCode yc_result, final AccountCredentials creds, final SSOErrorResponse error) {

        // The spinner is hidden right away, while writing the result and finishing run later on
        // mainHandler, after the current listener callback has returned.
        postHideSpinner();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Empty strings are defaults, so both error extras are written even when there is
                // no error.
                String errorTitle = "";
                String errorMessage = "";
                if (error != null) {
                    errorTitle = error.errorTitle;
                    errorMessage = error.errorMessage;
                }
                // The launching intent itself is reused as the result data. When it is returned,
                // it still carries its original extras, such as the workflow config and the link
                // flag, next to the new ones.
                Intent data = getIntent();
                data.putExtra(EXTRA_LOGIN_ERROR_TITLE, errorTitle);
                data.putExtra(EXTRA_LOGIN_ERROR_MESSAGE, errorMessage);
                // A result code is the only thing that makes the data intent get returned. For
                // example, LINK_ACCOUNT_FAILURE is sent as the string "LINK_ACCOUNT_FAILURE" with
                // null credentials.
                if (yc_result != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + yc_result.name());
                    data.putExtra("YC SSO auth result code", yc_result.name());
                    data.putExtra("YC SSO third party service auth credentials", creds);
                    setResult(result, data);
                } else {
                    // Without a result code, the error extras written above remain on the intent
                    // but are not handed back as result data.
                    setResult(result);
                }
                DLog.v("SSO", "FINISHING");
                finish();
            }
        });
    }

    public void startForgotPassword() {
        // A forgot_password_url in the login step takes precedence and opens in WebActivity. The
        // value is cast to String, so it must be stored as one. Otherwise the built-in
        // YCForgotPasswordActivity opens.
        if(loginStepConfig != null) {
            if(loginStepConfig.extraData.containsKey("forgot_password_url")) {
                Intent intent = new Intent(YCLoginActivity.this, WebActivity.class);
                intent.putExtra("Web activity extra url", (String) loginStepConfig.extraData.get("forgot_password_url"));
                startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(YCLoginActivity.this, YCForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void populate() {

    }

    /**
     * Identifies this screen to the analytics code in the base class.
     */
    @Override
    public String getAnalyticsMajorString() {
        return "LOGIN";
    }

    /**
     * Keeps the email and empties only the password, so after a failed attempt the user can retype
     * just the password.
     */
    private void clearForm() {
        clearForm(false, true);
    }

    private void clearForm(boolean clearEmail, boolean clearPassword) {
        // Uses the tag from populateViews. The null check covers the case where the fragment is
        // not attached, for example after it was popped from the back stack.
        YCLoginFragment frag = (YCLoginFragment) getFragmentManager().findFragmentByTag("Login");
        if (frag != null) {
            frag.clearForm(clearEmail, clearPassword);
        }
    }
}
