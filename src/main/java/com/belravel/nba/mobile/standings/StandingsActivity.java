/*
 * Shows the standings fragment and sets the title bar by app type. NRL apps show a ladder title
 * and WNBA and MLS apps a standings title. Any other app gets a three-button segmented control
 * whose buttons are handed to the fragment. The fragment's load callbacks show and hide the
 * spinner.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Activity for displaying the standings.
 */
public class StandingsActivity extends YinzMenuActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {
	
	private StandingsFragment standingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		if (Config.isNRLApp()) {
			setTitle(R.string.ladder);
		} else if (Config.isWNBAApp() || Config.isMLSApp()) {
			setTitle(R.string.standings);

		} else {
			View standingsToggleButtons = inflate.inflate(
					R.layout.standings_segmented_l_c_r, titlebar, false);

			if (getSupportActionBar() != null) {
				// Hides the default title so the segmented control in the centre replaces it.
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}

			titlebar.setCenterView(standingsToggleButtons);

			View btn1 = standingsToggleButtons.findViewById(R.id.standings_segmented_left);
			View btn2 = standingsToggleButtons.findViewById(R.id.standings_segmented_center);
			View btn3 = standingsToggleButtons.findViewById(R.id.standings_segmented_right);

			// Relies on populateViews having already assigned standingsFragment; if it is still
			// null, these calls throw.
			standingsFragment.setDivisionButton(btn1);
			standingsFragment.setConferenceButton(btn2);
			standingsFragment.setPlayoffsButton(btn3);
		}

	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.standings_activity);
		
        // The fragment is looked up in the platform FragmentManager, not the support one.
        standingsFragment = (StandingsFragment) getFragmentManager().findFragmentById(R.id.standings_fragment);
	}

	@Override
	public void onLoadBegin() {
		// Called by the fragment when it starts loading, and paired with onLoadComplete below.
		postShowSpinner();
	}

	@Override
	public void onLoadComplete() {
		postHideSpinner();
	}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

}
