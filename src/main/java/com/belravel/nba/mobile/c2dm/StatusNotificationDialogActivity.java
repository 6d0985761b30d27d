/*
 * Handles a tap on a push or geofence notification. onCreate reads the action, message, tag and
 * push id from the intent and logs open, view and click analytics events of the kind the geofence
 * flag selects. It then routes the action: a non-empty action is parsed as a YCUrl and handed to
 * YCUrlResolver, and otherwise the app's own launch intent is started. The activity finishes at
 * the end of onCreate, so it relays the notification and does not stay open. onClick holds the
 * same routing behind the launch view and closes on the dismiss view.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class StatusNotificationDialogActivity extends Activity implements View.OnClickListener {

	/**
	 * These are the intent extra keys under which the sender puts the notification's data.
	 */
	public static final String EXTRA_ACTION = "notification dialog extra action";
	public static final String EXTRA_MESSAGE = "notification dialog extra message";
	public static final String EXTRA_PUSH_TAG = "notification dialog extra push tag";
	public static final String EXTRA_PUSH_ID = "notification dialog extra push id";
	public static final String EXTRA_FROM_GEOFENCE = "notification dialog extra from geofence";
	public static final String EXTRA_TITLE = "notification dialog extra title";

	private TextView dismiss;
	private TextView launch;

	private String action = "";
	private String tag = "";
	String message;
	private String push_id;
	/**
	 * Defaults to false and stays false when the intent carries no geofence extra.
	 */
	private boolean from_geofence = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Integrations are set up and an analytics session is opened before any of the events
		// below are registered.
		IntegrationInitializer initializer = new IntegrationInitializer();
		initializer.init(this);

		if(!AnalyticsManager.hasCurrentSession()){
			AnalyticsManager.startSession(this);
		}
		
		Intent intent = getIntent();
		getResources().getString(R.string.push_app_name);
		action = intent.getStringExtra(EXTRA_ACTION);
		tag = intent.getStringExtra(EXTRA_PUSH_TAG);
		message = intent.getStringExtra(EXTRA_MESSAGE);
		push_id = intent.getStringExtra(EXTRA_PUSH_ID);

		if(intent.hasExtra(EXTRA_FROM_GEOFENCE)){
			from_geofence = intent.getBooleanExtra(EXTRA_FROM_GEOFENCE, false);
		}
		BetterC2DMManager.NotificationUtils.getLines(message);

		setContentView(com.brooklynnets.android.R.layout.status_notification_dialog_activity);

		if(from_geofence)
			AnalyticsManager.registerGeofenceNotificationOpenedAppEvent(null, null, push_id, Config.APP_ID);
		else
			AnalyticsManager.registerPushOpenedAppEvent(null, null, push_id, Config.APP_ID);

		// A null or empty action means there is no deep link, so the app's launch screen opens
		// instead.
		if (action != null && action.length() != 0) {
			YCUrl ycurl= new YCUrl(action);
			YCUrlResolver resolver = YCUrlResolver.get();
			resolver.resolveUrl(ycurl, this);
		} else {
			startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
		}
		// Each open records both a view event and a click event, of the geofence kind or the push
		// kind.
		if(from_geofence){
			AnalyticsManager.registerGeofenceNotificationViewEvent(null, null, push_id, Config.APP_ID);
			AnalyticsManager.registerGeofenceNotificationClickEvent(null, null, push_id, Config.APP_ID);
		}
		else{	
			AnalyticsManager.registerPushViewEvent(null, null, push_id, Config.APP_ID);
			AnalyticsManager.registerPushClickEvent(null, null, push_id, Config.APP_ID);
		}

		// Adobe tracking runs only when it is enabled, and it sends the tag, the message and the
		// push id.
		if(AdobeManager.ADOBE_ENABLED) 
		{ 
			DLog.v("Adobe", "Push notification tracking"); 
			AdobeManager.trackPushOpenedAppEvent("", tag, message, "na", push_id);
		}

		// Finishing here leaves whatever screen was started above in front.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(dismiss))
			finish();
		else if (v.equals(launch)) {
			if(from_geofence)
				AnalyticsManager.registerGeofenceNotificationOpenedAppEvent(null, null, push_id, Config.APP_ID);
			else
				AnalyticsManager.registerPushOpenedAppEvent(null, null, push_id, Config.APP_ID);

			// In onClick the click event is recorded only when there is an action to follow.
			if (action != null && action.length() != 0) {
				if(from_geofence)
					AnalyticsManager.registerGeofenceNotificationClickEvent(null, null, push_id, Config.APP_ID);
				else
					AnalyticsManager.registerPushClickEvent(null, null, push_id, Config.APP_ID);
				YCUrl ycurl= new YCUrl(action);
				YCUrlResolver resolver = YCUrlResolver.get();
				resolver.resolveUrl(ycurl, this);
			} else {
				startActivity(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()));
			}
			
			if(AdobeManager.ADOBE_ENABLED) 
			{ 
				DLog.v("Adobe", "Push notification tracking"); 
				AdobeManager.trackPushOpenedAppEvent("", tag, message, "na", push_id);
			}
			
			finish();
		}
	}
}
