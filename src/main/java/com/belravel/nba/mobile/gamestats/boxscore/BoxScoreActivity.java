/*
 * Builds and shows the box score screen for one game: a header with the two teams (or a per-period
 * score grid), a column of two-colour stat bars, and, for some leagues, buttons that open the game
 * flow and play-by-play screens. loadWithNode turns the loaded XML root into dataBoxScore before
 * handing the root to the superclass. populateViews inflates the layout and caches the views, and
 * populate fills them, so populateViews must run before populate. League flags from Config decide
 * which columns are used, which team sits on which side and which team colour goes left. Logos not
 * yet in ThumbnailCache are fetched with the target ImageView as the tag and shown later by
 * onImageRetreived.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache.ImageCacheListener;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView.Type;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod.Column;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.LogoFactory.BackgroundType;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Acts as its own click listener for the two screen buttons and as the image cache listener for
 * team logos that arrive after the view is built.
 */
public class BoxScoreActivity extends GameStatsActivity implements OnClickListener, ImageCacheListener {

	/**
	 * Container that populateGraph clears and refills with the label row, stat bars and spacers.
	 */
	private LinearLayout graphFrame;
	/**
	 * Team header with names, records, logos and time, shown instead of the score grid in the
	 * preview state for most leagues.
	 */
	private View scheduleItemView;
	private View scoreGridView;
	/**
	 * Holds both navigation buttons, so hiding it hides both at once.
	 */
	private View buttonGroup;
	/**
	 * buttonLeft and buttonRight are only assigned when the league shows the buttons; otherwise
	 * they stay null.
	 */
	private View buttonLeft;
	private View buttonRight;
	/**
	 * Kept so the whole screen can stay hidden until populate has filled it.
	 */
	private View rootView;

	/**
	 * Picks the first resource id from the list stored under this game's id.
	 */
	protected int getCannedLoadingId() { return canned_resources.get(gameId).get(0); }

	protected void loadWithNode(Node root){
		// The box data is built first, so dataBoxScore is already set when the superclass handles
		// the same root.
		dataBoxScore = new BoxScoreData(root, gameId);
		super.loadWithNode(root);
	}

	protected boolean loadRequired() {
		// A load is needed only until a box score has been parsed; after that the existing data is
		// reused.
		return dataBoxScore == null;
	}

	protected void populateViews(){ 
		setContentView(R.layout.box_score_activity);

		rootView = findViewById(R.id.root);
		// Hidden until populate has filled every part and makes it visible again, so a half-filled
		// screen is never shown.
		rootView.setVisibility(View.INVISIBLE);

		graphFrame = (LinearLayout)findViewById(R.id.graph_frame);
		scoreGridView = findViewById(R.id.box_score_row_score_full);

		buttonGroup = findViewById(R.id.box_button_group);

		scheduleItemView = findViewById(R.id.box_score_schedule_item_view);

		// For these four leagues the buttons are never built and buttonLeft and buttonRight stay
		// null. onClick's equals checks are then false, and clicks go only to the superclass.
		if(Config.isNRLApp() || Config.isBigEastApp() || Config.isNHLApp() || Config.isAHLApp()){
			//These leagues don't show the game flow / play-by-play buttons
			buttonGroup.setVisibility(View.GONE);
		}else{
			//Else Construct Buttons
			buttonLeft = findViewById(R.id.box_button_left);
			
			((ImageView) buttonLeft.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_game_flow);
			// Spoken label for accessibility, since the visible text and icon sit in child views.
			buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
			((TextView) buttonLeft.findViewById(R.id.button_item_box_text)).setText("GAME FLOW");
			// Both buttons route to this activity's onClick, which tells them apart by identity.
			buttonLeft.setOnClickListener(this);
			
			buttonRight = findViewById(R.id.box_button_right);
			buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
			((ImageView) buttonRight.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_play_by_play);
			((TextView) buttonRight.findViewById(R.id.button_item_box_text)).setText("PLAY-BY-PLAY");
			buttonRight.setOnClickListener(this);
		}

	}

	@Override
	protected void populate() {
		//NRL and Big East populate both the schedule view and the score grid

		if(Config.isNRLApp() || Config.isBigEastApp()){
			// These two leagues fill both the header and the grid and leave both visible in every
			// state.
			populateScheduleView();
			populateScoreGrid(scoreGridView, dataBoxScore);
		}else{
			// Other leagues show either the header (preview) or the grid (any other state), never
			// both.
			if(dataBoxScore.box_state == BoxState.PREVIEW){
				populateScheduleView();
				scheduleItemView.setVisibility(View.VISIBLE);
				scoreGridView.setVisibility(View.GONE);
			} else {
				populateScoreGrid(scoreGridView, dataBoxScore);
				scheduleItemView.setVisibility(View.GONE);
				scoreGridView.setVisibility(View.VISIBLE);
			}
			// This overrides the visibility set in populateViews. For example, a live NBA game
			// gives VISIBLE, while the same game in PREVIEW, or any NHL or AHL game, gives GONE.
			buttonGroup.setVisibility(dataBoxScore.box_state != BoxState.PREVIEW && !Config.isNHLApp() && !Config.isAHLApp() ? View.VISIBLE : View.GONE);
		}
		
		// The graph is built after the header or grid, and the root is shown only once both are
		// done.
		populateGraph();

		rootView.setVisibility(View.VISIBLE);
		
		enableTitlebarButtons();

	}


	private void populateScheduleView()
	{

		// Logo URLs depend on the league. Most build them from the tri-code with the light
		// background style, and Big East takes them straight from the team data.
		String leftUrl = null;
		String rightUrl = null;
		// In NRL the home team takes the left side with a "v" divider. Everywhere else the away
		// team is on the left.
		if(Config.isNRLApp()){
			//NRL Shows opposite TeamData 
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.homeTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.homeTeam.record);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.awayTeam.record);
			leftUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, BackgroundType.LIGHT);
			rightUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, BackgroundType.LIGHT);
			format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
		}else{
			format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
			format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
			// Big East sets no team records, so those views keep whatever the layout holds.
			if(Config.isBigEastApp()){
				leftUrl = dataBoxScore.awayTeam.logoUrl;
				rightUrl = dataBoxScore.homeTeam.logoUrl;
			}else{
				leftUrl = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, BackgroundType.LIGHT);
				rightUrl = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, BackgroundType.LIGHT);
				format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
				format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
			}
		}
		
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);
		// The left TV slot is hidden here, before the TV text is written below.
		scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE); //Hide TV Station;
		
		format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);
		format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, dataBoxScore.tv, true);
		
		// A cached logo is drawn at once. Otherwise the view is made INVISIBLE, which keeps its
		// space, and the fetch is tagged with that ImageView so onImageRetreived can fill it and
		// show it.
		if(ThumbnailCache.containsImageForUrl(leftUrl))
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftUrl));
		else{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, leftUrl,
					this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
		}
			

		// Same cache-or-fetch step for the right-hand logo.
		if(ThumbnailCache.containsImageForUrl(rightUrl))
			format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightUrl));
		else{
			format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, rightUrl,
					this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
		}
	}

	private void populateGraph(){
		
		// Nothing is drawn without stat sections, and any bars from an earlier pass stay as they
		// were.
		if(dataBoxScore == null || dataBoxScore.statsSections == null) 
			return;

		// Clears the previous pass so that calling populate again does not stack duplicate bars.
		graphFrame.removeAllViews();

		RelativeLayout labels = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);
		// colorLeft and colorRight are handed to every bar, so each team keeps one colour down the
		// whole graph.
		int colorLeft;
		int colorRight;
		
		// The labels always put the away tri-code in the away slot and the home tri-code in the
		// home slot. In NRL and NBL, though, the left colour is the home team's, while other
		// leagues use the away team's colour on the left.
		if(Config.isNRLApp()){
			((TextView)labels.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
			((TextView)labels.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
			colorLeft = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
			colorRight = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);

		}else{
			DLog.v("left tri = " + dataBoxScore.awayTeam.triCode);
			DLog.v("right tri = " + dataBoxScore.homeTeam.triCode);
			
			((TextView)labels.findViewById(R.id.box_score_graph_away_team)).setText(dataBoxScore.awayTeam.triCode.toUpperCase());
			((TextView)labels.findViewById(R.id.box_score_graph_home_team)).setText(dataBoxScore.homeTeam.triCode.toUpperCase());
			if(Config.isNBLApp()){
				colorLeft = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);
				colorRight = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);	
			}else{
				colorLeft = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
				colorRight = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);	
			}
		}


		graphFrame.addView(labels);

		// Adds one bar per stat in each section, with a spacer between sections but not after the
		// last. For example, three sections give two spacers.
		for(int i = 0 ; i < dataBoxScore.statsSections.size() ; i++){
			for(BoxScoreStat stat : dataBoxScore.statsSections.get(i).stats){
				LinearGraphStatView view = new LinearGraphStatView(this);
				view.setColors(colorLeft, colorRight);
				view.setValue(stat, Type.BOX_SCORE);
				graphFrame.addView(view);
			}

			if(i < dataBoxScore.statsSections.size() - 1)
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
		}

	}

	/**
	 * Fills the period-by-period grid from boxData.boxData and returns without changing anything
	 * if either is null.
	 */
	private void populateScoreGrid(View view, BoxScoreData boxData){
		if(boxData == null) return;
		if(boxData.boxData == null) return;
		BoxScoreBoxData data = boxData.boxData;

		BoxScoreBoxPeriod one;
		BoxScoreBoxPeriod two;
		BoxScoreBoxPeriod three;
		BoxScoreBoxPeriod four;
		BoxScoreBoxPeriod total;

		// Switches on the box data's own state, not on boxData.box_state. A state that matches
		// none of these cases leaves the grid unchanged.
		switch(data.box_state) {
		case CURRENT:
		case FINAL:
			one = data.periods.get(Column.ONE);
			two = data.periods.get(Column.TWO);
			three = data.periods.get(Column.THREE);
			four = data.periods.get(Column.FOUR);
			total = data.periods.get(Column.TOTAL);

			// With no first period there is nothing to show, so the whole grid is hidden.
			if (one == null)
			{
				view.setVisibility(View.GONE);
				return;
			}

			format.formatTextView(view, R.id.box_score_row_score_state, data.state);

			// These leagues have two periods, shown in columns three and four, which leaves
			// columns one and two unused.
			if(Config.isNRLApp() || Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_label_three, one.name);
				format.formatTextView(view, R.id.box_score_row_score_label_four, two.name);
			}else{
				format.formatTextView(view, R.id.box_score_row_score_label_one, one.name);
				format.formatTextView(view, R.id.box_score_row_score_label_two, two.name);
				format.formatTextView(view, R.id.box_score_row_score_label_three, three.name);
				// The fourth period may be absent, in which case its column keeps its previous
				// text. Periods two and three are read without a null check.
				if (four != null)
					format.formatTextView(view, R.id.box_score_row_score_label_four, four.name);
			}

			format.formatTextView(view, R.id.box_score_row_score_label_total, total.name);

			// NBL fills the away row from each period's home value and the home row from its away
			// value. For example, with one.home = 20 and one.away = 18, the top row shows 20 for
			// period one.
			if(Config.isNBLApp()){
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_one_away, one.home);
				format.formatTextView(view, R.id.box_score_row_score_period_two_away, two.home);
				format.formatTextView(view, R.id.box_score_row_score_period_three_away, three.home);
				if (four != null)
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, four.home);
				format.formatTextView(view, R.id.box_score_row_score_period_total_away, total.home);

			}else if(Config.isNRLApp()){
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_three_away, one.home);
				format.formatTextView(view, R.id.box_score_row_score_period_four_away, two.home);
				format.formatTextView(view, R.id.box_score_row_score_period_total_away, total.home);
			}else if(Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_three_away, one.away);
				format.formatTextView(view, R.id.box_score_row_score_period_four_away, two.away);
				format.formatTextView(view, R.id.box_score_row_score_period_total_away, total.away);
			}else{
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_one_away, one.away);
				format.formatTextView(view, R.id.box_score_row_score_period_two_away, two.away);
				format.formatTextView(view, R.id.box_score_row_score_period_three_away, three.away);
				if (four != null)
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, four.away);
				format.formatTextView(view, R.id.box_score_row_score_period_total_away, total.away);
			}

			// Home row, mirroring the away-row branches above, with the same swaps for NBL and
			// NRL.
			if(Config.isNBLApp()){
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_one_home, one.away);
				format.formatTextView(view, R.id.box_score_row_score_period_two_home, two.away);
				format.formatTextView(view, R.id.box_score_row_score_period_three_home, three.away);
				if (four != null)
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, four.away);
				format.formatTextView(view, R.id.box_score_row_score_period_total_home, total.away);

			}else if(Config.isNRLApp()){
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_three_home, one.away);
				format.formatTextView(view, R.id.box_score_row_score_period_four_home, two.away);
				format.formatTextView(view, R.id.box_score_row_score_period_total_home, total.away);
			}else if(Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_three_home, one.home);
				format.formatTextView(view, R.id.box_score_row_score_period_four_home, two.home);
				format.formatTextView(view, R.id.box_score_row_score_period_total_home, total.home);
			}else{
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam);
				format.formatTextView(view, R.id.box_score_row_score_period_one_home, one.home);
				format.formatTextView(view, R.id.box_score_row_score_period_two_home, two.home);
				format.formatTextView(view, R.id.box_score_row_score_period_three_home, three.home);
				if (four != null)
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, four.home);
				format.formatTextView(view, R.id.box_score_row_score_period_total_home, total.home);
			}

			// The overtime column and its frames are shown only when hasOT is set. Otherwise they
			// are hidden each time, so no overtime column is left over from an earlier pass.
			if(data.hasOT){
				BoxScoreBoxPeriod ot = data.periods.get(Column.OT);
				format.formatTextView(view, R.id.box_score_row_score_label_ot, ot.name);
				format.formatTextView(view, R.id.box_score_row_score_period_ot_away, ot.away);
				format.formatTextView(view, R.id.box_score_row_score_period_ot_home, ot.home);
				format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			} else {
				format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}
			break;
		case PREVIEW:
			// Before the game, the status slot shows the date and time joined by a comma instead
			// of a game state.
			format.formatTextView(view, R.id.box_score_row_score_state, boxData.date_formatted + ", " + boxData.time_formatted);

			if(Config.isNRLApp() || Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_label_three, "1");
				format.formatTextView(view, R.id.box_score_row_score_label_four, "2");
			}else{
				format.formatTextView(view, R.id.box_score_row_score_label_one, "1");
				format.formatTextView(view, R.id.box_score_row_score_label_two, "2");
				format.formatTextView(view, R.id.box_score_row_score_label_three, "3");
				format.formatTextView(view, R.id.box_score_row_score_label_four, "4");
			}
			format.formatTextView(view, R.id.box_score_row_score_label_total, "T");

			//NRL and NBL show home and away swapped
			if(Config.isNRLApp() || Config.isNBLApp()){
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.homeTeam);
			}else{
				format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam);
				format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam);
			}

			// Period cells are blanked and totals show "--" until scores exist.
			format.formatTextView(view, R.id.box_score_row_score_period_one_away, "");
			format.formatTextView(view, R.id.box_score_row_score_period_two_away, "");
			if(!Config.isNRLApp() && !Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(view, R.id.box_score_row_score_period_four_away, "");
			}
			format.formatTextView(view, R.id.box_score_row_score_period_total_away, "--");

			format.formatTextView(view, R.id.box_score_row_score_period_one_home, "");
			format.formatTextView(view, R.id.box_score_row_score_period_two_home, "");
			if(!Config.isNRLApp() && !Config.isBigEastApp()){
				format.formatTextView(view, R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(view, R.id.box_score_row_score_period_four_home, "");
			}
			format.formatTextView(view, R.id.box_score_row_score_period_total_home, "--");

			// A preview never has overtime, so that column is always hidden.
			format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			break;
		}
	}
	
	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.BOX;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. Every click, button or not, is then passed to the
		// superclass.
		if(v.equals(buttonLeft))
			onLeftButtonClicked();
		else if(v.equals(buttonRight))
			onRightButtonClicked();
		
		super.onClick(v);
	}
	
	private void onLeftButtonClicked(){
		
		Intent intent = new Intent(this, GameFlowActivity.class);
		// The game id travels under a plain string key, so the receiving screen must use the same
		// text to read it.
		intent.putExtra("game flow activity game id", gameId);
		super.startActivity(intent);
		
	}
	
	private void onRightButtonClicked(){
		
		Intent intent = new Intent(this, PlayByPlayActivity.class);
		// Same pattern as the game flow button, with its own key string.
		intent.putExtra("play by play activity game id", gameId);
		super.startActivity(intent);
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
		// Only fetches tagged with an ImageView are handled. A null tag or any other kind of tag
		// is ignored.
		if(tag == null)
			return;
		else if(tag instanceof ImageView){
			ImageView iv = (ImageView) tag;
			iv.setImageBitmap(bitmap);
			// Undoes the INVISIBLE set while the logo was being fetched.
			iv.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public String getAnalyticsMinorString(){
        	// The game id serves as the analytics minor string, so events can be told apart by
        	// game.
        	return gameId;
    	}
    
    	@Override
    	protected int getAnalyticsMajorResource() {
        	// String resource for the analytics major value of the box score screen.
        	return R.string.analytics_res_major_gs_box;
    	}
	
	@Override
	protected int getLoadingPath(){
	    // String resource giving the loading path for box score data.
	    return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
}
