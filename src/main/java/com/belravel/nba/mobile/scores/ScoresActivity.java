/*
 * Shows one week of scores as a list in which each day's header row is followed by that day's game
 * rows, loaded by LoadingActivity from the scores loading path with weekId as the loading id. The
 * previous and next buttons set weekId from the loaded data's week links and refresh, and
 * scores_loading blocks further paging until populate has run. Tapping a row opens game stats for
 * that row's game. Team logos arrive through onImageRetreived and are placed in the row tagged
 * with the game id. In the CFL app, when not standalone, the title bar shows a two-button control
 * whose right button switches to the team list.
 */
package com.belravel.nba.mobile.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedule.TeamListActivity;
import com.belravel.nba.mobile.scores.data.Day;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.data.ScoresData;
import com.belravel.nba.mobile.scores.list.ScoreAdapter;
import com.belravel.nba.mobile.scores.list.ScoreRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class ScoresActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

	/** Title */
	private String title;

	private ListView list;
	private ScoreAdapter listAdapter;

	private View pageRight;
	private View pageLeft;
	private TextView week_label;
	private ScoresData data;
	/**
	 * Set when paging starts and cleared in populate, so taps during a load do not queue further
	 * week changes.
	 */
	private boolean scores_loading;
	/**
	 * Loading id for the current week; replaced by the previous or next week id when paging.
	 */
	private String weekId = "";

	/** Used for CFL app */
	private boolean standalone;
	private View titlebarLeft;
	private View titlebarRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Load config
		Node config = ConfigLoader.retrieveConfig("scores_config");
		// Read before super.onCreate, so standalone and title are already set for any hook the
		// base class runs during creation.
		standalone = config.getBooleanChildWithName("Standalone");
		title = config.getTextForChild("Title");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.scores_activity);

		list = (ListView)findViewById(R.id.list);
		listAdapter = new ScoreAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		pageLeft = findViewById(R.id.week_selecter_prev);
		// Both page buttons report to this activity's onClick.
		pageLeft.setOnClickListener(this);

		pageRight = findViewById(R.id.week_selecter_next);
		pageRight.setOnClickListener(this);

		week_label = (TextView)findViewById(R.id.week_selecter_text);
	}

	@Override
	protected void loadWithNode(Node node) {
		// Only parses the node; the list is built later in populate.
		data = new ScoresData(node);
	}

	@Override
	protected String getLoadingId() {
		return weekId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// In canned mode, rows do not open game stats.
		if (Config.CANNED){
			return;
		}
		ScoreRow selected_row = listAdapter.itemAtIndex(position);
		// The game id is the only value passed to the game stats screen, under the extra key
		// below.
		final String game_id = selected_row.game.game_id;

		Intent intent = new Intent(this, GameStatsTabActivity.class);
		intent.putExtra("Game stats tab activity extra game id", game_id);
		super.startActivity(intent);
	}

	@Override
	protected void populate() {
		DLog.v("Calling populate()");
		
		ArrayList<ScoreRow> rows = new ArrayList<ScoreRow>();
		// Two days holding three games and one game give six rows: day, game, game, game, day,
		// game.
		for (final Day day : data) {
			rows.add(new ScoreRow(day));
			for (final Game game : day) {
				DLog.v("Adding a day");
				rows.add(new ScoreRow(game));
			}
		}

		listAdapter.setItems(rows);
		list.invalidateViews();

		week_label.setText(data.week);

		// Clearing the flag here lets the page buttons work again once a week has been shown.
		scores_loading = false;
		super.hideSpinner();

	}

	@Override
	public void onClick(View v) {

		// titlebarRight is set only when the CFL title bar is built; otherwise it is null and this
		// test is false.
		if(v.equals(titlebarRight)) {
			setSegButtons(Titlebar.Position.RIGHT);
			NavigationManager.replaceTopActivity(this, new Intent(this, TeamListActivity.class));
		}

		if (v.equals(pageLeft)) {

			// A previous week id of length 0 means there is no earlier week, so the tap does
			// nothing.
			if (!scores_loading && data.weeks.previous.length() > 0) {
				scores_loading = true;
				weekId = data.weeks.previous;
				showSpinner();
				refresh(true, false);
			}
		} else if (v.equals(pageRight)) {

			if (!scores_loading && data.weeks.next.length() > 0) {
				scores_loading = true;
				weekId = data.weeks.next;
				showSpinner();
				refresh(true, false);
			}
		}

		// The base handler also runs for every click, including the page buttons.
		super.onClick(v);
	}

	@Override
	public synchronized void onImageRetreived(String url, final Bitmap image, Object refObject) {
		if (refObject instanceof Game){

			final Game refGame = (Game) refObject;
			final View row = list.findViewWithTag(refGame.game_id);
			// Compares the URL with the away team's light logo URL: a match goes to the left logo
			// view, anything else to the right.
			final int id = url.equals(LogoFactory.logoUrl(refGame.away_team.triCode,
					LogoFactory.BackgroundType.LIGHT)) ?
					R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// findViewWithTag returns null when no visible row carries the game id, so the
					// image is then dropped.
					if (row != null && image != null){
						format.formatImageView(row, id, image);
						format.setViewVisibility(row, id, View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// Without the CFL app, or when standalone, the plain config title is shown instead.
		if (Config.isCFLApp() && !standalone) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			View titlebarButtons = inflate.inflate(R.layout.cfl_schedule_titlebar_buttons, null);
			titlebar.setCenterView(titlebarButtons);
			titlebarLeft = titlebarButtons.findViewById(R.id.button_segmented_left);
			titlebarLeft.setOnClickListener(this);

			titlebarRight = titlebarButtons.findViewById(R.id.button_segmented_right);
			titlebarRight.setOnClickListener(this);

			setSegButtons(Titlebar.Position.LEFT);
		}

		else setTitle(title);
	}

	/**
	 * Marks exactly one of the two title bar buttons as selected; it needs the CFL title bar,
	 * since both views are null otherwise.
	 */
	private void setSegButtons(Titlebar.Position p) {
		switch (p) {
		case LEFT:
			titlebarLeft.setSelected(true);
			titlebarRight.setSelected(false);
			break;
		case RIGHT:
			titlebarLeft.setSelected(false);
			titlebarRight.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_scores;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_SCORES;
	}

	@Override
	public boolean shouldAutoupdate() {
		// Returns true so the base class auto-updates scores and shows a refresh button.
		return true;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
