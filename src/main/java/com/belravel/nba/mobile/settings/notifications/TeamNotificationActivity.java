/*
 * Shows a team's push notification settings as rows of paired on/off checkboxes and sends each
 * change to BetterC2DMManager. The team arrives either as a serialized Node under EXTRA_TEAM or as
 * the four string extras from buildIntent, and isRuNZL records which, so each later tricode or id
 * lookup reads the matching source. populateViews fetches the team's NotificationTags, setupList
 * turns them into rows, and populateList inflates those rows and registers both checkboxes of each
 * tag. A click updates the boxes at once, records them in box_new and box_old, and then either
 * opts the device in first or sends the setting; the manager's callbacks hide the spinner, clear
 * pending and, on a failed update, restore the recorded boxes.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.data.TeamData;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;

import java.util.ArrayList;
import java.util.Locale;

public class TeamNotificationActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener 
{
	public static final String EXTRA_TEAM = "Team Notification Activity Team";
	/**
	 * Static, so every instance shares it; it is overwritten on each Node-based launch and read
	 * only while isRuNZL is false.
	 */
	public static Node team;
	private LinearLayout listFrame;
	private NotificationTags tag_data;
	/**
	 * Holds one box per visible tag, and each box carries its NotificationTag as its view tag;
	 * lookups go through checkBoxForId by tag_id, not by index.
	 */
	private ArrayList<CheckBox> enableBoxes;
	private ArrayList<CheckBox> disableBoxes;
	private ArrayList<ApplicationSettingsActivity.ApplicationSettingsRow> array;
	/**
	 * Only enableNotifications sets this, and every callback clears it, so onClick ignores clicks
	 * only while an opt-in is in flight, not during a plain settings update.
	 */
	private boolean pending;
	/**
	 * These are the boxes the last click turned on (box_new) and off (box_old);
	 * onSettingsUpdateError re-checks box_old and unchecks box_new to undo that click on screen.
	 */
	private CheckBox[] box_new;
	private CheckBox[] box_old;
	
	private String teamId;
	private String teamTricode;
	private String teamPushPrefix;
	private String teamName;
	/**
	 * When true, the team comes from teamId, teamTricode, teamPushPrefix and teamName instead of
	 * the static team Node.
	 */
	private boolean isRuNZL = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Intent in = getIntent();
		
		// An intent from buildIntent has no EXTRA_TEAM, so it takes the string-extra branch.
		if(in.hasExtra(EXTRA_TEAM))
		{
			team = (Node)in.getSerializableExtra(EXTRA_TEAM);
			isRuNZL = false;
		}
		else
		{
			DLog.v("PushSettings", "Setting isRuNZL");
			isRuNZL = true;
			teamId = in.getStringExtra("team_id");
			teamTricode = in.getStringExtra("team_tricode");
			teamPushPrefix = in.getStringExtra("team_push_prefix");
			teamName = in.getStringExtra("team_name");
		}
		
		// setupList appends to this list from populateViews, so it must exist before that runs.
		array = new ArrayList<ApplicationSettingsActivity.ApplicationSettingsRow>();
		
		super.onCreate(savedInstanceState);

		if(!isRuNZL)
			super.setTitle( team.getAttributeWithName("Name").toUpperCase(Locale.US));
		else
			super.setTitle( teamName.toUpperCase(Locale.US));
	}

	/**
	 * Omits EXTRA_TEAM on purpose, so that onCreate selects the string-extra mode for this launch.
	 */
	public static Intent buildIntent(Context context, TeamData team)
	{
		
		Intent ret = new Intent(context, TeamNotificationActivity.class);
		ret.putExtra("team_id", team.id);
		ret.putExtra("team_push_prefix", team.pushPrefix);
		ret.putExtra("team_tricode", team.triCode);
		ret.putExtra("team_name", team.fullName);
		DLog.v("PushSettings", "Building Intent for TeamData object with values : " + team.id + " " + team.triCode + " " + team.fullName);
		return ret;
	}
	
	protected void populateViews() 
	{
		setContentView(R.layout.notifications_settings_activity);

		format.setViewVisibility(this, R.id.team_notifications_item, View.GONE);
		this.listFrame = ((LinearLayout)findViewById(R.id.table_list_frame));
		
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();

		// The Node mode looks tags up by tricode alone, while the string mode also passes the team
		// id.
		if(!isRuNZL) {
			tag_data = BetterC2DMManager.getTeamTagData(team.getAttributeWithName("TriCode"));
		}
		else {
			tag_data = BetterC2DMManager.getTeamTagData(teamTricode, teamId);
		}
		
		setupList();
		populateList();
	}
	
	/**
	 * A header is added whenever tag_data is non-empty, even if every tag is hidden. Hidden tags
	 * get no row and therefore no checkboxes, which is why later lookups can miss.
	 */
	private void setupList()
	{	
		//setup the header for the list
		if(tag_data.size()>0) {
			DLog.v("PushSettings", " tag_data" + tag_data.toString());
			
			array.add(new ApplicationSettingsActivity.ApplicationSettingsRow("REMINDERS AND UPDATES", ApplicationSettingsActivity.ApplicationSettingsRow.Type.HEADER));			
		}
		
		for(NotificationTag tag : tag_data)
		{
			if(tag.hidden)
				continue;
				
			array.add(new ApplicationSettingsActivity.ApplicationSettingsRow(tag));
		}
	}
	
	/**
	 * Each row type other than setting and header leaves row null and is not added to listFrame.
	 */
	private void populateList(){
		
		for(ApplicationSettingsActivity.ApplicationSettingsRow o : array)
		{	
			View row;
            CheckBox enabledCheckbox, disabledCheckbox;
			
		
			switch(o.type)
			{
                case NOTIFICATION_SETTING:

                    row = getEnableSettingRow(o);
                    NotificationTag tag = o.tag;
                    
                    enabledCheckbox = (CheckBox)row.findViewById(R.id.setting_enabled_checkbox);
                    enabledCheckbox.setTypeface(FontService.primaryRegular(), 0);
                    disabledCheckbox = (CheckBox)row.findViewById(R.id.setting_disabled_checkbox);
                    disabledCheckbox.setTypeface(FontService.primaryRegular(), 0);
                    TextView tv = (TextView) row.findViewById(R.id.setting_label);
                    tv.setText(tag.description);
                    enabledCheckbox.setOnClickListener(this);
                    enabledCheckbox.setChecked(tag.enabled);
                    // Both boxes carry the same NotificationTag object, so a flag change made
                    // through either box is seen through the other.
                    enabledCheckbox.setTag(tag);
                    disabledCheckbox.setChecked(!tag.enabled);
                    disabledCheckbox.setOnClickListener(this);
                    disabledCheckbox.setTag(tag);
                    
                    enableBoxes.add(enabledCheckbox);
                	disableBoxes.add(disabledCheckbox);
                    
                    break;
                case HEADER:
                    row = getHeaderRow(o);
                    break;
                default:
                	row = null;
                    break;
			}
			
			if(row!=null)
				listFrame.addView(row);
		}
	}
	
	private View getEnableSettingRow(ApplicationSettingsActivity.ApplicationSettingsRow r)
    {
        View row = inflate.inflate(R.layout.settings_item_enable, null);
        format.formatTextView(row, R.id.setting_label, r.header);
        return row;
    }

    private View getHeaderRow(ApplicationSettingsActivity.ApplicationSettingsRow r)
    {
        View row = inflate.inflate(R.layout.table_header_row, null);
        format.formatTextView(row, R.id.table_header_row_text, r.header);
        return row;
    }
    
    @Override
    public void onClick(View v)
	{	
		if(pending)
		{
			DLog.v("Pending request, returning");
			return;
		}
		else if(enableBoxes.contains(v))
		{
			// A CheckBox toggles itself before onClick runs, so an enable box that is unchecked
			// here was already on and is simply re-checked.
			CheckBox enableBox = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			// The flag is set before the opt-in check, so setDefaultTags reads it as true once
			// registration succeeds.
			tag.enabled=true;
			
			CheckBox disableBox = checkBoxForId(disableBoxes, tag.tag_id);
			disableBox.setChecked(false);
			
			if(!enableBox.isChecked())
			{
				DLog.v(tag.description + " already on, do nothing");
				enableBox.setChecked(true);
				return;
			}
			else
			{
				enableBox.setChecked(true);
			}
			
			// With no exclusive partner, only this pair of boxes can be rolled back.
			box_new = new CheckBox[]{enableBox};
			box_old = new CheckBox[]{disableBox};
			
	        // An exclusive partner that is currently on is switched off in the same request, and
	        // the rollback arrays cover all four boxes. Note that this path makes its own opt-in
	        // check and returns before the one below.
	        if(tag.exclusive_id.length()>0)
	        {
	        	// If the partner is hidden, checkBoxForId returns a detached, unchecked box, so
	        	// the partner counts as already off.
	        	CheckBox eb = checkBoxForId(enableBoxes, tag.exclusive_id);
	        	NotificationTag et = (NotificationTag)eb.getTag();
	        	
	        	CheckBox db = checkBoxForId(disableBoxes, tag.exclusive_id);
	        	NotificationTag dt = (NotificationTag)db.getTag();
	        	
	        	if(eb.isChecked())
	        	{
	        		db.setChecked(true);
	        		eb.setChecked(false);
	        		
	        		box_new = new CheckBox[]{enableBox, db};
	        		box_old = new CheckBox[]{disableBox, eb};
	        		
	        		if(!BetterC2DMManager.HAS_OPTED_IN)
	        		{
	        			// The partner's flag is cleared so that setDefaultTags leaves it off after
	        			// the opt-in finishes.
	        			et.enabled = false;
	        			enableNotifications();
	        		}
	        		else
	        			changeSettingStatus(new String[]{tag.tag_id, tag.exclusive_id}, new boolean[]{true, false});
	    			
	    			DLog.v("turning off exclusive for: " + tag.exclusive_id);
	    			return;
	        	}
	        	else
	        	{
	        		DLog.v(tag.exclusive_id + " already off, do nothing");
	        		db.setChecked(true);
		        	eb.setChecked(false);
	        	}
	        }
			
			// Without opt-in, the device registers first and onRegistrationSuccess then re-syncs
			// the boxes from the tag flags; otherwise the single setting is sent directly.
			if(!BetterC2DMManager.HAS_OPTED_IN)
			{		
				enableNotifications();
			}
			else
			{
				changeSettingStatus(tag.tag_id, true);
			}
			
			DLog.v("turning on: " + tag.description);
			
		}
		else if(disableBoxes.contains(v))
		{
			CheckBox disableBox = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			// Unlike the enable path, this path makes no opt-in check and does not touch an
			// exclusive partner.
			tag.enabled=false;
			
			CheckBox enableBox = checkBoxForId(enableBoxes, tag.tag_id);
			enableBox.setChecked(false);
			
			// Having been toggled before onClick, a checked disable box means the tag was on, so
			// an update is sent; otherwise the box is only re-checked.
			if(disableBox.isChecked())
			{
				disableBox.setChecked(true);
				
				box_new = new CheckBox[]{disableBox};
				box_old = new CheckBox[]{enableBox};
			
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: " + tag.description);
			}
			else
			{
				DLog.v(tag.description + " already off, do nothing");
				disableBox.setChecked(true);
			}
		}
	}
    
    /**
     * Performs a linear search over the given list by tag_id. When nothing matches, for example
     * for a hidden tag, it returns a fresh CheckBox that is in no layout, so callers never get
     * null and changes to that box show nothing.
     */
    private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String tag_id)
	{
		for(CheckBox c : boxes)
		{
			NotificationTag t = (NotificationTag)c.getTag();
			
			if(t.tag_id.equals(tag_id))
				return c;
		}
		
		// no match: hand back a detached checkbox instead of null
		return new CheckBox(this);
	}
	
	/**
	 * Setting pending here makes onClick drop further clicks until a registration callback
	 * arrives.
	 */
	private void enableNotifications()
	{
		pending = true;
		changeNotificationStatus(true, true);
	}
	
	/**
	 * b is passed on to optIn, and update_settings controls only whether the spinner appears.
	 */
	private void changeNotificationStatus(boolean b, boolean update_settings)
	{
		if(update_settings)
			postShowSpinner();
		
    	DLog.v("ACME C2DM Settings", "Calling optIn in changeNotificationStatus");
		BetterC2DMManager.optIn(b, this);
	}
	
	/**
	 * The single-tag update sends both the tricode and the team id for the current mode.
	 */
	private void changeSettingStatus(String tag, boolean on, boolean show_spinner)
	{
		if(show_spinner)
			postShowSpinner();

		if(!isRuNZL)
			BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), team.getAttributeWithName("Id"), tag, on, this);
		else
			BetterC2DMManager.updateTeamSetting(teamTricode, teamId, tag, on, this);
	}
	
	private void changeSettingStatus(String tag, boolean on)
	{	
		changeSettingStatus(tag,on, true);
	}
	
	/**
	 * The batch update sends only the tricode, and tag[i] is paired with on[i], e.g. {clicked,
	 * partner} with {true, false}.
	 */
	private void changeSettingStatus(String[] tag, boolean[] on, boolean show_spinner)
	{
		if(show_spinner)
			postShowSpinner();

		if(!isRuNZL)
			BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), tag, on, this);
		else
			BetterC2DMManager.updateTeamSetting(teamTricode, tag, on, this);
	}
	
	private void changeSettingStatus(String[] tag, boolean[] on)
	{
		changeSettingStatus(tag, on, true);
	}
	
	
	
	/**
	 * The spinner and pending are reset before the switch, so every result code, including ones
	 * not handled, unblocks clicks.
	 */
	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode why)
	{
		postHideSpinner();
		pending = false;
		switch (why)
		{
			case REGISTRATION_SUCCESS:
				DLog.v("ACME C2DM Settings", "Registration success.  Setting default tags.");
				// setDefaultTags changes checkbox state, so it is posted to the UI thread.
				runOnUiThread(new Runnable(){
					public void run() 
					{
						setDefaultTags();
					}
				});

				Popup.popup(this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
				
				break;
			case UNREGISTRATION_SUCCESS: 
				Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
				uncheckAllBoxes();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Walks all of tag_data, hidden tags included, and sets each pair of boxes from the tag's
	 * enabled flag, so the boxes reflect the flags changed by the click that triggered the opt-in.
	 */
	private void setDefaultTags()
	{
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		for(int i=0; i<tag_data.size(); i++)
		{
			NotificationTag o = tag_data.get(i);
			tags[i] = o.tag_id;
			values[i] = o.enabled;
		
			CheckBox enableChecked = checkBoxForId(enableBoxes, o.tag_id);
            CheckBox disableChecked = checkBoxForId(disableBoxes, o.tag_id);
            disableChecked.setChecked(!o.enabled);
            enableChecked.setChecked(o.enabled);
		}
		
		DLog.v("ACME C2DM Settings", "Submitting change request for default tags: ");
		for(int i=0; i<tags.length; i++)
		{
			DLog.v("tags[" + i+"] = " + tags[i]);
			DLog.v("values[" + i+"] = " + values[i]);			
		}
	}
	
	/**
	 * Turns every pair to off by checking the disable box and unchecking the enable box; it does
	 * not change any tag's enabled flag.
	 */
	private void uncheckAllBoxes()
	{
		for(int i=0; i<tag_data.size(); i++)
		{
			NotificationTag o = tag_data.get(i);
			
			CheckBox enableChecked = checkBoxForId(enableBoxes, o.tag_id);
			CheckBox disableChecked = checkBoxForId(disableBoxes, o.tag_id);
            
			if((enableChecked!=null) && (disableChecked!=null))
            {
				disableChecked.setChecked(true);
				enableChecked.setChecked(false);
            }
		}
	}

	/**
	 * Like the success callback, this clears the spinner and pending for every code before showing
	 * a message.
	 */
	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode why) 
	{
		postHideSpinner();
		pending = false;
		
		switch (why)
		{
			case REGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
				break;
			case UNREGISTRATION_ERROR_GENERAL:
				Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
				break;
			case REGISTRATION_ERROR_DEVICE_ID:
				Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@company.example and specify your device model and OS version.");
				break;
			default:
				break;
		}
	}

	@Override
	public void onSettingsUpdateSuccess() 
	{
		postHideSpinner();
		pending = false;
	}

	/**
	 * Undoes the last click on screen. For example, turning on A while exclusive partner B is on
	 * gives box_new {A-on, B-off} and box_old {A-off, B-on}; a failure re-checks A-off and B-on
	 * and unchecks A-on and B-off.
	 */
	@Override
	public void onSettingsUpdateError() 
	{
		postHideSpinner();		
		pending = false;
		
		Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));
		
		runOnUiThread(new Runnable(){
			public void run() 
			{
				if(box_old!=null && box_new!=null)
				{
					for(int i=0; i<box_old.length; i++)
					{
						box_old[i].setChecked(true);
					}
					
					for(int i=0; i<box_new.length; i++)
					{
						box_new[i].setChecked(false);
					}
				}
			}
		});
		
	}

    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_push_settings_team;
    }
}
