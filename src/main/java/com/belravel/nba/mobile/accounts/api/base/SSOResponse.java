/*
 * Carries one sign-on server answer as an immutable pair: the HTTP status and the parsed XML body.
 * Both are fixed when the object is made and are only read back after that.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

/**
 * The sign-on server's answer to one request: its HTTP status and its XML body as a node (null
 * when the answer had no body or none arrived).
 */
public class SSOResponse {

    private final int httpResponseCode;
    private final Node responseNode;

    public SSOResponse(int httpResponseCode, Node responseNode) {
        this.httpResponseCode = httpResponseCode;
        this.responseNode = responseNode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public Node getResponseNode() {
        return responseNode;
    }
}
