/*
 * Runs the sign-in page in front of an info-gated feature. It reads the login step from the
 * account manager's workflow before the base activity builds the page, hosts the login fragment,
 * and handles the fragment's calls for sign-in, forgot password, registration and linked pages.
 * Sign-in results come back through one shared listener and registration through onActivityResult,
 * and both end in enterGate, which forwards the extras this page was started with and then closes
 * it.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

/**
 * The sign-in page of a feature behind an info gate: an AuthInfoGateLoginFragment for the
 * BELRAVEL_LOGIN workflow's "login" step. A sign-in (or a new profile) passes on to the info gate
 * (InfoGateActivity) with the extras this page was given, or straight to the feature when no gate
 * id is given.
 */
public class AuthInfoGateLandingActivity extends YinzMenuActivity {

    /**
     * These keys are read from this page's own intent and written unchanged onto the gate's
     * intent, so the gate reads them under the same names.
     */
    public static final String EXTRA_FEATURE_YC_URL = "auth info gate feature ycurl";
    public static final String EXTRA_INFO_GATE_ID = "info gate id";
    public static final String EXTRA_FEATURE_ID = "auth info gate feature id";
    public static final String EXTRA_ALWAYS_LAUNCH_FORM = "auth info gate always launch form";

    private static final int REQUEST_CODE_REGISTER = 10;

    /**
     * Null when the account manager has no sign-in workflow or it has no login step; populateViews
     * then closes the page.
     */
    private SSOConfigData.WorkflowStepConfig loginStepConfig;

    /**
     * Success is posted to mainHandler so hiding the spinner and leaving the page happen on the
     * main thread; failure hides the spinner through postHideSpinner and hands mainHandler to the
     * popup.
     */
    private final BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {
        @Override
        public void onSuccess(AccountRequestType requestType, Object response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideSpinner();
                    enterGate();
                }
            });
        }

        @Override
        public void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse error) {
            postHideSpinner();
            Popup.actionPopup(AuthInfoGateLandingActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                @Override
                public void run() {
                    // After a failed sign-in the email stays and only the password is cleared.
                    clearForm(false, true);
                }
            }, "OK");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the title bar and the views.
        SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN);
        // If this were read after super.onCreate, populateViews would see null and close the page
        // every time.
        loginStepConfig = workflow == null ? null : workflow.getStepConfig("login");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Without a config title the base class's title stays.
        if (loginStepConfig != null && loginStepConfig.title != null) {
            setTitle(loginStepConfig.title);
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_login_activity);
        if (loginStepConfig == null) {
            // Without the sign-on config there is no form to show.
            DLog.v("SSO", "No login step for the info gate");
            finish();
            return;
        }
        // Tagged "Login" so clearForm can find the fragment again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, AuthInfoGateLoginFragment.newInstance(loginStepConfig), "Login")
                .commit();
    }

    /** Signs in with the email and password of the form. */
    public void requestLogin(String email, String password) {
        // The spinner stays up until requestListener answers, and a success goes straight on to
        // enterGate.
        showSpinner();
        RegistrationData loginData = new RegistrationData();
        loginData.setEmail(email);
        loginData.setPassword(password);
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, requestListener, loginData);
    }

    /** The login step's forgot_password_url page, else the forgot-password screen. */
    public void startForgotPassword() {
        // Expects loginStepConfig to be set, which holds because the fragment that calls this is
        // added only when populateViews found a login step.
        if (loginStepConfig.extraData.containsKey("forgot_password_url")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("Web activity extra url", (String) loginStepConfig.extraData.get("forgot_password_url"));
            startActivity(intent);
            return;
        }
        startActivity(new Intent(this, YCForgotPasswordActivity.class));
    }

    /** Opens registration for the workflow; a new signed-in profile passes on as a sign-in does. */
    public void startBelravelRegistration(SSOConfigData.Workflow workflow) {
        Intent intent = new Intent(this, YCRegisterAccountActivity.class);
        intent.putExtra(YCRegisterAccountActivity.EXTRA_WORKFLOW, workflow);
        // Started for a result so onActivityResult can go on to the gate when registration leaves
        // the user signed in.
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    /** Shows a linked page (the terms) with its title. */
    public void onClickThroughListener(String url, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Web activity extra url", url);
        intent.putExtra("Web activity extra title", title);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a cancelled registration, or one that ends without a signed-in
        // user, leaves this page open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK && BelravelAccountManager.isUserAuthenticated()) {
            enterGate();
        }
    }

    /**
     * With a gate id, the info gate gets the feature link, gate id, feature id and always-launch
     * value; without one, a non-empty feature link is resolved and opened directly; with neither,
     * nothing opens.
     */
    private void enterGate() {
        Intent intent = getIntent();
        String featureUrl = intent.getStringExtra(EXTRA_FEATURE_YC_URL);
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_INFO_GATE_ID))) {
            Intent gate = new Intent(this, InfoGateActivity.class);
            gate.putExtra(EXTRA_FEATURE_YC_URL, featureUrl);
            gate.putExtra(EXTRA_INFO_GATE_ID, intent.getStringExtra(EXTRA_INFO_GATE_ID));
            gate.putExtra(EXTRA_FEATURE_ID, intent.getStringExtra(EXTRA_FEATURE_ID));
            gate.putExtra(EXTRA_ALWAYS_LAUNCH_FORM, intent.getStringExtra(EXTRA_ALWAYS_LAUNCH_FORM));
            startActivity(gate);
        } else if (!TextUtils.isEmpty(featureUrl)) {
            YCUrlResolver.get().resolveUrl(new YCUrl(featureUrl), this);
        }
        // Finishes in every case, so going back from the gate or the feature skips this sign-in
        // page.
        finish();
    }

    private void clearForm(boolean clearEmail, boolean clearPassword) {
        // findFragmentByTag gives null when the fragment is gone, and then nothing is cleared.
        AuthInfoGateLoginFragment frag = (AuthInfoGateLoginFragment) getSupportFragmentManager().findFragmentByTag("Login");
        if (frag != null) {
            frag.clearForm(clearEmail, clearPassword);
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "LOGIN";
    }
}
