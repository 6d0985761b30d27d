/*
 * Runs each load by zipping four inputs (the URL, extra headers, extra query parameters and the
 * position flag), each cut to its first value, and handing them to RxLoadingActivity.fetchData on
 * an IO thread. loadSubscription holds the one load in flight: load drops it before starting anew,
 * and onDestroyView drops it so nothing reaches a view that is gone. leagueParam is set in
 * onAttach before the first load reads it. The auto-refresh timer is started in onResume and
 * stopped in onPause.
 */
package com.belravel.common.android.loading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.Collections;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

/**
 * A fragment that shows one XML feed, read into a data class (getClazz). Once its view exists,
 * and on each {@link #loadData()}, the feed at {@link #getLoadingUrlObservable()} (by default the
 * app server of {@link #leagueParam}, the path and the id) is fetched on the IO scheduler with the
 * extra headers, query parameters and position the fragment asks for, made into the class by its
 * constructor taking a Node (or kept as the Node itself), and handed to {@link #onDataAvailable} on
 * the main thread; then the host's spinner goes. A new load replaces one still running, and no
 * load delivers once the view is gone. While {@link #shouldAutoUpdate()} the feed is loaded again
 * every {@link AutoupdateManager#AUTOUPDATE_PERIOD} as long as the fragment is in front.
 */
public abstract class RxLoadingFragment<T> extends YinzSupportFragment {

    private static final String TAG = "RxLoadingFragment";

    /** The league whose server the fragment reads: the host screen's override league, or "". */
    protected String leagueParam = "";

    /**
     * The one load in flight, if any; each load replaces it.
     */
    private Subscription loadSubscription;

    /**
     * Built with the fragment. Each tick calls load(true), which replaces any load still running
     * and says nothing if it fails.
     */
    private final AutoupdateManager autoupdateManager = new AutoupdateManager(new Runnable() {
        @Override
        public void run() {
            load(true);
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read here, before onViewCreated's first load builds the URL; a host that is not a
        // YinzActivity falls back to the app-wide override league.
        leagueParam = context instanceof YinzActivity ? ((YinzActivity) context).getOverrideLeagueString()
                : BaseConfig.getCurrentOverrideLeague();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits for the view, since onDataAvailable shows the data in it.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldAutoUpdate is asked only here, so a change to it takes effect at the next resume.
        if (shouldAutoUpdate()) autoupdateManager.start();
    }

    @Override
    public void onPause() {
        // Stopped here, before onDestroyView, so no tick starts a load once the view is going.
        autoupdateManager.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A running load is dropped with the view; it then calls neither onDataAvailable nor
        // hideSpinner.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        super.onDestroyView();
    }

    /** The class the feed is read into: one with a public constructor taking a Node, or Node. */
    protected abstract Class<T> getClazz();

    /** Shows the loaded data; main thread. */
    protected abstract void onDataAvailable(T data);

    /** The feed's path on the app server; "" for none. */
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just("");
    }

    /** Appended to the path, such as a game id; "" for none. */
    protected Observable<String> getLoadingIdObservable() {
        return Observable.just("");
    }

    /** The feed's URL: the app server of leagueParam, the path and the id. */
    protected Observable<String> getLoadingUrlObservable() {
        // zip pairs the first path with the first id. For example, "/feeds/game/" and "42" give
        // the server URL followed by "/feeds/game/42", and a null part adds nothing.
        return Observable.zip(getLoadingPathObservable(), getLoadingIdObservable(), new Func2<String, String, String>() {
            @Override
            public String call(String path, String id) {
                String base = TextUtils.isEmpty(leagueParam) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(leagueParam);
                return base + (path == null ? "" : path) + (id == null ? "" : id);
            }
        });
    }

    /** Whether the request sends the device's position. */
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.just(false);
    }

    /** Headers sent with the request, besides the app's own. */
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        return Observable.just(Collections.<String, String>emptyMap());
    }

    /** Query parameters sent with the request, besides the app's default ones. */
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.just(Collections.<String, String>emptyMap());
    }

    /** Whether the feed is loaded again every auto-refresh period. */
    public boolean shouldAutoUpdate() {
        return false;
    }

    /** Loads the feed now, replacing a load still running. */
    public void loadData() {
        load(false);
    }

    /** Shows the host screen's loading spinner. */
    public void showSpinner() {
        FragmentActivity host = getActivity();
        // A null host, or one that is not a YinzMenuActivity, makes this and hideSpinner do
        // nothing.
        if (host instanceof YinzMenuActivity) ((YinzMenuActivity) host).showSpinner();
    }

    /** Hides the host screen's loading spinner. */
    public void hideSpinner() {
        FragmentActivity host = getActivity();
        if (host instanceof YinzMenuActivity) ((YinzMenuActivity) host).hideSpinner();
    }

    /** An auto-refresh load says nothing when it fails. */
    private void load(final boolean auto) {
        // The old subscription is dropped first, so a slower earlier load can never overwrite
        // newer data.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        // load itself never shows the spinner; both outcomes hide whatever spinner the host or the
        // subclass put up.
        loadSubscription = Observable.zip(
                getLoadingUrlObservable().take(1),
                getAdditionalHeadersObservable().take(1).defaultIfEmpty(null),
                getAdditionalParametersMapObservable().take(1).defaultIfEmpty(null),
                getShouldAddGeoParametersObservable().take(1).defaultIfEmpty(false),
                new Func4<String, Map<String, String>, Map<String, String>, Boolean, T>() {
                    @Override
                    public T call(String url, Map<String, String> headers, Map<String, String> params, Boolean geo) {
                        // Boolean.TRUE.equals treats a null flag as false.
                        return RxLoadingActivity.fetchData(url, getClazz(), headers, params, Boolean.TRUE.equals(geo));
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
                        // Auto-refresh fails silently. A manual load shows the toast only while
                        // the fragment is attached, since requireContext throws otherwise.
                        if (!auto && isAdded()) {
                            Toast.makeText(requireContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
