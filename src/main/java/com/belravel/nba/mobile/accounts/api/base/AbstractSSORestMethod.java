/*
 * Base for account REST calls. A subclass supplies the request and turns a successful reply into a
 * typed result, while execute sends the request and wraps the outcome. Subclasses set
 * mRequestType, which here only labels the response log line and is returned by getRequestType.
 * Headers come from getDefaultHeaders when a subclass calls it, so the ticket header reflects
 * login state at that moment.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSSORestMethod<T extends SSOResource> {


    // -------------------- Instance Members --------------------

    protected boolean bypassCache = false;

    protected AccountRequestType mRequestType;

    // -------------------- Public Methods --------------------


    public SSORestMethodResult<T> execute() {
        Request request = buildRequest();

        RestClient restClient = new RestClient();
        SSOResponse response = restClient.execute(request, bypassCache);
        Node responseNode = response.getResponseNode();
        DLog.v("YCAuth|RestMethod", "SERVER RESPONSE for type [" + mRequestType + "]: " + (responseNode != null ? responseNode.toNetworkString() : "response node is null"));

        T result = null;

        // Only HTTP 200 reaches the subclass handler, and any other code leaves the result null.
        // The raw response is returned either way, so callers can read the status.
        if (response.getHttpResponseCode() == 200) {
            result = handleSuccessfulResponse(response);
        }

        return new SSORestMethodResult<T>(response, result);
    }

    // ---------------- Getters/Setters ----------------

    public AccountRequestType getRequestType() {
        return mRequestType;
    }

    // -------------------- Protected Methods --------------------

    protected abstract Request buildRequest();

    protected abstract T handleSuccessfulResponse(SSOResponse response);



    protected final Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/xml");
        headers.put("X-BelraVel-AppID", Config.APP_ID);
        headers.put("Connection", "close");

        // The access ticket header is added only for an authenticated user, so calls made before
        // login go out without it.
        if (BelravelAccountManager.isUserAuthenticated()) {
            headers.put("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket());
        } else {
            DLog.v("SSO|RestMethod", "SSO Ticket Header NOT set because not authenticated");
        }

        return headers;
    }

}
