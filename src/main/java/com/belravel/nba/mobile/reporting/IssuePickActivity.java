package com.belravel.nba.mobile.reporting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;

public class IssuePickActivity extends YinzMenuActivity implements View.OnClickListener {
	
	private LinearLayout list;
	private Mode mode;
	
	public enum Mode { ISSUE, SUBISSUE };
	
	public static final String EXTRA_SUBISSUES_DISABLED = "Issue Pick Activity extra subissues disabled";
	private boolean subissues_disabled = false;
	
	//whether this activity is currently started and awaiting input
	private boolean resumed;
	//whether this activity has been through the paused state since the last time it was resumed
	private boolean paused;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extra is read before super.onCreate so the flag is already set for anything the base
		// class does during creation; absent, subissues are allowed.
		subissues_disabled = getIntent().getBooleanExtra(EXTRA_SUBISSUES_DISABLED, false);
		super.onCreate(savedInstanceState);
		mode = Mode.ISSUE;
		populate();
		populateList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		paused = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		paused = true;
	}

	
    @Override
    public void onClick(View v) {
    	// Will be the tag which will contain the info being clicked on
    	String clicked = (String) v.getTag();
    	
    	if (mode == Mode.ISSUE) {
    		NotificationActivity.ISSUE = clicked;
    		// A click on an issue with no subissues, or with subissues disabled, finishes the pick
    		// right away; SUBISSUE keeps whatever value it had.
    		if (subissues_disabled || NotificationIssues.subissues.get(NotificationActivity.ISSUE).size() == 0) {
    			NavigationManager.popActivity();
    		}
    		else {
    	    	// Switching mode and rebuilding the same list reuses this screen for the second
    	    	// level instead of opening another activity.
    	    	mode = Mode.SUBISSUE;
    	    	populateList();
    		}
    	}
    	else {
    		// Only reached in SUBISSUE mode, where ISSUE was already set by the first click.
    		NotificationActivity.SUBISSUE = clicked;
			NavigationManager.popActivity();
    	}
    		
    }
    
    @Override
    protected void populateTitlebar() {
    	super.populateTitlebar();
    	this.setTitle("PICK ISSUE");
    }

    
    private void populate() {
    	setContentView(R.layout.table_list);
    	list = (LinearLayout) findViewById(R.id.table_list_frame);
    }
    
    private void populateList() {
    	// Rows from the previous level must be cleared, or issue and subissue rows would stack in
    	// one list.
    	list.removeAllViews();
    	for (String str : getStrings()) {
    		// Each row is inflated without a parent; it is attached by the addView call below.
    		View view = inflate.inflate(R.layout.table_item_row, null);
    		list.addView( getItemView(view, str) );
    	}
    }
    

	/******
	 * 
	 * ListItem Methods All those for handling the List and List Data are implemented down here
	 * 
	 ******/
    
    
    private View getItemView(View inputView, String info) {
    	format.formatTextView(inputView, R.id.table_item_title, info);
		format.setViewVisibility(inputView, R.id.table_item_description, View.GONE);
		format.setViewVisibility(inputView, com.freewheel.ads.R.id.table_item_icon, View.GONE);

		View view = inputView;
		
		// Pass along the object are you listing
		view.setTag(info);
		view.setOnClickListener(this);
		
		return view;
    }

	private ArrayList<String> getStrings() {
		if (mode == Mode.SUBISSUE) {
			// Keyed by the issue chosen on the first click; an issue missing from the map gives
			// null here.
			return NotificationIssues.subissues.get(NotificationActivity.ISSUE);
		}
		else {
			return NotificationIssues.issues;
		}
		
	}
	
	// This function handles the "back button" on the Android device
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//If the back button is pressed while the subissue list is shown, send us back to the issue list
		if ((keyCode == KeyEvent.KEYCODE_BACK) && resumed) {
			if (onBackButtonPressed()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called when the back button is pressed
	 * @return true if the back press has been consumed
	 */
	public boolean onBackButtonPressed() {
		// Back from the subissue list returns to the issue list; back from the issue list is left
		// to the default handling.
		if (mode == Mode.SUBISSUE) {
			mode = Mode.ISSUE;
			populateList();
			return true;
		}
		return false;
	}
    
    
    
}
