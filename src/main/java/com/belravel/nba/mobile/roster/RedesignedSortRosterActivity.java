/*
 * Hosts the redesigned roster fragment for the team id passed in, titles the screen ROSTER, and
 * turns taps on player cells into the player screen.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.brooklynnets.android.R;

/**
 * The team's roster as the team page opens it: a {@link RedesignSortRosterFragment} of the team in
 * {@link #EXTRA_TEAM_ID}, with its sort tabs. A player tap opens the player, as on
 * {@link SortRosterActivity}.
 */
public class RedesignedSortRosterActivity extends YinzMenuActivity {

    /**
     * Reuses the fragment's key, so callers and the fragment read the same extra.
     */
    public static final String EXTRA_TEAM_ID = RedesignSortRosterFragment.EXTRA_TEAM_ID;

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_fragment_host);
        // On recreation the fragment manager has already restored the fragment, so a fragment is
        // added only on a first start; commitNow adds it before populateViews returns.
        if (getSupportFragmentManager().findFragmentById(R.id.team_fragment_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.team_fragment_frame, RedesignSortRosterFragment.getInstance(
                            getIntent().getStringExtra(EXTRA_TEAM_ID), "", true))
                    .commitNow();
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("ROSTER");
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a player open the player screen, and never in the Big East app;
        // the thumbnail is the shared element named playerImage.
        if (v.getTag() instanceof StatisticsPlayer && !Config.isBigEastApp()) {
            StatisticsPlayer p = (StatisticsPlayer) v.getTag();
            Intent intent = PlayerActivity.getIntent(this, p.id);
            intent.putExtra(TabletPlayerActivity.IMAGE_URL, p.imageUrl);
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    v.findViewById(R.id.roster_player_thumb), "playerImage").toBundle());
        }
        // Always called, so the menu's own clicks still work.
        super.onClick(v);
    }
}
