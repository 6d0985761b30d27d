/*
 * Shows one game's stats as a set of tabs. The loaded node is parsed into BoxScoreData, and each
 * button of its "GT_BOX" resource becomes a Tab whose type string is mapped to a Type constant and
 * then to a fragment. onCreate reads the game id and an optional preselected tab type from the
 * Intent; populate reads the data set by loadWithNode, so it needs a loaded node. On tablets the
 * first button's fragment fills a left frame and the rest fill the pager, while on phones every
 * button is a pager page. A title-bar star saves the game id in a shared-preferences string set,
 * and several lifecycle calls are forwarded to the application when it implements
 * YinzLifecycleCallbacks.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventGameDetail;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.Resource;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.Resource.Button;
import com.belravel.nba.mobile.gamestats.drive.DriveFragment;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreTabFragment;
import com.belravel.nba.mobile.gamestats.fragment.InjuriesFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.MediaFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.NewsFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverviewFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.PlayByPlayFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.fragment.TeamsFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.WebGameTabsFragment;
import com.belravel.nba.mobile.gamestats.icetracker.IceTrackerFragment;
import com.belravel.nba.mobile.gamestats.plays.MLSPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.TabletPlayByPlayFragment;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameStatsTabActivity extends TabSegmentedLoadingActivity implements View.OnClickListener
{
    /**
     * Intent extra keys: the game id is read as a String and the selected type as an int holding a
     * Type constant.
     */
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type";
    /**
     * Bundle key under which onSaveInstanceState stores the pager position.
     */
    private static final String BUNDLE_SELECTED_TYPE = "BUNDLE_SELECTED_TYPE";

    /**
     * Log tag used by the favorite-star debug output in populateFavoriteStar.
     */
    public String TAG = " GameStatsTabActivity";

    /**
     * Never null after onCreate, because it falls back to the empty string when the Intent lacks
     * the extra. It serves as the loading id, the analytics minor string and the argument for most
     * tab fragments.
     */
    protected String gameId;
    /**
     * Pager tabs in display order. Rebuilt on every populate, and on tablets it leaves out the
     * first button, which goes to the left frame.
     */
    private List<Tab> mTabs;
    private Bundle savedInstanceState;
    /**
     * Type of the tab to open first. It stays 0, which is Type.OVERVIEW, when the Intent has no
     * selected-type extra, and populate compares it with each tab to set startingPosition.
     */
    private int selectedType;

    /**
     * Source-retained int constants for tab kinds. The values do not follow declaration order
     * (PLAYER is 1, BOX_SCORE is 3), so compare them by name, never by position in this list.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Type.OVERVIEW,
            Type.BOX_SCORE,
            Type.SCORE,
            Type.PLAYBYPLAY,
            Type.PLAYER,
            Type.SHOT_TRACKER,
            Type.TRACKER,
            Type.TEAM_STATS,
            Type.DRIVES,
            Type.TEAMS,
            Type.NEWS,
            Type.INJURIES,
            Type.ICE_TRACKER,
            Type.GAME_BLOG,
            Type.GAME_HIGHLIGHTS,
            Type.WEBSITE
    })
        public @interface Type
        {
            int OVERVIEW = 0;
            int BOX_SCORE = 3;
            int SCORE = 2;
            int PLAYER = 1;
            int PLAYBYPLAY = 4;
            int SHOT_TRACKER = 5;
            int TRACKER = 6;
            int TEAM_STATS = 7;
            int DRIVES = 8;
            int TEAMS = 9;
            int NEWS = 10;
            int INJURIES = 11;
            int ICE_TRACKER = 12;
            int GAME_BLOG = 13;
            int GAME_HIGHLIGHTS = 14;
            int WEBSITE = 15;
    }

    /**
     * One tab entry: its Type, the title shown in the pager, and an optional URL whose query
     * parameters some fragments read.
     */
    public static class Tab
    {
        public final @Type int mType;
        public final String mTitle;
        public final String ycUrl;

        /**
         * Builds a tab with a type set directly and no URL, so ycUrl is null.
         */
        public Tab(final @Type int type, final String title)
        {
            mType = type;
            mTitle = title;

            ycUrl = null;
        }

        /**
         * Builds a tab from a server button, translating its Type string through getTypeForString
         * and keeping its title and URL as given.
         */
        public Tab(@NonNull Button button)
        {

            mTitle = button.Title;
            mType = getTypeForString(button.Type);
            ycUrl = button.URL;
        }

        /**
         * Maps a button type string to a Type constant. Any unlisted string, including null, gives
         * OVERVIEW, the same as "GT_BOX"; for example "MEDIA" gives NEWS and "AFL_TEAMS" gives
         * TEAMS.
         */
        @Type int getTypeForString(final String tabTypeStr)
        {
            if ("GT_BOX".equals(tabTypeStr))
            {
                return Type.OVERVIEW;
            }
            else if ("AFL_TEAMS".equals(tabTypeStr))
            {
                return Type.TEAMS;
            }
            else if ("MEDIA".equals(tabTypeStr))
            {
                return Type.NEWS;
            }
            else if ("GT_PBP".equals(tabTypeStr))
            {
                return Type.PLAYBYPLAY;
            }
            else if ("INJ".equals(tabTypeStr))
            {
                return Type.INJURIES;
            }
            else if ("GT_DRIVE".equals(tabTypeStr))
            {
                return Type.DRIVES;
            }
            else if ("GT_PLAYER".equals(tabTypeStr))
            {
                return Type.PLAYER;
            }
            else if ("GT_ICE".equals(tabTypeStr))
            {
                return Type.ICE_TRACKER;
            }
            else if ("GT_SHOT".equals(tabTypeStr))
            {
                // The same "GT_SHOT" string gives ICE_TRACKER in the NHL app and SHOT_TRACKER in
                // every other app.
                return Config.isNHLApp() ? Type.ICE_TRACKER : Type.SHOT_TRACKER;
            }
            else if ("WEBSITE".equals(tabTypeStr))
            {
                return Type.WEBSITE;
            }
            else
            {
                return Type.OVERVIEW;
            }
        }
    }

    /* Saved game list (favorite star) */
    ArrayList<String> idsList;
    /**
     * The "listofgameids" preferences file, which holds the saved ids under "GAMES_LIST".
     * populateTitlebar opens it and copies its set into idsList, the in-memory list that the star
     * handlers edit and addToMyEventsList writes back.
     */
    SharedPreferences shared;

    /**
     * Two star views in the title bar. Tapping the empty one saves the game and tapping the full
     * one removes it, and each tap swaps which of the two is visible.
     */
    ImageView fullStarIcon;
    ImageView emptyStarIcon;
    /**
     * Last non-empty title passed to setTitle, used in the favorite toasts; it is empty until a
     * title is set.
     */
    String mTitle = "";

    /**
     * Set when any GT_BOX button maps to PLAYER, and decides the flag passed to the overview
     * fragment. Nothing resets it, so once true it stays true when tabs are rebuilt.
     */
    boolean hasPlayerTab = false;


    /**
     * Limits the loyalty VIEW_BOX_SCORE report to once per activity instance, even when populate
     * runs again after a reload.
     */
    private boolean reported_box_score_view = false;

    @Override
    protected void populateTitlebar()
    {
        // Adds the star view to the title bar and loads the saved ids. populateFavoriteStar later
        // toggles the icons found here and addToMyEventsList writes through the preferences opened
        // here, so both depend on this having run.
        super.populateTitlebar();

        View favoriteView = inflate.inflate(R.layout.filter_schedule_star_button, titlebar, false);
        titlebar.setAdditionalRightView(favoriteView.getContext(), favoriteView);

        emptyStarIcon = (ImageView) favoriteView.findViewById(R.id.star_button_empty);
        fullStarIcon = (ImageView) favoriteView.findViewById(R.id.star_button_full);
        // Hidden until populateFavoriteStar shows it for a game of this app's team.
        emptyStarIcon.setVisibility(View.GONE);

        // Created only if absent; the stored set is appended to it below.
        if(idsList == null)
        {
            idsList = new ArrayList<>();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        shared = getSharedPreferences("listofgameids", 0);

        // getStringSet returns the null default when nothing has been saved yet, and in that case
        // idsList keeps no stored ids.
        Set<String> prefSet = shared.getStringSet("GAMES_LIST", null);


        if(prefSet != null)
        {
            idsList.addAll(prefSet);
        }
        else
        {
            Log.d("saved event list", " set is null");
        }

        // tap on empty star icon and go to full star/ add to list
        emptyStarIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                emptyStarIcon.setVisibility(View.GONE);
                fullStarIcon.setVisibility(View.VISIBLE);

                // The contains check stops a repeated tap from adding the id twice. data.gameId is
                // the id parsed from the loaded node, not the Intent's gameId field.
                if(!idsList.contains(data.gameId))
                {
                    idsList.add(data.gameId);
                }

                // Writes the whole list at once, replacing the stored set.
                addToMyEventsList();

                Toast.makeText(getApplicationContext(), " You've added " + mTitle + " to your list!", Toast.LENGTH_SHORT).show();

            }
        });

        fullStarIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fullStarIcon.setVisibility(View.GONE);
                emptyStarIcon.setVisibility(View.VISIBLE);

                if(idsList.contains(data.gameId))
                {
                    idsList.remove(data.gameId);
                }

                // Same write as for adding, so the stored set now lacks this id.
                addToMyEventsList();

                Toast.makeText(getApplicationContext(), " You've removed " + mTitle + " from your list.", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate so that gameId and selectedType already hold their
        // values during the superclass setup, for example when getLoadingId is called.
        Intent intent = getIntent();

        this.savedInstanceState = savedInstanceState;

        if (intent.hasExtra(EXTRA_GAME_ID))
        {
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        }
        else
        {
            gameId = "";
        }

        if (intent.hasExtra(EXTRA_SELECTED_TYPE))
        {
            // The default is never taken here because hasExtra was checked. Without the extra,
            // selectedType keeps its initial 0.
            this.selectedType = intent.getIntExtra(EXTRA_SELECTED_TYPE, Type.OVERVIEW);
        }

        DLog.v("Game id passed into game stats activity: " + gameId);

        super.onCreate(savedInstanceState);

        // Forwarded only when the Application object implements YinzLifecycleCallbacks, and only
        // after the superclass has finished onCreate.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks)getApplicationContext()).onCreate(this, savedInstanceState);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Posts a game-detail analytics event on the RxBus after teardown. data is still null here
        // if no node was ever loaded.
        RxBus.getInstance().post(new AnalyticsEventGameDetail(data));
    }

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stores the pager position, not a Type value, even though the key says selected type.
        outState.putInt(BUNDLE_SELECTED_TYPE, currentPosition);
    }

    @Override
    protected boolean loadRequired()
    {
        return true;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // TextUtils.isEmpty covers both null and "", so such titles are ignored and the previous
        // title and mTitle stay as they were.
        if(!TextUtils.isEmpty(title))
        {
            mTitle = title.toString();
            super.setTitle(title);
        }


    }

    @Override
    protected String getLoadingId()
    {
        // The loading id is the game id, which is the empty string when the Intent had none.
        return gameId;
    }

    @Override
    protected boolean usesSimpleAnalytics()
    {
        return true;
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_container;
    }

    public BoxScoreData data;
    private String awayTeam;
    private String homeTeam;

    @Override
    protected void loadWithNode(Node node)
    {
        // Parses the node into data and builds "league_triCode" ids for both teams; for example
        // league X and triCode ABC give "X_ABC". The away id is built only when the home league is
        // non-empty, and if neither id matches Config.APP_ID then populateFavoriteStar changes
        // nothing.
        data = new BoxScoreData(node);

        if(!TextUtils.isEmpty(data.homeTeam.league)) {
            homeTeam = data.homeTeam.league + "_" + data.homeTeam.triCode;
            if(!TextUtils.isEmpty(data.awayTeam.league)) {
                awayTeam = data.awayTeam.league + "_" + data.awayTeam.triCode;
            }

        }

    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    public boolean shouldAutoupdate()
    {
        return false;
    }

    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume()
    {
        return false;
    }

    @Override
    protected boolean createsTabsFromWebCall()
    {
        // Tabs come from the loaded GT_BOX resource rather than from a fixed list.
        return true;
    }

    @Override
    protected void populate()
    {
        // Rebuilds mTabs from the GT_BOX buttons before super.populate builds the pager from them.
        // It requires data to hold a GT_BOX resource.
        populateFavoriteStar();

        if(BaseConfig.isTabletApp)
        {
            populateTablet();
        }
        else
        {
            mTabs = new ArrayList<>();

            final Resource box = data.resources.get("GT_BOX");

            for (int i = 0; i < box.buttons.size(); ++i)
            {
                final Tab tab = new Tab(box.buttons.get(i));

                // Remember whether a player tab exists; it changes the overview fragment
                if (! hasPlayerTab && tab.mType == Type.PLAYER)
                {
                    hasPlayerTab = true;
                }

                // If several tabs share selectedType, the last one wins. If none matches,
                // startingPosition keeps its previous value.
                if (tab.mType == selectedType)
                {
                    startingPosition = i;
                }

                mTabs.add(tab);
            }

            // Called only after mTabs is complete, because the adapter reads mTabs for both its
            // items and its titles.
            super.populate();

            // Reported once per instance, however many times populate runs.
            if (!reported_box_score_view)
            {
                reported_box_score_view = true;
                LoyaltyManager.UserAction action = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE);
                LoyaltyManager.reportAction(this, action);
            }
        }
    }

    private void populateTablet() {
        // Tablet layout: button 0 goes to the left frame and buttons 1 onward become pager tabs.
        mTabs = new ArrayList<>();

        final Resource box = data.resources.get("GT_BOX");

        // The left frame fragment is created inside the loop below, so look for a player tab first
        for (int i = 0; i < box.buttons.size(); ++i)
        {
            // A throwaway Tab is built only to read its mapped type.
            if (new Tab(box.buttons.get(i)).mType == Type.PLAYER)
            {
                hasPlayerTab = true;
            }
        }

        for (int i = 0; i < box.buttons.size(); ++i)
        {
            final Tab tab = new Tab(box.buttons.get(i));

            // For example, a selected tab at button 3 opens pager page 2, and a match at button 0
            // gives page 0.
            if (tab.mType == selectedType)
            {
                // i counts every button, including the first one sent to the left frame, so the
                // pager position is one less.
                startingPosition = i > 0 ? i - 1 : 0;
            }

            if (! hasPlayerTab && tab.mType == Type.PLAYER)
            {
                hasPlayerTab = true;
            }

            // The first tab is shown in the left frame, the rest in the pager
            if(i > 0) {
                mTabs.add(tab);
            }
            else
            {
                // Button 0 is never added to mTabs; its fragment is placed in the left frame
                // instead.
                populateLeftFrameForTab(tab);
            }

        }

        // mTabs is complete here, so the superclass can build the pager from it.
        super.populate();

        if (!reported_box_score_view)
        {
            reported_box_score_view = true;
            LoyaltyManager.UserAction action = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_BOX_SCORE);
            LoyaltyManager.reportAction(this, action);
        }
    }

    private void populateLeftFrameForTab(Tab tab)
    {
        // Reuses any fragment already in the left frame, such as one the FragmentManager restored
        // after recreation or one from an earlier populate, and builds a new one only when the
        // frame is empty. In both cases the fragment is committed with replace.
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentById(R.id.tab_segmented_left_frame);
        if(fragment == null)
        {
            fragment = getFragmentForTab(tab);
        }

        fm.beginTransaction().replace(R.id.tab_segmented_left_frame, fragment).commit();
    }

    private Fragment getFragmentForTab(final Tab tab)
    {
        // Left-frame counterpart of the adapter's getItem, with two differences: NEWS builds a
        // NewsFragment directly, and ICE_TRACKER has no case. Every type without a case leaves
        // fragment null.
        Fragment fragment = null;

        switch(tab.mType)
        {
            case Type.OVERVIEW:
                // The flag is true only when there is no player tab and the game is not in PREVIEW
                // state. For example, a live game with a GT_PLAYER button gives false.
                fragment = OverviewFragmentFactory.createFragment(gameId, (hasPlayerTab || data.box_state == BoxState.PREVIEW) ? false : true);
                break;
            case Type.INJURIES:
                fragment = InjuriesFragmentFactory.createFragment(gameId);
                break;
            case Type.TEAMS:
                fragment = TeamsFragmentFactory.createFragment(gameId, data.box_state);
                break;
            case Type.PLAYER:
            case Type.BOX_SCORE:
                fragment = BoxScoreFragmentFactory.createFragment(gameId);
                break;
            case Type.PLAYBYPLAY:
                // The MLS check comes first, so the MLS fragment is used even on a tablet; the
                // tablet fragment is chosen only outside AFL.
                if (Config.isMLSApp())
                {
                    fragment = MLSPlayByPlayFragment.newInstance(gameId);
                }
                else if (Config.isTABLET && !Config.isAFLApp())
                {
                    fragment = TabletPlayByPlayFragment.newInstance(gameId);
                }
                else
                {
                    fragment = PlayByPlayFragmentFactory.createFragment(data);
                }

                break;

            case Type.TEAM_STATS:
                fragment = BoxScoreTabFragment.newInstance(gameId);
                break;

            case Type.NEWS:
                // Passes the URL's path query parameter to the news fragment when the tab has a
                // URL and that parameter is non-empty; otherwise the fragment is built without a
                // path.
                if (!TextUtils.isEmpty(tab.ycUrl))
                {
                    String path = new YCUrl(tab.ycUrl).getQueryParameter("path");
                    if (!TextUtils.isEmpty(path))
                    {
                        fragment = NewsFragment.newInstance(gameId, data.box_state, path);
                    }
                    else
                    {
                        fragment = NewsFragment.newInstance(gameId, data.box_state);
                    }
                }
                else
                {
                    fragment = NewsFragment.newInstance(gameId, data.box_state);
                }
                break;
            case Type.DRIVES:
                fragment =  DriveFragment.newInstance(gameId);
                break;
            case Type.SHOT_TRACKER:
                fragment = ShotTrackerFragment.newInstance(gameId);
                break;
            case Type.WEBSITE:
                // Only the url query parameter of the tab's URL reaches the web fragment.
                String url = new YCUrl(tab.ycUrl).getQueryParameter("url");

                fragment = WebGameTabsFragment.newInstance(url);
                break;
        }

        return fragment;
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentPagerAdapter()
    {
        // Uses a state-saving adapter on the support FragmentManager; it builds each page through
        // getItem below.
        return new GameStatsFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v)
    {
        // The refresh button reloads only the visible page. It returns early when no adapter
        // exists yet or currentPosition is outside 0 to getCount() - 1.
        if(v.equals(refreshButton))
        {
            if(adapter == null || currentPosition < 0 || currentPosition > adapter.getCount() - 1)
            {
                return;
            }

            // For a page that already exists, instantiateItem returns the fragment it already
            // holds instead of building a new one.
            Object fragment = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if(fragment == null)
            {
                DLog.v("Couldn't call refresh because current fragment is null");
                return;
            }

            // The two loading fragment kinds are refreshed in different ways. Any other fragment
            // type gets no refresh, and the button does not animate.
            if (fragment instanceof LoadingSupportFragment)
            {
                LoadingSupportFragment page = (LoadingSupportFragment)fragment;
                animateRefreshButton();
                page.refresh();
            }
            else if (fragment instanceof RxLoadingFragment)
            {
                RxLoadingFragment page = (RxLoadingFragment)fragment;
                animateRefreshButton();
                page.showSpinner();
                page.loadData();
            }
        }
        else
        {
            // Any view other than the refresh button goes to the superclass handler.
            super.onClick(v);
        }
    }

    /**
     * Pager adapter that builds a new fragment for each tab from its Type, reading gameId, data
     * and mTabs from the activity.
     */
    protected class GameStatsFragmentPagerAdapter extends FragmentStatePagerAdapter
    {

        public GameStatsFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }


        @Override
        public int getCount()
        {
            // Counts the GT_BOX buttons rather than mTabs, minus one on tablets for the left-frame
            // button. For example, 5 buttons give 4 pages on a tablet and 5 on a phone, and it
            // reports 3 while data or its resources are still null.
            if (data != null && data.resources != null)
            {
                if(Config.isTabletApp)
                {
                    return data.resources.get("GT_BOX").buttons.size() - 1;
                }
                else
                {
                    return (data.resources.get("GT_BOX").buttons.size());
                }
            }

            return 3;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Types without a case below, such as SCORE or GAME_BLOG, leave ret null.
            Fragment ret = null;

            switch(mTabs.get(position).mType)
            {

                case Type.OVERVIEW:
                    // Same flag rule as the left frame: true only with no player tab and a state
                    // other than PREVIEW.
                    ret = OverviewFragmentFactory.createFragment(gameId, (hasPlayerTab || data.box_state == BoxState.PREVIEW) ? false : true);
                    break;
                case Type.INJURIES:
                    ret = InjuriesFragmentFactory.createFragment(gameId);
                    break;
                case Type.TEAMS:
                    ret = TeamsFragmentFactory.createFragment(gameId, data.box_state);
                    break;
                case Type.PLAYER:
                case Type.BOX_SCORE:
                    ret = BoxScoreFragmentFactory.createFragment(gameId);
                    break;
                case Type.TEAM_STATS:
                    ret = BoxScoreTabFragment.newInstance(gameId);
                    break;
                case Type.PLAYBYPLAY:
                    if (Config.isMLSApp())
                    {
                        ret = MLSPlayByPlayFragment.newInstance(gameId);
                    }
                    else if (Config.isTABLET && !Config.isAFLApp())
                    {
                        ret = TabletPlayByPlayFragment.newInstance(gameId);
                    }
                    else
                    {
                        ret = PlayByPlayFragmentFactory.createFragment(data);
                    }
                    break;
                case Type.NEWS:
                    // Unlike the left frame, NEWS here hands the whole tab to
                    // MediaFragmentFactory.
                    ret = MediaFragmentFactory.createFragment(mTabs.get(position), gameId, data.box_state);
                    break;
                case Type.DRIVES:
                    ret = DriveFragment.newInstance(gameId);
                    break;
                case Type.SHOT_TRACKER:
                    ret = ShotTrackerFragment.newInstance(gameId);
                    break;
                case Type.ICE_TRACKER:
                    ret = IceTrackerFragment.newInstance(gameId);
                    break;
                case Type.WEBSITE:
                    // Reads the url query parameter of this tab's URL for the web fragment.
                    String url = new YCUrl(mTabs.get(position).ycUrl).getQueryParameter("url");

                    ret = WebGameTabsFragment.newInstance(url);
                    break;
            }


            return ret;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            final CharSequence sequence;
            // Checks position against mTabs, so a page beyond it, such as while getCount still
            // reports 3 before loading, gets an empty title.
            if (mTabs.size() > position)
            {
                sequence = mTabs.get(position).mTitle;
            }
            else
            {
                sequence = "";
            }

            return sequence;
        }
    }

    @Override
    public boolean getLockToPortrait()
    {
        // Locks to portrait in every app except AFL.
        return ! Config.isAFLApp();
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars()
    {
        // The only Adobe extra variable is gameID, holding this activity's gameId.
        HashMap<String, String> loadedVars = new HashMap<String, String>();
        loadedVars.put("gameID", gameId);
        return loadedVars;
    }

    @Override
    public void onBackPressed()
    {
        // The application gets the first chance to handle back. The default behaviour runs when it
        // returns false or does not implement YinzLifecycleCallbacks.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            if (getApplicationContext() instanceof YinzLifecycleCallbacks)
            {
                if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this))
                {
                    super.onBackPressed();
                }
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwarded after the superclass has applied the new configuration.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after the superclass handles the result. The parameter named data is the
        // result Intent and hides the BoxScoreData field.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public String getAnalyticsMinorString()
    {
        // The game id serves as the analytics minor string.
        return gameId;
    }


    /*  ---------------------------  Setting favorited content ----------------------------- */

    private void populateFavoriteStar()
    {
        // Shows the star only for games involving this app's team, comparing Config.APP_ID with
        // the ids built in loadWithNode. The full or empty icon is chosen from the set read fresh
        // from preferences, not from idsList, and each visibility change goes through
        // runOnUiThread, which runs it on the UI thread.
        if(Config.APP_ID.equals(homeTeam) || Config.APP_ID.equals(awayTeam)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyStarIcon.setVisibility(View.VISIBLE);
                }
            });

            Set<String> prefSet = getSharedPreferences("listofgameids", 0).getStringSet("GAMES_LIST", null);

            // The full star shows only when a saved set exists and contains data.gameId. Every
            // other case, including no saved set yet, falls to the empty star below.
            if (data != null && prefSet != null && prefSet.contains(data.gameId))
            {
                Log.d(TAG, " event is favorited");

                if (prefSet != null)
                {
                    Log.d(TAG, " .. " + prefSet.size());

                    for (String id : prefSet)
                    {
                        Log.d(TAG, id);
                    }
                }
                else
                {
                    Log.d(TAG, " pref set is null");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyStarIcon.setVisibility(View.GONE);
                        fullStarIcon.setVisibility(View.VISIBLE);
                    }
                });

            }
            else
            {
                /*
                 * Log debugging information.
                 */
                Log.d(TAG, " -------------------------------------------");

                Log.d(TAG, " event is not favorited");

                if (data == null)
                {
                    Log.d(TAG, "data is null");
                }

                if (prefSet == null)
                {
                    Log.d(TAG, "prefset is null");
                }

                /*default*/
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyStarIcon.setVisibility(View.VISIBLE);
                        fullStarIcon.setVisibility(View.GONE);
                    }
                });

            }
        }

    }

    /**
     * Saves the list of game ids to shared preferences
     */
    private void addToMyEventsList()
    {

        // shared is the preferences file opened in populateTitlebar.
        SharedPreferences.Editor editor = shared.edit();

        // Copying into a new HashSet drops any duplicate ids before saving.
        Set<String> set = new HashSet<>();
        set.addAll(idsList);

        editor.putStringSet("GAMES_LIST", set);

        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; the result is not checked here.
        editor.commit();
    }


}
