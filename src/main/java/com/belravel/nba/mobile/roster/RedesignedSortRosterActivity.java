package com.belravel.nba.mobile.roster;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.brooklynnets.android.R;

/**
 * The team's roster as the team page opens it: a {@link RedesignSortRosterFragment} of the team in
 * {@link #EXTRA_TEAM_ID}, with its sort tabs.
 */
public class RedesignedSortRosterActivity extends YinzMenuActivity {

    public static final String EXTRA_TEAM_ID = RedesignSortRosterFragment.EXTRA_TEAM_ID;

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_fragment_host);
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
}
