/*
 * An immutable holder built by each sign-on method's buildRequest and read by RestClient.execute.
 * The methods shown put their query parameters in the URL and leave params null.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.ConnectionFactory;

import java.util.Map;

/**
 * One request to the sign-on server: method, full URL, headers, extra query parameters (may be
 * null) and an XML body (null for none).
 */
public class Request {

    public final ConnectionFactory.RequestMethod method;
    public final String url;
    public final Map<String, String> headers;
    public final Map<String, String> params;
    /**
     * RestClient encodes the body as UTF-8, and null sends no body, as for a GET.
     */
    public final String body;

    public Request(ConnectionFactory.RequestMethod method, String url, Map<String, String> headers,
                   Map<String, String> params, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.body = body;
    }
}
