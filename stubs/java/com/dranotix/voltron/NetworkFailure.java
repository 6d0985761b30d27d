// Stand-in: replaces NetworkFailure of the maker's networking library, which no registry serves.
// Written from the purchase SDK's calls (httpCode, message).
package com.dranotix.voltron;

/**
 * Why a {@link NetworkCall} failed: an HTTP-style status code and a message.
 */
public class NetworkFailure extends Exception {

    private final int httpCode;

    public NetworkFailure(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
