/*
 * Shows a team roster in a RecyclerView that can be re-sorted by name, number or position through
 * three tabs. getInstance packs the team id, player card preset and sort-button flag into the
 * arguments, and onCreate reads them and builds the adapter before the view exists. onCreateView
 * sets up the tabs and picks a list or grid layout by device and orientation. When SortRosterData
 * arrives, onDataAvailable flattens its sections into one list with header rows, hands it to the
 * adapter and applies name sort. Each later tab change goes through selectList, which also records
 * a tab-view analytics event.
 */
package com.belravel.nba.mobile.roster;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

import rx.Observable;

public class RedesignSortRosterFragment extends RxLoadingFragment<SortRosterData> implements TabLayout.OnTabSelectedListener {

    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";
    public static final String EXTRA_SHOW_SORT_BUTTONS = "show sort buttons";
    public static final String PLAYER_CARD_PRESET = "player card preset";

    private String teamId;
    private String playerCardPreset;
    private SortRosterData dataRoster;
    private boolean showSortButtons;
    ArrayList<FavoritePlayer> teamPlayers;
    private ViewGroup playerInfoHeader;
    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private RosterRecyclerViewAdapter adapter;
    /**
     * Key of the tab view currently open in AnalyticsManager; null until the first sort is
     * selected, and replaced on each change.
     */
    private String analyticsKeyTabView;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs map to SortSelection by position; every app adds all three tabs.
        selectList(SortRosterActivity.SortSelection.values()[tab.getPosition()]);
    }

    /**
     * Only a change of tab re-sorts; reselecting the current tab does nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public static RedesignSortRosterFragment getInstance(String teamId, String playerCardPreset, boolean showSortButtons) {
        RedesignSortRosterFragment fragment = new RedesignSortRosterFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEAM_ID, teamId);
        args.putString(PLAYER_CARD_PRESET, playerCardPreset);
        args.putBoolean(EXTRA_SHOW_SORT_BUTTONS, showSortButtons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            teamId = getArguments().getString(EXTRA_TEAM_ID);
            // Defaults to an empty string when the preset argument is missing, so the equals check
            // in onCreateView has a value to compare.
            playerCardPreset = getArguments().getString(PLAYER_CARD_PRESET,"");
            showSortButtons = getArguments().getBoolean(EXTRA_SHOW_SORT_BUTTONS);
        }
        // The adapter is created here, before onCreateView, because setAdapter and the span
        // lookups there both use it.
        if (getContext()!=null){
            adapter = new RosterRecyclerViewAdapter(getContext());
            adapter.setPlayerCardPreset(playerCardPreset);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roster_activity, container, false);
        rootView = view.findViewById(R.id.root);
        playerInfoHeader = view.findViewById(R.id.roster_player_info_header);
        TabLayout tabLayout = view.findViewById(R.id.sort_roster_activity_tab_layout);

        // setup tab layout
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(this);
            TabLayout.Tab nameTab = tabLayout.newTab();
            nameTab.setText("Name");
            TabLayout.Tab numberTab = tabLayout.newTab();
            numberTab.setText("Number");
            TabLayout.Tab positionTab = tabLayout.newTab();
            positionTab.setText("Position");
            // Tab order must match SortSelection order.
            tabLayout.addTab(nameTab);
            tabLayout.addTab(numberTab);
            tabLayout.addTab(positionTab);
            if (showSortButtons) tabLayout.setVisibility(View.VISIBLE);
        }
        // setup recycler view
        if (getContext()!=null) {
            RecyclerView rosterFrame = view.findViewById(R.id.roster_frame);
            if(rosterFrame!=null){
                rosterFrame.setAdapter(adapter);
                // Phones get a single column; tablets get a grid with two columns in portrait and
                // three in landscape.
                if (!Config.isTABLET){
                    layoutManager = new LinearLayoutManager(getContext());
                    rosterFrame.setLayoutManager(layoutManager);
                } else if (isPortraitOrientation()) {
                    layoutManager = new GridLayoutManager(getContext(),2);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Section headers take the full row. With 2 columns a header spans 2
                            // while a player card spans 1, so two cards sit side by side under
                            // each header.
                            return adapter.getItemViewType(position) == R.layout.roster_section_header ? 2 : 1;
                        }
                    });
                    rosterFrame.setLayoutManager(layoutManager);
                } else {
                    layoutManager = new GridLayoutManager(getContext(),3);
                    ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return adapter.getItemViewType(position) == R.layout.roster_section_header ? 3 : 1;
                        }
                    });
                    rosterFrame.setLayoutManager(layoutManager);
                }
                // Declares that the RecyclerView's own size does not depend on its content, so
                // adapter updates do not re-measure it.
                rosterFrame.setHasFixedSize(true);

            }
        }
        view.findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);
        // Only the NFL_F1 preset shows the player info header above the list.
        if(playerCardPreset.equals("NFL_F1")){
            playerInfoHeader.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void onDataAvailable(SortRosterData dataRoster) {
        this.dataRoster = dataRoster;
        ArrayList<StatisticsPlayer> players = new ArrayList<>();
        int sectionCount = 0;
        // Sections are flattened into one list. Example: a section headed Guards with two players,
        // followed by a section with no heading and one player, gives a header (order 0), two
        // players (order 0) and then one player (order 1).
        for (SortRosterSection section : this.dataRoster.sections) {
            // add a header row only for sections that have a heading
            if (!TextUtils.isEmpty(section.heading)) {
                StatisticsPlayer sectionHeading = new StatisticsPlayer(section.heading, sectionCount);
                players.add(sectionHeading);
                sectionHeading.setHeader(true);
            }
            for (StatisticsPlayer player : section.players) {
                player.sectionOrder = sectionCount;
                players.add(player);
                player.setHeader(false);
            }
            // Incremented for every section, headed or not, so sectionOrder always equals the
            // section's index in dataRoster.sections.
            sectionCount++;
        }
        adapter.updatePlayers(players);
        // Each new data set starts sorted by name, whichever tab was active before.
        selectList(SortRosterActivity.SortSelection.NAME);
    }

    private void selectList(SortRosterActivity.SortSelection type) {
        // Analytics is recorded before the sort on each call, including the initial NAME sort
        // after loading.
        registerTabChange(type.name());
        adapter.updateSort(type);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Class<SortRosterData> getClazz() {
        return SortRosterData.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just(getResources().getString(R.string.LOADING_PATH_SORT_ROSTER));
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        if(teamId==null){
            // A missing team id becomes an empty string rather than a null emission.
            return Observable.just("");
        }else{
            return Observable.just(teamId);
        }
    }

    @Override
    public boolean shouldAutoUpdate() {return false;}

    private void registerTabChange(String action) {
        // The previous tab view is closed before a new one starts, so this fragment keeps at most
        // one open at a time.
        if (analyticsKeyTabView != null)
            AnalyticsManager.endTabView(analyticsKeyTabView);

        analyticsKeyTabView = AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), action);
        AdobeManager.trackTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), action);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player_cards;
    }
}
