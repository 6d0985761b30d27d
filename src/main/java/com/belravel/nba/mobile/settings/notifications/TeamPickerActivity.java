/*
 * Lists each Team node from the "teams_d" config as a row with its full name and a
 * light-background logo, and opens TeamNotificationActivity for the tapped team. onCreate fills
 * teams before super.onCreate, and populateViews builds one row per team. Logos not yet in
 * ThumbnailCache are fetched asynchronously and set in onImageRetreived. Each row carries its Node
 * as its view tag, which onClick uses to tell team rows apart from other clicks.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class TeamPickerActivity extends YinzMenuActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	public ArrayList<Node> teams;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Each child named Team is copied in config order and logged by FullName.
		Node teamsNode = ConfigLoader.retrieveConfig("teams_d");
		ArrayList<Node> allTeams = teamsNode.getChildrenWithName("Team");
	
		teams = new ArrayList<Node>();
		for(Node team: allTeams)
		{
			DLog.v("Notifications", "Adding team: " + team.getAttributeWithName("FullName"));
			teams.add(team);
		}
			
		
		
		super.onCreate(savedInstanceState);
		super.setTitle("SELECT A TEAM");
	}
	
	protected void populateViews() 
	{
		setContentView(R.layout.league_settings_activity);
		
		ViewGroup list = (ViewGroup) findViewById(R.id.table_list_frame);
		
		for(int i = 0; i<teams.size(); i++)
		{
			Node team = teams.get(i);
			
			View teamRow = inflate.inflate(R.layout.team_row_item_view, null);
			format.formatTextView(teamRow, R.id.team_name, team.getAttributeWithName("FullName"));
			
			ImageView logo = (ImageView) teamRow.findViewById(R.id.team_logo);
			String logoUrl = LogoFactory.logoUrl(team.getAttributeWithName("TriCode"), LogoFactory.BackgroundType.LIGHT);
			
			if(ThumbnailCache.containsImageForUrl(logoUrl))
			{
				logo.setImageBitmap(ThumbnailCache.cachedImageForUrl(logoUrl));
			}
			else
			{
				// The logo stays blank until the fetch calls back, with the ImageView passed along
				// as the callback object.
				logo.setImageBitmap(null);
				ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, logo);
			}
			
			teamRow.setOnClickListener(this);
			teamRow.setTag(team);
			
			list.addView(teamRow);
		}

	}

	@Override
	public void onImageRetreived(String url, Bitmap thumbnail, Object obj) 
	{	
		// The callback object is the ImageView given to retreiveImage, so the thumbnail lands in
		// the right row.
		if(obj instanceof ImageView)
		{
			ImageView iv = (ImageView)obj;
			if(iv!=null)
			{
				iv.setImageBitmap(thumbnail);
				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Team rows carry a Node tag and open the team's settings; any other view goes to the
		// superclass handler.
		if( v.getTag() instanceof Node)
		{
			Intent i = new Intent(this, TeamNotificationActivity.class);
			i.putExtra(TeamNotificationActivity.EXTRA_TEAM, (Node)v.getTag());
			startActivity(i);
		}
		else
		{
			super.onClick(v);
		}
		
	}

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_push_settings_team_select;
    }
}
