/*
 * Pairs a sign-on call's raw response with the typed resource parsed from it. A caller reads the
 * status through getResponse and the object through getResource, and neither changes after
 * construction.
 */
package com.belravel.nba.mobile.accounts.api.base;

/**
 * What an AbstractSSORestMethod gives back: the server's response and the resource parsed from a
 * 200 answer (null otherwise).
 */
public class SSORestMethodResult<T> {

    private final SSOResponse response;
    private final T resource;

    public SSORestMethodResult(SSOResponse response, T resource) {
        this.response = response;
        this.resource = resource;
    }

    public SSOResponse getResponse() {
        return response;
    }

    public T getResource() {
        return resource;
    }
}
