/*
 * Shows a list of games in a RecyclerView, built from a loaded XML tree whose Day children each
 * hold Game children, and can put inline ad items between the games. The loaded node and the ad
 * settings arrive separately. onDataAvailable builds scoresData and setAdData stores inlineAds,
 * and whichever of the two arrives second calls populateInlineAds. The populatedAds flag stops ads
 * from being inserted twice into the same list. While attached, the fragment registers as an ad
 * consumer with its parent fragment or its activity, and each list change is handed to the adapter
 * and then notified on the UI thread when an activity is present.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeScoreFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {


    /**
     * Argument keys under which newInstance stores the values that onCreate reads back.
     */
    private static final String MAJOR = "score fragment major resource";
    private static final String INLINE_DISABLED = "score fragment inline ads disabled";

    RecyclerView list;
    ScoresRecyclerViewAdapter adapter;

    /**
     * False after each new load and true once ads are placed into that load's list; setAdData
     * checks it so a later ad update does not put ads into a list that already has them.
     */
    private boolean populatedAds;
    /**
     * Null until the first load, then only ScoresGame items, and after populateInlineAds a mixed
     * list of games and AdItem entries.
     */
    private ScoresRecyclerViewAdapter.Item[] scoresData;
    private String major;
    private AdsData.InlineAds inlineAds;
    private boolean inlineAdsDisabled;

    public static HomeScoreFragment newInstance(String major, boolean inlineAdsDisabled) {

        HomeScoreFragment fragment = new HomeScoreFragment();
        Bundle args = new Bundle();
        args.putString(MAJOR, major);
        args.putBoolean(INLINE_DISABLED, inlineAdsDisabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been created through newInstance, since getArguments() is
        // not null-checked here.
        major = getArguments().getString(MAJOR);
        inlineAdsDisabled = getArguments().getBoolean(INLINE_DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only once onCreateView has run, so a fragment destroyed before its
        // view was made has nothing to release.
        if (adapter != null) {
            adapter.removeSubscriptions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = (RecyclerView) view.findViewById(R.id.home_screen_recycler);
        adapter = new ScoresRecyclerViewAdapter(getContext(), getLifecycleActivity(), major, leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers reading the string resource until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_SCORES);
            }
        });
    }

    @Override
    protected void onDataAvailable(Node node) {
        int counter = 0;

        // Counts the games over all Day nodes first so the array can be sized exactly; for
        // example, two days with 3 and 2 Game children give an array of 5, which the second pass
        // fills in day order.
        ArrayList<Node> days = node.getChildrenWithName("Day");
        int gameCount = 0;
        for(Node day : days){
            gameCount += day.countChildrenWithName("Game");
        }

        scoresData = new ScoresGame[gameCount];
        // A new load starts without ads, so stored or later ad settings may place ads into it
        // again.
        populatedAds = false;

        for(Node day : days){
            ArrayList<Node> games = day.getChildrenWithName("Game");
            for(Node game : games){
                scoresData[counter]  = new ScoresGame(game);
                counter++;
            }
        }

        if(scoresData.length > 1){
            int maxNum = scoresData.length - 0;
            ScoresGame[] simpleGames = new ScoresGame[maxNum];
            System.arraycopy(scoresData, 0, simpleGames, 0, maxNum);
            scoresData = simpleGames;
        }

        // If ad settings arrived before this load, the new games get their ads at once; otherwise
        // the plain list is shown until setAdData supplies ads.
        if(inlineAds != null) {
            populateInlineAds();
        }
        else {
            adapter.setGames(scoresData);
            // Without an attached activity the adapter still holds the new games, but no change is
            // notified.
            if(getLifecycleActivity() != null){
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers with whichever of the parent fragment and the activity provides inline ads,
        // possibly both; onDetach unregisters in the same way.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    /**
     * Ads may arrive before or after the games: when the games are loaded and have no ads yet, ads
     * are placed now, otherwise onDataAvailable places them when the load finishes. If the list
     * already has ads, the new settings are only stored and take effect on the next load.
     */
    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        this.inlineAds = inlineAds;

        if(scoresData != null && !populatedAds){
            populateInlineAds();
        }
    }

    /**
     * Walks the game indexes and puts an ad before the game at starting_index and before each
     * later game whose index is a multiple of frequency, cycling through the ads array. For
     * example, 8 games with starting_index 2, frequency 3 and two ads A and B give g0 g1 A g2 B g3
     * g4 g5 A g6 g7. A frequency of 0 leaves only the ad at starting_index. When inline ads are
     * disabled, the games are shown unchanged and populatedAds stays false.
     */
    private void populateInlineAds() {
        if (!inlineAdsDisabled) {
            DLog.v("INLINE", "In populateScoresInlineAds");

            ArrayList<ScoresRecyclerViewAdapter.Item> games = new ArrayList<>();

            int adCount = 0;
            for (int i = 0; i < scoresData.length; i++) {
                if (i == inlineAds.starting_index) {
                    games.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adCount % inlineAds.ads.length]));
                    adCount++;
                } else {
                    if (i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                        games.add(new ScoresRecyclerViewAdapter.AdItem(inlineAds.ads[adCount % inlineAds.ads.length]));
                        adCount++;
                    }
                }
                games.add(scoresData[i]);
            }

            // scoresData now holds the mixed list, which must not go through this loop again;
            // populatedAds records that.
            scoresData = games.toArray(new ScoresRecyclerViewAdapter.Item[games.size()]);
            adapter.setGames(scoresData);
            populatedAds = true;
        } else {
            adapter.setGames(scoresData);
        }
        if(getLifecycleActivity() != null){
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
