/*
 * Removes one linked account type from the signed-in user. The constructor serializes the type and
 * app id into an UnlinkRequest, and buildRequest posts it to the unlink path. The body names only
 * the type, not the user; the rest of the request comes from getDefaultHeaders.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.util.config.Config;

/**
 * POSTs to the unlink endpoint to remove one linked account type from the signed-in user:
 * {@code <UnlinkRequest><Type/><AppId/></UnlinkRequest>}. A 200 answer carries nothing to parse.
 */
public class UnlinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH_UNLINK = "/unlink";

    private final String mBody;

    public UnlinkAccountMethod(AuthenticationType type) {
        mRequestType = AccountRequestType.UNLINK_ACCOUNT;
        // Not cached, so each unlink reaches the server.
        bypassCache = true;
        Node reqNode = new Node("UnlinkRequest");
        // The type is written with the same AuthenticationType.toString call that the sign-in
        // request uses for its Type.
        reqNode.addChild(new Node("Type", AuthenticationType.toString(type)));
        reqNode.addChild(new Node("AppId", Config.APP_ID));
        mBody = "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
    }

    @Override
    protected Request buildRequest() {
        // The default query parameters go on the URL, and the serialized body is sent as is.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_UNLINK, ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        // Returns null, so success is known only from the response code.
        return null;
    }
}
