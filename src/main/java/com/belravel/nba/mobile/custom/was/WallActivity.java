/*
 * Shows assist totals for a game, plus either a wall with one icon per assist or a list of season
 * games. init builds the season-list adapter before base setup. populateViews then binds the views
 * and attaches that adapter. loadWithNode parses a WallData, and populate fills the text, picks
 * which sections show by game state, redraws the icon wall and refills the list. Auto-update runs
 * only while the game state is CURRENT.
 */
package com.belravel.nba.mobile.custom.was;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;

import java.util.ArrayList;

/**
 * Activty for the Great Wall of Assists feature
 */
public class WallActivity extends LoadingActivity implements View.OnClickListener
{	
	
	/**
	 * Wraps one game's stats as an item for the season list adapter.
	 */
	public static class SeasonRow
	{
		public PlayerRecentGameStats game;
		
		public SeasonRow(PlayerRecentGameStats game)
		{
			this.game = game;
		}
	}
	
	private static final int TOTAL_PADDING = 5;

	private WallData data;
	
	private TextView away_assists;
	private TextView home_assists;
	private TextView total_assists;
	private View totals_row;
	
	private View game_header;
	private View season_header;
	private TextView game_minutes;
	private TextView game_assists;
	private TextView game_opponent;
	private TextView game_info;
	private LinearLayout assistFrame;
	
	private ListView seasonList;
	private ArrayListAdapter<SeasonRow> seasonAdapter;
	
	/*
	 * INITIALIZE
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// init must run first so seasonAdapter is non-null when populateViews passes it to
		// setAdapter.
		init();	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		titlebar.setCenterTitle("Great Wall of Assists");
	}
	
	@Override
	public boolean shouldAutoupdate() 
	{
		// Before any data is loaded there is nothing to refresh. After that, only a CURRENT game
		// auto-updates; FINAL and PREVIEW do not.
		if (data == null) 
			return false;
		
		return data.state == WallData.GameState.CURRENT;
	}
	
	@Override
	protected void loadWithNode( Node node ) {
		data = new WallData( node );
	}
		
	@Override
	public void populateViews()
	{
		setContentView( R.layout.wall_activity );

		game_header = findViewById(R.id.wall_header_game);
		// The game header stays hidden until populate picks the layout for the game state.
		game_header.setVisibility(View.GONE);
		
		season_header = findViewById(R.id.wall_season_header);
		
		totals_row = findViewById(R.id.wall_activity_totals_row);
		// INVISIBLE keeps the row's space in the layout, unlike GONE, so the screen does not shift
		// when the totals appear.
		totals_row.setVisibility(View.INVISIBLE);
		
		away_assists = (TextView) findViewById(R.id.wall_activity_away_total);
		home_assists = (TextView) findViewById(R.id.wall_activity_home_total);
		total_assists = (TextView) findViewById(R.id.wall_activity_total);
		game_minutes = (TextView) findViewById(R.id.wall_header_minutes);
		game_assists = (TextView) findViewById(R.id.wall_header_assists);
		game_info = (TextView) findViewById(R.id.wall_header_state);
		game_opponent = (TextView) findViewById(R.id.wall_header_opponent);
		assistFrame = (LinearLayout) findViewById(R.id.wall_assist_frame);
		seasonList = (ListView) findViewById(R.id.wall_season_list);
		
		seasonList.setAdapter(seasonAdapter);
	}
	
	@Override
	protected void populate() 
	{		
		away_assists.setText(data.away);
		home_assists.setText(data.home);
		total_assists.setText(data.total);
		totals_row.setVisibility(View.VISIBLE);
		
		game_minutes.setText(data.game_minutes);
		game_assists.setText(data.game_assists);
		game_opponent.setText(data.game_opponent);
		game_info.setText(data.game_info);
		
		// CURRENT and FINAL share the game layout: header and assist wall. PREVIEW swaps in the
		// season header and list.
		switch(data.state)
		{
			case CURRENT:
			case FINAL:
				game_header.setVisibility(View.VISIBLE);
				season_header.setVisibility(View.GONE);
				seasonList.setVisibility(View.GONE);
				assistFrame.setVisibility(View.VISIBLE);
				break;
			case PREVIEW:
				game_header.setVisibility(View.GONE);
				season_header.setVisibility(View.VISIBLE);
				seasonList.setVisibility(View.VISIBLE);
				assistFrame.setVisibility(View.GONE);
				break;
		}

		// The wall is rebuilt on every populate, even in PREVIEW where its frame is hidden.
		populateWall(data.game_assists_int);
		
		// The list is rebuilt from data.gameStats.games on each populate, one row per game.
		ArrayList<SeasonRow> items = new ArrayList<SeasonRow>();
		for( PlayerRecentGameStats game : data.gameStats.games )
		{
			items.add(new SeasonRow(game));
		}
		
		seasonAdapter.setItems(items);
		// invalidateViews forces the visible rows to redraw with the new items.
		seasonList.invalidateViews();
	}
	
	private void populateWall(int num)
	{
		LinearLayout row_view = null;
		Drawable assist_image = (Drawable) getResources().getDrawable(R.drawable.wall_assist);
		// The old icons are cleared first, so repeated populate calls do not stack icons.
		assistFrame.removeAllViews();

		// Integer division gives the icons per row. For example, a 1080-pixel display and a
		// 100-pixel icon give 10, and the remainder is dropped.
		int num_per_row = BaseConfig.DISPLAY_WIDTH/assist_image.getIntrinsicWidth();

		for (int i = 0; i < num; ++i)
		{
			// A new horizontal row starts whenever the index reaches a multiple of num_per_row.
			int pos_in_row = i % num_per_row;
			if (pos_in_row == 0)
			{
				row_view = new LinearLayout(this);
				row_view.setOrientation(LinearLayout.HORIZONTAL);
				row_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			View new_assist = new ImageView(this);
			((ImageView)new_assist).setImageDrawable(assist_image);
			
			if (row_view != null)
			{
				row_view.addView(new_assist);
			}

			// The last row is padded with invisible icons up to num_per_row. For example, with num
			// 23 and 10 per row, the last icon has pos_in_row 2, so 10-2-1 = 7 spacers are added
			// and the partial row is as wide as a full one.
			if (i == num - 1)
			{
				for (int j = 0; j < (num_per_row - pos_in_row - 1); ++j)
				{
					View dummy = new ImageView(this);
					((ImageView)dummy).setImageDrawable(assist_image);
					dummy.setVisibility(View.INVISIBLE);

					if (row_view != null)
					{
						row_view.addView(dummy);
					}
				}
			}
			// A row is added when it is full or when the last icon is placed. If num is 0, the
			// loop never runs and the frame stays empty.
			if (pos_in_row == num_per_row - 1 || i == num - 1)
			{
				assistFrame.addView(row_view);
			}

		}
	}

	private void init()
	{
		// Rows are reused when the adapter hands back an existing view and inflated otherwise.
		// There is a single view type, and every row is disabled, so taps do nothing.
		seasonAdapter = new ArrayListAdapter<SeasonRow>( this )
		{
			@Override
			protected View getView(View v, SeasonRow item, int position)
			{
				if (v == null)
				{
					v = inflate.inflate(R.layout.wall_season_list_cell, null);
				}
				
				format.formatTextView(v, R.id.wall_season_list_cell_date, item.game.date);
				// Home games read "vs. opponent" and away games "@ opponent".
				format.formatTextView(v, R.id.wall_season_list_cell_name, ((item.game.is_home) ? "vs. " : "@ ") + item.game.opponent);
				
				return v;
			}
			
			@Override
			public int getViewTypeCount()
			{
				return 1;
			}
			
			@Override 
			public int getItemViewType( SeasonRow item ) { return 0; }
			
			@Override
			public boolean isEnabled( int position )
			{
				return false;
			}
		};
	}
		
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_tickets_feature;
	}
	
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_WALL;
	}
	
	@Override
	protected boolean usesRefreshButton()
	{
		// The refresh button is shown for this screen.
		return true;
	}
}
