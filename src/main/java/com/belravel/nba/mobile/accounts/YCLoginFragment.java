/*
 * Shows one login step's email and password form inside YCLoginActivity, configured by the
 * WorkflowStepConfig given to newInstance. onCreate reads the config back from the arguments.
 * onCreateView fills the description and field hints from it and wires the two buttons to the host
 * activity's startForgotPassword and requestLogin. The host can empty either field through
 * clearForm. The host activity must be a YCLoginActivity, since both buttons cast to it.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.brooklynnets.android.R;

/**
 * The email and password form of a login workflow step, in a YCLoginActivity: the step's
 * description, field hints and forgot-password link; SIGN IN hands the entries to the host's
 * requestLogin.
 */
public class YCLoginFragment extends Fragment {
    /**
     * The bundle key under which newInstance stores the step config and onCreate reads it back.
     */
    public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";

    private SSOConfigData.WorkflowStepConfig config;
    private EditText emailEdit;
    private EditText passwordEdit;

    /**
     * The config travels as a Serializable argument, so the system keeps it when it recreates the
     * fragment.
     */
    public static YCLoginFragment newInstance(SSOConfigData.WorkflowStepConfig config) {
        YCLoginFragment f = new YCLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config may be null. The view code then hides the description and leaves the layout's
        // own hints.
        config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yc_login_fragment, container, false);

        TextView description = view.findViewById(R.id.description);
        if (config != null && !TextUtils.isEmpty(config.description)) {
            description.setText(config.description);
        } else {
            // With no config or an empty description, the description view is hidden rather than
            // left blank.
            description.setVisibility(View.GONE);
        }

        emailEdit = view.findViewById(R.id.input_email);
        passwordEdit = view.findViewById(R.id.input_passwd);
        // A named "account" / "password" field gives the hint, else the first / second field.
        setHint(emailEdit, "account", 0);
        setHint(passwordEdit, "password", 1);

        view.findViewById(R.id.forgot_passwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YCLoginActivity) getActivity()).startForgotPassword();
            }
        });
        // The email is trimmed but the password is sent as typed, so leading or trailing spaces
        // stay part of the password.
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YCLoginActivity) getActivity()).requestLogin(emailEdit.getText().toString().trim(),
                        passwordEdit.getText().toString());
            }
        });
        return view;
    }

    /** Empties the email field and/or the password field. */
    public void clearForm(boolean clearEmail, boolean clearPassword) {
        // The null checks allow a call before onCreateView has created the fields.
        if (clearEmail && emailEdit != null) emailEdit.setText("");
        if (clearPassword && passwordEdit != null) passwordEdit.setText("");
    }

    /**
     * Looks the field up by name first, then by position. For example, a config with no "account"
     * field but two listed fields gives the email box the first field's hint. A missing or empty
     * hint leaves the layout's own hint.
     */
    private void setHint(EditText edit, String name, int index) {
        if (config == null) {
            return;
        }
        SSOConfigData.FormField field = config.fields.get(name);
        // The size check keeps a short list from throwing. With only one listed field, the
        // password box keeps its layout hint.
        if (field == null && config.fieldList.size() > index) {
            field = config.fieldList.get(index);
        }
        if (field != null && !TextUtils.isEmpty(field.hint)) {
            edit.setHint(field.hint);
        }
    }
}
