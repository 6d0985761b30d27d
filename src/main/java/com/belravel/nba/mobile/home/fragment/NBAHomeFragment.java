package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HomeData;
import com.brooklynnets.android.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The body of the cards-style home screen (NBAHomeActivity, tag "HOME_FRAGMENT"): it loads the
 * home feed, which the screen needs for its game day lock, its collapsed scorebar and its market
 * (DMA) lookup. Its view holds the home cards list ({@link CardListFragment} of the cards feed at
 * {@link #CARDS_PATH}, with the inline ads of the screen's analytics name), which reloads with the
 * home feed.
 */
public class NBAHomeFragment extends RxLoadingFragment<HomeData> {

    /** Set from the home config: whether the cards show one merged list of events. */
    public static boolean MERGED_EVENT_LIST;
    /** Set from the home config: whether the games cards go without inline ads. */
    public static boolean GAMES_INLINE_ADS_DISABLED;

    /** Told which game the headline shows, so the collapsed title bar can show its score. */
    public interface HeadlineGameChangedListener {
        void onHeadlineGameFocusedChanged(String gameId);
    }

    /** The stats of the headline's games, by game id, as their cards have loaded them. */
    public final Map<String, GameStatsCardData> gameDataMap = new HashMap<String, GameStatsCardData>();

    /** The path of the home cards list on the cards server. */
    public static final String CARDS_PATH = "/Card/Index";
    static final String CARDS_TAG = "HOME_CARDS";

    /** The home feed last loaded, or null before the first load. */
    private HomeData homeData;

    public static NBAHomeFragment newInstance() {
        return new NBAHomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout cardsContainer = new FrameLayout(inflater.getContext());
        cardsContainer.setId(View.generateViewId());
        return cardsContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(CARDS_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(view.getId(), CardListFragment.newInstance(CARDS_PATH, null,
                            getLifecycleActivity() instanceof YinzActivity
                                    ? ((YinzActivity) getLifecycleActivity()).getAnalyticsMajorString() : "", ""), CARDS_TAG)
                    .commit();
        }
    }

    @Override
    protected Class<HomeData> getClazz() {
        return HomeData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.just(getString(R.string.LOADING_PATH_HOME));
    }

    @Override
    protected void onDataAvailable(HomeData data) {
        homeData = data;
        if (getLifecycleActivity() instanceof NBAHomeActivity) {
            ((NBAHomeActivity) getLifecycleActivity()).setHomeData(data);
        }
    }

    /** Loads the home feed and the cards again, showing the screen's spinner meanwhile. */
    public void manuallyRefresh() {
        if (!isAdded()) return;
        showSpinner();
        loadData();
        Fragment cards = getChildFragmentManager().findFragmentByTag(CARDS_TAG);
        if (cards instanceof CardListFragment) {
            ((CardListFragment) cards).loadData();
        }
    }
}
