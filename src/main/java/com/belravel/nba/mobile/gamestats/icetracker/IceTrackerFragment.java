/*
 * Loads ice tracker data for one game through the RxLoadingFragment base, which gets its loading
 * path and game id from the two observables and the data type from getClazz, then plots each event
 * as an icon on a rink view with team and period filters. onCreateView sets the default filters
 * and wires the toggle buttons. onDataAvailable fills the team labels, sizes the rink overlay,
 * syncs the buttons and builds the icons. Each toggle click rebuilds selectedTeams and
 * selectedPeriods from the buttons' selected state and calls restrictIcons, which sets icon
 * visibility and writes a shot count and average distance line.
 */
package com.belravel.nba.mobile.gamestats.icetracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.nba.mobile.gamestats.icetracker.data.IceTrackerEvent;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class IceTrackerFragment extends RxLoadingFragment<IcetrackerData> implements View.OnClickListener
{
	private String gameId;
	
	/**
	 * Mirrors which team toggle is on; populateState copies it to the buttons, and its default of
	 * true matches the CLIENT entry that onCreateView puts in selectedTeams.
	 */
	private boolean homeSelected = true;
	protected IcetrackerData dataIcetracker;

	//Current filter selections
	private IceTrackerEvent.Type selectedType;
	/**
	 * updateSelections replaces this set and selectedPeriods with new ones built from button
	 * state, and restrictIcons reads both.
	 */
	private Set<IceTrackerEvent.Team> selectedTeams;
	private Set<IceTrackerEvent.Period> selectedPeriods;
	/**
	 * Stays null until populateIcons runs, so toggle clicks before data arrives only change button
	 * state.
	 */
	private Map<IceTrackerEvent, AbsoluteIconView.Icon> icons;
	
	//View elements
	private View rootView;
	private TextView buttonHitsText;
	private View buttonHits;
	private TextView buttonShotsText;
	private View buttonShots;
	private TextView buttonPenaltiesText;
	private View buttonPenalties;
	private TextView buttonHomeText;
	private View buttonHome;
	private TextView buttonAwayText;
	private View buttonAway;	
	private TextView buttonFirstText;
	private View buttonFirst;
	private TextView buttonSecondText;
	private View buttonSecond;
	private TextView buttonThirdText;
	private View buttonThird;
	private TextView buttonOTText;
	private View buttonOT;	
	private AbsoluteIconView rink;
	
	/**
	 * The game id is stored under "GAME_ID", the key that getLoadingIdObservable and
	 * getAnalyticsMinorString read back.
	 */
	public static Fragment newInstance(String gameId)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("GAME_ID", gameId);
		Fragment f = new IceTrackerFragment();
		f.setArguments(bundle);
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Filters are reset every time the view is created: shots type, client team only, and all
		// four periods.
		selectedType = IceTrackerEvent.Type.SHOT;
		selectedTeams = new HashSet<>();
		selectedTeams.add(IceTrackerEvent.Team.CLIENT);
		selectedPeriods = new HashSet<>();
		selectedPeriods.add(IceTrackerEvent.Period.ONE);
		selectedPeriods.add(IceTrackerEvent.Period.TWO);
		selectedPeriods.add(IceTrackerEvent.Period.THREE);
		selectedPeriods.add(IceTrackerEvent.Period.OT);
		
		rootView = inflater.inflate(R.layout.icetracker_activity, container, false);
		// Kept hidden until onDataAvailable has filled the labels and icons.
		rootView.setVisibility(View.INVISIBLE);
		
		//Toggle buttons
		buttonAway = rootView.findViewById(R.id.icetracker_button_home);
		buttonAwayText = buttonAway.findViewById(R.id.button_page_seg2_r_text);
		buttonAway.setOnClickListener(this);
		buttonHome = rootView.findViewById(R.id.icetracker_button_away);
		buttonHomeText = buttonHome.findViewById(R.id.button_page_seg2_l_text);
		buttonHome.setOnClickListener(this);
		buttonFirst = rootView.findViewById(R.id.icetracker_button_first);
		buttonFirstText = buttonFirst.findViewById(R.id.button_page_seg4_l_text);
		buttonFirstText.setText("1");
		buttonFirst.setOnClickListener(this);
		buttonSecond = rootView.findViewById(R.id.icetracker_button_second);
		buttonSecondText = buttonSecond.findViewById(R.id.button_page_seg4_c_text);
		buttonSecondText.setText("2");
		buttonSecond.setOnClickListener(this);
		buttonThird = rootView.findViewById(R.id.icetracker_button_third);
		buttonThirdText = buttonThird.findViewById(R.id.button_page_seg4_c_text);
		buttonThirdText.setText("3");
		buttonThird.setOnClickListener(this);
		buttonOT = rootView.findViewById(R.id.icetracker_button_ot);
		buttonOTText = buttonOT.findViewById(R.id.button_page_seg4_r_text);
		buttonOTText.setText("OT");
		buttonOT.setOnClickListener(this);
		
		//Get View for the rink
		rink = (AbsoluteIconView) rootView.findViewById(R.id.icetracker_rink);
			
		return rootView;
	}

    /**
     * A null result is still stored, and the early return leaves the root view invisible.
     */
    @Override
    protected void onDataAvailable(IcetrackerData dataIcetracker) {
        this.dataIcetracker = dataIcetracker;
        
        if (dataIcetracker == null) 		
        {
			return;
		}

        // populate button texts
        if (this.dataIcetracker.otherTeam.mascot != null) {
            buttonAwayText.setText(this.dataIcetracker.otherTeam.mascot.toUpperCase());
        } else {
            buttonAwayText.setText(this.dataIcetracker.otherTeam.name);
        }
        if (this.dataIcetracker.clientTeam.mascot != null) {
            buttonHomeText.setText(this.dataIcetracker.clientTeam.mascot.toUpperCase());
        } else {
            buttonHomeText.setText(this.dataIcetracker.clientTeam.name);
        }

        //Size the rink overlay to the measured rink image
        rink.post(new Runnable() {
            public void run() {
                ImageView imageView = rootView.findViewById(R.id.st_shot_court_image);
                int height = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();
                rink.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }
        });

        // populateState must come first because restrictIcons, reached through populateIcons,
        // reads buttonHome.isSelected() to pick the home or away shot totals.
        populateState();
        populateIcons();
        rootView.setVisibility(View.VISIBLE);
    }

    private void populateState() {
        buttonAway.setSelected(!homeSelected);
        buttonHome.setSelected(homeSelected);

        buttonFirst.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.ONE));
        buttonSecond.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.TWO));
        buttonThird.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.THREE));

        // The OT button can only be used when the game went to overtime; otherwise it is disabled
        // and shown unselected.
        if (dataIcetracker.hasOT) {
            buttonOT.setEnabled(true);
            buttonOTText.setEnabled(true);
            buttonOT.setSelected(selectedPeriods.contains(IceTrackerEvent.Period.OT));
        } else{
            buttonOT.setEnabled(false);
            buttonOTText.setEnabled(false);
            buttonOT.setSelected(false);
        }
    }

	private void populateIcons()
	{
        // Clearing first keeps icons from piling up when data is delivered more than once.
        rink.clearIcons();

		icons = new HashMap<>();
        for (IceTrackerEvent event : dataIcetracker.events)
		{
        	// goals get the goal icon, all other events the shot icon
            int iconId = (event.type == IceTrackerEvent.Type.GOAL) ?
                        R.drawable.tracker_goal_mob :
                        R.drawable.tracker_shot_mob;

            // The event's y goes in as the second argument and twice its x as the third.
            AbsoluteIconView.Icon icon = rink.addIcon(iconId, event.y, 2 * event.x);
            icons.put(event, icon);
		}
		
		restrictIcons();
	}

	private void restrictIcons()
	{
		if (icons == null)
		{
			return;
		}

		for (Map.Entry<IceTrackerEvent, AbsoluteIconView.Icon> entry : icons.entrySet())
		{
			AbsoluteIconView.Icon icon = entry.getValue();
			// An icon shows only when its team and its period are both selected and its type
			// matches. With SHOT selected, goals also pass, so a GOAL by OTHER in period TWO shows
			// when the away toggle and the 2 button are on.
			icon.visible = selectedTeams.contains(entry.getKey().team) &&
                    selectedPeriods.contains(entry.getKey().period) &&
                    (selectedType == entry.getKey().type || (selectedType == IceTrackerEvent.Type.SHOT && entry.getKey().type == IceTrackerEvent.Type.GOAL));
		}

		// Totals come from per-period fields with an H suffix for home or A for away, chosen by
		// the home button. shotDist holds a summed distance that is divided by the count below.
		int shotCount = 0;
		float shotDist = 0f;
		if (buttonHome.isSelected())
		{
			if (selectedPeriods.contains(IceTrackerEvent.Period.ONE))
			{
				shotCount += dataIcetracker.shots1H;
				shotDist += dataIcetracker.shotDist1H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.TWO))
			{
				shotCount += dataIcetracker.shots2H;
				shotDist += dataIcetracker.shotDist2H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.THREE))
			{
				shotCount += dataIcetracker.shots3H;
				shotDist += dataIcetracker.shotDist3H;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.OT))
			{
				shotCount += dataIcetracker.shotsOH;
				shotDist += dataIcetracker.shotDistOH;
			}
		}
		else
		{
			if (selectedPeriods.contains(IceTrackerEvent.Period.ONE))
			{
				shotCount += dataIcetracker.shots1A;
				shotDist += dataIcetracker.shotDist1A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.TWO))
			{
				shotCount += dataIcetracker.shots2A;
				shotDist += dataIcetracker.shotDist2A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.THREE))
			{
				shotCount += dataIcetracker.shots3A;
				shotDist += dataIcetracker.shotDist3A;
			}
			if (selectedPeriods.contains(IceTrackerEvent.Period.OT))
			{
				shotCount += dataIcetracker.shotsOA;
				shotDist += dataIcetracker.shotDistOA;
			}
		}

		String msg = "";
		// Zero shots leaves the text empty and avoids dividing by zero. Example: home with periods
		// ONE and TWO, shots1H=10, shotDist1H=350, shots2H=5, shotDist2H=200 gives 15 shots and
		// 550/15 = 36.67, shown as "15 SHOTS - AVG DISTANCE 36.7 ft", or 36.67 × 0.3048 = 11.2
		// meters.
		if (shotCount > 0)
		{
			msg = shotCount + " SHOTS";
			shotDist /= (float)shotCount;
			if (Config.USE_METRIC)
			{
				shotDist *= .3048f; // convert feet to meters
			}
			// An average of zero drops the distance part and keeps only the count.
			if (shotDist > 0)
			{
				msg += " - AVG DISTANCE " +  String.format("%.01f", shotDist);
				if (Config.USE_METRIC)
				{
					msg += " meters";
				}
				else
				{
					msg += " ft";
				}
			}
		}
		((TextView)rootView.findViewById(R.id.icetracker_shot_stats)).setText(msg);

		// Requests a redraw so the changed visibility flags show on screen.
		rink.postInvalidate();
		
	}
	

    
    @Override
    public void onClick(View view) {
        // Only the team and period toggles are handled; clicks from any other view are ignored.
        if (isRestrictButton(view)) {
        	toggleButtonClicked(view);
        }
    }

    private boolean isRestrictButton(View v) {
    	return v.equals(buttonAway) ||
    			v.equals(buttonHome) ||
    			v.equals(buttonFirst) ||
    			v.equals(buttonSecond) ||
    			v.equals(buttonThird) ||
    			v.equals(buttonOT);
    }
    
    private void toggleButtonClicked(View v) {
    	// Clicking home while it is already selected leaves the state as it is, while clicking
    	// away always selects away, so exactly one team stays on.
    	if (v.equals(buttonHome) && !buttonHome.isSelected()) {
    		homeSelected = true;
    		buttonHome.setSelected(true);
    		buttonAway.setSelected(false);
    	} else if (v.equals(buttonAway)) {
    		homeSelected = false;
    		buttonHome.setSelected(false);
    		buttonAway.setSelected(true);
    	} else if (v.equals(buttonFirst) || v.equals(buttonSecond) || v.equals(buttonThird) || v.equals(buttonOT)) {        
    		// Period buttons toggle on their own. If all are off, no icon is visible and the stats
    		// text is empty.
    		v.setSelected(!v.isSelected());    		
    	}
    	updateSelections();
    }
    
    private void updateSelections() {
    	// The button views are the source of truth, and both filter sets are rebuilt from them on
    	// every click.
    	selectedTeams = new HashSet<>();
    	if (buttonAway.isSelected()) {
    		selectedTeams.add(IceTrackerEvent.Team.OTHER);
    	}
    	if (buttonHome.isSelected()) {
    		selectedTeams.add(IceTrackerEvent.Team.CLIENT);
    	}
    	
    	selectedPeriods = new HashSet<>();
    	if (buttonFirst.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.ONE);
    	}
    	if (buttonSecond.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.TWO);
    	}
    	if (buttonThird.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.THREE);
    	}
    	if (buttonOT.isSelected()) {
    		selectedPeriods.add(IceTrackerEvent.Period.OT);
    	}
    	// restrictIcons does nothing here until data has arrived and populateIcons has created the
    	// icon map.
    	restrictIcons();

    }

	@Override
	protected Class<IcetrackerData> getClazz() {
		return IcetrackerData.class;
	}

	@Override
	protected Observable<String> getLoadingPathObservable() {
    	// fromCallable defers the resource lookup until the base class subscribes.
    	return Observable.fromCallable(new Callable<String>() {
    		@Override
    		public String call() throws Exception {
    			return getString(R.string.LOADING_PATH_GAMETRACKER_ICETRACKER);
    		}
    	});
	}

	@Override
	protected Observable<String> getLoadingIdObservable() {
    	return Observable.fromCallable(new Callable<String>() {
    		@Override
    		public String call() throws Exception {
    			Bundle bundle = getArguments();
    			// Caches the id so getAnalyticsMinorString can return it without reading the
    			// arguments again.
    			gameId = bundle.getString("GAME_ID");
	    		return gameId;
    		}
    	});
	}

	@Override
	public String getAnalyticsMinorString() {
		// Analytics may ask before the loading observable has run, so the arguments are read
		// directly. Without arguments the result stays null or empty.
		if (TextUtils.isEmpty(gameId)) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				gameId = bundle.getString("GAME_ID");
			}
		}
		return gameId;
	}

	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_ice;
	}
}
