/*
 * A GameFeedFragment whose arguments point at the news path resource. They carry the game's state
 * so the server can choose the stories, and optionally a whole feed path that replaces the
 * resource and game id.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;

/**
 * The game centre's news tab: the game's stories, which the server picks by the game's state
 * (previews before the game, recaps after it), or the feed at a path the tab gives.
 */
public class NewsFragment extends GameFeedFragment {

    public static NewsFragment newInstance(String gameId, BoxState state) {
        // With no path, the news resource plus the game id is loaded.
        return newInstance(gameId, state, null);
    }

    /** @param path the feed's path on the app server; null or empty for the game's news feed */
    public static NewsFragment newInstance(String gameId, BoxState state, String path) {
        NewsFragment fragment = new NewsFragment();
        // The state is stored, and so sent, even when a full path is given.
        fragment.setArguments(arguments(R.string.LOADING_PATH_GAMESTATS_NEWS, path, gameId, state,
                R.string.analytics_res_major_gs_news));
        return fragment;
    }
}
