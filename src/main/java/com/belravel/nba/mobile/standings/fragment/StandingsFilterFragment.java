/*
 * Shows standings as a recycler list of stat groups, with optional year and season filters and
 * inline ads mixed in. onDataAvailable reads the filter lists, settles the selections and picks
 * one family of groups: conferences, divisions, leagues or playoffs, whichever is first non-empty
 * in an app-dependent order, together with its name map. The selected year and season ids are sent
 * as extra request parameters, so picking a dropdown entry stores the choice and calls loadData to
 * fetch again. Ads reach setAdData from a parent fragment or activity registered as
 * InlineAdsProvider, and populateInlineAds splices them into the group list before handing it to
 * the adapter.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.standings.StandingsFilterStatsGroupsAdapter;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.player.data.FilterData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class StandingsFilterFragment extends RxLoadingFragment<StandingsData> implements InlineAdConsumer {

    public enum Type {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS
    }

    public static StandingsFilterFragment newInstance() {
        return new StandingsFilterFragment();
    }

    public enum StandingsTableType {
        TAB, FILTER
    }

    private RecyclerView recyclerView;
    private StandingsFilterStatsGroupsAdapter statsGroupsAdapter;
    /**
     * The groups currently listed, rebuilt on each data delivery; populateInlineAds rewrites it in
     * place with ad entries mixed in.
     */
    private ArrayList<StatsGroups> statsGroups;
    /**
     * Display names for the groups, copied from the name map of whichever family was chosen.
     */
    private HashMap<StatsGroups, String> groupNameMap;
    private LayoutInflater inflater;

    private ViewGroup yearFilterContainer;
    private ViewGroup yearFiltersDropDownContainer;
    private TextView selectedYearFilter;
    private ViewGroup selectedYearFilterContainer;

    private ViewGroup seasonFiltersDropDownContainer;
    private TextView selectedSeasonFilter;
    private ViewGroup selectedSeasonFilterContainer;

    /**
     * Current filter choices. Their ids go into the request parameters, and they persist across
     * reloads so the setUp methods can keep them when the new data names no match.
     */
    private FilterData.FilterItem selectedYear;
    private FilterData.FilterItem selectedSeason;

    List<FilterData.FilterItem> yearFilters = new ArrayList<>();
    List<FilterData.FilterItem> seasonFilters = new ArrayList<>();

    /**
     * Track whether each dropdown is open, so a tap on its header can toggle it.
     */
    private boolean isYearFilterDropdownVisible;
    private boolean isSeasonFilterDropdownVisible;

    private AdsData.InlineAds inlineAds;
    /**
     * Cleared on every data delivery; setAdData splices ads in only while it is false.
     */
    private boolean populatedAds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_standings_filter, container, false);

        ((YinzMenuActivity) getLifecycleActivity()).showSpinner();

        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        statsGroupsAdapter = new StandingsFilterStatsGroupsAdapter();
        recyclerView.setAdapter(statsGroupsAdapter);

        yearFilterContainer = root.findViewById(R.id.year_filter);
        yearFiltersDropDownContainer = root.findViewById(R.id.yearFilterDropdownContainer);
        selectedYearFilter = root.findViewById(R.id.selected_year_filter);
        selectedYearFilterContainer = root.findViewById(R.id.selected_year_filter_container);

        seasonFiltersDropDownContainer = root.findViewById(R.id.seasonFilterDropdownContainer);
        selectedSeasonFilter = root.findViewById(R.id.selected_season_filter);
        selectedSeasonFilterContainer = root.findViewById(R.id.selected_season_filter_container);

        // Toggles the year dropdown and always closes the season dropdown, so at most one is open
        // after a tap.
        selectedYearFilterContainer.setOnClickListener(v -> {
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;
            }
            else {
                isYearFilterDropdownVisible = true;
                showYearFiltersDropdown();
            }
            if (isSeasonFilterDropdownVisible) {
                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            }
        });

        // Mirror of the year handler with the roles swapped.
        selectedSeasonFilterContainer.setOnClickListener(v -> {
            if (isSeasonFilterDropdownVisible) {
                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            }
            else {
                isSeasonFilterDropdownVisible = true;
                showSeasonFiltersDropdown();
            }
            if (isYearFilterDropdownVisible) {
                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;
            }
        });

        return root;
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The path comes from a string resource and is read at subscription time.
                return getResources().getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

    @Override
    public boolean shouldAutoUpdate() {
        // No automatic refresh; reloads come only from filter picks through loadData.
        return false;
    }

    @Override
    protected void onDataAvailable(StandingsData data) {
        ((YinzMenuActivity) getLifecycleActivity()).hideSpinner();
        populatedAds = false;
        // Filter setup has to run before setText, because on a first load it is what assigns
        // selectedYear. When there are no years the whole year filter is hidden, while for seasons
        // only the header container is hidden.
        if (data.yearFilter != null && data.yearFilter.filterItems != null && !data.yearFilter.filterItems.isEmpty()) {
            yearFilterContainer.setVisibility(View.VISIBLE);
            setUpYearFilters(data.yearFilter);
            selectedYearFilter.setText(selectedYear.name);
        } else {
            yearFilterContainer.setVisibility(View.GONE);

        }

        if (data.seasonFilter != null && data.seasonFilter.filterItems != null && !data.seasonFilter.filterItems.isEmpty()) {
            selectedSeasonFilterContainer.setVisibility(View.VISIBLE);
            setUpSeasonFilters(data.seasonFilter);
            selectedSeasonFilter.setText(selectedSeason.name);

        } else {
            selectedSeasonFilterContainer.setVisibility(View.GONE);
        }
        statsGroups = new ArrayList<>();
        groupNameMap = new HashMap<>();
        // The NBA app checks conferences before divisions, and other apps check divisions first.
        // Only the first non-empty family is listed: data with both conferences and divisions
        // shows just conferences in the NBA app and just divisions elsewhere.
        if (Config.isNBAApp()) {

            if (data.conferences != null && !data.conferences.isEmpty()) {
                statsGroups.addAll(data.conferences);
                groupNameMap.putAll(data.confGroupNameMap);
            } else if (data.divisions != null && !data.divisions.isEmpty()) {
                statsGroups.addAll(data.divisions);
                groupNameMap.putAll(data.divGroupNameMap);
            } else if (data.leagues != null && !data.leagues.isEmpty()) {
                statsGroups.addAll(data.leagues);
                groupNameMap.putAll(data.leagueGroupNameMap);
            } else if (data.playoffs != null && !data.playoffs.isEmpty()) {
                statsGroups.addAll(data.playoffs);
                groupNameMap.putAll(data.playoffGroupNameMap);
            }

        } else {

            if (data.divisions != null && !data.divisions.isEmpty()) {
                statsGroups.addAll(data.divisions);
                groupNameMap.putAll(data.divGroupNameMap);
            } else if (data.conferences != null && !data.conferences.isEmpty()) {
                statsGroups.addAll(data.conferences);
                groupNameMap.putAll(data.confGroupNameMap);
            } else if (data.leagues != null && !data.leagues.isEmpty()) {
                statsGroups.addAll(data.leagues);
                groupNameMap.putAll(data.leagueGroupNameMap);
            } else if (data.playoffs != null && !data.playoffs.isEmpty()) {
                statsGroups.addAll(data.playoffs);
                groupNameMap.putAll(data.playoffGroupNameMap);
            }
        }

        // If ads arrived before the data, they are spliced in now; populateInlineAds also pushes
        // the list to the adapter.
        if (inlineAds != null) {
            populateInlineAds();
        } else {
            statsGroupsAdapter.setStatsGroupsList(statsGroups, groupNameMap);
        }
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        // Built at subscription, so each loadData call picks up the latest selections; a null
        // selection leaves its key out.
        return Observable.fromCallable(() -> {
            Map<String, String> params = new HashMap<>();

            if (selectedYear != null) {
                params.put("year", selectedYear.id);
            }

            if (selectedSeason != null) {
                params.put("season", selectedSeason.id);
            }
            return params;
        });
    }

    // InlineAds
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registers with the parent fragment and with the activity whenever each one is a
        // provider, so both may deliver ads.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).registerInlineAdsConsumer(this);
        }

        if (getLifecycleActivity() != null) {
            // Used by the dropdown row builders, which return null and add nothing while it is
            // unset.
            this.inflater = (LayoutInflater)getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes both registrations made in onAttach.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        this.inlineAds = ads;
        // Before the first data delivery statsGroups is null, so the ads are only stored here and
        // are applied later by onDataAvailable.
        if (statsGroups != null && !populatedAds) {
            populateInlineAds();
        }
    }

    /**
     * Puts an ad before group i when i equals starting_index, or when i is past it and a multiple
     * of a nonzero frequency, taking ads in turn and wrapping by modulo. Example: starting_index
     * 2, frequency 3, two ads and seven groups give g0, g1, ad0, g2, ad0, g3, g4, g5, ad1, g6,
     * because only the frequency case advances newIndex. With frequency 0 only the single ad at
     * starting_index is added.
     */
    private void populateInlineAds() {
        int newIndex = 0;
        ArrayList<StatsGroups> newList = new ArrayList<>();
        for (int i = 0; i < statsGroups.size(); i++) {
            if (i == this.inlineAds.starting_index) {
                newList.add(new StatsGroups(this.inlineAds.ads[newIndex % this.inlineAds.ads.length]));
            } else if (i > this.inlineAds.starting_index && this.inlineAds.frequency != 0 && i % this.inlineAds.frequency == 0) {
                newList.add(new StatsGroups(this.inlineAds.ads[newIndex % this.inlineAds.ads.length]));
                newIndex++;
            }
            newList.add(this.statsGroups.get(i));
        }
        statsGroups.clear();
        statsGroups.addAll(newList);

        if(getLifecycleActivity() != null){
            // Hands the finished list to the adapter on the UI thread; skipped while the fragment
            // has no activity.
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statsGroupsAdapter.setStatsGroupsList(statsGroups, groupNameMap);
                }
            });
        }
    }

    private void setUpYearFilters(FilterData.Filter filter) {
        // The item list is rebuilt from scratch on every delivery.
        yearFilters.clear();
        for (int i = 0; i < filter.filterItems.size(); i++) {
            FilterData.FilterItem item = filter.filterItems.get(i);
            // If several items match, the last one wins. If none match, the previous selection is
            // kept, or on a first load the first item is taken.
            if (item.id.equals(filter.currentSelectionId) || selectedYear == null) {
                selectedYear = item;
            }
            yearFilters.add(item);
        }
    }

    private void setUpSeasonFilters(FilterData.Filter filter) {
        seasonFilters.clear();
        for (int i = 0; i < filter.filterItems.size(); i++) {
            FilterData.FilterItem item = filter.filterItems.get(i);
            // Same rule as for years: a matching id wins, otherwise the earlier choice stays,
            // otherwise the first item is taken.
            if (item.id.equals(filter.currentSelectionId) || selectedSeason == null) {
                selectedSeason = item;
            }
            seasonFilters.add(item);
        }
    }

    private void showYearFiltersDropdown() {
        // Rebuilt on every opening so the rows reflect the current selection.
        yearFiltersDropDownContainer.removeAllViews();
        for (FilterData.FilterItem item : yearFilters) {
            // Leaves the current choice out of the dropdown.
            if (item.id.equals(selectedYear.id)) {
                continue;
            }

            View view = getYearFilterView(yearFiltersDropDownContainer, item);
            if (view != null) {
                yearFiltersDropDownContainer.addView(view);
            }
        }
        yearFiltersDropDownContainer.setVisibility(View.VISIBLE);
    }

    private void showSeasonFiltersDropdown() {
        seasonFiltersDropDownContainer.removeAllViews();
        for (FilterData.FilterItem item : seasonFilters) {
            // As with years, the current season is left out of the dropdown.
            if (item.id.equals(selectedSeason.id)) {
                continue;
            }

            View view = getSeasonFilterView(seasonFiltersDropDownContainer, item);
            if (view != null) {
                seasonFiltersDropDownContainer.addView(view);
            }
        }
        seasonFiltersDropDownContainer.setVisibility(View.VISIBLE);
    }

    private void hideYearFiltersDropdown() {
        yearFiltersDropDownContainer.setVisibility(View.GONE);
    }

    private void hideSeasonFiltersDropdown() {
        seasonFiltersDropDownContainer.setVisibility(View.GONE);
    }

    private View getYearFilterView(ViewGroup parent, FilterData.FilterItem item) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, parent, false);
            ((TextView)view.findViewById(R.id.roster_carousel_filter_category_name)).setText(item.name);

            // Picking an entry stores it, updates the header text and reloads with the new
            // parameters, then closes the dropdown.
            view.setOnClickListener(v -> {
                selectedYear = item;
                selectedYearFilter.setText(item.name);
                loadData();

                hideYearFiltersDropdown();
                isYearFilterDropdownVisible = false;
            });

            return view;
        }

        return null;
    }

    private View getSeasonFilterView(ViewGroup parent, FilterData.FilterItem item) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, parent, false);

            ((TextView)view.findViewById(R.id.roster_carousel_filter_category_name)).setText(item.name);

            // Same flow as a year pick, applied to the season selection and its dropdown.
            view.setOnClickListener(v -> {
                selectedSeason = item;
                selectedSeasonFilter.setText(item.name);
                loadData();

                hideSeasonFiltersDropdown();
                isSeasonFilterDropdownVisible = false;
            });

            return view;
        }

        return null;
    }

}
