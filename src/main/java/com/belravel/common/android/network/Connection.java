/*
 * Carries one request's outcome as plain fields: the status, the body and, when no answer came,
 * the exception. ConnectionFactory builds it, and the constructor is package-private, so code
 * outside this package only reads it.
 */
package com.belravel.common.android.network;

/**
 * The outcome of one request made through {@link ConnectionFactory}. Nothing is thrown to the
 * caller: a request that got no answer has {@link #code} {@link #CODE_NO_NETWORK} and the cause in
 * {@link #exception}.
 */
public class Connection {

    /** The code given when no response arrived (no network, host not found, timeout). */
    static final int CODE_NO_NETWORK = 103;

    /** The HTTP status code, or {@link #CODE_NO_NETWORK}. */
    public int code;

    /** The response body, or null when there was none (no response, or an empty body). */
    public byte[] data;

    /** Why no response arrived; null when one did. */
    public Exception exception;

    Connection(int code, byte[] data, Exception exception) {
        this.code = code;
        this.data = data;
        this.exception = exception;
    }

    /**
     * True for a 2xx status that came with a body, so callers can parse {@link #data} straight
     * away.
     */
    public boolean successfulResponse() {
        // Example: a 204, or a 200 with an empty body, has data null because ConnectionFactory
        // turns an empty body into null, so neither counts as a success; code 103 falls outside
        // 200 to 299 as well.
        return code >= 200 && code < 300 && data != null;
    }
}
