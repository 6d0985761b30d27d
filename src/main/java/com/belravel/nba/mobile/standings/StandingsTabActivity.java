/*
 * Loads the standings feed and shows it as tabs. Through its overrides the screen supplies the
 * feed's class and path, and onDataAvailable receives the parsed StandingsData. onDataAvailable
 * records which table kinds the feed holds, in a fixed order, rebuilds the tab strip with one tab
 * per kind and selects the first tab. The selection listener then calls showTab, which swaps in a
 * fragment for that kind together with the whole data. showTab reads the types and data fields, so
 * it only works after onDataAvailable has set them.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.standings.fragment.StandingsTabFragment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Standings in tabs, as the team page opens them: the LOADING_PATH_STANDINGS feed, one
 * {@link StandingsTabFragment} tab for each kind of table the feed has (division, conference,
 * playoffs, league, competitions); the first tab shows first.
 */
public class StandingsTabActivity extends RxLoadingActivity<StandingsData> {

    /**
     * Table kinds present in the current data, in tab order; showTab uses a tab's position as an
     * index into this list.
     */
    private final ArrayList<StandingsTabFragment.Type> types = new ArrayList<>();
    private StandingsData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standings_tab_activity);
        setTitle(getString(R.string.standings));
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable waits until the observable is subscribed before it reads the path resource.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    @Override
    protected void onDataAvailable(StandingsData data) {
        this.data = data;
        // Clearing first means data delivered again doesn't append a second set of kinds. The
        // checks below fix the order as division, conference, playoffs, league, competitions and
        // skip empty kinds. A feed with only conferences and leagues gives two tabs: CONFERENCE at
        // 0 and LEAGUE at 1.
        types.clear();
        if (!data.divisions.isEmpty()) types.add(StandingsTabFragment.Type.DIVISION);
        if (!data.conferences.isEmpty()) types.add(StandingsTabFragment.Type.CONFERENCE);
        if (!data.playoffs.isEmpty()) types.add(StandingsTabFragment.Type.PLAYOFFS);
        if (!data.leagues.isEmpty()) types.add(StandingsTabFragment.Type.LEAGUE);
        if (!data.competitions.isEmpty()) types.add(StandingsTabFragment.Type.COMPETITIONS);

        TabLayout tabs = findViewById(R.id.standings_tabs);
        // Old listeners and tabs are removed before new ones are built, so a repeated call neither
        // stacks listeners nor duplicates tabs.
        tabs.clearOnTabSelectedListeners();
        tabs.removeAllTabs();
        // Each name is picked by the enum constant's ordinal, so the array must list names in the
        // order Type declares its constants. Tabs are added unselected, so no listener fires while
        // the strip is being built.
        String[] names = getResources().getStringArray(R.array.standings_tab_names);
        for (StandingsTabFragment.Type type : types) {
            tabs.addTab(tabs.newTab().setText(names[type.ordinal()]), false);
        }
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
        // The listener is already attached, so selecting tab 0 runs showTab(0) and shows the first
        // kind. With no kinds, nothing is selected and no fragment is shown.
        if (!types.isEmpty()) tabs.getTabAt(0).select();
    }

    private void showTab(int position) {
        // replace drops the previous tab's fragment; the new fragment gets the kind at this
        // position and the full data.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.standings_tab_container, StandingsTabFragment.newInstance(types.get(position), data))
                .commit();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }
}
