/*
 * Parses an error reply into what screens show and branch on: a title and message from
 * UserMessage, a known error code from ErrorCode, and the HTTP status. The second constructor lets
 * callers supply local text while keeping the parsed code.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

/**
 * An error reply from the sign-on server. The reply carries a {@code UserMessage} with the
 * {@code Title} and {@code Content} to show the user, and an {@code ErrorCode} naming the failure.
 */
public class SSOErrorResponse {

    /** The failures the screens tell apart; any other or missing code is UNKNOWN. */
    public enum APIErrorCode {
        NO_YC_ACCOUNT,
        INVALID_CREDS,
        LOOKUP_FAILED,
        UNKNOWN
    }

    public String errorTitle;
    public String errorMessage;
    public APIErrorCode errorCode = APIErrorCode.UNKNOWN;
    /** The HTTP status of the reply. */
    public final int httpCode;

    /** Reads the title, message and code from the reply's root node, which may be null. */
    public SSOErrorResponse(Node responseNode, int httpCode) {
        this.httpCode = httpCode;
        // A missing reply leaves the title and message null and the code UNKNOWN, so callers fall
        // back to their own strings.
        if (responseNode == null) {
            return;
        }
        Node userMessage = responseNode.getChildWithName("UserMessage");
        if (userMessage != null) {
            errorTitle = userMessage.getTextForChild("Title");
            errorMessage = userMessage.getTextForChild("Content");
        }
        String code = responseNode.getTextForChild("ErrorCode");
        // Matches the enum names case-insensitively; for example, "invalid_creds" gives
        // INVALID_CREDS. A null or unknown code matches nothing, and UNKNOWN stays.
        for (APIErrorCode c : APIErrorCode.values()) {
            if (c.name().equalsIgnoreCase(code)) {
                errorCode = c;
            }
        }
    }

    /** As above, with the given title and message in place of the reply's. */
    public SSOErrorResponse(Node responseNode, int httpCode, String errorTitle, String errorMessage) {
        // Parsing runs first, so the given title and message replace the parsed ones, even when
        // they are null.
        this(responseNode, httpCode);
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
    }
}
