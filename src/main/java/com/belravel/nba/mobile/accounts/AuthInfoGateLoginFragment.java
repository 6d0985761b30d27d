/*
 * Builds a sign-in screen from a serialized workflow step config. newInstance puts the config in
 * the arguments bundle, onCreate copies it into a static field, and onCreateView reads that field.
 * From it the view gets the background image, the optional header, terms and footer WebViews, the
 * terms link, and the hints of the email and password inputs. User actions go to the host
 * AuthInfoGateLandingActivity, which is held from onAttach until onDetach. Sign in sends the typed
 * text, forgot password and register start other flows, and the terms link opens a URL. Because
 * the config field is static, every instance reads whichever config the latest onCreate stored.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class AuthInfoGateLoginFragment extends Fragment {
    public static final String ARGUMENT_CONFIG = "LoginFragment workflow config";

    public static boolean DEBUG;
    private AuthInfoGateLandingActivity listener;
    /**
     * Static, so it is shared across instances; onCreate must set it before onCreateView reads it.
     */
    private static SSOConfigData.WorkflowStepConfig config;

    static public AuthInfoGateLoginFragment newInstance(SSOConfigData.WorkflowStepConfig config) {
        // Supply input selection input as an argument.
        AuthInfoGateLoginFragment f = new AuthInfoGateLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CONFIG, config);
        f.setArguments(args);
        return f;
    }

    /** Fragment **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is used only when it holds the config key; otherwise the config comes
        // from the arguments that newInstance sets.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARGUMENT_CONFIG)) {
            // Restore last state
            config = (SSOConfigData.WorkflowStepConfig) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
        } else {
            config = (SSOConfigData.WorkflowStepConfig) getArguments().getSerializable(ARGUMENT_CONFIG);
        }
        super.onCreate(savedInstanceState);
    }

    private EditText emailEdit, passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fullView = inflater.inflate(R.layout.auth_info_gate_login_fragment, container, false);

        // Loaded only when the key is present; Picasso fetches the URL asynchronously into the
        // ImageView.
        if(config.extraData.get("background_image_url") != null) {
            ImageView bgImg = fullView.findViewById(R.id.background_image);
            Picasso.get().load(config.extraData.get("background_image_url").toString()).into(bgImg);
        }

        WebView headerWebView = fullView.findViewById(R.id.header_webview);
        // The WebView is shown only for a non-null value whose string form is non-empty, so an
        // empty string hides it just like a missing key. The terms and footer WebViews below
        // follow the same rule.
        if (config.extraData.get("header_html") != null && !TextUtils.isEmpty(config.extraData.get("header_html").toString())){
            headerWebView.setVisibility(View.VISIBLE);
            headerWebView.loadData(config.extraData.get("header_html").toString(), "text/html", "utf-8");
        } else {
            headerWebView.setVisibility(View.GONE);
        }


        emailEdit = fullView.findViewById(R.id.input_email);
        // A named "account" field wins. Only when that key is absent is the first list entry used.
        // If the key maps to null or to an empty hint, the layout's own hint stays and the list is
        // not consulted.
        if (config.fields.containsKey("account")) {
            SSOConfigData.FormField field = config.fields.get("account");
            if (field!=null && !TextUtils.isEmpty(field.hint)) {
                emailEdit.setHint(field.hint);
            }
        }
        else if( config.fieldList.size()>0 ) {
            SSOConfigData.FormField field = config.fieldList.get(0);
            if (!TextUtils.isEmpty(field.hint)) {
                emailEdit.setHint(field.hint);
            }
        }

        passwordEdit = fullView.findViewById(R.id.input_passwd);
        if (config.fields.containsKey("password")) {
            SSOConfigData.FormField field = config.fields.get("password");
            if (field!=null && !TextUtils.isEmpty(field.hint)) {
                passwordEdit.setHint(field.hint);
            }
        }
        else if( config.fieldList.size()>1 ) {
            SSOConfigData.FormField field = config.fieldList.get(1);
            if (!TextUtils.isEmpty(field.hint)) {
                passwordEdit.setHint(field.hint);
            }
        }

        fullView.findViewById(R.id.forgot_passwd).setOnClickListener(v -> {
            listener.startForgotPassword();
        });

        // Clears any editor-action handler on both inputs, so the keyboard action key runs no
        // custom code here.
        emailEdit.setOnEditorActionListener(null);
        passwordEdit.setOnEditorActionListener(null);

        TextView buttonLogin = fullView.findViewById(R.id.login_button);
        // Labels set here replace whatever text the layout gives these views.
        buttonLogin.setText("SIGN IN");
        buttonLogin.setOnClickListener(v -> requestLogin());

        TextView buttonRegister = fullView.findViewById(R.id.register_button);
        buttonRegister.setText("CREATE MY PROFILE");
        buttonRegister.setOnClickListener(v -> {
            // The registration workflow is looked up when the button is clicked, not when the view
            // is built.
            SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_REGISTER);
            listener.startBelravelRegistration(workflow);
        });


        TextView termsAndConditionLink = fullView.findViewById(R.id.t_and_c);
        // Both label and URL must be present. The URL is captured now, so the click handler opens
        // the value read at view creation.
        if(config.extraData.get("terms_and_conditions_label") != null && config.extraData.get("terms_and_conditions_url") != null) {
            termsAndConditionLink.setVisibility(View.VISIBLE);
            String myTermsAndConditionText = config.extraData.get("terms_and_conditions_label").toString();
            termsAndConditionLink.setText(myTermsAndConditionText);
            String url = config.extraData.get("terms_and_conditions_url").toString();
            termsAndConditionLink.setOnClickListener(v -> listener.onClickThroughListener(url, myTermsAndConditionText));
        } else {
            termsAndConditionLink.setVisibility(View.GONE);
        }

        WebView termsAndConditionWebView = fullView.findViewById(R.id.t_and_c_webview);
        if (config.extraData.get("terms_and_conditions_html") != null && !TextUtils.isEmpty(config.extraData.get("terms_and_conditions_html").toString())) {
            termsAndConditionWebView.setVisibility(View.VISIBLE);
            termsAndConditionWebView.loadData(config.extraData.get("terms_and_conditions_html").toString(), "text/html", "utf-8");
        } else {
            termsAndConditionWebView.setVisibility(View.GONE);
        }

        WebView footerWebView = fullView.findViewById(R.id.footer_webview);
        if (config.extraData.get("footer_html") != null && !TextUtils.isEmpty(config.extraData.get("footer_html").toString())){
            footerWebView.setVisibility(View.VISIBLE);
            footerWebView.loadData(config.extraData.get("footer_html").toString(), "text/html", "utf-8");
        } else {
            footerWebView.setVisibility(View.GONE);
        }

        return fullView;
    }

    /**
     * The flags act independently: (true, true) clears both boxes and (false, false) changes
     * nothing. Call this only after onCreateView has assigned the fields.
     */
    public void clearForm(boolean emailOnly, boolean passwordOnly) {
        if (emailOnly) emailEdit.setText("");
        if (passwordOnly) passwordEdit.setText("");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast is the only check, so a host of any other type fails here at attach time
            // rather than on the first click.
            listener = (AuthInfoGateLandingActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DLog.v("SSO", "Setting description in onActivityCreated");
        // Runs after onCreateView, so emailEdit is already assigned when it takes focus.
        emailEdit.requestFocus();
    }

    /**
     * Sends the text exactly as typed; validate is not called first.
     */
    public void requestLogin() {
        String user = emailEdit.getText().toString();
        String pass = passwordEdit.getText().toString();
        listener.requestLogin(user, pass);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity; the click handlers
        // rely on it being set.
        listener = null;
    }

    /**
     * The pattern also caps the password at 20 characters: "Abcdefg1" passes, and "abcdefg1" fails
     * for lack of an uppercase letter. The email must then match Android's EMAIL_ADDRESS pattern.
     */
    public boolean validate() {
        // At least 8 characters in length
        //1 lowercase letter
        //1 uppercase letter
        //1 numeric digit
        if(!passwordEdit.getText().toString().matches( "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20})")) {
            return false;
        }


        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString()).matches()) {
            return false;
        }

        return true;
    }
}
