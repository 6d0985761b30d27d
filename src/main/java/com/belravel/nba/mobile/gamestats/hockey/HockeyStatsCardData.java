package com.belravel.nba.mobile.gamestats.hockey;

import android.app.Application;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Game stats card for hockey that holds only box score data. A refresh or load notifies the
 * listener once the box score has arrived.
 */
public class HockeyStatsCardData  extends GameStatsCardData
{
	//loading types
	private int LOADING_TYPE_BOX = 1;
	
	//flags to indicate which parts of the data have been loaded
	private boolean boxLoaded;
	
	//data loader
	private DataSupportLoader boxScoreLoader;
	
	public HockeyStatsCardData (String gameID, Application app, GameStatsCache.GameStatsListener l, String league)
	{
        // A null league falls back to "NHL", so the league parameter sent with the loader is never
        // null.
        super(gameID, app, l, (league == null) ? "NHL" : league);
	}
	
	protected void initLoaders()
	{
		//create instances of the loaders
		boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application)
		{
			protected String getLoadingId() {
				
				// The card's game id is read each time a load runs, not when the loader is
				// created.
				return HockeyStatsCardData.this.id;
			}
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
			}
		};
		boxScoreLoader.setLeagueParam(leagueParam);
	}
	
	
	
	
	protected void dispatchLoaders()
	{
		//initiate the dataloader process to load the box score
		boxScoreLoader.dispatchLoad( new DataSupportLoader.LoadFunctionWrapper()
		{
			public void loadCallback(Node container) 
			{
				// The box score is rebuilt from each response, so a refresh replaces the previous
				// data.
				boxScoreData = new BoxScoreData (container, id);
				boxLoaded = true;
				
				// The listener is told only after every required part is in. Adding a loader means
				// adding its flag to allLoaded().
				if(allLoaded())
					listener.onGameStatsLoaded(id, HockeyStatsCardData.this);
			}


			public void loadJSONCallback(String JSONPayload) {}
			public void populateCallback() {}
		}, false);
	}
	
	public boolean allLoaded()
	{
		// The box score is the only part, so this flag alone decides completeness.
		return boxLoaded;
	}

	/**
	 * Reset the flags indicating which loads have completed and re-dispatch all loaders.
	 */
	public void refresh()
	{
		// The flag is cleared before dispatching, so allLoaded() reports false until the new box
		// score arrives.
		boxLoaded = false;
		
		//restart the dataloader processes
		dispatchLoaders();
	}
}
