/*
 * Drives the two-step recovery. The email form collects an address, and onStepCompleted validates
 * it, remembers it and runs a PasswordRecoveryMethod on a worker thread. onStepResult then runs on
 * the UI thread and either shows the server's error or advances the state. After the email step,
 * showState hides the form and puts the PIN fragment in content_frame. The PIN step's data gets
 * the remembered email added, and its success shows a message whose OK closes the screen.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.PasswordRecoveryMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;
import com.brooklynnets.android.R;

/**
 * Recovers a forgotten sign-on password in two steps: the user enters their email and the server
 * emails a recovery PIN (ENTER_EMAIL); the user enters the PIN and the server resets the password
 * (ENTER_RECOVERY_PIN), after which the screen closes. The email form is this screen's own; the
 * PIN form is an EnterPinFragment. Each reports its entry through onStepCompleted.
 */
public class YCForgotPasswordActivity extends YinzMenuActivity {

    /**
     * The step the screen shows. The value passed to onStepCompleted names the step just finished,
     * not the next one.
     */
    public enum RecoveryState {
        ENTER_EMAIL,
        ENTER_RECOVERY_PIN
    }

    private RecoveryState state = RecoveryState.ENTER_EMAIL;
    /**
     * Set when the email step is submitted, and added to the PIN step's request in
     * onStepCompleted.
     */
    private String email;

    private TextView description;
    private EditText input;

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(getString(R.string.yc_forgot_password_title));
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_forgot_password_activity);
        description = findViewById(R.id.description);
        input = findViewById(R.id.input_value);
        findViewById(R.id.request_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh data object with only the email set. PasswordRecoveryMethod sends a
                // recover request when its PIN entry is null.
                ForgotPasswordData data = new ForgotPasswordData();
                String value = input.getText().toString().trim();
                data.setEmail(value);
                onStepCompleted(RecoveryState.ENTER_EMAIL, data);
            }
        });
        // Shows the form for the current state, which starts at ENTER_EMAIL.
        showState();
    }

    /** Sends the step's entry to the server; on success moves to the next step or closes. */
    public void onStepCompleted(final RecoveryState completed, final ForgotPasswordData data) {
        if (completed == RecoveryState.ENTER_EMAIL) {
            // The click handler trims the entry first, so an empty or whitespace-only entry stops
            // here with a popup and nothing is sent.
            if (TextUtils.isEmpty(data.getEmail())) {
                Popup.popup(this, getString(R.string.yc_forgot_password_title), getString(R.string.yc_forgot_password_email_missing));
                return;
            }
            email = data.getEmail();
        } else {
            // Any step other than the email step is sent with the email remembered from the first
            // step.
            data.setEmail(email);
        }
        showSpinner();
        // The request runs on a worker thread, and its result comes back through runOnUiThread
        // because onStepResult touches views and shows popups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SSORestMethodResult<?> result = new PasswordRecoveryMethod(data).execute();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSpinner();
                        onStepResult(completed, result);
                    }
                });
            }
        }).start();
    }

    private void onStepResult(RecoveryState completed, SSORestMethodResult<?> result) {
        // Any status other than 200 is an error. The reply's UserMessage title and content are
        // shown, with generic strings where they are empty, and the state stays as it was so the
        // user can retry.
        int code = result.getResponse().getHttpResponseCode();
        Node node = result.getResponse().getResponseNode();
        if (code != 200) {
            SSOErrorResponse error = new SSOErrorResponse(node, code);
            Popup.popup(this,
                    TextUtils.isEmpty(error.errorTitle) ? getString(R.string.sso_error_title) : error.errorTitle,
                    TextUtils.isEmpty(error.errorMessage) ? getString(R.string.sso_error_message) : error.errorMessage);
            return;
        }
        if (completed == RecoveryState.ENTER_EMAIL) {
            // Only a successful email step moves on. For example, a 200 from /password/recover
            // switches the screen to the PIN fragment.
            state = RecoveryState.ENTER_RECOVERY_PIN;
            showState();
        } else {
            // The reset reply may carry a UserMessage, and a missing title or content falls back
            // to local strings.
            Node message = node == null ? null : node.getChildWithName("UserMessage");
            String title = message == null ? null : message.getTextForChild("Title");
            String content = message == null ? null : message.getTextForChild("Content");
            Popup.actionPopup(this, mainHandler,
                    TextUtils.isEmpty(title) ? getString(R.string.yc_forgot_password_title) : title,
                    TextUtils.isEmpty(content) ? getString(R.string.yc_forgot_password_done) : content,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The screen closes only from the popup's OK, after the reset has
                            // succeeded.
                            finish();
                        }
                    }, "OK");
        }
    }

    private void showState() {
        if (state == RecoveryState.ENTER_EMAIL) {
            // Clears the field each time the email form is shown.
            input.setText("");
            description.setText(R.string.yc_forgot_password_enter_email);
            input.setHint(R.string.yc_forgot_password_email_hint);
        } else {
            // The email form's views are hidden, not removed, and the PIN fragment replaces
            // whatever is in content_frame under the tag "Pin".
            description.setVisibility(View.GONE);
            input.setVisibility(View.GONE);
            findViewById(R.id.request_button).setVisibility(View.GONE);
            // The PIN fragment takes its prompt from a LoyaltyConfigData description, which is set
            // here to the recovery prompt.
            LoyaltyConfigData pinConfig = new LoyaltyConfigData();
            pinConfig.description = getString(R.string.yc_forgot_password_enter_pin);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, EnterPinFragment.newInstance(pinConfig), "Pin")
                    .commit();
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        // The name under which this screen is reported to analytics.
        return "FORGOT_PASSWORD";
    }
}
