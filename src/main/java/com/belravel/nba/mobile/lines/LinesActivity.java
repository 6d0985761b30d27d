/*
 * Shows a team's lines in three tabs (forwards, defensemen and goalies) built from a parsed data
 * node. loadWithNode turns the node into LinesData. populate then groups those players into one
 * list per tab in listMap, which populateViews creates, so both must have run before it. Selecting
 * a tab builds that tab's header and rows on a background thread, then swaps them into rosterFrame
 * on the UI thread. onClick handles the segmented tab buttons and also opens a player's page from
 * any view tagged with a LinesPlayer.
 */
package com.belravel.nba.mobile.lines;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.lines.data.LinesData;
import com.belravel.nba.mobile.lines.data.LinesPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.ImageCacheSetter;

import java.util.ArrayList;
import java.util.HashMap;

public class LinesActivity extends LoadingActivity {

	public static final String SAVE_DATA_LINES = "lines save lines data";
	
	//Views	
	private View rootView;
	private LinearLayout rosterFrame;
	private View buttonForwards;
	private View buttonDefensemen;
	private View buttonGoalies;
	
	/**
	 * Holds the player list shown for each tab. It is created empty in populateViews and filled by
	 * populate; populateList returns early while it is still null.
	 */
	private HashMap<SortSelection,ArrayList<LinesPlayer>> listMap;
	/**
	 * Stays null until the first populate, which selects FORWARDS. onClick compares against it so
	 * that tapping the current tab does nothing.
	 */
	private SortSelection selectedList;
	
	private LinesData dataLines;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		getIntent();

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_lines;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_LINES;
	}

	@Override
	protected boolean usesRefreshButton() {
		return false;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("LINES");
	}

	@Override
	protected void populateViews() {
		
		setContentView(R.layout.lines_activity);
		
        rootView = findViewById(R.id.root);
        // The root stays hidden until populate finishes grouping the lists and makes it visible.
        rootView.setVisibility(View.INVISIBLE);
        
        rosterFrame = (LinearLayout)findViewById(R.id.lines_frame);
        
        // The three tab buttons are looked up inside the segmented-button container, and their
        // clicks go to onClick on this activity.
        View v = findViewById(R.id.lines_seg_buttons);
        buttonForwards = v.findViewById(R.id.button_segmented_left);
        buttonForwards.setOnClickListener(this);
        buttonDefensemen = v.findViewById(R.id.button_segmented_center);
        buttonDefensemen.setOnClickListener(this);
        buttonGoalies = v.findViewById(R.id.button_segmented_right);
        buttonGoalies.setOnClickListener(this);
        
        listMap = new HashMap<SortSelection,ArrayList<LinesPlayer>>();
        
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}
	
	@Override
	protected void loadWithNode(Node n) {
		dataLines = new LinesData(n);
	}

	@Override
	protected void populate() {
		
		ArrayList<LinesPlayer> forwards = new ArrayList<LinesPlayer>();
		ArrayList<LinesPlayer> defensemen = new ArrayList<LinesPlayer>();
		
		final int maxLines = 4;
		// The number of full forward lines is the shortest of the C, RW and LW lists, capped at 4.
		// For example, C=5, RW=4, LW=3 gives 3 lines (9 forwards), and the extra C and RW players
		// are not shown.
		final int numLines = Math.min(maxLines, Math.min(dataLines.C.size(), Math.min(dataLines.RW.size(), dataLines.LW.size())));
		
		// Each line is added in LW, C, RW order because populateList fills row slots 0, 1 and 2 as
		// left, center and right.
		for (int i = 0; i < numLines; ++i) {
			forwards.add(dataLines.LW.get(i));
			forwards.add(dataLines.C.get(i));
			forwards.add(dataLines.RW.get(i));
		}
		
		// Defense pairs work the same way. LD=3 and RD=4 gives 3 pairs (6 players) in LD, RD
		// order, which fill each row's left and right slots.
		final int numDefLines = Math.min(maxLines, Math.min(dataLines.LD.size(), dataLines.RD.size()));
		
		for (int i = 0; i < numDefLines; ++i) {
			defensemen.add(dataLines.LD.get(i));
			defensemen.add(dataLines.RD.get(i));
		}
		
		listMap.put(SortSelection.FORWARDS, forwards);
		listMap.put(SortSelection.DEFENSEMEN, defensemen);
		// The goalie list is stored as parsed; populateList treats index 0 as the starter and
		// index 1 as the backup.
		listMap.put(SortSelection.GOALIES, dataLines.G);
		
		// On later calls the current tab is kept and its rows are not rebuilt here.
		if (selectedList == null)
			selectList(SortSelection.FORWARDS);
		
		
		rootView.setVisibility(View.VISIBLE);
		
	}
	
	private void selectList(SortSelection sort) 
	{	
		selectedList = sort;
		
		setButtons(sort);
	
		// Inflation and binding run off the UI thread. The thread reads the selectedList field
		// when it runs, not the sort argument.
		new Thread() {
			
			public void run() {
				populateList(selectedList);
			}
			
		}.start();
	}
	
	/**
	 * Exactly one of the three buttons ends up selected, the one matching sort.
	 */
	private void setButtons(SortSelection sort) {
		
		// Set button selected states
		buttonForwards.setSelected(sort == SortSelection.FORWARDS);
		buttonDefensemen.setSelected(sort == SortSelection.DEFENSEMEN);
		buttonGoalies.setSelected(sort == SortSelection.GOALIES);
	}
	
	public enum SortSelection 
	{
		FORWARDS, DEFENSEMEN, GOALIES
		
	}
	
	
	/**
	 * Builds a header plus rows for one tab into a local list, then posts a single UI-thread task
	 * that replaces the frame's children with them.
	 */
	private void populateList(SortSelection sort) 
	{
		if (listMap == null)
			return;
		
		final ArrayList<View> views = new ArrayList<View>();
		
		ArrayList<LinesPlayer> rosterPlayers = listMap.get(sort);
		
		if (sort == SortSelection.FORWARDS)
		{
			View headerView = inflate.inflate(R.layout.header_in_page_lcr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LW");
			format.formatTextView(headerView, R.id.header_in_page_text_center, "C");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RW");
			views.add(headerView);
			
			// pos is the slot within the current row. A new row is inflated at slot 0 and added
			// once its third slot is filled. populate adds only whole lines, so the list length is
			// a multiple of 3 and every row is added.
			int pos = 0;
			View view = null;
			
			for (LinesPlayer player : rosterPlayers)
			{
				if (pos == 0)
					view = inflate.inflate(R.layout.lines_row_lcr, null);
				
				populateForwardsView(view, player, pos);
				
				++pos;
				if (pos >= 3)
				{
					views.add(view);
					pos = 0;
				}
				
			}
			
		}
		else if (sort == SortSelection.DEFENSEMEN)
		{
			View headerView = inflate.inflate(R.layout.header_in_page_lr_centered, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LD");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RD");
			views.add(headerView);
			
			// Same grouping as forwards, but two per row. A pair is added after its right slot
			// (pos 1) is filled.
			int pos = 0;
			View view = null;
			
			for (LinesPlayer player : rosterPlayers)
			{
				if (pos == 0)
					view = inflate.inflate(R.layout.lines_row_lr, null);
				
				populateDefensemanView(view, player, pos);
				
				++pos;
				if (pos >= 2)
				{
					views.add(view);
					pos = 0;
				}
			}
			
		}
		else
		{
			View headerView = inflate.inflate(R.layout.header_in_page_lr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "STARTER");
			views.add(headerView);

			// With no goalies only the STARTER header is shown. With one goalie the BACKUP header
			// is omitted, and goalies past the second are not shown.
			if (!rosterPlayers.isEmpty())
			{
				LinesPlayer goalie = rosterPlayers.get(0);
				View view = inflate.inflate(R.layout.lines_row_list, null);
				populateGoalieView(view, goalie);
				// Tagging the whole row lets onClick recognise it as a player and open that
				// player's page.
				view.setTag(goalie);
				view.setOnClickListener(this);
				views.add(view);
				
				if (rosterPlayers.size() > 1)
				{
					LinesPlayer goalieBackup = rosterPlayers.get(1);
					
					// backup header
					headerView = inflate.inflate(R.layout.header_in_page_lr, null);
					format.formatTextView(headerView, R.id.header_in_page_text_left, "BACKUP");
					views.add(headerView);
					
					// backup player
					view = inflate.inflate(R.layout.lines_row_list, null);
					populateGoalieView(view, goalieBackup);
					view.setTag(goalieBackup);
					view.setOnClickListener(this);
					views.add(view);
				}
			}
		}
		
		
		
		// View hierarchy changes happen on the UI thread. Clearing the frame first means switching
		// tabs replaces the rows instead of adding to them.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				rosterFrame.removeAllViews();
				
				for (View view : views)
				{
					rosterFrame.addView(view);
				}
			}
		});		

	}
	
	private void populatePlayerView(View view, LinesPlayer player) 
	{
		TextView name = (TextView)view.findViewById(R.id.roster_player_name);
		name.setText(player.name);
		
		ImageView thumb = (ImageView)view.findViewById(R.id.roster_player_thumb);
		
		if (ImageCache.containsImageForUrl(player.imageUrl)) 
		{
			thumb.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
	}
	
	/**
	 * pos 0 binds the left slot, 1 the center, and any other value the right. The thumbnail comes
	 * from ThumbnailCache when it is already cached; otherwise it is fetched through mainHandler
	 * and set by ImageCacheSetter. Tagging the slot's box, not the row, lets each of the three
	 * players be clicked on its own.
	 */
	private void populateForwardsView(View view, LinesPlayer player, int pos) 
	{
		
		View playerBox;
		ImageView thumb;
		TextView name;
		TextView stat1;
		TextView stat2;
		
		if (pos == 0)
		{
			playerBox = view.findViewById(R.id.lines_player_left);
			thumb = (ImageView)view.findViewById(R.id.lines_player_thumb_left);
			name = (TextView)view.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView)view.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView)view.findViewById(R.id.lines_player_stat2_left);
		}
		else if (pos == 1)
		{
			playerBox = view.findViewById(R.id.lines_player_center);
			thumb = (ImageView)view.findViewById(R.id.lines_player_thumb_center);
			name = (TextView)view.findViewById(R.id.lines_player_name_center);
			stat1 = (TextView)view.findViewById(R.id.lines_player_stat1_center);
			stat2 = (TextView)view.findViewById(R.id.lines_player_stat2_center);
		}
		else
		{
			playerBox = view.findViewById(R.id.lines_player_right);
			thumb = (ImageView)view.findViewById(R.id.lines_player_thumb_right);
			name = (TextView)view.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView)view.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView)view.findViewById(R.id.lines_player_stat2_right);
		}
		
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) 
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(name, player.name);
		format.formatTextView(stat1, player.statLine1);
		format.formatTextView(stat2, player.statLine2);
		
		playerBox.setTag(player);
		playerBox.setOnClickListener(this);
	}
	
	/**
	 * pos 0 binds the left slot and any other value the right, with the same thumbnail lookup and
	 * per-slot click tag as forwards.
	 */
	private void populateDefensemanView(View view, LinesPlayer player, int pos) 
	{
		
		View playerBox;
		ImageView thumb;
		TextView name;
		TextView stat1;
		TextView stat2;
		
		if (pos == 0)
		{
			playerBox = view.findViewById(R.id.lines_player_left);
			thumb = (ImageView)view.findViewById(R.id.lines_player_thumb_left);
			name = (TextView)view.findViewById(R.id.lines_player_name_left);
			stat1 = (TextView)view.findViewById(R.id.lines_player_stat1_left);
			stat2 = (TextView)view.findViewById(R.id.lines_player_stat2_left);
		}
		else
		{
			playerBox = view.findViewById(R.id.lines_player_right);
			thumb = (ImageView)view.findViewById(R.id.lines_player_thumb_right);
			name = (TextView)view.findViewById(R.id.lines_player_name_right);
			stat1 = (TextView)view.findViewById(R.id.lines_player_stat1_right);
			stat2 = (TextView)view.findViewById(R.id.lines_player_stat2_right);
		}
		
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) 
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(name, player.name);
		format.formatTextView(stat1, player.statLine1);
		format.formatTextView(stat2, player.statLine2);
		
		playerBox.setTag(player);
		playerBox.setOnClickListener(this);
	}
	
	/**
	 * Binds a one-player goalie row. The caller tags the whole row and sets its click listener.
	 */
	private void populateGoalieView(View view, LinesPlayer player) 
	{
		ImageView thumb = (ImageView)view.findViewById(R.id.lines_player_thumb);
		
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) 
		{
			thumb.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		}
		else
		{
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(thumb), thumb);
		}
		
		format.formatTextView(view, R.id.lines_player_name, player.name);
		format.formatTextView(view, R.id.lines_player_stat1, player.statLine1);
		format.formatTextView(view, R.id.lines_player_stat2, player.statLine2);
	}
	
	/**
	 * Tab buttons switch only when a different tab is chosen. Any other view tagged with a
	 * LinesPlayer opens PlayerActivity for that player's id. Every click, handled or not, is then
	 * passed to the superclass.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.equals(buttonForwards)) 
		{
			if (selectedList != SortSelection.FORWARDS) 
			{
				setButtons(SortSelection.FORWARDS);
				selectList(SortSelection.FORWARDS);
			}
			
		} 
		else if (v.equals(buttonDefensemen)) 
		{
			if (selectedList != SortSelection.DEFENSEMEN)
			{
				setButtons(SortSelection.DEFENSEMEN);
				selectList(SortSelection.DEFENSEMEN);
			}
		} 
		else if (v.equals(buttonGoalies))
		{
			if (selectedList != SortSelection.GOALIES) 
			{
				setButtons(SortSelection.GOALIES);
				selectList(SortSelection.GOALIES);
			}
		} 
		else if (v.getTag() != null && v.getTag() instanceof LinesPlayer)
		{
			startActivity(PlayerActivity.getIntent(this, ((LinesPlayer)v.getTag()).id));
		}
		super.onClick(v);
	}
	
}
