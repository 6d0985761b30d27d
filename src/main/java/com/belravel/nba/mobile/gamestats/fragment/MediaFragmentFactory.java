package com.belravel.nba.mobile.gamestats.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity.Tab;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;

/** Makes the game centre's media tab. */
public class MediaFragmentFactory {

    /**
     * The news of the game; a "path" query parameter of the tab's URL picks the feed, otherwise
     * the game's news for its state is shown.
     */
    public static Fragment createFragment(Tab tab, String gameId, BoxState state) {
        // With no ycUrl, or no usable path, the tab falls back to the news resource plus the game
        // id, because GameFeedFragment treats a null or empty path alike.
        String path = TextUtils.isEmpty(tab.ycUrl) ? null : new YCUrl(tab.ycUrl).getQueryParameter("path");
        return NewsFragment.newInstance(gameId, state, path);
    }
}
