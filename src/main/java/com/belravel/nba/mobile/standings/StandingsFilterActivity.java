/*
 * Hosts StandingsFilterFragment and fetches inline ads off the main thread, delivering them on the
 * main thread. The latest non-empty ads are cached and pushed to every registered consumer. A
 * consumer that registers after the ads arrive receives the cached ads at once, so ads reach
 * consumers whether registration comes before or after delivery.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.standings.fragment.StandingsFilterFragment;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StandingsFilterActivity extends YinzMenuActivity implements InlineAdsProvider {

    /**
     * Consumers are only touched on the main thread; register skips any consumer already in the
     * list.
     */
    private ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<InlineAdConsumer>();
    private AdsData.InlineAds mInlineAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standings_filter);
        setTitle(getString(R.string.standings));

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, StandingsFilterFragment.newInstance())
                .commit();

        // Ads are delivered on the main thread, where consumers register and unregister.
        AdService.getInlineAdsObservable(getAnalyticsMajorString(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.InlineAds>() {
                    @Override
                    public void call(AdsData.InlineAds ads) {
                        DLog.v("INLINES", "In fragment onInlineAdsReceived");
                        // Null or empty results are ignored, so any earlier cached ads stay in
                        // place.
                        if (ads == null) return;

                        if (ads.isEmpty()) return;

                        // Cached so that consumers registering later can receive these ads
                        // immediately.
                        mInlineAds = ads;
                        for (InlineAdConsumer consumer : inlineAdConsumers) {
                            DLog.v("INLINES", "settings ads on  " + consumer);
                            consumer.setAdData(mInlineAds);
                        }
                    }

                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void registerInlineAdsConsumer(InlineAdConsumer consumer) {
        DLog.v("INLINES", "registering " + consumer);

        // A consumer already in the list is neither added again nor given the ads a second time.
        if (inlineAdConsumers.contains(consumer)) return;

        DLog.v("INLINES", "adding " + consumer);
        inlineAdConsumers.add(consumer);

        // A late registrant gets the cached ads right away; an earlier one waits for the
        // subscriber above.
        if (mInlineAds != null) {
            DLog.v("INLINES", "setting ads on  " + consumer);
            consumer.setAdData(mInlineAds);
        } else {
            DLog.v("INLINES", "no ads to set on  " + consumer);
        }
    }


    @Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer consumer) {
        DLog.v("INLINES", "unegistering " + consumer);
        // Only a consumer already in the list is removed; anything else is ignored.
        if (inlineAdConsumers.contains(consumer)) {
            inlineAdConsumers.remove(consumer);
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }
}
