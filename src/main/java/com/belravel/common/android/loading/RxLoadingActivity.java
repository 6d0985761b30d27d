/*
 * Runs the load once per onCreate. The first URL the path observable yields is fetched and parsed
 * by fetchData, which throws on any failure so that Rx routes it to onError instead of onNext. The
 * subscription is kept so onDestroy can drop a load still running. fetchData is package-private
 * and static, so RxLoadingFragment uses the same fetch, parse and construction steps.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belravel.common.android.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A menu screen that shows one XML feed, read into a data class (getClazz): after onCreate the
 * feed at {@link #getFullUrlObservable()} is fetched on the IO scheduler with the spinner up, made
 * into the class by its constructor taking a {@link Node} (or kept as the Node itself), and handed
 * to {@link #onDataAvailable} on the main thread. The spinner goes when the load ends; a feed that
 * cannot be had leaves the screen as it was and says so.
 */
public abstract class RxLoadingActivity<T> extends YinzMenuActivity {

    private static final String TAG = "RxLoadingActivity";

    private Subscription loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown after super.onCreate so the screen's views exist; only onNext and onError hide it.
        showSpinner();
        // take(1) keeps only the first URL, so a path observable that emits more than once still
        // loads one feed.
        loadSubscription = getFullUrlObservable().take(1)
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String url) {
                        // Runs on an IO thread, since subscribeOn covers the whole chain from the
                        // path observable down; an exception thrown here reaches onError.
                        return fetchData(url, getClazz(), null, null, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T data) {
                        onDataAvailable(data);
                        hideSpinner();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.v(TAG, "Load failed: " + e);
                        hideSpinner();
                        Toast.makeText(RxLoadingActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops delivery: a load still running ends without onNext or onError, so
        // neither the data hook nor the toast reaches the destroyed screen.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        super.onDestroy();
    }

    /** The class the feed is read into: one with a public constructor taking a Node, or Node. */
    protected abstract Class<T> getClazz();

    /** Shows the loaded data; main thread. */
    protected abstract void onDataAvailable(T data);

    /** The feed's path on the app server; "" for none. */
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just("");
    }

    /** The feed's URL: the app server (of the screen's league) and the path. */
    protected Observable<String> getFullUrlObservable() {
        return getLoadingPathObservable().map(new Func1<String, String>() {
            @Override
            public String call(String path) {
                String league = getOverrideLeagueString();
                String base = TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league);
                // A null path adds nothing, so the default "" path gives the bare server URL.
                return base + (path == null ? "" : path);
            }
        });
    }

    /**
     * Fetches the feed (with the app's default query parameters) and reads it into the class;
     * throws when there is no answer, no XML or no way to make the class. Off the main thread.
     */
    static <T> T fetchData(String url, Class<T> clazz, Map<String, String> headers,
            Map<String, String> params, boolean addGeoParameters) {
        // Always sent with the app's default query parameters and with the HTTP cache allowed;
        // only the position is left to the caller.
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                null, headers, params, true, true, addGeoParameters);
        if (!connection.successfulResponse()) {
            throw new IllegalStateException("No data from " + url + ": " + connection.code);
        }
        Node node = NodeFactory.nodeFromBytes(connection.data);
        if (node == null) throw new IllegalStateException("No XML from " + url);
        // When the class is Node itself, or a type the parsed node already is, the node is
        // returned as it is, without reflection.
        if (clazz.isInstance(node)) return clazz.cast(node);
        try {
            // Needs a public constructor taking exactly a Node. A missing constructor, an abstract
            // class or a constructor that throws all end as the IllegalStateException below, with
            // the cause kept.
            return clazz.getConstructor(Node.class).newInstance(node);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + clazz.getSimpleName() + " from " + url, e);
        }
    }
}
