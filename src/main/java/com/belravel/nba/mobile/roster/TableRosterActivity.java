/*
 * Shows a roster as stat tables, one per section, parsed into TableRosterData and loaded once per
 * instance. onCreate reads a parameter string from the intent, populateViews finds the frame,
 * loadWithNode parses the data, and populate fills the frame with a heading and a StatsGroupView
 * for each section; tapping a row opens that player's screen.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.TableRosterData;
import com.belravel.nba.mobile.statistics.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class TableRosterActivity extends LoadingActivity {
	/**
	 * Intent extra key whose value onCreate stores in paramString.
	 */
	public static final String EXTRA_PARAM_STRING = "CFL Roster Activity param string";
	
    private LinearLayout statsFrame;
	private View rootView;
	private String paramString;
	TableRosterData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		paramString = intent.getStringExtra(EXTRA_PARAM_STRING);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadWithNode(Node node) {
		DLog.v("Calling loadwithnode in CFLRosterActivity");
		data = new TableRosterData(node);
	}
	
	@Override
	protected boolean loadRequired() {
		// Loads only until data has been parsed; after that the existing TableRosterData is
		// reused.
		return data == null;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("ROSTER");
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.table_roster_activity);
		
		rootView = findViewById(R.id.root);
		statsFrame = rootView.findViewById(R.id.stats_frame);
	}
	
	@Override
	protected void populate() {
		// Clears earlier tables so repeated populate calls don't stack duplicates.
		statsFrame.removeAllViews();
        for(StatisticsSection stats : data.sections) {
            View rw = inflate.inflate(R.layout.header_in_page_wrap, null);
            TextView headerText = rw.findViewById(R.id.header_in_page_text);
            headerText.setText(stats.heading);

            StatsGroupView sgv = new StatsGroupView(this);
            sgv.setRowClickListener(this);
            // Each table uses the number-and-position stat layout for the section's players, with
            // this activity handling row clicks.
            sgv.setData(StatsGroupStatRow.StatType.NUMBER_POS, stats, stats.players, true, true);

            // NCAA builds show the tables without the section heading views.
            if (!Config.isNCAAApp()) {
                statsFrame.addView(rw);
            }

            statsFrame.addView(sgv);
        }
    }

	@Override
	public void onClick(View v) {

	    // Stat rows carry a StatRow as their tag, whose tag field is passed to PlayerActivity as
	    // the player id; other views go only to the base handler, which runs for every click.
	    if (v instanceof StatsGroupStatRow) {
	        StatsGroupStatRow sgsr = (StatsGroupStatRow)v;
            StatsGroupView.StatRow r = (StatsGroupView.StatRow)sgsr.getTag();
            startActivity(PlayerActivity.getIntent(this, r.tag));
        }

		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_sort_roster;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_SORT_ROSTER;
	}
}
