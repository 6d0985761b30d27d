/*
 * Loads a schedule from the custom schedule loading path and shows it with the shared games
 * adapter, inserting inline ad rows when an ads provider supplies them. On attach the fragment
 * registers as an ad consumer with its parent fragment and with its activity when either
 * implements InlineAdsProvider, and unregisters on detach. Games and ads can arrive in either
 * order: onDataAvailable inserts ads that are already held, and setAdData inserts them once games
 * exist and have not yet had ads added. populatedAds stops a second insertion into the same list,
 * and each new load resets it.
 */
package com.belravel.nba.mobile.schedulearchive.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class ScheduleArchiveGamesFragment extends RxLoadingFragment<GamesData> implements InlineAdConsumer {

    //RecyclerView and its adapter
    private ScheduleArchiveGamesAdapter mGamesAdapter;

    /**
     * The same list object is handed to the adapter, so ad rows are inserted into it in place and
     * the adapter is only notified.
     */
    private ArrayList<GamesData.Game> games;
    private AdsData.InlineAds inlineAds;

    /**
     * True once ad rows are in the current games list; reset on each load so fresh data gets ads
     * again.
     */
    private boolean populatedAds;

    public static ScheduleArchiveGamesFragment newInstance(){
        return new ScheduleArchiveGamesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedulearchive_games, container, false);

        //Start Spinner
        ((YinzMenuActivity)getLifecycleActivity()).showSpinner();

        //Configure the RecyclerView and its attached adapter
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mGamesAdapter = new ScheduleArchiveGamesAdapter();
        recyclerView.setAdapter(mGamesAdapter);

        return root;
    }

    @Override
    protected void onDataAvailable(GamesData gamesData) {

        //Hide spinner
        ((YinzMenuActivity)getLifecycleActivity()).hideSpinner();

        mGamesAdapter.setHomeTeam(gamesData.homeTeam);

        populatedAds = false;
        // A fresh copy, so inserted ad rows do not alter gamesData.gamesList.
        games = new ArrayList<>();
        games.addAll(gamesData.gamesList);

        mGamesAdapter.setGamesList(games);
        if(inlineAds != null)
            populateInlineAds();
    }

    @Override
    protected Class<GamesData> getClazz() {
        return GamesData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_CUSTOM_SCHEDULE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Parent and activity are checked separately, so if both are providers the fragment
        // registers with both.
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);

        if(getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).registerInlineAdsConsumer(this);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);

        if(getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).unregisterInlineAdsConsumer(this);
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        // Ads are kept even when no games have loaded yet, so onDataAvailable can insert them
        // later.
        this.inlineAds = inlineAds;

        if(games != null && !populatedAds)
            populateInlineAds();
    }

    private void populateInlineAds(){

        //Run through the games and add ad rows based on the starting index
        //and frequency of the inline ads. Cycles through the ads list
        //from index zero if the number of ads < the number of insertion points
        ArrayList<GamesData.Game> newList = new ArrayList<>();

        // Index into the ad array, taken modulo its length so ads repeat from the start when there
        // are more insertion points than ads.
        int count = 0;
        // Each ad is added before game i of the original list; with starting_index 2, frequency 5,
        // two ads and 12 games, ads go before games 2 (ads[0]), 5 (ads[0], count becomes 1) and 10
        // (ads[1]).
        for(int i =0; i< games.size(); i++){

            // A frequency of 0 leaves only this single insertion at starting_index.
            if (i == inlineAds.starting_index)
                newList.add(new GamesData.Game(inlineAds.ads[count % inlineAds.ads.length]));
            else if (i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                newList.add(new GamesData.Game(inlineAds.ads[count % inlineAds.ads.length]));
                count++;
            }

            newList.add(games.get(i));
        }

        // Contents are replaced rather than the reference, because the adapter holds this list.
        games.clear();
        games.addAll(newList);
        populatedAds = true;
        // The adapter is notified on the UI thread; with no activity attached, the list changes
        // but no notification is sent.
        if(getLifecycleActivity() != null) {
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGamesAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_T";
    }
}
