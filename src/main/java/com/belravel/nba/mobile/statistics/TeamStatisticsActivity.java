/*
 * Hosts the team stats fragment in a single frame and titles the screen; the fragment receives the
 * launching intent's extras as its arguments.
 */
package com.belravel.nba.mobile.statistics;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.brooklynnets.android.R;

/**
 * The team's stats tables as the team page's stats button opens them: a
 * {@link RedesignTeamStatisticsFragment} of the team whose page sent its id (none for the app's own
 * team).
 */
public class TeamStatisticsActivity extends YinzMenuActivity {

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_fragment_host);
        // A fragment restored with the activity is already in the frame, so a new one is only
        // added when none is found. commitNow attaches it before populateViews returns.
        if (getSupportFragmentManager().findFragmentById(R.id.team_fragment_frame) == null) {
            RedesignTeamStatisticsFragment fragment = RedesignTeamStatisticsFragment.getInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.team_fragment_frame, fragment)
                    .commitNow();
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(getString(R.string.statistics));
    }
}
