/*
 * One shared map of parsed Nodes, keyed by name, is filled three ways: loadConfigs from the
 * network, saveConfig from callers, and stored from disk when memory has no copy. init has to run
 * first: it sets the context that fileFor needs, plus the batches and base URL that loadConfigs
 * builds its URLs from. Before init, reads and saves use memory only, and loadConfigs has no
 * batches. loadConfigs starts one request per config and waits on a latch until every callback has
 * run.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.util.Log;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.R;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the app's XML config files from the config server and keeps them by name, in memory and
 * on disk, so that a start without network reads the last copy saved.
 * <p>
 * A config named N in a batch's directory D is fetched from the config_base_url string resource
 * followed by D, N and ".xml" (so D ends with "/" where the server wants one). With
 * {@link #USE_MERGED_CONFIG} a batch names the one file {@link #MERGED_CONFIG_NAME} instead, whose
 * root element holds each config as a child element named after the config.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    private static final String EXTENSION = ".xml";

    /** Set from the use_merged_config resource before init. */
    public static boolean USE_MERGED_CONFIG = false;
    public static String MERGED_CONFIG_NAME;

    /** Config names to fetch from one directory of the config server. */
    public static class Batch {
        /**
         * Read directly by loadConfigs; the caller's list is kept, not copied.
         */
        private final String directory;
        private final ArrayList<String> names;

        public Batch(String directory, ArrayList<String> names) {
            this.directory = directory;
            this.names = names;
        }
    }

    /**
     * A ConcurrentHashMap, because OkHttp callbacks put into it on their own threads while other
     * threads read; it rejects null keys and values.
     */
    private static final Map<String, Node> configs = new ConcurrentHashMap<>();

    /**
     * volatile, so a context set by init is seen by callbacks and readers on other threads; null
     * means disk is not used.
     */
    private static volatile Context context;
    private static String configBaseUrl;
    private static ArrayList<Batch> batches = new ArrayList<>();

    /**
     * Takes the batches that loadConfigs fetches and the config server URL from the context's
     * config_base_url string resource. Configs saved before this are written to disk now.
     */
    public static void init(Context context, ArrayList<Batch> batches) {
        // The application context is kept rather than the one passed in, so this static field does
        // not hold on to an activity.
        Context app = context.getApplicationContext();
        configBaseUrl = app.getString(R.string.config_base_url);
        ConfigLoader.batches = batches;
        ConfigLoader.context = app;
        // Writes out configs saved before init, which could not be persisted then because fileFor
        // needs the context.
        for (Map.Entry<String, Node> saved : configs.entrySet()) {
            persist(saved.getKey(), saved.getValue().toNetworkString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Fetches every config of the batches, in parallel, and returns when all have answered. A
     * config that is fetched and parses replaces the copy in memory and on disk; one that is not
     * keeps the last copy saved. The network work runs on OkHttp's threads, so this may be called
     * on the main thread.
     */
    public static void loadConfigs() {
        ArrayList<String> urls = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        for (Batch batch : batches) {
            for (String name : batch.names) {
                // For example, base B with directory "v1/" and name "teams" gives B +
                // "v1/teams.xml"; no slash is added between the parts.
                urls.add(configBaseUrl + batch.directory + name + EXTENSION);
                names.add(name);
            }
        }

        // One count per URL. Each config counts down exactly once, whether its URL is rejected,
        // its call fails or a response arrives, and an empty batch list gives 0, so await returns
        // at once.
        final CountDownLatch done = new CountDownLatch(urls.size());
        for (int i = 0; i < urls.size(); i++) {
            final String name = names.get(i);
            final String url = urls.get(i);
            Request request;
            try {
                // url throws IllegalArgumentException for a string OkHttp cannot parse; that
                // config keeps its saved copy.
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Bad config url: " + url);
                done.countDown();
                continue;
            }
            OkConnectionFactory.getCachedClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "Config " + name + " not fetched, keeping the saved copy: " + e);
                    done.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response and its body on every path.
                    try (Response r = response) {
                        // A non-2xx reply is handled like a failed parse; a successful body is
                        // read fully into memory.
                        byte[] data = r.isSuccessful() ? r.body().bytes() : null;
                        Node node = data == null ? null : NodeFactory.nodeFromBytes(data);
                        if (node != null) {
                            configs.put(name, node);
                            // The raw bytes as received go to disk, and only once they have
                            // parsed, so a bad reply never overwrites a good saved copy.
                            persist(name, data);
                        } else {
                            Log.w(TAG, "Config " + name + " not usable (HTTP " + r.code() + "), keeping the saved copy");
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "Config " + name + " not read, keeping the saved copy: " + e);
                    } finally {
                        done.countDown();
                    }
                }
            });
        }

        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the method returns early with the flag set again; calls still running
            // may later replace entries in the map.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The config with this name: from the merged config when that is in use and holds it, else
     * the one fetched or saved under the name. Never null: a config that was never had gives a
     * blank Node, whose reads give their defaults.
     */
    public static Node retrieveConfig(String name) {
        // The merged file itself is looked up under its own name, and a config not found inside it
        // falls through to a standalone copy under its own name.
        if (USE_MERGED_CONFIG && MERGED_CONFIG_NAME != null && !MERGED_CONFIG_NAME.equals(name)) {
            Node merged = stored(MERGED_CONFIG_NAME);
            Node child = merged == null ? null : merged.getChildWithName(name);
            if (child != null) {
                return child;
            }
        }
        Node node = stored(name);
        // The blank Node is new on each call and is not stored, so a later fetch or save is still
        // picked up.
        return node == null ? new Node() : node;
    }

    /**
     * Keeps the node under the name, in memory and on disk, for later retrieveConfig calls. Before
     * init it is written to disk when init runs.
     */
    public static void saveConfig(Node node, String name) {
        // Memory is updated first, so retrieveConfig sees the node even when the disk write fails.
        configs.put(name, node);
        if (context != null) {
            persist(name, node.toNetworkString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** From memory, else from the copy saved on disk; null when there is neither. */
    private static Node stored(String name) {
        Node node = configs.get(name);
        // Disk is read only on a memory miss and only after init.
        if (node == null && context != null) {
            File file = fileFor(name);
            if (file.isFile()) {
                try {
                    node = NodeFactory.nodeFromBytes(read(file));
                } catch (IOException e) {
                    Log.w(TAG, "Saved config " + name + " not read: " + e);
                }
                // A file that fails to read or parse leaves node null and caches nothing, so the
                // next call tries the disk again; one that parses is cached, and later reads skip
                // the disk.
                if (node != null) {
                    configs.put(name, node);
                }
            }
        }
        return node;
    }

    /**
     * persist and read share the class lock, so within this process a read never overlaps a
     * callback rewriting the same file.
     */
    private static synchronized void persist(String name, byte[] data) {
        try (OutputStream out = new FileOutputStream(fileFor(name))) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "Config " + name + " not saved: " + e);
        }
    }

    private static synchronized byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static File fileFor(String name) {
        // getDir creates the private "configs" folder when needed; context must already be set,
        // which every caller checks or ensures.
        return new File(context.getDir("configs", Context.MODE_PRIVATE), name + EXTENSION);
    }
}
