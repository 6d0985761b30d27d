/*
 * Keeps one shared OkHttp client in a volatile static. getCachedClient creates it lazily, and init
 * and the loaded network config later replace it. init builds a client with a 10 MiB disk cache
 * and, if asked, an interceptor that falls back to the cache when the network fails; it then loads
 * an XML network config asynchronously with that client and rebuilds the client with the timeouts
 * the config gives. Callers that took the client earlier keep the instance they hold, so these
 * changes reach only later getCachedClient calls.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's one OkHttp client. Until {@link #init} has run it is a plain client without a
 * disk cache, so it can be used from the first moment of start-up.
 */
public class OkConnectionFactory {

    private static final String TAG = "OkConnectionFactory";

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static volatile OkHttpClient client;

    public static OkHttpClient getCachedClient() {
        // Reads the volatile field once into a local, so the common path does a single read. The
        // lock is taken only while the field is null, and the recheck inside stops two threads
        // from both creating a client.
        OkHttpClient c = client;
        if (c == null) {
            synchronized (OkConnectionFactory.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        return c;
    }

    /**
     * Gives the client a disk cache in the app's cache folder, and then, without blocking, reads
     * the network config at the URL: its ConnectTimeout, ReadTimeout and WriteTimeout children
     * (milliseconds) replace OkHttp's defaults. A config that cannot be had or lacks them changes
     * nothing.
     *
     * @param offlineCacheEnabled when a request gets no answer, serve the cached response instead
     */
    public static void init(Context context, String networkConfigUrl, boolean offlineCacheEnabled) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "okhttp"), CACHE_SIZE));
        if (offlineCacheEnabled) {
            builder.addInterceptor(new OfflineCacheInterceptor());
        }
        // Assigned straight away, replacing any lazily made client. Requests already running
        // finish on the instance they hold.
        client = builder.build();

        if (TextUtils.isEmpty(networkConfigUrl)) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(networkConfigUrl).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Bad network config url: " + networkConfigUrl);
            return;
        }
        // The config call goes through the new client, so the disk cache can serve it and, with
        // offline caching on, a stale copy can too.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "Network config not loaded: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Wrapping the response in try-with-resources closes it on every path, including a
                // non-2xx answer whose body is never read.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        applyNetworkConfig(NodeFactory.nodeFromBytes(r.body().bytes()));
                    }
                }
            }
        });
    }

    private static void applyNetworkConfig(Node config) {
        if (config == null) {
            return;
        }
        // Starts from the current client, so the disk cache and the offline interceptor set in
        // init are kept.
        OkHttpClient.Builder builder = getCachedClient().newBuilder();
        // -1 marks a missing child, and any value of 0 or more is applied; in OkHttp, 0 means no
        // timeout. Example: ConnectTimeout 15000 gives a 15 second connect timeout, while the
        // other two stay as they were.
        long connect = config.getLongChildWithName("ConnectTimeout", -1);
        long read = config.getLongChildWithName("ReadTimeout", -1);
        long write = config.getLongChildWithName("WriteTimeout", -1);
        if (connect >= 0) {
            builder.connectTimeout(connect, TimeUnit.MILLISECONDS);
        }
        if (read >= 0) {
            builder.readTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write >= 0) {
            builder.writeTimeout(write, TimeUnit.MILLISECONDS);
        }
        client = builder.build();
    }

    /** Answers from the cache, however old, a request that the network could not answer. */
    private static class OfflineCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                // Added with addInterceptor, so it runs outside OkHttp's cache, and a network
                // failure here can be retried against that cache.
                return chain.proceed(request);
            } catch (IOException e) {
                // FORCE_CACHE accepts any stored response however stale. When none is stored,
                // OkHttp answers 504, and that is turned back into the original exception.
                Response cached = chain.proceed(request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE).build());
                if (cached.code() == 504) {
                    cached.close();
                    throw e;
                }
                return cached;
            }
        }
    }
}
