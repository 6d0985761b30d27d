/*
 * Shows a football depth chart for three units (offense, defense, special teams), switched by
 * three segmented titlebar buttons. loadWithNode parses a DepthChartData for the team id. populate
 * selects offense, starts image downloads for every player in all three units, and shows an
 * overlay when the data is unavailable. Tapping a position on the FieldView lists that position's
 * players. Tapping a player's frame opens PlayerActivity. Image callbacks store each bitmap on its
 * Player and refresh the thumbnails on screen. team holds the current unit; player_stats_buttons
 * and player_thumb_views track only the players currently shown.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Depth Chart Activity displays player names, numbers, stats, and photos associated with a team's on-field positions.
 */
public class DepthChartActivity extends LoadingActivity implements OnPositionClickListener, View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * EXTRAS
	 */
	public static final String EXTRA_TEAM_ID = "depth chart activity extra team id";
	public static final String SAVE_DATA_DEPTH_CHART = "depth chart activity save depth chart data" ;
	
	/**
	 * Offense, Defense and Special match the LEFT, CENTER and RIGHT titlebar segments.
	 */
	private enum SelectedTeam
	{
		Offense, Defense, Special
	}

	/*
	 * LAYOUT
	 */
	
	private TextView positionIndicator;
	private FontTextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;
	private LinearLayout player_frame;
	private FieldView field;
	/**
	 * Recreated by each populatePlayers call. It maps each player's clickable frame to that
	 * player's id for onClick.
	 */
	private Map<View, String> player_stats_buttons;
	/**
	 * Cleared by each populatePlayers call, so it holds only the thumbnails currently on screen.
	 */
	private Map<Player, ImageView> player_thumb_views;
	
	/*
	 * DATA
	 */
	
	private DepthChartData data;
	private Team team;
	/**
	 * Starts null so that the first selectTeam call is not skipped by its same-unit check.
	 */
	private SelectedTeam selectedTeam = null;
	private String teamId;
	
	/*
	 * OVERRIDES
	 */


		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The id may be absent; getLoadingId then falls back to an empty string.
		teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();


        // Radio button titlebar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The three segments are labelled here and each sends taps to this activity's onClick.
        View view = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
        titlebar.setCenterView(view);

        titlebarButtonLeft = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        titlebarButtonLeft.setText("OFFENSE");
        titlebarButtonLeft.setOnClickListener(this);

        titlebarButtonCenter = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        titlebarButtonCenter.setText("DEFENSE");
        titlebarButtonCenter.setOnClickListener(this);

        titlebarButtonRight = (FontTextView) view.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        titlebarButtonRight.setText("SPECIAL");
        titlebarButtonRight.setOnClickListener(this);

        // The left segment starts highlighted, matching the Offense unit that populate selects by
        // default.
        setSegButtons(Titlebar.Position.LEFT);
	}

    /**
     * Each case highlights exactly one segment and clears the other two.
     */
    private void setSegButtons(Titlebar.Position p)
    {
        switch (p)
        {
            case LEFT:
                titlebarButtonLeft.setSelected(true);
                titlebarButtonCenter.setSelected(false);
                titlebarButtonRight.setSelected(false);
                break;
            case CENTER:
                titlebarButtonLeft.setSelected(false);
                titlebarButtonCenter.setSelected(true);
                titlebarButtonRight.setSelected(false);
                break;
            case RIGHT:
                titlebarButtonLeft.setSelected(false);
                titlebarButtonCenter.setSelected(false);
                titlebarButtonRight.setSelected(true);
                break;
            default:
                break;
        }
    }

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.depth_chart_activity);

		positionIndicator = (TextView) findViewById(R.id.depth_chart_position_indicator);
		player_frame = (LinearLayout) findViewById(R.id.depth_chart_activity_flinger);
		field = (FieldView) findViewById(R.id.depth_chart_activity_field);
		field.setOnPositionClickListener(this);
		// The map must exist before getPlayerView stores thumbnails in it.
		player_thumb_views = new HashMap<Player, ImageView>();
	}
	
	@Override
	protected String getLoadingId() 
	{
		if (teamId == null) 
			return "";
		
		return teamId;
	}
	
	@Override
	protected void loadWithNode(Node node)
	{
		data = new DepthChartData(node);
	}
	
	@Override
	protected boolean loadRequired()
	{
		return data == null;
	}


	@Override
	public void populate()
	{
		// Set the default view
		selectTeam(SelectedTeam.Offense);

        // Downloads start for every player in all three units, so thumbnails are often ready
        // before the user switches units.
        downloadPlayerImages(data.offense);
        downloadPlayerImages(data.defense);
        downloadPlayerImages(data.special);
		
		titlebarButtonLeft.setOnClickListener(this);
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonCenter.setOnClickListener(this);
				
		handleOverlay();
	}
	
	private void handleOverlay()
	{
		// When unavailable, the overlay shows the data's unavailable text. A tap on it reaches
		// onClick, which matches none of the known views and falls through to super.onClick.
		if (data.unavailable)
		{
			overlayView.setVisibility(View.VISIBLE);
			if (data != null)
			{
				overlayLabel.setText( data.unavailable_text );
			}
			else
			{
				overlayLabel.setText("This feature is not currently available.");
			}
			overlayView.setOnClickListener(this);
		}
		else
		{
			overlayView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Select football team: offense, defense, or special
	 */
	private void selectTeam(SelectedTeam team)
	{
		// The tab change is recorded even when the same unit is tapped again. The early return
		// only skips rebuilding the field.
		registerTabChange(team.name());
		
		if (team.equals(selectedTeam)) return;
		
		selectedTeam = team;
		switch(selectedTeam)
		{
	        case Offense:
	        	this.team = data.offense;
	        	// Each unit passes the field its position ids and labels, plus the label of one
	        	// fixed position: "QB", "LDE" or "KR".
	        	field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("QB"));
                setSegButtons(Titlebar.Position.LEFT);
	        	break;
	        case Defense:
	        	this.team = data.defense;
	        	field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("LDE"));
                setSegButtons(Titlebar.Position.CENTER);
	        	break;
	        case Special:
	        	this.team = data.special;
	        	field.init(this.team.getIds(), this.team.labels, this.team.getPositionLabel("KR"));
                setSegButtons(Titlebar.Position.RIGHT);
	        	break;
		}
	}

	@Override
	public void onPositionClick(String position_name)
	{
		DLog.v("Calling onPositionClick for pos: " + position_name);
		// Taps before any unit is selected are ignored, as are position names missing from the
		// current unit.
		if (team == null) return;
		
		Position position = team.positions.get(position_name);
		if (position != null)
		{
			populatePlayers(position, position.name);
		}
	}
	
	public void onSelectedChildChanged (int index)
	{
		
	}
	/**
	 * Forwards to onSelectedChildChanged, which does nothing.
	 */
	public void onChildCountChanged (int count, int index)
	{
		onSelectedChildChanged(index);
	}
	
	/**
	 * Show the players associated with the provided position
	 * 
	 * @param playersToShow
	 * @param positionName
	 */
	private void populatePlayers(Position playersToShow, String positionName)
	{
		// The indicator and both maps are reset before the null check, so a null position leaves
		// an empty player list.
		positionIndicator.setText(positionName);
		player_stats_buttons = new HashMap<View, String>();
		player_frame.removeAllViews();
		player_thumb_views.clear();
		
		if (playersToShow == null) 
		{ 
			DLog.v("Positoin is null in populatePlayers()"); 
			return; 
		}
		
		for (Player player : playersToShow.players) 
		{
			View player_view = getPlayerView(player, positionName);
			player_frame.addView(player_view);
			
			// Only player views with this frame become clickable and are mapped to a player id.
			View details_button = player_view.findViewById(R.id.roster_player_frame);
			if (details_button != null)
			{
				details_button.setOnClickListener(this);
				player_stats_buttons.put(details_button, player.id);
			}
		}
		
	}
	
	private View getPlayerView(Player player, String positionName)
	{
		int layout = R.layout.roster_player_nfl;
		View player_view = inflate.inflate(layout, null);
		
		((TextView)player_view.findViewById(R.id.roster_player_number)).setText(player.number + "  " + positionName);
		((TextView)player_view.findViewById(R.id.roster_player_name)).setText(player.name);
		
		DLog.v("stat1 = " + player.stat1);
		
		format.formatTextView(player_view, R.id.roster_player_stat1, player.stat1, true);
		format.formatTextView(player_view, R.id.roster_player_stat2, player.stat2, true);

		ImageView player_thumb = (ImageView) player_view.findViewById(R.id.roster_player_thumb);
		// Shows the player's bitmap if one was already downloaded, otherwise a placeholder.
		if (player.image != null)
		{
			player_thumb.setImageBitmap(player.image);
		}
		else
		{
			player_thumb.setImageResource(R.drawable.stats_player_missing);
		}
		
		// The thumbnail is registered before the image request, so the callback can find and
		// update it.
		player_thumb_views.put(player, player_thumb);
		ImageCache.retreiveImage(mainHandler, player.image_url, this, player);
		
		return player_view;
	}

	@Override
	public void onClick(View v)
	{
		// The segments are checked first, then player frames. super.onClick runs last for every
		// tap.
		if (v.equals(titlebarButtonCenter))
		{
			selectTeam(SelectedTeam.Defense);
		}
		else if (v.equals(titlebarButtonLeft))
		{
			selectTeam(SelectedTeam.Offense);
		}
		else if (v.equals(titlebarButtonRight))
		{
			selectTeam(SelectedTeam.Special);
		}
		else if (player_stats_buttons != null && player_stats_buttons.containsKey(v)) 
		{
			startActivity( PlayerActivity.getIntent(this,  player_stats_buttons.get(v)) );
		}
		
		super.onClick(v);
	}

	/**
	 * Walks every position in the unit and requests each player's image.
	 */
	private void downloadPlayerImages(Team team) {
		// Iterate through the players in each position and retrieve their images
		Set<String> positions = team.positions.keySet();
		for (String position : positions) {
			for ( Player player : team.positions.get(position).players) {
				ImageCache.retreiveImage(mainHandler, player.image_url, this, player);
			}
		}
	}

	@Override
	public void onImageRetreived(String path, Bitmap bitmap, Object o) {
		// The Object is the Player passed as the last argument to retreiveImage.
		final Player player = (Player) o;
		player.image = bitmap;

		// runOnUiThread posts the view updates to the UI thread, or runs them at once if already
		// on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Set the image if it exists
				Set<Player> players = player_thumb_views.keySet();
				// Every displayed thumbnail whose player has a bitmap is refreshed, not only the
				// one that arrived. Players not on screen just keep the bitmap, which
				// getPlayerView uses later.
				for (Player player : players) {
					if (player.image != null) {
						ImageView player_thumb = player_thumb_views.get(player);
						player_thumb.setImageBitmap(player.image);
					}
				}
			}
		});
	}
	
	/*
	 * OVERRIDES
	 */
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_depth;
	}
	
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_DEPTH;
	}
}
