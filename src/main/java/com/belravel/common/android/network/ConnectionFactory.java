/*
 * Builds a URL from default, geo and caller query parameters, merges the default and caller
 * headers, and runs one blocking OkHttp call, turning the answer or the failure into a Connection.
 * Every public getConnection form ends in execute, and encoding and separators are handled in one
 * place, appendParameter. The two static maps are shared, mutable state that is only ever read
 * through copies taken under their lock. The two flags are plain statics read on each call.
 */
package com.belravel.common.android.network;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes blocking HTTP requests through {@link OkConnectionFactory}'s client and hands back a
 * {@link Connection}. Call it off the main thread.
 */
public class ConnectionFactory {

    private static final String TAG = "ConnectionFactory";

    public enum RequestMethod {
        GET, POST
    }

    /**
     * Query parameters added to requests that ask for the default parameters. Several threads use
     * it, so it is read through a copy taken under its lock.
     */
    public static final Map<String, String> DEFAULT_PARAMETERS =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Headers sent with every request made here; a header the caller passes wins. */
    public static final Map<String, String> DEFAULT_HEADERS =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Logs each requested URL. */
    public static boolean PRINT_URLS = false;

    /** Whether the default "os_version" parameter is sent. */
    public static boolean USE_OS_PARAM = true;

    /** A GET of the URL as it is: no default parameters, cache allowed. */
    public static Connection getConnectionNoParameters(String url) {
        // With no params and no defaults, execute's query map is empty, so the URL reaches OkHttp
        // unchanged.
        return getConnection(url, RequestMethod.GET, null, null, null, false, true, false);
    }

    /** As the full form, with the cache allowed and no geo parameters. */
    public static Connection getConnection(String url, RequestMethod method, byte[] body,
            Map<String, String> headers, Map<String, String> params, boolean addDefaultParameters) {
        return getConnection(url, method, body, headers, params, addDefaultParameters, true, false);
    }

    /**
     * Sends the request and waits for its answer.
     *
     * @param body                 sent with a POST (an empty body when null); ignored for a GET
     * @param headers              added to {@link #DEFAULT_HEADERS}; may be null
     * @param params               query parameters, added after the defaults; may be null
     * @param addDefaultParameters whether {@link #DEFAULT_PARAMETERS} go in the query
     * @param useCache             whether the client's cache may answer and keep the response
     * @param addGeoParameters     whether {@link #getGeoParameters()} go in the query
     */
    public static Connection getConnection(String url, RequestMethod method, byte[] body,
            Map<String, String> headers, Map<String, String> params, boolean addDefaultParameters,
            boolean useCache, boolean addGeoParameters) {
        // Takes the shared client at call time, so a client that OkConnectionFactory.init or its
        // network config swaps in is used from the next call on.
        return execute(OkConnectionFactory.getCachedClient(), url, method, body, headers, params,
                addDefaultParameters, useCache, addGeoParameters);
    }

    /** As the full form, with its own connect and read timeouts in milliseconds. */
    public static Connection getConnection(String url, RequestMethod method, byte[] body,
            Map<String, String> headers, Map<String, String> params, boolean addDefaultParameters,
            boolean useCache, boolean addGeoParameters, int connectTimeout, int readTimeout) {
        // newBuilder shares the base client's connection pool, cache and interceptors, so only
        // these two timeouts differ and the write timeout stays the base client's. In OkHttp a
        // value of 0 means no timeout.
        OkHttpClient client = OkConnectionFactory.getCachedClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        return execute(client, url, method, body, headers, params,
                addDefaultParameters, useCache, addGeoParameters);
    }

    /** Appends the parameters, URL-encoded, to the URL's query; nothing else is added. */
    public static String addQueryParameters(String url, Map<String, String> params) {
        // Null params leave the URL untouched, and so does an empty map, because the loop never
        // runs.
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Iterates a copy, so a synchronized map passed in is read under its own lock, and entries
        // go out in that map's iteration order.
        for (Map.Entry<String, String> param : copy(params).entrySet()) {
            appendParameter(sb, param.getKey(), param.getValue());
        }
        return sb.toString();
    }

    /**
     * Appends the default parameters and then each value of the given ones (a key may repeat); a
     * key given here replaces the default of the same name.
     */
    public static String addQueryParameters(String url, HashMap<String, ArrayList<String>> params) {
        // defaults is a fresh copy, so removing keys from it never changes DEFAULT_PARAMETERS.
        // Example: defaults {app=x, os_version=9} and params {app=[y, z]} give
        // ?os_version=9&app=y&app=z.
        Map<String, String> defaults = defaultParameters();
        if (params != null) {
            defaults.keySet().removeAll(params.keySet());
        }
        StringBuilder sb = new StringBuilder(addQueryParameters(url, defaults));
        if (params != null) {
            for (Map.Entry<String, ArrayList<String>> param : params.entrySet()) {
                // Each value becomes its own key=value pair, which is how a key appears more than
                // once in the query.
                for (String value : param.getValue()) {
                    appendParameter(sb, param.getKey(), value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The device's location as query parameters, for requests whose answer depends on where the
     * user is. The best location is kept privately by BaseConfig.updateBestLocation and is not
     * readable from here, so no location is known to this layer and the map is empty.
     */
    public static Map<String, String> getGeoParameters() {
        // A new map on every call, so a caller may add to it without touching any shared state.
        return new LinkedHashMap<>();
    }

    private static Connection execute(OkHttpClient client, String url, RequestMethod method,
            byte[] body, Map<String, String> headers, Map<String, String> params,
            boolean addDefaultParameters, boolean useCache, boolean addGeoParameters) {
        // Insertion order sets the query order: defaults, then geo, then the caller's params. A
        // later putAll replaces the value of an existing key but keeps that key's first position,
        // so a caller's app=y over a default app=x still comes out in the default's place, as
        // app=y.
        Map<String, String> query = new LinkedHashMap<>();
        if (addDefaultParameters) {
            query.putAll(defaultParameters());
        }
        if (addGeoParameters) {
            query.putAll(getGeoParameters());
        }
        if (params != null) {
            query.putAll(copy(params));
        }
        String fullUrl = addQueryParameters(url, query);
        if (PRINT_URLS) {
            Log.v(TAG, method + " " + fullUrl);
        }

        // Caller headers go in after the defaults, so they win for the same name; the names must
        // match exactly, since they are plain map keys. A caller passing a null value therefore
        // drops a default header, because null values are skipped below.
        Map<String, String> allHeaders = copy(DEFAULT_HEADERS);
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        try {
            Request.Builder builder = new Request.Builder().url(fullUrl);
            // Content-Type is both sent as a header and used as the body's media type. When
            // several names match regardless of case, the last one in iteration order wins.
            String contentType = null;
            for (Map.Entry<String, String> header : allHeaders.entrySet()) {
                if (header.getValue() == null) {
                    continue;
                }
                // header() replaces any earlier value of the same name, so each name is sent once.
                builder.header(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
            if (method == RequestMethod.POST) {
                // MediaType.parse yields null for a value it cannot read. The body then has no
                // media type of its own, while the Content-Type header set above is still sent.
                MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
                // A null body becomes zero bytes because OkHttp refuses a POST without a body.
                builder.post(RequestBody.create(body == null ? new byte[0] : body, mediaType));
            }
            // noCache forces a round trip to the server, and noStore keeps this response out of
            // the disk cache.
            if (!useCache) {
                builder.cacheControl(new CacheControl.Builder().noCache().noStore().build());
            }
            // try-with-resources closes the response, which releases its connection even when
            // reading the body throws.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody responseBody = response.body();
                // bytes() reads the whole body into memory. An empty body is reported as null, so
                // successfulResponse needs only one check.
                byte[] data = responseBody == null ? null : responseBody.bytes();
                return new Connection(response.code(), data == null || data.length == 0 ? null : data, null);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Request.Builder.url on a malformed URL, so a bad
            // URL also comes back as code 103 with the exception set rather than being thrown.
            Log.w(TAG, "No response from " + fullUrl + ": " + e);
            return new Connection(Connection.CODE_NO_NETWORK, null, e);
        }
    }

    /** A copy of {@link #DEFAULT_PARAMETERS}, less "os_version" when that is not to be sent. */
    private static Map<String, String> defaultParameters() {
        // Works on a copy, so removing os_version never changes the shared map; when USE_OS_PARAM
        // is true, the key is sent if it is present.
        Map<String, String> defaults = copy(DEFAULT_PARAMETERS);
        if (!USE_OS_PARAM) {
            defaults.remove("os_version");
        }
        return defaults;
    }

    private static Map<String, String> copy(Map<String, String> map) {
        // Collections.synchronizedMap uses the wrapper itself as the lock for its methods, so
        // holding the map's monitor makes the copy atomic against concurrent puts. For an ordinary
        // map, the lock only orders this copy against other code that also locks that map.
        synchronized (map) {
            return new LinkedHashMap<>(map);
        }
    }

    private static void appendParameter(StringBuilder url, String key, String value) {
        // Picks the separator from the text built so far. Example: a/b gets ?, a/b?x=1 gets &, and
        // a/b? and a/b?x=1& get none, so a URL ending in ? or & is continued without a doubled
        // separator.
        int query = url.indexOf("?");
        if (query < 0) {
            url.append('?');
        } else if (query < url.length() - 1 && url.charAt(url.length() - 1) != '&') {
            url.append('&');
        }
        // Key and value are encoded separately, so an = or & inside either cannot split the pair.
        url.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            // URLEncoder does form encoding, so a space becomes +. A null key or value becomes "",
            // which gives k= in the query.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
