/*
 * Extracts the Token child's text from a reply node and fixes it at construction. A null node and
 * empty text both give a null token, so callers need only a null check.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * The segmentation token the sign-on server hands out: an opaque string, sent as the
 * X-BelraVel-Segmentation-Token header so the cards and menu servers can tailor their content.
 * Parsed from a {@code <SegmentationToken><Token>...</Token></SegmentationToken>} reply.
 */
public class SegmentationToken {

    private final String token;

    public SegmentationToken(Node node) {
        String text = node != null ? node.getTextForChild("Token") : null;
        token = TextUtils.isEmpty(text) ? null : text;
    }

    /** The token, or null when the reply held none. */
    public String getToken() {
        return token;
    }
}
