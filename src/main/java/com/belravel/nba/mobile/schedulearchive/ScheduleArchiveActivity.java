/*
 * Builds two tabs in onCreate and swaps a new fragment into the container on each tab change. At
 * the same time it subscribes to the inline ads, keeps the last non-empty set, and pushes it to
 * every registered consumer; unsubscribing in onDestroy stops ads from reaching a destroyed
 * screen.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.schedulearchive.archive.ScheduleArchiveArchiveFragment;
import com.belravel.nba.mobile.schedulearchive.game.ScheduleArchiveGamesFragment;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The schedule in two tabs: this season's games with inline ads
 * ({@link ScheduleArchiveGamesFragment}), and past seasons by a season picker
 * ({@link ScheduleArchiveArchiveFragment}). It hands the screen's inline ads to the lists
 * registered with it, at once to one that registers after they came.
 */
public class ScheduleArchiveActivity extends YinzMenuActivity implements InlineAdsProvider {

    /**
     * Consumers in registration order; duplicates are refused in registerInlineAdsConsumer.
     */
    private final ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<>();
    /**
     * Null until the first non-empty set of ads arrives; later sets replace it.
     */
    private AdsData.InlineAds inlineAds;
    private Subscription adsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_archive_activity);
        setTitle(getString(R.string.schedule_archive_title));

        TabLayout tabs = findViewById(R.id.schedule_archive_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.schedule_archive_tab_games));
        tabs.addTab(tabs.newTab().setText(R.string.schedule_archive_tab_archive));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener fires only on a change, so the first tab's fragment is shown explicitly.
        showTab(0);

        // Ads are fetched on an io thread and delivered on the main thread, so consumers are
        // touched only there; errors are dropped and leave inlineAds as it was.
        adsSubscription = AdService.getInlineAdsObservable(getAnalyticsMajorString(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    if (ads == null || ads.isEmpty()) return;
                    inlineAds = ads;
                    // Iterates a copy, so a consumer that registers or unregisters inside
                    // setAdData does not break the loop.
                    for (InlineAdConsumer consumer : new ArrayList<>(inlineAdConsumers)) {
                        consumer.setAdData(ads);
                    }
                }, error -> { });
    }

    private void showTab(int position) {
        // replace builds a new fragment each time, so switching tabs does not keep the old tab's
        // state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.schedule_archive_container, position == 0
                        ? ScheduleArchiveGamesFragment.newInstance() : ScheduleArchiveArchiveFragment.newInstance())
                .commit();
    }

    @Override
    protected void onDestroy() {
        if (adsSubscription != null) adsSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void registerInlineAdsConsumer(InlineAdConsumer consumer) {
        // A consumer registered twice is fed once; a late one gets the stored ads right away.
        if (inlineAdConsumers.contains(consumer)) return;
        inlineAdConsumers.add(consumer);
        if (inlineAds != null) consumer.setAdData(inlineAds);
    }

    @Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer consumer) {
        inlineAdConsumers.remove(consumer);
    }

    @Override
    public String getAnalyticsMajorString() {
        // Also the key the inline ads are requested with.
        return "SCHED_T";
    }
}
