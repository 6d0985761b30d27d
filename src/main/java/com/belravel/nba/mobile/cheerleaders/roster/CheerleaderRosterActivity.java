/*
 * Shows the cheerleader roster as a two-column grid. Roster and gallery lists can arrive as
 * serialized extras; when a roster is passed in, no load is needed, otherwise loadWithNode builds
 * it from the loaded node. populateViews sets up the grid, and populate attaches an adapter built
 * from the roster.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.CheerleaderRecyclerViewAdapter;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;

import java.util.ArrayList;

public class CheerleaderRosterActivity extends LoadingActivity 
{	
	/**
	 * EXTRAS
	 */
	public static final String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
	public static final String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";
	protected CheerleaderRosterData galleryData;
	protected CheerleaderRosterData rosterData;
	
	/*
	 * UI
	 */
	
	protected PhotoThumbsView thumbsView;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent intent = getIntent();
		// Both checks must pass. A missing extra or a null value leaves the field null.
		if( intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			galleryData = new CheerleaderRosterData( (ArrayList) intent.getSerializableExtra(EXTRA_GALLERY_DATA) );
		}
		if( intent.hasExtra(EXTRA_ROSTER_DATA) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null)
		{
			rosterData = new CheerleaderRosterData( (ArrayList) intent.getSerializableExtra(EXTRA_ROSTER_DATA) );
		}
		
		// The extras are read before super.onCreate, so any base-class step it triggers already
		// sees galleryData and rosterData set.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		setTitle("CHEERLEADERS");
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.cheerleader_roster_activity);
		// The span count of 2 gives two cards per row.
		layoutManager = new GridLayoutManager(this, 2);
		recyclerView  = findViewById(R.id.cheerleader_activity_recycler_view);
		// This tells RecyclerView that adapter content changes do not change the view's own size,
		// so it can skip relayout.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
	}
	
	@Override
	protected boolean loadRequired() 
	{
		// A roster passed through the intent skips the load. Only a null roster asks for one.
		return rosterData == null;
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		rosterData = new CheerleaderRosterData(node);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	protected void populate() 
	{ 
		// Each populate call builds a new adapter from the current rosterData and replaces the old
		// one.
		CheerleaderRecyclerViewAdapter adapter = new CheerleaderRecyclerViewAdapter(this, rosterData);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}
	
	/*
	 * OVERRIDES
	 */
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheerleader_roster;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_ROSTER;
	}
}
