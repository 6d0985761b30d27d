package com.belravel.common.android.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-app link, {@code yc://feature/NAME?key=value&...}, or {@code yc://action/NAME?...} for a
 * BelraVel action. Any other string (a web link, say) is kept as it is: it is not a YC link and
 * has no feature, but its query parameters can still be read.
 * <p>
 * Serializable, so it can travel in an intent extra or inside serialized data.
 */
public class YCUrl implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize while the fields keep
     * their types.
     */
    private static final long serialVersionUID = 1L;

    private static final String SCHEME = "yc://";

    private static final String HOST_ACTION = "action";

    private final String url;

    /** "feature" or "action"; null when this is not a YC link. */
    private String host;

    /** The NAME after the host; null when this is not a YC link. */
    private String feature;

    /** Decoded query parameters, in their order in the URL. */
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

    public YCUrl(String url) {
        this.url = url;
        if (url == null) {
            return;
        }

        String path = url;
        int queryStart = url.indexOf('?');
        if (queryStart >= 0) {
            path = url.substring(0, queryStart);
            parseQuery(url.substring(queryStart + 1));
        }

        if (isYCLink()) {
            // "feature/NAME/" -> host "feature", feature "NAME"
            String[] segments = path.substring(SCHEME.length()).split("/");
            host = segments[0];
            feature = segments.length > 1 ? segments[1] : "";
        }
    }

    private void parseQuery(String query) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // A pair without '=' is a key with the value "", e.g. "a&b=1" gives a -> "" and b ->
            // "1".
            int equals = pair.indexOf('=');
            // URLDecoder also turns '+' into a space, in keys as well as values.
            String key = decode(equals >= 0 ? pair.substring(0, equals) : pair);
            String value = equals >= 0 ? decode(pair.substring(equals + 1)) : "";
            // The first occurrence of a key wins.
            if (!parameters.containsKey(key)) {
                parameters.put(key, value);
            }
        }
    }

    /**
     * A decoding failure affects only that one key or value; the rest of the query still parses.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A stray '%' that is not an escape: keep the text as it is.
            return s;
        }
    }

    /** True for a {@code yc://} link. */
    public boolean isYCLink() {
        return url != null && url.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    /** True for a {@code yc://action/...} link, which is handled in place and opens no screen. */
    public boolean isBelraVelAction() {
        return isYCLink() && HOST_ACTION.equalsIgnoreCase(host);
    }

    /** The feature (or action) name, NAME in {@code yc://feature/NAME}; null if not a YC link. */
    public String getFeature() {
        return feature;
    }

    /** The URL-decoded value of the query parameter, or null if the URL does not have it. */
    public String getQueryParameter(String key) {
        return parameters.get(key);
    }

    /** The URL as it was given. */
    public String toStringUrl() {
        return url;
    }
}
