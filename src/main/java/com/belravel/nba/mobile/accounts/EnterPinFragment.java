/*
 * Shows the recovery-PIN step of a password reset, hosted by a YCForgotPasswordActivity that
 * onAttach captures. The LoyaltyConfigData given to newInstance travels through the arguments
 * bundle, and through saved state on recreation. It supplies the description text set in
 * onActivityCreated. Pressing the request button checks the PIN length. A valid PIN goes to the
 * host as the ENTER_RECOVERY_PIN step; otherwise an error popup appears.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;

public class EnterPinFragment extends Fragment {
    public static final String ARGUMENT_CONFIG = "LoginFragment config";

    public static boolean DEBUG;
    private YCForgotPasswordActivity listener;
    private EditText pinEdit;
    private TextView description;
    private View buttonRequest;
    private LoyaltyConfigData config;

    static public EnterPinFragment newInstance(LoyaltyConfigData config) {
        // Supply input selection input as an argument.
        EnterPinFragment f = new EnterPinFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        f.setArguments(args);
        return f;
    }

    /** Fragment **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is preferred whenever a bundle exists, which works because
        // onSaveInstanceState always writes the config under the same key.
        if (savedInstanceState != null) {
            // Restore last state
            config = (LoyaltyConfigData) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        } else {
            config = (LoyaltyConfigData) getArguments().getSerializable(ARGUMENT_CONFIG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARGUMENT_CONFIG, config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fullView = inflater.inflate(R.layout.yc_enter_pin_fragment, container, false);

        description = fullView.findViewById(R.id.description);
        pinEdit = fullView.findViewById(R.id.input_pin);

        // All the watcher's callbacks are empty, so typing changes no state and the button stays
        // enabled whatever the input.
        pinEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        pinEdit.setOnEditorActionListener(null);

        buttonRequest = fullView.findViewById(R.id.request_button);
        TextView btnTxtView = buttonRequest.findViewById(R.id.button_text);
        btnTxtView.setText("REQUEST PASSWORD RESET");
        buttonRequest.setOnClickListener(v -> {
            if (validate()) {
                requestValidateReset();
            } else {
                Popup.popup(listener, "Invalid PIN","Enter a valid 6 digit PIN" );
            }
        });
        // The button is always enabled, so the tinted background is applied once, when the view is
        // built.
        setButtonEnabled(buttonRequest,true);

        return fullView;
    }

    /**
     * Enables both the container and its inner text view. Only the enabling path replaces the
     * background, so disabling keeps whatever background was last set. Color.parseColor throws
     * IllegalArgumentException if the configured primary color is not a parseable color string.
     */
    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        TextView btnTxtView = button.findViewById(R.id.button_text);
        btnTxtView.setEnabled(enabled);
        int color = Color.parseColor(BaseConfig.getPrimaryColor());
        if (enabled) {

            Drawable buttonStates = ContextCompat.getDrawable(button.getContext(), R.drawable.color_button_state);
            // Tint the button background with the configured primary color
            buttonStates.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            button.setBackground(buttonStates);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host of any other type fails here at attach time rather than on the first button
            // press.
            listener = (YCForgotPasswordActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement forgot password");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so description and pinEdit are set. A null config falls back to
        // the built-in message.
        description.setText(config != null ? config.description : "An email has been sent with your recovery PIN.  Enter the PIN here to reset your password.");
        pinEdit.requestFocus();
    }

    private void requestValidateReset() {
        String pin = pinEdit.getText().toString();
        ForgotPasswordData data = new ForgotPasswordData();
        data.setUserPinEntry(pin);
        // Wraps the PIN in a ForgotPasswordData and passes it to the host, tagged with the
        // ENTER_RECOVERY_PIN state.
        listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_RECOVERY_PIN, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only the length is checked, not whether the characters are digits: "12ab56" passes, while
     * "12345" and "1234567" fail.
     */
    public boolean validate() {
        // PIN must be exactly 6 characters
        if (pinEdit.getText().toString().length() != 6) {
            return false;
        }

        return true;
    }
}
