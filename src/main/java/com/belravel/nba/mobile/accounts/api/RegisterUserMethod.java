/*
 * Creates an account on the sign-on server. The constructor serializes the registration email and
 * password into a RegisterRequest, buildRequest posts it to the register path, and a successful
 * reply is parsed like a sign-in. A newly registered user therefore ends up with the same
 * AuthedUserAccounts that AuthenticateUserMethod gives.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.util.config.Config;

/**
 * POSTs a new account's email and password to the register endpoint:
 * {@code <RegisterRequest><Email/><Password/><AppId/></RegisterRequest>}. A 200 answer signs the
 * new user in, with the same reply as a sign-in (AuthedUserAccounts).
 */
public class RegisterUserMethod extends AbstractSSORestMethod<AuthedUserAccounts> {

    private static final String PATH_REGISTER = "/register";

    private final String mBody;

    public RegisterUserMethod(RegistrationData data) {
        mRequestType = AccountRequestType.REGISTER;
        // Registration always reaches the server; the HTTP cache is neither read nor written.
        bypassCache = true;
        Node reqNode = new Node("RegisterRequest");
        reqNode.addChild(new Node("Email", data.getEmail()));
        // The password goes into the body as given, and the body is built once and kept for every
        // send.
        reqNode.addChild(new Node("Password", data.getPassword()));
        reqNode.addChild(new Node("AppId", Config.APP_ID));
        mBody = "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
    }

    @Override
    protected Request buildRequest() {
        // The default query parameters go on the URL, so the Request's own params are null.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_REGISTER, ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
    }

    @Override
    protected AuthedUserAccounts handleSuccessfulResponse(SSOResponse response) {
        // The same parsing as a sign-in, working from the reply's root node.
        return new AuthedUserAccounts(response.getResponseNode());
    }
}
