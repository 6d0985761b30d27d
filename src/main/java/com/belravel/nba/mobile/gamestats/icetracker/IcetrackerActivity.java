/*
 * Shows a hockey game's shot and goal locations as icons on a rink image, with team and period
 * toggles that filter which icons are visible and a summary line giving the shot count and average
 * shot distance. Game data loads into dataIcetracker; populate() fills the team labels, sizes the
 * icon overlay, syncs button states and builds one icon per event. Each toggle click rebuilds the
 * selected team and period sets from the buttons' selected states and calls restrictIcons(). That
 * call re-filters icon visibility and recomputes the stats text. The titlebar's segmented buttons
 * replace this screen with the box score.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IcetrackerActivity extends GameStatsActivity
{
	private View buttonAway,buttonHome,
					buttonFirst,buttonSecond,buttonThird,buttonOT,
					buttonShots,buttonHits,buttonPenalties;
	private TextView buttonAwayText,buttonHomeText,
					buttonFirstText,buttonSecondText,buttonThirdText,buttonOTText,
					buttonPenaltiesText,buttonHitsText,buttonShotsText;
	/**
	 * Team toggle state; populateState() copies it onto the two team buttons, so the home button
	 * starts selected.
	 */
	private boolean homeSelected=true;
	
	private AbsoluteIconView rink;
	/**
	 * Maps each event to the icon drawn for it; it is rebuilt on every populateIcons() call and
	 * stays null until then, which restrictIcons() checks for.
	 */
	private Map<IceTrackerEvent,AbsoluteIconView.Icon> icons;
	
	/**
	 * Filter sets read by restrictIcons(); after the first toggle click, updateSelections()
	 * rebuilds them from the buttons' selected states.
	 */
	private Set<IceTrackerEvent.Team> selectedTeams;
	private Set<IceTrackerEvent.Period> selectedPeriods;
	/**
	 * Only SHOT is ever assigned here, and under SHOT, goals are shown as well.
	 */
	private IceTrackerEvent.Type selectedType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The defaults (home team, all four periods, shots) are set before the base class's
		// onCreate runs.
		selectedType = IceTrackerEvent.Type.SHOT;
		selectedTeams = new HashSet<IceTrackerEvent.Team>();
		selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		selectedPeriods.add(IceTrackerEvent.Period.ONE);
		selectedPeriods.add(IceTrackerEvent.Period.TWO);
		selectedPeriods.add(IceTrackerEvent.Period.THREE);
		selectedPeriods.add(IceTrackerEvent.Period.OT);
		super.onCreate(savedInstanceState);
	}
	
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_GAMETRACKER_ICETRACKER;
	}
	
	protected void populateViews()
	{
		super.populateViews();
		// The button fields are bound from this layout, so populate() and the click handlers need
		// populateViews() to have run first.
		setContentView(R.layout.icetracker_activity);
		buttonAway = findViewById(R.id.icetracker_button_home);
		buttonAwayText = (TextView)buttonAway.findViewById(R.id.button_page_seg2_r_text);
		buttonAway.setOnClickListener(this);
		buttonHome = findViewById(R.id.icetracker_button_away);
		buttonHomeText = (TextView)buttonHome.findViewById(R.id.button_page_seg2_l_text);
		buttonHome.setOnClickListener(this);
		buttonFirst = findViewById(R.id.icetracker_button_first);
		buttonFirstText = (TextView)buttonFirst.findViewById(R.id.button_page_seg4_l_text);
		buttonFirstText.setText("1");
		buttonFirst.setOnClickListener(this);
		buttonSecond = findViewById(R.id.icetracker_button_second);
		buttonSecondText = (TextView)buttonSecond.findViewById(R.id.button_page_seg4_c_text);
		buttonSecondText.setText("2");
		buttonSecond.setOnClickListener(this);
		buttonThird = findViewById(R.id.icetracker_button_third);
		buttonThirdText = (TextView)buttonThird.findViewById(R.id.button_page_seg4_c_text);
		buttonThirdText.setText("3");
		buttonThird.setOnClickListener(this);
		buttonOT = findViewById(R.id.icetracker_button_ot);
		buttonOTText = (TextView)buttonOT.findViewById(R.id.button_page_seg4_r_text);
		buttonOTText.setText("OT");
		buttonOT.setOnClickListener(this);
		
		rink = (AbsoluteIconView)findViewById(R.id.icetracker_rink);
	}
	
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		View custom_title = inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
		
		titlebar.setCenterView(custom_title);
		
		titlebarButtonLeft =(TextView) custom_title.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
		titlebarButtonLeft.setText(getResources().getString(R.string.box_score));
		titlebarButtonLeft.setOnClickListener(this);
		// Both segments stay disabled until populate() calls enableTitlebarButtons() once data is
		// present.
		titlebarButtonLeft.setEnabled(false);
		
		titlebarButtonRight =(TextView) custom_title.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
		titlebarButtonRight.setText(getResources().getString(R.string.play_by_play));
		titlebarButtonRight.setOnClickListener(this);
		titlebarButtonRight.setEnabled(false);
		
		setSegButtons(getType());
	}
	
	@Override
	protected void loadWithNode(Node n)
	{
		// The data object is built before the base class handles the node, so dataIcetracker is
		// set when the base logic continues.
		dataIcetracker = new IcetrackerData(n,gameId);
		super.loadWithNode(n);
	}
	
	@Override
	protected boolean loadRequired() 
	{
		// A load is requested only while no data has been parsed; once dataIcetracker is set, no
		// further load is asked for.
		return dataIcetracker==null;
	}
	
	@Override
	protected void populate()
	{
		super.populate();
		// With no data yet, only the base population runs; the labels, icons and stats wait for a
		// later call.
		if(dataIcetracker==null)
			return;
		
		// Each team label shows the mascot in upper case when there is one, and otherwise falls
		// back to the team name.
		if(dataIcetracker.otherTeam.mascot!=null)
			buttonAwayText.setText(dataIcetracker.otherTeam.mascot.toUpperCase());
		else
			buttonAwayText.setText(dataIcetracker.otherTeam.name);
		if(dataIcetracker.clientTeam.mascot!=null)
			buttonHomeText.setText(dataIcetracker.clientTeam.mascot.toUpperCase());
		else
			buttonHomeText.setText(dataIcetracker.clientTeam.name);
		
		// size the icon overlay to match the rink image once it has been measured
		rink.post(new Runnable()
        {
			public void run() 
			{
				// Runs after the posted layout pass, so the image's measured size is known; the
				// overlay takes the same width and height so icon positions line up with the rink.
				ImageView rinkImage = (ImageView) findViewById(R.id.st_shot_court_image);
				int w = rinkImage.getMeasuredWidth(), h = rinkImage.getMeasuredHeight();
				rink.setLayoutParams(new RelativeLayout.LayoutParams(w,h));
			}
			
        });
		
		// Button states are synced before the icons are built, because restrictIcons() (called at
		// the end of populateIcons) reads buttonHome.isSelected().
		populateState();
		populateIcons();
		
		enableTitlebarButtons();
	}
	
	private void populateIcons()
	{
		// Old icons are removed first so that a repeat populate, such as an autoupdate, does not
		// stack duplicates on the rink.
		rink.clearIcons();
		icons = new HashMap<IceTrackerEvent,AbsoluteIconView.Icon>();
		for(IceTrackerEvent event : dataIcetracker.events)
		{
			boolean isGoal = event.type == IceTrackerEvent.Type.GOAL;
			boolean isClient = event.team == IceTrackerEvent.Team.CLIENT;
			int iconImage = R.drawable.tracker_shot_mob;
			
			// Goals get the goal drawable; every other event type uses the shot drawable.
			if(isGoal)
				iconImage = R.drawable.tracker_goal_mob;
			
			// The event's y is passed before its doubled x; the returned icon is kept so its
			// visibility can be toggled later without rebuilding.
			AbsoluteIconView.Icon icon = rink.addIcon(iconImage, event.y, event.x*2);
			icons.put(event,icon);
		}
		restrictIcons();
	}
	
	private void restrictIcons()
	{
		if(icons==null)
			return;
		
		for(Map.Entry<IceTrackerEvent,AbsoluteIconView.Icon> entry : icons.entrySet())
		{
			AbsoluteIconView.Icon icon = entry.getValue();
			boolean team_restricted = selectedTeams.contains(entry.getKey().team);
			boolean period_restricted = selectedPeriods.contains(entry.getKey().period);
			// An icon is visible only if its team, period and type all pass. Example: with SHOT
			// selected, a GOAL event passes the type test, so goals appear alongside shots.
			boolean type_restricted = selectedType == entry.getKey().type 
										|| (selectedType == IceTrackerEvent.Type.SHOT && entry.getKey().type == IceTrackerEvent.Type.GOAL);
			icon.visible=team_restricted&&period_restricted&&type_restricted;
		}
		
		int totalShots = 0;
		float totalDistance = 0;
		
		// The stats come from per-period totals in the data, not from the visible icons, and only
		// for the team whose button is selected.
		if(buttonHome.isSelected())
		{
			if(selectedPeriods.contains(IceTrackerEvent.Period.ONE))
			{
				totalShots += dataIcetracker.shots1H;
				totalDistance += dataIcetracker.shotDist1H;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.TWO))
			{
				totalShots += dataIcetracker.shots2H;
				totalDistance += dataIcetracker.shotDist2H;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.THREE))
			{
				totalShots += dataIcetracker.shots3H;
				totalDistance += dataIcetracker.shotDist3H;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.OT))
			{
				totalShots += dataIcetracker.shotsOH;
				totalDistance += dataIcetracker.shotDistOH;
			}
		}
		else
		{
			if(selectedPeriods.contains(IceTrackerEvent.Period.ONE))
			{
				totalShots += dataIcetracker.shots1A;
				totalDistance += dataIcetracker.shotDist1A;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.TWO))
			{
				totalShots += dataIcetracker.shots2A;
				totalDistance += dataIcetracker.shotDist2A;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.THREE))
			{
				totalShots += dataIcetracker.shots3A;
				totalDistance += dataIcetracker.shotDist3A;
			}
			if(selectedPeriods.contains(IceTrackerEvent.Period.OT))
			{
				totalShots += dataIcetracker.shotsOA;
				totalDistance += dataIcetracker.shotDistOA;
			}
		}
		
		String text = "";
		
		// With zero shots the text stays empty, which also keeps the average from dividing by
		// zero.
		if(totalShots>0)
		{
			text = totalShots+" SHOTS";
			
			float avgDistance = totalDistance / totalShots;
			if (Config.USE_METRIC) 
			{
				// Converts feet to meters. Example: 10 shots over 300 ft give 30.0 ft, or 9.144 m
				// shown as "9.1 meters".
				avgDistance *= 0.3048f;
			}
			// An average of zero is left out, so only the shot count is shown.
			if(avgDistance>0f) 
			{
				text += " - AVG DISTANCE "+String.format("%.01f", avgDistance);
				if (Config.USE_METRIC) 
				{
					text += " meters";
				} 
				else 
				{
					text += " ft";
				}
			}
		}
			
		
		format.formatTextView(this, R.id.icetracker_shot_stats, text);
        // postInvalidate redraws the rink so that visibility changes on the icons show up.
        rink.postInvalidate();
	}
	
	private void populateState()
	{
		buttonAway.setSelected(!homeSelected);
		buttonHome.setSelected(homeSelected);
		
		buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
		buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
		buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));
		
		// The OT button can be used only when the game went to overtime; otherwise it is disabled
		// and shown deselected.
		if(dataIcetracker.hasOT)
		{
			buttonOT.setEnabled(true);
			buttonOTText.setEnabled(true);
			buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
		}
		else
		{
			buttonOT.setEnabled(false);
			buttonOTText.setEnabled(false);
			buttonOT.setSelected(false);
		}
	}
	
	private boolean isRestrictButton(View v)
	{
		// Only the team and period buttons count as filter buttons; the titlebar buttons are
		// handled separately in onClick.
		return v.equals(buttonAway) || v.equals(buttonHome) || 
				v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT);
	}
	
	private void toggleButtonClicked(View v)
	{
		// A tap on an already selected home button changes nothing but still reaches
		// updateSelections().
		if(v.equals(buttonHome) && !buttonHome.isSelected())
		{
			homeSelected=true;
			buttonHome.setSelected(true);
			buttonAway.setSelected(false);
		}
		else if(v.equals(buttonAway))
		{
			homeSelected=false;
			buttonHome.setSelected(false);
			buttonAway.setSelected(true);
		}
		else if(v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT))
			v.setSelected(!v.isSelected());
		updateSelections();
	}
	
	private void updateSelections()
	{
		// Fresh sets are built from the buttons' selected states and then applied through
		// restrictIcons().
		selectedTeams = new HashSet<IceTrackerEvent.Team>();
		if(buttonAway.isSelected())
			selectedTeams.add(IceTrackerEvent.Team.OTHER);
		if(buttonHome.isSelected())
		{
			selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		}
		selectedPeriods = new HashSet<IceTrackerEvent.Period>();
		if(buttonFirst.isSelected())
		{
			selectedPeriods.add(IceTrackerEvent.Period.ONE);
		}
		if(buttonSecond.isSelected())
		{
			selectedPeriods.add(IceTrackerEvent.Period.TWO);
		}
		if(buttonThird.isSelected())
		{
			selectedPeriods.add(IceTrackerEvent.Period.THREE);
		}
		if(buttonOT.isSelected())
		{
			selectedPeriods.add(IceTrackerEvent.Period.OT);
		}
		restrictIcons();
	}
	
	public void onClick(View v) 
	{
		// A filter click updates the filters in place; the titlebar checks below do not match
		// these views.
		if(isRestrictButton(v))
		{
			toggleButtonClicked(v);
		}
		
		//titlebar buttons
		GameStatsActivity.GameStatsActivityType type = getType();
		// The left segment opens the box score, passing the current state through writeState and
		// replacing this activity at the top of the navigation stack.
		if(v.equals(titlebarButtonLeft) && type!=GameStatsActivity.GameStatsActivityType.BOX)
		{
			setSegButtons(GameStatsActivity.GameStatsActivityType.BOX);
			Intent i = new Intent(this, NHLBoxScoreActivity.class);
            writeState(i);
            NavigationManager.replaceTopActivity(this, i);
			
		}
		else if(v.equals(titlebarButtonRight) && type!=GameStatsActivity.GameStatsActivityType.TRACKER)
		{
			setSegButtons(GameStatsActivity.GameStatsActivityType.TRACKER);
			Intent i = new Intent(this, IcetrackerActivity.class);
            writeState(i);
            NavigationManager.replaceTopActivity(this, i);
		}
	}
	
	@Override
	protected GameStatsActivity.GameStatsActivityType getType() 
	{
		return GameStatsActivity.GameStatsActivityType.TRACKER;
	}
	
	@Override
    public String getAnalyticsMinorString() 
	{
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_gt_ice;
	}
	
	@Override
	public boolean shouldAutoupdate() 
	{
		// Returns true so the base class may refresh this screen; each repeat populate rebuilds
		// the icons and keeps the current filters.
		return true;
	}
}
