/*
 * Loads the home feed through RxLoadingFragment, using the path from the LOADING_PATH_HOME string.
 * Each result arrives in onDataAvailable, which hands it to NBAHomeActivity and rebuilds the
 * headline. The headline pages depend on headlineGameIds, which HeadlineAdapter counts and tags
 * pages with, and on gameDataMap, which the stats callbacks fill and showScore reads by a page's
 * tag. The app bar's offset and layout listeners are attached in onCreateView, and the offset
 * listener is removed in onDestroyView.
 */
package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.brooklynnets.android.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The body of the cards-style home screen (NBAHomeActivity, tag "HOME_FRAGMENT"): it loads the
 * home feed, which the screen needs for its game day lock, its collapsed scorebar and its market
 * (DMA) lookup. Its view holds the headline, one page per BOXSCORE item of the feed showing its
 * game's teams and score (gone without such items), which scrolls away above the home cards list
 * ({@link CardListFragment} of the cards feed at {@link #CARDS_PATH}, with the inline ads of the
 * screen's analytics name); the cards reload with the home feed. The screen is told which game the
 * headline shows, the headline's scroll offset and height, and each headline game's box score.
 */
public class NBAHomeFragment extends RxLoadingFragment<HomeData> {

    /** Set from the home config: whether the cards show one merged list of events. */
    public static boolean MERGED_EVENT_LIST;
    /** Set from the home config: whether the games cards go without inline ads. */
    public static boolean GAMES_INLINE_ADS_DISABLED;

    /** Told which game the headline shows, so the collapsed title bar can show its score. */
    public interface HeadlineGameChangedListener {
        /**
         * Called with the id at the pager's current page each time a page is selected and after
         * every headline rebuild.
         */
        void onHeadlineGameFocusedChanged(String gameId);
    }

    /** The stats of the headline's games, by game id, as their cards have loaded them. */
    public final Map<String, GameStatsCardData> gameDataMap = new HashMap<String, GameStatsCardData>();

    /** The path of the home cards list on the cards server. */
    public static final String CARDS_PATH = "/Card/Index";
    /**
     * Tag of the child cards fragment; onViewCreated and manuallyRefresh look it up by this tag,
     * so a restored child is reused rather than added a second time.
     */
    static final String CARDS_TAG = "HOME_CARDS";

    /** The home feed last loaded, or null before the first load. */
    private HomeData homeData;

    /** The ids of the headline's games, one page each. */
    private final List<String> headlineGameIds = new ArrayList<String>();
    /**
     * Both views are set in onCreateView and used afterwards by the listeners and showHeadline, so
     * those assume the view exists.
     */
    private AppBarLayout appBar;
    private ViewPager headlinePager;

    public static NBAHomeFragment newInstance() {
        return new NBAHomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nbahome, container, false);
        appBar = (AppBarLayout) view.findViewById(R.id.home_headline_app_bar);
        headlinePager = (ViewPager) view.findViewById(R.id.home_headline_pager);
        // The adapter reads headlineGameIds directly, so it starts with no pages and changes only
        // when showHeadline refills the list and notifies it.
        headlinePager.setAdapter(new HeadlineAdapter());
        headlinePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                focusHeadlineGame();
            }
        });
        // Only NBAHomeActivity receives the app bar's offset and height; under another activity
        // the headline scrolls without reporting either.
        if (getLifecycleActivity() instanceof NBAHomeActivity) {
            final NBAHomeActivity activity = (NBAHomeActivity) getLifecycleActivity();
            appBar.addOnOffsetChangedListener(activity);
            // Laid out before the offset is handed on, so the screen compares it with the current height.
            appBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The total scroll range is sent again on every layout of the bar, so a bar
                    // that grows or shrinks reports its new range.
                    activity.setHeadlineHeight(appBar.getTotalScrollRange());
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (getLifecycleActivity() instanceof NBAHomeActivity) {
            // The activity outlives this view, so the offset listener is removed here and the old
            // bar stops calling the activity.
            appBar.removeOnOffsetChangedListener((NBAHomeActivity) getLifecycleActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change the child fragment manager restores the cards fragment on
        // its own, so one is added only when none carries CARDS_TAG; outside a YinzActivity the
        // analytics name passed is empty.
        if (getChildFragmentManager().findFragmentByTag(CARDS_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_cards_container, CardListFragment.newInstance(CARDS_PATH, null,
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
        // The market look-up runs once, for the first feed; it retries on its own.
        boolean firstFeed = homeData == null;
        // Stored under any activity; only under NBAHomeActivity does the feed also reach the
        // screen and the headline.
        homeData = data;
        if (getLifecycleActivity() instanceof NBAHomeActivity) {
            ((NBAHomeActivity) getLifecycleActivity()).setHomeData(data);
            // The activity gets the feed first, then the market lookup runs only for the first
            // feed and only when it has a DMA node; for example, a first feed without one means
            // the lookup never starts, even for later feeds.
            if (firstFeed && data.dmaNode != null) ((NBAHomeActivity) getLifecycleActivity()).callDMAScheduler(data);
            showHeadline(data, (NBAHomeActivity) getLifecycleActivity());
        }
    }

    /**
     * One page per BOXSCORE item, each game's box score loaded (again) into gameDataMap; the screen
     * is told when one is in and which game the page in view shows.
     */
    private void showHeadline(HomeData data, final NBAHomeActivity activity) {
        // The ids are rebuilt for each feed, so a game that has left the feed loses its page,
        // while its entry stays in gameDataMap.
        headlineGameIds.clear();
        for (HeadlineItem item : data.headlineItems) {
            if (item.type != HeadlineItemType.BOXSCORE) continue;
            headlineGameIds.add(item.id);
            // A game already in gameDataMap from an earlier feed keeps its object and only
            // reloads; a new game gets a HockeyStatsCardData whose callback reports to the
            // activity and redraws the game's page.
            GameStatsCardData game = gameDataMap.get(item.id);
            if (game != null) {
                game.refresh();
                continue;
            }
            gameDataMap.put(item.id, new HockeyStatsCardData(item.id, activity.getApplication(), new GameStatsCache.GameStatsListener() {
                @Override
                public void onGameStatsLoaded(final String gameId, GameStatsCardData data) {
                    activity.onGameStatsLoaded(gameId, data);
                    // Told off the main thread.
                    headlinePager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Pages are found by their game-id tag; a page the pager has not
                            // created yet is skipped here and reads its score from gameDataMap
                            // when it is created.
                            View page = headlinePager.findViewWithTag(gameId);
                            if (page != null) showScore((TextView) page);
                        }
                    });
                }
            }, leagueParam));
        }
        // Because the adapter answers POSITION_NONE, this makes the pager rebuild every page from
        // the new ids.
        headlinePager.getAdapter().notifyDataSetChanged();
        // For example, a feed with no BOXSCORE headline item leaves the ids empty and hides the
        // whole app bar.
        appBar.setVisibility(headlineGameIds.isEmpty() ? View.GONE : View.VISIBLE);
        focusHeadlineGame();
    }

    /** Tells the screen which game the headline's page in view shows. */
    private void focusHeadlineGame() {
        // The empty check keeps get from running on an empty list; the current item indexes
        // headlineGameIds, so page 1 reports the second BOXSCORE game.
        if (!headlineGameIds.isEmpty() && getLifecycleActivity() instanceof HeadlineGameChangedListener) {
            ((HeadlineGameChangedListener) getLifecycleActivity()).onHeadlineGameFocusedChanged(headlineGameIds.get(headlinePager.getCurrentItem()));
        }
    }

    /** The page's game's teams and score, once its box score is in. */
    private void showScore(TextView page) {
        // The tag is a game id that showHeadline always puts in gameDataMap, so the lookup finds
        // an entry; its boxScoreData stays null until the stats have loaded.
        BoxScoreData box = gameDataMap.get(page.getTag()).boxScoreData;
        // Until then the page keeps the text from headline_game_page; the format takes the away
        // tricode, away score, home score and home tricode, in that order.
        if (box != null) {
            page.setText(page.getResources().getString(R.string.headline_game_score,
                    box.awayTeam.triCode, box.awayTeam.score, box.homeTeam.score, box.homeTeam.triCode));
        }
    }

    /** A page per headline game, made again whenever the games change. */
    private class HeadlineAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return headlineGameIds.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches by
            // identity.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as gone, so notifyDataSetChanged destroys and re-creates all
            // of them, and each takes the id at its new position.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.headline_game_page, container, false);
            // The tag ties the page to its gameDataMap entry and lets the stats callback find it
            // with findViewWithTag.
            page.setTag(headlineGameIds.get(position));
            showScore(page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** Loads the home feed and the cards again, showing the screen's spinner meanwhile. */
    public void manuallyRefresh() {
        // When the fragment is not attached, the child fragment manager and the loading calls have
        // no host, so a refresh then does nothing.
        if (!isAdded()) return;
        showSpinner();
        loadData();
        // The cards child is absent until onViewCreated has added it; in that case only the home
        // feed reloads.
        Fragment cards = getChildFragmentManager().findFragmentByTag(CARDS_TAG);
        if (cards instanceof CardListFragment) {
            ((CardListFragment) cards).loadData();
        }
    }
}
