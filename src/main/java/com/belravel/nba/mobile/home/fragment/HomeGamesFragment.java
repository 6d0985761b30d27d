/*
 * Loads the home schedule as an XML node tree and flattens its sections into game rows in a
 * vertical RecyclerView, optionally interleaving inline ad rows. Ads and data can arrive in either
 * order. onAttach registers with a parent fragment or activity that provides inline ads, and
 * setAdData stores what that provider sends. Whichever of setAdData or onDataAvailable runs second
 * calls populateInlineAds. gamesData and populatedAds are the state shared by those paths, and the
 * adapter is refreshed on the activity's UI thread after each rebuild.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Fragment to display games for the Home screen
 */

public class HomeGamesFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    RecyclerView list;
    ScoresRecyclerViewAdapter adapter;
    /**
     * Row array handed to the adapter. After ads are merged it holds the interleaved list, which
     * is why populatedAds has to stop a second merge over it.
     */
    private ScoresRecyclerViewAdapter.Item [] gamesData;

    /**
     * Argument keys. onCreate reads both without a null check on getArguments(), so instances are
     * expected to come from newInstance.
     */
    private static final String MAJOR = "games fragment major resource";
    private static final String INLINE_DISABLED = "games fragment inline ads disabled";

    private String major;
    private boolean inlineAdsDisabled;
    private AdsData.InlineAds inlineAds;
    private boolean populatedAds;

    public static HomeGamesFragment newInstance(String major, boolean inlineAdsDisabled) {
        HomeGamesFragment fragment = new HomeGamesFragment();

        Bundle args = new Bundle();
        args.putString(MAJOR, major);
        args.putBoolean(INLINE_DISABLED, inlineAdsDisabled);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.major = getArguments().getString(MAJOR);
        this.inlineAdsDisabled = getArguments().getBoolean(INLINE_DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is only created in onCreateView, so it is still null if the view was never
        // inflated.
        if (adapter != null)
            adapter.removeSubscriptions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = v.findViewById(R.id.home_screen_recycler);
        adapter = new ScoresRecyclerViewAdapter(getContext(), getLifecycleActivity(), major, leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment and the activity are checked independently, so both get this
        // consumer if both provide ads; onDetach undoes each registration under the same checks.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).registerInlineAdsConsumer(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).unregisterInlineAdsConsumer(this);
    }

    @Override
    protected void onDataAvailable(Node data) {
        // The first pass counts games to size the array. It also overwrites the team details of
        // every game with a non-null team with the schedule's client team, so those rows all show
        // the same team data.
        ScheduleData scheduleData = new ScheduleData(data);
        int n = 0;
        int i = 0;

        for (GameSection section : scheduleData)
            for (ScheduleGame scheduleGame : section) {
                if (scheduleGame.team != null) {
                    scheduleGame.team.triCode = scheduleData.client.triCode;
                    scheduleGame.team.name = scheduleData.client.name;
                    scheduleGame.team.fullName = scheduleData.client.fullName;
                    scheduleGame.team.record = scheduleData.client.record;
                    scheduleGame.team.ladder = scheduleData.client.ladder;
                }
                n++;
            }
        // Fresh data has no ads yet, so the flag is cleared to let a later setAdData merge into
        // it.
        populatedAds = false;
        gamesData = new ScoresRecyclerViewAdapter.Item[n];

        for (GameSection section : scheduleData)
            for (ScheduleGame game : section)
                gamesData[i++] = new ScoresRecyclerViewAdapter.GameItem(game);

        // If ads arrived before the data, merge now; otherwise show plain games and leave the
        // merge to setAdData.
        if (inlineAds != null) {
            populateInlineAds();
        } else {
            adapter.setGames(gamesData);
            // The notification runs on the UI thread and is skipped when the fragment has no
            // activity.
            if (getLifecycleActivity() != null)
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
        }
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the resource lookup until the loader subscribes.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_GAME_HOME_LIST);
            }
        });
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        this.inlineAds = ads;
        // Merges only when data is present and not yet merged. Ads that arrive first wait for
        // onDataAvailable, and a repeat call after a merge doesn't insert ads again.
        if (gamesData != null && !populatedAds)
            populateInlineAds();
    }

    private void populateInlineAds() {
        // With ads disabled the plain games are shown and populatedAds stays false.
        if (!inlineAdsDisabled) {
            DLog.v("INLINE", "In populateInlineAds");
            ArrayList<ScoresRecyclerViewAdapter.Item> array = new ArrayList<ScoresRecyclerViewAdapter.Item>();
            int adIndex = 0;

            for (int i = 0; i < gamesData.length; i++) {
                // Example: starting_index 2, frequency 3 and eight games give g0 g1 ad0 g2 ad1 g3
                // g4 g5 ad2 g6 g7. The first ad goes before index 2, and later ones go before each
                // index that is a multiple of frequency, counted from 0 rather than from
                // starting_index. frequency 0 leaves only the first ad, and ads cycle through
                // inlineAds.ads by modulo.
                if (i == inlineAds.starting_index) {   // just place ad on first instance
                    array.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                } else if (i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                    array.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adIndex % inlineAds.ads.length]));
                    adIndex++;
                }
                array.add(gamesData[i]);
            }

            // The result is sized to the merged count, 11 in the example above.
            gamesData = array.toArray(new ScoresRecyclerViewAdapter.Item[array.size()]);
            adapter.setGames(gamesData);
            populatedAds = true;
        } else {
            adapter.setGames(gamesData);
        }
        if (getLifecycleActivity() != null)
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
    }
}
