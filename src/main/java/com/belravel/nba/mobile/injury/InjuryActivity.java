/*
 * Hosts one team-report injury fragment in the team fragment frame and sets a fixed title. The
 * fragment is added only when the frame is empty.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.brooklynnets.android.R;

/**
 * A team's injury report as the team page's injuries button opens it: an {@link InjuryFragment} of
 * the team in {@link #EXTRA_ID}, in a scrolling list.
 */
public class InjuryActivity extends YinzMenuActivity {

    public static final String EXTRA_ID = "Injury Activity extra id";

    /** Report type of InjuryFragment that loads a team's injury report. */
    private static final int REPORT_TEAM = 0;

    @Override
    protected void populateViews() {
        setContentView(R.layout.team_fragment_host);
        // After a configuration change the fragment manager restores the fragment, so this check
        // stops a second copy being added on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.team_fragment_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.team_fragment_frame, InjuryFragment.createFragment(REPORT_TEAM,
                            getIntent().getStringExtra(EXTRA_ID), true))
                    .commitNow();
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Set after the base title bar setup, so this title replaces whatever the base set.
        setTitle("INJURIES");
    }
}
