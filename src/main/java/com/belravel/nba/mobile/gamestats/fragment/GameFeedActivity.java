/*
 * Hosts one game feed list as a full screen. Subclasses pass the constructor the intent extra
 * holding the game id, a title and an analytics name, and they decide which fragment to build.
 * populateViews sets the layout, and onCreate places the fragment in that layout's frame. The game
 * id is read from the intent each time it is needed, both for the fragment and for analytics.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * A list of one game's centre as a screen of its own (opened from the box score): the layout
 * game_feed_activity with the list's fragment in its frame, titled, and counted in analytics under
 * the screen's name with the game id. The game id comes in the screen's own extra.
 */
public abstract class GameFeedActivity extends YinzMenuActivity {

    /**
     * The key of the intent extra that holds the game id.
     */
    private final String gameIdExtra;
    private final int titleRes;
    private final int analyticsRes;

    protected GameFeedActivity(String gameIdExtra, int titleRes, int analyticsRes) {
        this.gameIdExtra = gameIdExtra;
        this.titleRes = titleRes;
        this.analyticsRes = analyticsRes;
    }

    /** The list shown for the game; gameId is "" when the intent has none. */
    protected abstract Fragment createFragment(String gameId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes);
        // A restored activity already has its fragment from the fragment manager, so one is added
        // only on a fresh start; adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_feed_activity_frame, createFragment(gameId()))
                    .commit();
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_feed_activity);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return analyticsRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId();
    }

    private String gameId() {
        // A missing extra becomes "".
        String gameId = getIntent().getStringExtra(gameIdExtra);
        return gameId == null ? "" : gameId;
    }
}
