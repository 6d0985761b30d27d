/*
 * Shows a registration form for one configured workflow and reports the outcome to its caller. The
 * workflow and any pending third-party credentials arrive as serializable intent extras and are
 * read in onCreate. populateTitlebar and populateViews then fill the screen from the workflow's
 * register step, falling back to built-in texts. The button runs register, which sends a
 * RegistrationData through BelravelAccountManager. On success it returns the result code and
 * credentials in an Intent; on failure it shows a popup.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.brooklynnets.android.R;

/**
 * Creates a sign-on account from an email and password, for the registration workflow in
 * EXTRA_WORKFLOW (its "register" step gives the title, description and field hints). On success
 * it closes with RESULT_OK, the result code THIRD_PARTY_YC_REGISTRATION_SUCCESS and the third-party
 * credentials to link next: those passed in EXTRA_THIRD_PARTY_CREDENTIALS, or for a 500Friends
 * registration the email and password just entered. A failure shows the server's error and keeps
 * the form.
 */
public class YCRegisterAccountActivity extends YinzMenuActivity {

    /**
     * These keys are public so callers can put the workflow and credentials into the starting
     * Intent.
     */
    public static final String EXTRA_WORKFLOW = "belravel registration workflow";
    public static final String EXTRA_THIRD_PARTY_CREDENTIALS = "belravel registration workflow third party credentials";

    private SSOConfigData.Workflow workflow;
    private SSOConfigData.WorkflowStepConfig stepConfig;
    private AccountCredentials thirdPartyCredentials;

    private EditText emailEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the views and the title bar.
        workflow = (SSOConfigData.Workflow) getIntent().getSerializableExtra(EXTRA_WORKFLOW);
        // Without a workflow, or without a "register" step, stepConfig is null. The screen then
        // falls back to the default title, shows no description and keeps the layout's own hints.
        stepConfig = workflow == null ? null : workflow.getStepConfig("register");
        thirdPartyCredentials = (AccountCredentials) getIntent().getSerializableExtra(EXTRA_THIRD_PARTY_CREDENTIALS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The step's title is used only when the step exists and has a non-empty title, since
        // text() turns empty into null. Otherwise R.string.yc_register_title is shown.
        setTitle(stepConfig != null && stepConfig.title != null ? stepConfig.title : getString(R.string.yc_register_title));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_register_activity);
        TextView description = findViewById(R.id.description);
        // An empty or missing description hides the view instead of leaving a blank gap.
        if (stepConfig != null && !TextUtils.isEmpty(stepConfig.description)) {
            description.setText(stepConfig.description);
        } else {
            description.setVisibility(View.GONE);
        }
        emailEdit = findViewById(R.id.input_email);
        passwordEdit = findViewById(R.id.input_passwd);
        if (stepConfig != null) {
            SSOConfigData.FormField email = stepConfig.fields.get("email");
            // Hints are looked up by the field names "email" and "password", and replace the
            // layout's hints only when non-empty.
            if (email != null && !TextUtils.isEmpty(email.hint)) emailEdit.setHint(email.hint);
            SSOConfigData.FormField password = stepConfig.fields.get("password");
            if (password != null && !TextUtils.isEmpty(password.hint)) passwordEdit.setHint(password.hint);
        }
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final RegistrationData data = new RegistrationData();
        // The email is trimmed, but the password is sent exactly as typed, so leading or trailing
        // spaces count in it.
        data.setEmail(emailEdit.getText().toString().trim());
        data.setPassword(passwordEdit.getText().toString());
        // The spinner shown here is hidden in both callbacks through postHideSpinner.
        showSpinner();
        BelravelAccountManager.registerUser(new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object response) {
                DLog.v("SSO", "Registration succeeded");
                AccountCredentials credentials = thirdPartyCredentials;
                // Credentials passed in by the caller take precedence. Only when none came and the
                // workflow is FF_REGISTER are FIVE_HUNDRED_FRIENDS credentials built from the
                // email and password just entered. Otherwise the credentials may stay null and are
                // still put in the result.
                if (credentials == null && workflow != null && workflow.type == SSOConfigData.WorkflowType.FF_REGISTER) {
                    credentials = new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS, data.getEmail(), data.getPassword());
                }
                final Intent result = new Intent();
                result.putExtra(SSOLandingActivity.YC_SSO_RESULT_CODE,
                        SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS.name());
                result.putExtra(SSOLandingActivity.YC_SSO_SERVICE_CREDS, credentials);
                postHideSpinner();
                // setResult and finish run as a Runnable posted to mainHandler rather than
                // directly inside the request callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse error) {
                postHideSpinner();
                // The popup's action does nothing, so the activity stays open with the form still
                // filled in for another try.
                Popup.actionPopup(YCRegisterAccountActivity.this, mainHandler, error.errorTitle, error.errorMessage, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, "OK");
            }
        }, data);
    }

    @Override
    public String getAnalyticsMajorString() {
        // Names this screen for analytics.
        return "REGISTER";
    }
}
