/*
 * Builds a sign-in request for one account type on top of AbstractSSORestMethod, which receives
 * the Request from buildRequest and the reply through handleSuccessfulResponse. The XML body is
 * fixed in the constructor, so every execution sends the same credentials. buildRequest only adds
 * the ticket path and the default query parameters.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.util.config.Config;

/**
 * POSTs the credentials of one account to the ticket endpoint to sign in:
 * {@code <TicketRequest><Type/><Identity/><Passphrase/><Token/><AppId/></TicketRequest>}. A 200
 * answer carries the access ticket (AuthedUserAccounts).
 */
public class AuthenticateUserMethod extends AbstractSSORestMethod<AuthedUserAccounts> {

    private static final String PATH_TICKET = "/ticket";

    private final String mBody;

    public AuthenticateUserMethod(AuthenticationType type, AccountCredentials credentials) {
        mRequestType = AccountRequestType.AUTHENTICATE;
        // A sign-in must reach the server every time, so the HTTP cache is neither read nor
        // written.
        bypassCache = true;
        Node reqNode = new Node("TicketRequest");
        reqNode.addChild(new Node("Type", AuthenticationType.toString(type)));
        // With null credentials, only Type and AppId are sent. Otherwise all three credential
        // children are added together, whichever of them the credentials fill.
        if (credentials != null) {
            reqNode.addChild(new Node("Identity", credentials.accountId));
            reqNode.addChild(new Node("Passphrase", credentials.accountPass));
            reqNode.addChild(new Node("Token", credentials.token));
        }
        reqNode.addChild(new Node("AppId", Config.APP_ID));
        // The XML declaration is prefixed by hand. The body is serialized once here and reused by
        // every buildRequest.
        mBody = "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
    }

    @Override
    protected Request buildRequest() {
        // The default query parameters are put on the URL here, so the Request's own params stay
        // null.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_TICKET, ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
    }

    @Override
    protected AuthedUserAccounts handleSuccessfulResponse(SSOResponse response) {
        // Parsing of the ticket is left to AuthedUserAccounts, working from the reply's root node.
        return new AuthedUserAccounts(response.getResponseNode());
    }
}
