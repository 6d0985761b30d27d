/*
 * Covers both recovery steps with one class. The constructor picks the path and request element
 * from whether the data holds a PIN, and buildRequest posts the prepared body to that path with
 * the default query parameters. The success handler returns no resource, so a caller reads the
 * outcome, and any UserMessage, from the raw response, as YCForgotPasswordActivity does.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.util.config.Config;

/**
 * One step of recovering a forgotten password on the sign-on server: POST /password/recover with
 * {@code <PasswordRecoveryRequest><Email/><AppId/>} has a recovery PIN emailed to the account; POST
 * /password/reset with {@code <PasswordResetRequest><Email/><Pin/><AppId/>} resets the password
 * and emails the user how to sign in again. The 200 answer may carry a UserMessage to show.
 */
public class PasswordRecoveryMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH_RECOVER = "/password/recover";
    private static final String PATH_RESET = "/password/reset";

    private final String mPath;
    private final String mBody;

    /** With no PIN in the data, asks for a PIN; with one, resets the password. */
    public PasswordRecoveryMethod(ForgotPasswordData data) {
        // Recovery requests always reach the server and are never cached.
        bypassCache = true;
        Node reqNode;
        // A null PIN entry selects /password/recover and any non-null entry selects
        // /password/reset. For example, an email alone gives a PasswordRecoveryRequest, and an
        // email with a PIN gives a PasswordResetRequest.
        if (data.getUserPinEntry() == null) {
            mPath = PATH_RECOVER;
            reqNode = new Node("PasswordRecoveryRequest");
            reqNode.addChild(new Node("Email", data.getEmail()));
        } else {
            mPath = PATH_RESET;
            reqNode = new Node("PasswordResetRequest");
            // The email is sent on both steps, so the reset data must carry it too.
            // YCForgotPasswordActivity adds the email it remembered from the first step.
            reqNode.addChild(new Node("Email", data.getEmail()));
            reqNode.addChild(new Node("Pin", data.getUserPinEntry()));
        }
        reqNode.addChild(new Node("AppId", Config.APP_ID));
        // Serialized once, so every buildRequest sends the same body.
        mBody = "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
    }

    @Override
    protected Request buildRequest() {
        // mPath is chosen in the constructor, so one instance always posts to the same endpoint.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + mPath, ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        // Returns null on success. The result's response still holds the status code and reply
        // node that callers read.
        return null;
    }
}
