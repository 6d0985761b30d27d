/*
 * Collects a problem report (issue, optional subissue, section, row, seat, comments and any
 * checkboxes the config defines) and submits it either as an XML POST or by opening an SMS compose
 * screen. onCreate starts loading the issue list, then loads the config: from a URL on a worker
 * thread, or from the bundled config right away. parseConfig stores the settings and builds the
 * form on the UI thread. The chosen issue travels through the static ISSUE and SUBISSUE fields,
 * which IssuePickActivity writes before returning, and onResume redraws the label from them. send
 * checks the form, then either builds the SMS intent or starts sendSync on a new thread, which
 * passes its result back to the UI thread.
 */
package com.belravel.nba.mobile.reporting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

/*
 *  PROBLEM REPORTING ACTIVITY
 *  The class either generates a HTTP POST request to the configured
 *  server (by default at /Notify/Index), or opens up the SMS
 *  messaging screen if the config has requested text message reporting
 */

public class NotificationActivity extends LandscapeEligibleActivity implements View.OnClickListener {
	
	/**
	 * It's specifiable in the config whether reports should be submitted through SMS or a POST request
	 * It's also configurable in the config where POST reports should be sent
	 */
	public static boolean TEXT_REPORTING = false;
	
	/**
	 * Path added to the venue base URL string resource when the config gives no EmailURL.
	 */
	private static final String URL = "/Notify/Index";
    
    /**
     * Static so IssuePickActivity can store the choice and this activity can read it on resume; an
     * empty string means nothing is chosen, and both fields are cleared after a successful send.
     */
    public static String ISSUE = "";
	public static String SUBISSUE = "";
	/**
	 * Set from SMSNumber and SMSPrefix in the config and used only by the SMS path of send, as the
	 * recipient and as the first word of the message body.
	 */
	public static String TEXT_NUMBER;
	public static String TEXT_KEYWORD;
	
	private String title;
	
	private String config_url;
    
	/**
	 * Intent extra keys read in onCreate: a config URL, the analytics major and minor names, and a
	 * title.
	 */
	public static final String EXTRA_CONFIG_URL = "problem reporting config url";
	public static final String EXTRA_RES_MAJOR = "problem reporting activity resource major";
	public static final String EXTRA_RES_MINOR = "problem reporting activity resource minor";
	public static final String EXTRA_TITLE = "problem reporting activity title";
	

	//Disables the ability to pick a subissue for the issue
	private boolean subissues_disabled;
	//Do not provide a picker, free form input.
	private boolean no_picker;
	//Some custom instructions from the config
	private String instructions;
	
	/**
	 * Maps each config checkbox to its current state. Checkbox doesn't override equals or
	 * hashCode, so keys match by identity. Stays null when the config has no Checkboxes element.
	 */
	private HashMap<Checkbox, Boolean> checkboxes;
	private ViewGroup checkboxFrame;
	
	private String server_url;
	private String analyticsResMajor, analyticsResMinor;
	
	/**
	 * Set from SendMac in the config; when true, the Wi-Fi MAC address is added to the POST body.
	 */
	private boolean sendMac = false;
	
	private View button_issue;
	private View button_send;
	
	private TextView label_issue;

	private EditText input_comments;
	private EditText input_seat;
	private EditText input_row;
	private EditText input_section;
	private Button button_section;
	
	/**
	 * True from the moment the form passes its checks until endSend runs; onClick ignores Submit
	 * in that time, so a report is not posted twice.
	 */
	private boolean sending;
	
	/**
	 * Text colours for the issue label: color_default when an issue is chosen, color_hint for the
	 * placeholder.
	 */
	int color_default;
	int color_hint;
	
	/**
	 * Empty defaults let the analytics getters return a string even when the intent carries no
	 * matching extras.
	 */
	public NotificationActivity() {
		this.analyticsResMajor = "";
		this.analyticsResMinor = "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		config_url = intent.getStringExtra(EXTRA_CONFIG_URL);
		
		// Without the extra, the major analytics name falls back to the feedback string resource,
		// while the minor name keeps its empty default.
		if (intent.hasExtra(EXTRA_RES_MAJOR))
		{
			this.analyticsResMajor = intent.getStringExtra(EXTRA_RES_MAJOR);
		}
		else
		{
			this.analyticsResMajor = getResources().getString(R.string.analytics_res_major_feedback);
		}
		
		if (intent.hasExtra(EXTRA_RES_MINOR))
		{
			this.analyticsResMinor = intent.getStringExtra(EXTRA_RES_MINOR);
		}
		
		if (intent.hasExtra(EXTRA_TITLE))
		{
			this.title = intent.getStringExtra(EXTRA_TITLE);
		}
		
		DLog.v("CONFIG URL: " + config_url);
		
		// Starts loading the bundled issue list in the background; a config with an Issues element
		// replaces that list later in parseConfig.
		NotificationIssues.loadIssues(this);
		Resources res = getResources();
		color_default = res.getColor(com.freewheel.ads.R.color.text_38);
		color_hint = res.getColor(com.freewheel.ads.R.color.text_aa);
		sending = false;
		super.onCreate(savedInstanceState);
		// The spinner stays up until populate has built the form.
		showSpinner();
		loadConfig();
	}
	
	private void loadConfig() {
		// A remote config is fetched on a worker thread because it needs network access, while the
		// bundled config is read and parsed here on the UI thread.
		if (config_url != null) {
			new Thread() {
				@Override
				public void run() {
					loadConfigSync(config_url);
				}
			}.start();
		}
		else {
			Node node = ConfigLoader.retrieveConfig( "problem_reporting_config" );
			parseConfig(node);
		}
	}
	
	private void loadConfigSync(String config_url) {
		// Fetches the config with a GET request and blocks until the response arrives, so this
		// must stay off the UI thread.
		Connection connection = ConnectionFactory.getConnection(config_url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
		if (connection.successfulResponse()) {
			DLog.v("Data is valid");
			Node nodes = NodeFactory.nodeFromBytes(connection.data);
			parseConfig(nodes);
		}
		else {
			DLog.v("Data INVALID");
			// After a failed response an empty Node is parsed, so the form is still built and the
			// spinner hidden, using whatever an empty Node yields for each setting.
			parseConfig(new Node());
		}
	}
	
	/**
	 * Can run on the worker thread or on the UI thread. It only stores values; all view work is
	 * posted through runOnUiThread at the end, which runs at once when already on the UI thread.
	 * Title is assigned every time, replacing any EXTRA_TITLE value.
	 */
	private void parseConfig(Node nodes) {
		title = nodes.getTextForChild("Title");
		
		subissues_disabled = nodes.getBooleanChildWithName("SubissuesDisabled");
		no_picker = nodes.getBooleanChildWithName("NoPicker");
		instructions = nodes.getTextForChild("PageDescription");
		if (nodes.hasChildWithName("Checkboxes")) {
			// The map's capacity is set from the number of Checkbox children, and every checkbox
			// starts unchecked.
			checkboxes = new HashMap<Checkbox, Boolean>(nodes.getChildWithName("Checkboxes").countChildrenWithName("Checkbox"));
			for (Node checkbox : nodes.getChildWithName("Checkboxes").getChildrenWithName("Checkbox")) {
				checkboxes.put(new Checkbox(checkbox), false);
			}
		}
		
		// Type, SMSNumber, SMSPrefix, SendMac and EmailURL are applied only when present; the
		// static fields otherwise keep values from earlier configs.
		if (nodes.hasChildWithName("Type")) {
			// The config field *Type* set to "SMS" means problem reports
			// should be submitted by the user through text message
			TEXT_REPORTING = nodes.getTextForChild("Type").equals("SMS");
		}
		
		if (nodes.hasChildWithName("SMSNumber")) {
			// The config contains separate SMS recipient number and prefix codes
			TEXT_NUMBER = nodes.getTextForChild("SMSNumber");
		}
		
		if (nodes.hasChildWithName("SMSPrefix")) {
			// The config contains separate SMS recipient number and prefix codes
			TEXT_KEYWORD = nodes.getTextForChild("SMSPrefix");
		}

		// Replaces the issue lists with the ones in the config's Issues element.
		if(nodes.hasChildWithName("Issues")) {
			NotificationIssues.loadIssues(nodes.getChildWithName("Issues"));
		}
		
		if (nodes.hasChildWithName("SendMac")) {
			sendMac = nodes.getBooleanChildWithName("SendMac");
		}
		
		if (nodes.hasChildWithName("EmailURL")) {
			server_url = nodes.getTextForChild("EmailURL");
		}
		
		// populateTitlebar and populate create and change views, so they are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateTitlebar();
				populate();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the issue label each time the activity comes back, which is how a choice made in
		// IssuePickActivity shows up here.
		setIssueButton();
	}
	
    @Override
    public void onClick(View v) {
    	if (v.equals(button_issue)) {
    		Intent intent = new Intent(this, IssuePickActivity.class);
    		// The picker is told whether subissues are disabled, so it can return as soon as a
    		// top-level issue is chosen.
    		intent.putExtra(IssuePickActivity.EXTRA_SUBISSUES_DISABLED, subissues_disabled);
    		super.startActivity(intent);
    	}
    	else if (v.equals(button_send)) {
    		if (sending)
    			return;
    		send();
    	}
    	else if (v.equals(button_section)) {
    		selectSection();
    	}
    }
    

	/**
	 * Change the UI based on the xml file
	 */
    @Override
    protected void populateTitlebar() {
    	super.populateTitlebar();
    	// Falls back to REPORT A PROBLEM when the config and extras give no title. The Submit
    	// button is kept as button_send so onClick can recognise it.
    	setTitle(title != null && title.length() > 0 ? title : "REPORT A PROBLEM");
		
		button_send = titlebar.setRightTextButton("Submit", R.layout.view_button_titlebar_wide, R.id.button_titlebar_text, NotificationActivity.this, BaseConfig.RESOURCE_VERSION);
		button_send.setOnClickListener(this);
    }

    
    private void populate() {
    	setContentView(R.layout.notification_activity);
    	// Shows the config's PageDescription, or the default instruction string resource when that
    	// is empty.
    	String text = instructions.length() > 0 ? instructions : getResources().getString(R.string.notification_instruction_custom);
    	TextView textTextView = (TextView) findViewById(R.id.notification_activity_custom);
    	textTextView.setText(text);
   

		input_comments = (EditText) findViewById(R.id.notification_activity_input_comments);
		input_seat = (EditText) findViewById(R.id.notification_activity_input_seat);
		input_row = (EditText) findViewById(R.id.notification_activity_input_row);
		input_section = (EditText) findViewById(R.id.notification_activity_input_section);
		
		label_issue = (TextView) findViewById(R.id.notification_activity_label_issue);
		
    	button_issue = findViewById(R.id.notification_activity_button_issue);
        button_issue.setOnClickListener(this);
        
        button_section = (Button) findViewById(R.id.notification_activity_button_section);
        button_section.setOnClickListener(this);
        // With NoPicker, the section picker button is hidden and the section is typed by hand.
        button_section.setVisibility(no_picker ? View.GONE : View.VISIBLE);
        
        checkboxFrame = ((LinearLayout) findViewById(R.id.notification_activity_checkbox_frame));
        // One row is inflated for each config checkbox; rows appear in HashMap iteration order,
        // not in config order.
        if (checkboxes != null) {
	        for (final Checkbox checkbox : checkboxes.keySet()) {
	        	
	        	
	        	View row = LayoutInflater.from(this).inflate(R.layout.notification_activity_checkbox_row, checkboxFrame, false);
	        	((TextView) row.findViewById(R.id.checkbox_description)).setText(checkbox.getDescription());
	        	
	        	(   (CheckBox) row.findViewById(com.facebook.R.id.checkbox) ).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        		@Override
	        		public void onCheckedChanged(CompoundButton buttonView,
	        				boolean isChecked) {
	        			// Both the Checkbox object and its map value are updated; sendSync reads
	        			// the object's flag.
	        			checkbox.setChecked(isChecked);
	        			checkboxes.put(checkbox, isChecked);
	        		}
	        	});
	        	
	        	checkboxFrame.addView(row);
	        }
        }
        
    	// Ends the spinner shown in onCreate, which comes after the form is built.
    	hideSpinner();
    }
    
    private void send() {
    	// Checks in this order: an issue is chosen; a subissue is chosen when subissues are
    	// enabled and the issue has any; the section has at least three characters. The first
    	// failed check shows a popup and nothing is sent.
    	if (TextUtils.isEmpty(ISSUE)) {
    		Popup.popup(this, "Select an issue","Please select an issue type.");
    		return;
    	}
    	if(!subissues_disabled) {
	    	if(TextUtils.isEmpty(SUBISSUE) && NotificationIssues.subissues.get(ISSUE).size() > 0) {
	    		Popup.popup(this, "Select an issue","Please select an issue type.");
	    		return;
	    	}
    	}

      	
    	String comments = input_comments.getText().toString();
    	String seat = input_seat.getText().toString();
    	String row = input_row.getText().toString();
    	String section = input_section.getText().toString();
    	
    	// Only the length is checked: "12" is rejected, while "101" or the picker's "Section 101"
    	// passes.
    	if (section.length() < 3) {
    		Popup.popup(this, "Enter your section", "Please enter your three digit section or suite number.");
    		return;
    	}
    	
    	// The send is marked as in progress before either branch, so repeated taps are ignored.
    	sending = true;
		postShowSpinner();
    	
    	//For demo purposes
    	if (Config.CANNED) {
    		// In canned mode the network and analytics are skipped and success is reported
    		// directly.
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    		    	onSendSuccess();
    			}
    		});
    		return;
    	}
    	
        String resMinorSubmit = getResources().getString(R.string.analytics_event_minor_feedback_submit);
    	// The analytics request key is kept so sendSync can close the request with its outcome.
    	analyticsKeyRequest = AnalyticsManager.startRequest(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), resMinorSubmit);
		
    	if(TEXT_REPORTING){
    		String body = "";
    		// With keyword FIX, issue Spill, subissue Drink, section 101, row 5, seat 3 and
    		// comment Wet, the body is "FIX Issue: Spill: Drink; 101, Row 5, Seat 3, Wet"; the
    		// Row/Seat part is left out only when both are empty.
    		body = TEXT_KEYWORD + " Issue: " + ISSUE + (subissues_disabled ? "" : ": "+SUBISSUE) + "; " + section + ", " + ((row.length() > 0 || seat.length() > 0) ? "Row " + row + ", Seat " + seat + ", " : "") + comments;
    		
    		DLog.v("Section: " + section);
            DLog.v("Row: " + row);
            DLog.v("Seat: " + seat);
            
    		DLog.v("Comments: " + comments);
    		
    		// An smsto: URI with the configured number opens a message compose screen, prefilled
    		// through the sms_body extra.
    		Uri uri = Uri.parse("smsto:" + TEXT_NUMBER);
    		Intent textIntent;
    		textIntent = new Intent(Intent.ACTION_SENDTO, uri);
    		textIntent.putExtra("sms_body", body);

    		NavigationManager.replaceTopActivity(this, textIntent);
    	}
    	else{
    		// The POST runs off the UI thread; sendSync posts its result back to it.
    		new Thread() {
    			@Override
    			public void run() {
    				sendSync();
    			}
    		}.start();
    	}
    }
    
    /**
     * Builds a Report XML node from the form fields, the static issue choice, the checkbox states
     * and, if enabled, the MAC address, then POSTs it and hands the outcome to onSendSuccess or
     * onSendFailure on the UI thread.
     */
    private void sendSync() {
    	String comments = input_comments.getText().toString();
    	String seat = input_seat.getText().toString();
    	String row = input_row.getText().toString();
    	String section = input_section.getText().toString();
    	
		Node infoNode = new Node("Report");
		infoNode.addChild(new Node("Venue", getResources().getString(R.string.app_id)));
		infoNode.addChild(new Node("Comment", comments));
		infoNode.addChild( new Node("Section", section));
		infoNode.addChild(new Node("Row", row));
		infoNode.addChild(new Node("Seat", seat));
		infoNode.addChild(new Node("Issue", ISSUE));
		infoNode.addChild(new Node("Subissue", SUBISSUE));
		
		if (checkboxes != null) {
			for (Checkbox checkbox : checkboxes.keySet()) {
				// Each checkbox becomes a child element named by its ServerNode attribute, with
				// the text true or false.
				infoNode.addChild( new Node(checkbox.getServerNode(), String.valueOf(checkbox.isChecked())) );
			}
		}
		
		if (sendMac) {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			String address = info.getMacAddress();
			// A null MAC address is sent as an empty element.
			infoNode.addChild( new Node("MAC", address == null ? "" : address) );
		}
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type","text/xml");
		// Content-Length counts the bytes of the serialised XML in the platform default charset,
		// the same bytes sent as the body below.
		headers.put("Content-Length", String.valueOf(infoNode.toNetworkString().getBytes().length));
		
		// The default URL is stored in server_url, so later sends reuse it.
		if (TextUtils.isEmpty(server_url)) {
			server_url = getResources().getString(R.string.venue_base_url) + URL;
		}
		DLog.v(server_url);
		Connection connection = ConnectionFactory.getConnection(server_url, ConnectionFactory.RequestMethod.POST, infoNode.toNetworkString().getBytes(), headers, null, true, false, false);
		// Only status 200 counts as success; any other code, such as 201 or 500, takes the failure
		// path and is reported to analytics.
		if (connection.code == 200)
		{
			// Successful response code for a post
			
	        AnalyticsManager.endRequest(analyticsKeyRequest);
	        
		    runOnUiThread(new Runnable() {
		    	@Override
		    	public void run() {
		    		onSendSuccess();
		    	}
		    });
		}
		else
		{
	        // End the request
	        AnalyticsManager.errorRequest(analyticsKeyRequest, connection.code);
	        
	        //Failed post for whatever reason
		    final int code = connection.code;
		    runOnUiThread(new Runnable() {
		    	@Override
		    	public void run() {
		    		onSendFailure();
		    	}
		    });
		}
    }
    
    /**
     * Clears the comments and the static issue choice but keeps the section, row and seat for the
     * next report.
     */
    private void onSendSuccess() {
    	Popup.popup(this, "Notification sent", "Thank you for reporting this issue.");
    	endSend();
    	input_comments.setText("");
		SUBISSUE = "";
		ISSUE = "";
    	setIssueButton();
    }
    
    /**
     * Shows the shared server error popup; the form is left as it is so the user can submit again.
     */
    private void onSendFailure() {
    	Popup.serverError(this);
    	endSend();
    }
    
    /**
     * Hides the spinner and lets the Submit button work again.
     */
    private void endSend() {
		postHideSpinner();
		sending = false;
    }
    
    private void setIssueButton() {
    	// label_issue stays null until populate runs, which can come after onResume when the
    	// config is loaded from a URL.
    	if ( label_issue == null)
    		return;
		if (ISSUE.length() == 0) {
			label_issue.setTextColor(color_hint);
			label_issue.setText("NONE SELECTED");
		}
		else {
			label_issue.setTextColor(color_default);
			// For example, issue Spill with subissue Drink shows "Spill / Drink", and with no
			// subissue only "Spill".
			label_issue.setText( ISSUE + (SUBISSUE.length() == 0 ? "" : " / " + SUBISSUE) );
		}
    }
    
    private void selectSection() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	final SectionPicker picker = new SectionPicker(this);
    	builder.setView(picker);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Any picker type other than Section is treated as a suite.
    			SeatingLocation location = seatingLocationFromSection(picker.getType().equals("Section"), picker.getSection());
    			updateSectionOrSuite(location);
    		}
    	});
    	builder.setNegativeButton("Cancel", null);
    	builder.create().show();
    }
    
    private SeatingLocation seatingLocationFromSection(boolean isSection, String section) {
    	SeatingLocation location = new SeatingLocation();
    	location.is_suite =  ! isSection;
    	location.name = section;
    	DLog.v("Calling seatingLocationFromSection(): isSection: " + isSection + ": section: " + section);
    	return location;
    }
    
    private void updateSectionOrSuite(SeatingLocation location) {
    	String text_prefix = location.is_suite ? "Suite" : "Section";
    	// Writes for example "Suite 12" or "Section 101" into the editable section field, which
    	// send then checks only by length.
    	input_section.setText( text_prefix + " " + location.name );
    }
    
    @Override
    public String getAnalyticsMinorString(){
    	return analyticsResMinor;
    }
    
    @Override
    protected HashMap<String, String> getAdobeExtraVars(){
    	String resMajorNotify = getResources().getString(R.string.analytics_res_major_notify);
    	
    	// The notify page keeps the superclass variables unchanged. Other pages add page_id, page
    	// type and the title, creating the map if the superclass returns none.
    	if (this.analyticsResMajor.equals(resMajorNotify))
    	{
    		return super.getAdobeExtraVars();
    	}
    	else
    	{
    		HashMap<String, String> extra_vars = super.getAdobeExtraVars();

    		if (extra_vars == null)
    		{
    			extra_vars = new HashMap<String,String>();
    		}
    		
    		extra_vars.put("page_id", this.analyticsResMajor);
    		extra_vars.put("page_type", "dynamic");
    		extra_vars.put("dynamic_type", "feedback and problem reporting");
    		extra_vars.put("page_name_friendly", title);
    		return extra_vars;
    	}
    }

	//Override to define the major string used for each level of the taxonomy
    @Override
	public String getAnalyticsMajorString(){
	    return "NOTIF";
	}
	
    @Override
    protected boolean hideTitlebarInLandscape(){
    	return false;
    }
    
    

	//Convenience class for a checkbox defined in the config
    private class Checkbox {
    	private String description;
    	private String serverNode;
    	private boolean isChecked;
    	public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getServerNode() {
			return serverNode;
		}
		public void setServerNode(String serverNode) {
			this.serverNode = serverNode;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		public Checkbox() {
			
		}
		
		/**
		 * Reads the Description and ServerNode attributes of a Checkbox config element; the
		 * checkbox starts unchecked.
		 */
		public Checkbox(Node xmlNode) {
			description = xmlNode.getAttributeWithName("Description");
			serverNode = xmlNode.getAttributeWithName("ServerNode");
			isChecked = false;
		}
    }
}
