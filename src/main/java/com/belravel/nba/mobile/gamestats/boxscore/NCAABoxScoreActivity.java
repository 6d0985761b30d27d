/*
 * Shows a college game's box score screen. loadWithNode builds a BoxScoreData from the loaded XML
 * node, and populate then fills a period score grid, a stack of linear stat graphs and a list of
 * scoring plays grouped by period. populateViews sets the layout and stores the view references
 * that populate reads, so it has to run before populate. The inherited sport field, copied from
 * the data at the start of populate, decides which grid columns are written and what the right
 * titlebar button says. Logos missing from the thumbnail cache are hidden and fetched with the
 * target ImageView as payload, and onImageRetreived then sets and shows them.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;

/**
 * 
 * Displays a minimalist box score with a full stat breakdown below
 * 
 */
public class NCAABoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * Holds the stat graph rows; populateGraph clears and refills it on each call.
	 */
	private LinearLayout graphFrame;
	/**
	 * Kept INVISIBLE from populateViews until the end of populate, so the screen only appears once
	 * fully filled.
	 */
	private View rootView;
	private View scoreGridView;
	private View teamsHeaderView;
	
	@Override
	protected void loadWithNode(Node node)
	{
		// Replaces any earlier data; once this is set, loadRequired returns false.
		dataBoxScore = new BoxScoreData(node, gameId);
		super.loadWithNode(node);
	}
	
	@Override
	protected boolean loadRequired()
	{
		// Loading is needed only while no box score data has been parsed yet.
		return dataBoxScore == null;
	}

	@Override	
	protected void populateViews()
	{
		setContentView(R.layout.ncaa_box_score_activity);
		rootView = findViewById(R.id.root);
		rootView.setVisibility(View.INVISIBLE);
		graphFrame = (LinearLayout) findViewById(R.id.graph_frame);
		scoreGridView = findViewById(R.id.box_score_row_score_full);
		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);
		
		// The left and right box buttons are removed from the layout (GONE) on this screen, so
		// they take no space.
		findViewById(R.id.box_button_left).setVisibility(View.GONE);
		findViewById(R.id.box_button_right).setVisibility(View.GONE);
	}

	// Fills the layout
	@Override
	protected void populate()
	{	
		// sport is set here, before populateScoreGrid and populateScoring run, because both branch
		// on it.
		super.populate();
		sport = dataBoxScore.sport;
		
		// Football needs an exact, case-sensitive match, while Basketball matches as a substring,
		// so any sport name containing it gets the play-by-play button; every other sport hides
		// the button.
		if(sport.equals("Football")) {
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("DRIVES");
		} else if(sport.contains("Basketball")) {
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("PLAY-BY-PLAY");
		} else {
			titlebarButtonRight.setVisibility(View.GONE);
		}
		
		populateScoreGrid(scoreGridView, dataBoxScore);
		populateGraph();
		populateScoring();
		
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_left)).setText(dataBoxScore.awayTeam.full_name);
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_right)).setText(dataBoxScore.homeTeam.full_name);
		// These checks ignore case, unlike the ones above; baseball and softball drop the
		// team-name header.
		if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
			teamsHeaderView.setVisibility(View.GONE);
		} else {
			teamsHeaderView.setVisibility(View.VISIBLE);
		}
		rootView.setVisibility(View.VISIBLE);
		
		// Titlebar buttons are enabled only after every section has been filled.
		enableTitlebarButtons();
	}
	
	/**
	 * Adds one LinearGraphStatView per stat, section by section, with a spacer between sections;
	 * it does nothing when the data or its section list is null. Example: 3 sections give 2
	 * spacers, none after the last.
	 */
	private void populateGraph() {
		if(dataBoxScore == null) {
			return;
		}
		if(dataBoxScore.statsSections == null) {
			return;
		}		
		
		graphFrame.removeAllViews();
		
		DLog.v("tricode = "+dataBoxScore.awayTeam.triCode);
		// getColor returns an ARGB int, so for an opaque color toHexString gives eight hex digits,
		// which parseColor reads as #AARRGGBB.
		String teamFGColor="#"+Integer.toHexString(getResources().getColor(R.color.team_primary));
		String teamBGColor="#000000"; //black
		
		String colorFG;
		String colorBG;
		// The home flag picks the team color as foreground over black; otherwise the two colors
		// swap.
		if (dataBoxScore.isHome)
		{
			colorFG=teamFGColor;
			colorBG=teamBGColor;
		}
		else
		{
			colorFG=teamBGColor;
			colorBG=teamFGColor;
		}
		
		for(int x = 0; x < dataBoxScore.statsSections.size(); x++) {			
			for(BoxScoreStat current : dataBoxScore.statsSections.get(x).stats) {
				LinearGraphStatView statView = new LinearGraphStatView(this);
				// Colors are passed background first, then foreground.
				statView.setColors(Color.parseColor(colorBG), Color.parseColor(colorFG));
				statView.setValue(current, LinearGraphStatView.Type.BOX_SCORE);
				graphFrame.addView(statView);				
			}
			// Spacers are added only between sections, not after the last one.
			if(x < dataBoxScore.statsSections.size()-1) {
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
			}
		}		
	}
	
	/**
	 * Sets team names and logos, then fills the label and score columns by box state. It returns
	 * early with no data or no box data, and leaves those columns untouched for states other than
	 * CURRENT, FINAL and PREVIEW.
	 */
	private void populateScoreGrid(View grid, BoxScoreData data) {
		if(data == null) {
			return;
		}
		
		BoxScoreBoxData box = data.boxData;
		if(box == null) {
			return;
		}
		
		format.formatTextView(grid, R.id.box_score_row_score_away_team, data.awayTeam.full_name);
		String away_logo_url = data.away_logo_url;
		// A cached logo is set at once; otherwise the view is hidden and fetched, and
		// onImageRetreived sets and shows it.
		if(ThumbnailCache.containsImageForUrl(away_logo_url)) {
			format.formatImageView(grid, R.id.box_score_row_score_away_logo, ThumbnailCache.cachedImageForUrl(away_logo_url));
		} else {
			ImageView away_logo = (ImageView)grid.findViewById(R.id.box_score_row_score_away_logo);
			format.setViewVisibility(grid, R.id.box_score_row_score_away_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, away_logo_url, this, away_logo);
		}
		
		format.formatTextView(grid, R.id.box_score_row_score_home_team, data.homeTeam.full_name);
		String home_logo_url = data.home_logo_url;
		if(ThumbnailCache.containsImageForUrl(home_logo_url)) {
			format.formatImageView(grid, R.id.box_score_row_score_home_logo, ThumbnailCache.cachedImageForUrl(home_logo_url));
		} else {
			ImageView home_logo = (ImageView)grid.findViewById(R.id.box_score_row_score_home_logo);
			format.setViewVisibility(grid, R.id.box_score_row_score_home_logo, View.INVISIBLE);
			ThumbnailCache.retreiveImage(mainHandler, home_logo_url, this, home_logo);
		}
		
		// These slots are shared by all sports: for baseball and softball, slots one to three hold
		// the R, H and E columns instead of periods.
		BoxScoreBoxPeriod period_one, period_two, period_three, period_four, period_total, period_ot;
		
		switch(box.box_state) {
			
		// Live and finished games share the same filling code.
		case CURRENT:
		case FINAL:
			
			if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
				// Baseball and softball use only the R, H and E columns; four and total stay null.
				period_one = box.periods.get(BoxScoreBoxPeriod.Column.R);
				period_two = box.periods.get(BoxScoreBoxPeriod.Column.H);
				period_three = box.periods.get(BoxScoreBoxPeriod.Column.E);
				period_four = null;
				period_total = null;
			} else {
				period_one = box.periods.get(BoxScoreBoxPeriod.Column.ONE);
				period_two = box.periods.get(BoxScoreBoxPeriod.Column.TWO);
				period_three = box.periods.get(BoxScoreBoxPeriod.Column.THREE);
				period_four = box.periods.get(BoxScoreBoxPeriod.Column.FOUR);
				period_total = box.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
			}
						
			// Without a first column nothing more is written: labels, scores and the OT frames
			// keep their previous state.
			if(period_one == null) {
				return;
			}
			
			format.formatTextView(grid,R.id.box_score_row_score_state, box.state);
			// Basketball has two halves, written into grid columns three and four plus the total;
			// columns one and two are not touched.
			if(sport.contains("Basketball"))
			{
				format.formatTextView(grid,R.id.box_score_row_score_label_three, period_one.name);				
				format.formatTextView(grid,R.id.box_score_row_score_label_four, period_two.name);
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_label_total, period_total.name);
				}
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
				// R goes in column three, H in column four and E in the total column.
				format.formatTextView(grid,R.id.box_score_row_score_label_three, period_one.name);				
				format.formatTextView(grid,R.id.box_score_row_score_label_four, period_two.name);
				// With no E column this returns before any away or home values or the OT frames
				// are set.
				if(period_three == null) {
					return;
				}
				format.formatTextView(grid,R.id.box_score_row_score_label_total, period_three.name);
			}
			else
			{
				// Other sports use four periods; three and four are written only when present and
				// named.
				format.formatTextView(grid,R.id.box_score_row_score_label_one, period_one.name);				
				format.formatTextView(grid,R.id.box_score_row_score_label_two, period_two.name);
				if(period_three != null && period_three.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_label_three, period_three.name);
				}
				if(period_four != null && period_four.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_label_four, period_four.name);
				}
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_label_total, period_total.name);
				}
			}
			
			if(sport.contains("Basketball"))
			{
				format.formatTextView(grid,R.id.box_score_row_score_period_three_away, period_one.away);
				format.formatTextView(grid,R.id.box_score_row_score_period_four_away, period_two.away);
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_total_away, period_total.away);
				}
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) 
			{
				// Runs are colored from a color resource and errors in gray (#999999); hits are
				// written through format like the other cells.
				TextView runs = (TextView) grid.findViewById(R.id.box_score_row_score_period_three_away);
				if(runs != null) {
					runs.setTextColor(getResources().getColor(com.freewheel.ads.R.color.black_38));
					runs.setText(period_one.away);
				}
				
				format.formatTextView(grid,R.id.box_score_row_score_period_four_away, period_two.away);
				
				// As above, a missing E column ends the method here, before home values and OT.
				if(period_three == null) {
					return;
				}
				TextView errors = (TextView) grid.findViewById(R.id.box_score_row_score_period_total_away);
				if(errors != null) {
					errors.setText(period_three.away);
					errors.setTextColor(Color.parseColor("#999999"));
				}
			}
			else
			{
				format.formatTextView(grid,R.id.box_score_row_score_period_one_away, period_one.away);
				format.formatTextView(grid,R.id.box_score_row_score_period_two_away, period_two.away);
				// The check is on the column's name, so its away value is written whenever the
				// column is labelled.
				if(period_three != null && period_three.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_three_away, period_three.away);
				}				
				if(period_four != null && period_four.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_four_away, period_four.away);
				}				
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_total_away, period_total.away);
				}
			}
			
			if(sport.contains("Basketball"))
			{
				format.formatTextView(grid,R.id.box_score_row_score_period_three_home, period_one.home);
				format.formatTextView(grid,R.id.box_score_row_score_period_four_home, period_two.home);
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_total_home, period_total.home);
				}
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) 
			{
				// Same runs, hits and errors handling as the away row, using the home values.
				TextView runs = (TextView) grid.findViewById(R.id.box_score_row_score_period_three_home);
				if(runs != null) {
					runs.setTextColor(getResources().getColor(com.freewheel.ads.R.color.black_38));
					runs.setText(period_one.home);
				}
				
				format.formatTextView(grid,R.id.box_score_row_score_period_four_home, period_two.home);
				
				if(period_three == null) {
					return;
				}
				TextView errors = (TextView) grid.findViewById(R.id.box_score_row_score_period_total_home);
				if(errors != null) {
					errors.setText(period_three.home);
					errors.setTextColor(Color.parseColor("#999999"));
				}
				
			}
			else
			{				
				format.formatTextView(grid,R.id.box_score_row_score_period_one_home, period_one.home);
				format.formatTextView(grid,R.id.box_score_row_score_period_two_home, period_two.home);
				if(period_three != null && period_three.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_three_home, period_three.home);
				}				
				if(period_four != null && period_four.name != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_four_home, period_four.home);
				}				
				if(period_total != null) {
					format.formatTextView(grid,R.id.box_score_row_score_period_total_home, period_total.home);
				}
			}
			
			// The OT column is shown only when hasOT is set; the OT entry is read without a null
			// check, so hasOT requires that entry to exist.
			if(box.hasOT) {
				period_ot = box.periods.get(BoxScoreBoxPeriod.Column.OT);
				format.formatTextView(grid,R.id.box_score_row_score_label_ot, period_ot.name);
				format.formatTextView(grid,R.id.box_score_row_score_period_ot_away, period_ot.away);
				format.formatTextView(grid,R.id.box_score_row_score_period_ot_home, period_ot.home);
				format.setViewVisibility(grid, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
				format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
				format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
			} else {
				// Without overtime, the three OT frames are removed from the layout.
				format.setViewVisibility(grid, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
			}
			
			break;
			
		// Before the game, the state cell shows date and time, labels get fixed text and score
		// cells are blanked.
		case PREVIEW:
			format.formatTextView(grid,R.id.box_score_row_score_state, data.date_formatted+", "+data.time_formatted);
						
			if(sport.contains("Basketball"))
			{
				format.formatTextView(grid,R.id.box_score_row_score_label_three, "1");
				format.formatTextView(grid,R.id.box_score_row_score_label_four, "2");
				format.formatTextView(grid,R.id.box_score_row_score_label_total, "T");
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
				format.formatTextView(grid,R.id.box_score_row_score_label_three, "R");
				format.formatTextView(grid,R.id.box_score_row_score_label_four, "H");
				format.formatTextView(grid,R.id.box_score_row_score_label_total, "E");
			}
			else
			{
				format.formatTextView(grid,R.id.box_score_row_score_label_one, "1");
				format.formatTextView(grid,R.id.box_score_row_score_label_two, "2");
				format.formatTextView(grid,R.id.box_score_row_score_label_three, "3");
				format.formatTextView(grid,R.id.box_score_row_score_label_four, "4");
				format.formatTextView(grid,R.id.box_score_row_score_label_total, "T");
			}
			
			if(sport.contains("Basketball"))
			{
				// Basketball and other non-baseball sports show "--" in the away total cell.
				format.formatTextView(grid,R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_total_away, "--");
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
				format.formatTextView(grid,R.id.box_score_row_score_period_three_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_four_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_total_away, "");
			}
			else
			{
				format.formatTextView(grid,R.id.box_score_row_score_period_one_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_two_away, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_three_away, "");				
				format.formatTextView(grid,R.id.box_score_row_score_period_four_away, "");				
				format.formatTextView(grid,R.id.box_score_row_score_period_total_away, "--");
			}
			
			if(sport.contains("Basketball"))
			{
				// For basketball the home total is blank, while other non-baseball sports show
				// "--" for home as well.
				format.formatTextView(grid,R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_total_home, "");
			}
			else if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
				format.formatTextView(grid,R.id.box_score_row_score_period_three_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_four_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_total_home, "");
				
			}
			else
			{
				format.formatTextView(grid,R.id.box_score_row_score_period_one_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_two_home, "");
				format.formatTextView(grid,R.id.box_score_row_score_period_three_home, "");				
				format.formatTextView(grid,R.id.box_score_row_score_period_four_home, "");				
				format.formatTextView(grid,R.id.box_score_row_score_period_total_home, "--");
			}
			
			// Overtime is never shown for a game that has not started.
			format.setViewVisibility(grid, R.id.box_score_row_score_label_ot_frame, View.GONE);
			format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
			format.setViewVisibility(grid, R.id.box_score_row_score_period_ot_home_frame, View.GONE);			
			break;
		// Other states change only names and logos.
		default:
			break;
		}				

	}
	
	/**
	 * Clears and rebuilds the scoring list: for each scoring period a header reading "mainHeading
	 * - subHeading", then one inflated row per play in that period.
	 */
	private void populateScoring() {
		LinearLayout scoringRows = (LinearLayout) findViewById(R.id.box_score_row_scoring_rows);
		scoringRows.removeAllViews();
		
		View currentRow, headerRow;
		
		for(BoxScoreScoringPeriod current : dataBoxScore.scoringPeriods) {
			
			headerRow = inflate.inflate(R.layout.header_in_page_lr, null);
			// Padding values are raw pixels, not density-scaled units.
			headerRow.setPadding(5, 0, 5, 0);	
			format.formatTextView(headerRow, R.id.header_in_page_text, current.mainHeading+" - "+current.subHeading);
			
			// Only baseball, case-insensitively, also shows mainHeading on the header's right
			// side; softball does not.
			if(sport.equalsIgnoreCase("Baseball")) {
				format.formatTextView(headerRow, R.id.header_in_page_text_right, current.mainHeading, true);
			}
					
			scoringRows.addView(headerRow);
			
			for(BoxScoreScoringPlay play : current) {
				
				currentRow = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				
				DLog.v(play.time+" : "+play.type+", "+play.text);
				
				format.formatTextView(currentRow, R.id.box_score_row_play_time, play.time); 
				format.formatTextView(currentRow, R.id.box_score_row_play_title, play.type); 
				// The title is set first and then hidden when the play type is null or empty, so
				// it takes no space.
				if(play.type==null || play.type.equals("")) { 
					currentRow.findViewById(R.id.box_score_row_play_title).setVisibility(View.GONE);
				}
				format.formatTextView(currentRow, R.id.box_score_row_play_description, play.description); 
				
				String logo_url = play.logo_url;
				// Same cache-or-fetch pattern as the grid logos, with this row's ImageView as
				// payload.
				if(ThumbnailCache.containsImageForUrl(logo_url)) {
					format.formatImageView(currentRow, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(logo_url));
				} else {
					ImageView logo = (ImageView)currentRow.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(currentRow, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, logo_url, this, logo);
				}
								
				scoringRows.addView(currentRow);
				
			}
			
		}
	}
	
	@Override
	protected GameStatsActivityType getType() {
		return GameStatsActivityType.BOX;
	}
	
	@Override
	public void onClick(View button) 
	{
		// Adds no handling of its own and passes every click to the superclass.
		super.onClick(button);
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap bitmap, Object payload) {
		// Only ImageView payloads are handled; the bitmap is set and the view, hidden while
		// loading, is made visible.
		if(payload instanceof ImageView)
		{
			ImageView i = (ImageView)payload;
			i.setImageBitmap(bitmap);
			i.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public String getAnalyticsMinorString() 
	{
		// The game id is the minor analytics key.
		return gameId;
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_gs_box;
	}
	
	@Override
	protected int getLoadingPath() {
		// Selects the loading path resource for the box score.
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}

}
