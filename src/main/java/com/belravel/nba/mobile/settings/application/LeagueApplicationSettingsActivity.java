/*
 * Shows and stores app-wide settings: whether auto-refresh is on, the article text size and a
 * beacon opt-in, plus buttons that open the feedback, privacy policy and notification settings
 * screens. populateViews reads the saved values from one SharedPreferences file and copies the
 * refresh state into AutoupdateManager's static period. It then calls setupList and populateList,
 * which inflate one row per ApplicationSettingsRow and append the shared buttons view at the end.
 * Taps and spinner picks go through onClick, onBeaconSettingClick and the private setters. Each
 * setter updates the field, any static that other classes read, and commits the preference. Paired
 * checkboxes are kept in opposite states so that each pair acts as a single on/off choice.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity class for application settings
 */
public class LeagueApplicationSettingsActivity extends YinzMenuActivity
{

	/**
	 * Name of the SharedPreferences file that every read and write in this activity uses; the
	 * PREFERENCE_ constants below are keys inside it.
	 */
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	public static final String PREFERENCE_AUTOREFRESH_ENABLED = "Application Settings Preference Auto Refresh Enabled";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";
	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;
	/**
	 * Mirrors AutoupdateManager.AUTOUPDATE_PERIOD: 0 when refresh is off, otherwise the period set
	 * by populateViews or setAutorefreshPeriod.
	 */
	private long updatePeriod;
	private int articleTextSize = 0;

	//data
	private ArrayList<ApplicationSettingsRow> array;
	/**
	 * Filled only by getRefreshArray, so positionOfRefreshValue must not run before it.
	 */
	private ArrayList<KeyValuePair<Long>> refreshRates;
	/**
	 * Filled only by getTextSizeArray, so positionOfTextSizeValue must not run before it.
	 */
	private ArrayList<KeyValuePair<Integer>> textSizes;

	//views
	private LinearLayout listFrame;
	private View rootView, buttonsView;
	private CheckBox refreshOn, refreshOff, disabled, enabled, beaconEnabled, beaconDisabled;
	private boolean pushEnableddFromPopup = false;
	private Spinner textSizeSpinner;
	private CheckBox []box_old, box_new;

	//data
	private boolean refreshEnabled, zosServiceEnabled, pending, beaconsOptedIn;
	private boolean disabling = false;

	//intent extras
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";

	//buttons
	private ArrayList<CheckBox> disableBoxes, enableBoxes;
	private View buttonFeedback, buttonTerms, buttonStore, buttonNotifications, buttonFAQ, buttonEnvironment, buttonSupport;

	//extras
	private boolean testing = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void populateViews() {

		SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);

		// Auto-refresh defaults to on, text size to 16 ("Small") and beacons to opted out when
		// nothing is stored yet.
		refreshEnabled = prefs.getBoolean(PREFERENCE_AUTOREFRESH_ENABLED, true);

		long time = 0;
		if (refreshEnabled)
			time = AutoupdateManager.DEFAULT_PERIOD;
		// Only the enabled flag drives the period here, so a value saved under
		// PREFERENCE_AUTOREFRESH_PERIOD by setAutorefreshPeriod is not read back on this path.
		AutoupdateManager.AUTOUPDATE_PERIOD = time;
		updatePeriod = time;
		articleTextSize = prefs.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
		beaconsOptedIn = prefs.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);

		// Both lists are created empty here.
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();

		setContentView(R.layout.league_settings_activity);
		rootView = findViewById(R.id.root);

        // Inflated with no parent so it can be appended to listFrame as the last child in
        // populateList.
        buttonsView = inflate.inflate(R.layout.settings_buttons, null);
        buttonFeedback = buttonsView.findViewById(R.id.feedback_button);
        buttonFeedback.setOnClickListener(this);
        buttonTerms = buttonsView.findViewById(R.id.privacy_button);
        buttonTerms.setOnClickListener(this);
        buttonNotifications = buttonsView.findViewById(R.id.notifications_button);
        buttonNotifications.setOnClickListener(this);

        // If the package lookup throws, the version TextView is left with its layout text and the
        // error is only logged.
        String appVersion = "";
        try {
        	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	appVersion = ("Version " + pinfo.versionName);
        	if(Config.isTabletApp)
        		appVersion += " (Tablet)";
        	TextView version = (TextView) buttonsView.findViewById(R.id.app_version);
        	version.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
        }
        listFrame = (LinearLayout) findViewById(R.id.table_list_frame);

        // setupList must run first, because populateList iterates the array it builds.
        setupList();
        populateList();

        super.setTitle("APPLICATION SETTINGS");
	}

	private void setupList()
	{
		// Row order here is the on-screen order: auto-refresh first, then article text size.
		array = new ArrayList<ApplicationSettingsRow>(
		    Arrays.asList(
    				new ApplicationSettingsRow("Auto-Refresh", ApplicationSettingsRow.Type.AUTOREFRESH),
                	new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE)
    		)
        );
	}

	private void populateList()
	{
		View row;
		// Clearing first also detaches buttonsView, so adding it again at the end does not fail
		// with an existing parent.
		listFrame.removeAllViews();
		for (ApplicationSettingsRow s : array)
		{
			row = null;
			// Types with no case (NOTIFICATION_ENABLE, NOTIFICATION_SETTING) leave row null and
			// are skipped. HOME_PLAYS_LIST and ZOS_SERVICE rows are shown but get no listeners.
			switch(s.type)
			{
				case HEADER:
					row = getHeaderRow(s);
					break;
				case ARTICLE_TEXT_SIZE:
					row = getChoiceSettingRow(s);
					textSizeSpinner = (Spinner) row.findViewById(R.id.setting_spinner);

					OnItemSelectedListener spinnerListener = new OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Reads the item back from the spinner rather than using position. The
							// pair's value is the point size, for example 20 for "Large".
							KeyValuePair<Integer> pair = (KeyValuePair<Integer>) textSizeSpinner.getSelectedItem();
							DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + pair.getValue());
							setArticleTextSize(pair.getValue());
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					};
					// getTextSizeArray fills textSizes, which positionOfTextSizeValue on the next
					// line searches.
					setAdapterArray(getTextSizeArray(), textSizeSpinner);
					// The listener is attached after the initial selection, so only later changes
					// route through setArticleTextSize to be saved.
					textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
					textSizeSpinner.setOnItemSelectedListener(spinnerListener);
					break;
				case HOME_PLAYS_LIST:
					row = getChoiceSettingRow(s);
					break;
				case ZOS_SERVICE:
					row = getEnableSettingRow(s);
					break;
				case AUTOREFRESH:
					row = getEnableSettingRow(s);
					refreshOn = (CheckBox) row.findViewById(R.id.setting_enabled_checkbox);
					refreshOn.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					refreshOff = (CheckBox) row.findViewById(R.id.setting_disabled_checkbox);
					refreshOff.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					((TextView) row.findViewById(R.id.setting_label)).setText(s.header);
					// The current state is shown by checking exactly one box of the pair. onClick
					// keeps the pair opposite afterwards.
					refreshOn.setOnClickListener(this);
					refreshOn.setChecked(refreshEnabled);
					refreshOff.setChecked(!refreshEnabled);
					refreshOff.setOnClickListener(this);
					break;
				case BEACON_ENABLE:
					row = getEnableSettingRow(s);
					// The "BEACON" tag is how onClick sends these boxes to onBeaconSettingClick,
					// since beaconEnabled and beaconDisabled are not compared directly there.
					row.setTag("BEACON");

					beaconEnabled = (CheckBox) row.findViewById(R.id.setting_enabled_checkbox);
					beaconEnabled.setTag("BEACON");
					beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					if(beaconsOptedIn == true)
						beaconEnabled.setChecked(true);
					beaconDisabled = (CheckBox) row.findViewById(R.id.setting_disabled_checkbox);
					beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					beaconDisabled.setTag("BEACON");
					if(beaconsOptedIn == false)
						beaconDisabled.setChecked(true);
					beaconEnabled.setOnClickListener(this);
					beaconDisabled.setOnClickListener(this);
					break;
				default:
					break;
			}
			if (row != null)
				listFrame.addView(row);
		 }

		//add the buttons
		listFrame.addView(buttonsView);
	}

	/**
	 * Generic so the same adapter setup works for the Integer text-size pairs and the Long refresh
	 * pairs. Each item's label comes from its toString.
	 */
	private <T> void setAdapterArray(ArrayList<T> array, Spinner spinner)
	{
		ArrayAdapter<T> spinnerAdapter = new ArrayAdapter<T>(this, R.layout.settings_spinner, array);
		spinnerAdapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(spinnerAdapter);
	}


	/**
	 * Builds a new list and also stores it in textSizes, replacing any earlier list. There are
	 * five sizes in ascending order: 12, 16, 18, 20, 24.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray()
	{
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		KeyValuePair<Integer> pair = null;

		pair = new KeyValuePair<Integer>(getArticleTextSizeString(12), 12);
		textSizes.add(pair);
		pair = new KeyValuePair<Integer>(getArticleTextSizeString(16), 16);
		textSizes.add(pair);
		pair = new KeyValuePair<Integer>(getArticleTextSizeString(18), 18);
		textSizes.add(pair);
		pair = new KeyValuePair<Integer>(getArticleTextSizeString(20), 20);
		textSizes.add(pair);
		pair = new KeyValuePair<Integer>(getArticleTextSizeString(24), 24);
		textSizes.add(pair);

		return textSizes;
	}

	/**
	 * Returns the index of a stored size, for example 18 gives 2. A size not in the list, such as
	 * 14, falls back to index 0 (12, "Extra Small").
	 */
	private int positionOfTextSizeValue(int value)
	{
		for (int i = 0; i < textSizes.size(); i++)
			if (textSizes.get(i).getValue().intValue() == value)
				return i;
		return 0;
	}

	/**
	 * Builds four refresh choices and stores them in refreshRates. The labels come from
	 * getTimeString, for example 15000 gives "15 sec" and 0 gives "Off".
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray()
	{
		refreshRates = new ArrayList<KeyValuePair<Long>>();
		KeyValuePair<Long> pair = null;

		pair = new KeyValuePair<Long>(getTimeString(0), 0l);
		refreshRates.add(pair);
		pair = new KeyValuePair<Long>(getTimeString(15000), 15000l);
		refreshRates.add(pair);
		pair = new KeyValuePair<Long>(getTimeString(30000), 30000l);
		refreshRates.add(pair);
		pair = new KeyValuePair<Long>(getTimeString(60000), 60000l);
		refreshRates.add(pair);

		return refreshRates;
	}

	/**
	 * Same lookup as positionOfTextSizeValue: 30000 gives 2, and an unknown period gives 0
	 * ("Off").
	 */
	private int positionOfRefreshValue(long value)
	{
		for (int i = 0; i < refreshRates.size(); i++)
			if (refreshRates.get(i).getValue().longValue() == value)
				return i;
		return 0;
	}

	/**
	 * The three row builders differ only in layout and label id. Each inflates without a parent so
	 * that populateList can attach it.
	 */
	private View getChoiceSettingRow(ApplicationSettingsRow setting)
	{
		View ret = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(ret, R.id.setting_label, setting.header);
		return ret;
	}

	private View getEnableSettingRow(ApplicationSettingsRow setting)
	{
		View ret = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(ret, R.id.setting_label, setting.header);
		return ret;
	}

	private View getHeaderRow(ApplicationSettingsRow setting)
	{
		View ret = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(ret, R.id.table_header_row_text, setting.header);
		return ret;
	}

	/*
	 * Preference handling
	 */

	private void setAutorefreshPeriod(long period)
	{
		// Updates the field and the shared static, so the autoupdate code sees the new period
		// without rereading preferences.
		updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;

		SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod);
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}

	private void toggleAutorefresh(boolean refresh)
	{
		// On is mapped to AutoupdateManager.DEFAULT_PERIOD and off to 0, the same mapping
		// populateViews applies at load.
		refreshEnabled = refresh;

		long time = 0;
		if (refreshEnabled)
			time = AutoupdateManager.DEFAULT_PERIOD;

		AutoupdateManager.AUTOUPDATE_PERIOD = time;
		DLog.v("Setting autorefresh period to :" + AutoupdateManager.AUTOUPDATE_PERIOD);

		SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_AUTOREFRESH_ENABLED, refreshEnabled);
		editor.commit();
	}

	private void setArticleTextSize(int size)
	{
		// Updates both article fragment statics so either article screen uses the new size, then
		// saves it for the next populateViews.
		articleTextSize = size;
		ArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
        SharedPreferences prefs = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
        editor.commit();
	}

	private static final String getTimeString(long millis)
	{
		// Integer division truncates at each step. For example 90000 ms gives 90 s and then "1
		// min", 7200000 ms gives "2 hours", and anything under 1000 ms gives "Off".
		long seconds = millis/1000;
		if (seconds == 0)
			return "Off";
		if (seconds == 1)
			return "1 sec";
		if (seconds < 60)
			return seconds + " sec";

		long minutes = seconds/60;
		if (minutes == 1)
			return "1 min";
		if (minutes < 60)
			return minutes + " min";

		long h = minutes/60;
		if (h == 1)
			return "1 hour";
		else
			return h + " hours";

	}

	public void onBeaconSettingClick(View v)
	{
		// Any view other than beaconEnabled counts as the disable choice. Both boxes are set
		// explicitly so the pair stays mutually exclusive, and the choice is committed at once.
		if(v.equals(beaconEnabled))
		{
			beaconDisabled.setChecked(false);
			beaconEnabled.setChecked(true);
			beaconsOptedIn = true;

			//save it in the shared prefs
			SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		    SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
			editor.commit();
		}
		else
		{
			beaconDisabled.setChecked(true);
			beaconEnabled.setChecked(false);
			beaconsOptedIn = false;

			//save it in the shared prefs
			SharedPreferences settings = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		    SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
			editor.commit();
		}

	}

	//tapping on views
	@Override
	public void onClick(View v) {


		if (v.equals(buttonFeedback))
		{
			startActivity(new Intent(this, FeedbackActivity.class));
		}
		else if (v.equals(buttonTerms))
		{
            // With no privacy URL, the built-in PrivacyPolicyActivity opens instead of the web
            // page.
            if (ApplicationSettingsActivity.PRIVACY_URL != null) {
    			//open the WebActivity
                Intent i = new Intent(this, WebActivity.class);
                // These string keys must match what WebActivity reads; the major analytics
                // resource tags the page view as privacy.
                i.putExtra("Web activity extra title", "PRIVACY POLICY");
                i.putExtra("Web activity extra url", ApplicationSettingsActivity.PRIVACY_URL);
                i.putExtra("Web Activity extra overview mode", true);
                i.putExtra("Web Activity extra wide viewport", true);

                // analytics
                i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
                i.putExtra("Web activity extra analytics minor res", "");

                startActivity(i);
            } else {
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
            }
		}
		//push notification settings
		else if (v.equals(buttonNotifications))
		{
			startActivity(new Intent(this, NotificationSettingsActivity.class));
		}

		else if ((v.equals(refreshOn)))
		{
			// Acts only on a real change, so a tap on the already-selected option writes nothing
			// and leaves AutoupdateManager untouched.
			if (refreshEnabled == false)
			{
				refreshOn.setChecked(true);
				refreshOff.setChecked(false);
				toggleAutorefresh(true);
			}
		}

		else if ((v.equals(refreshOff)))
		{
			if (refreshEnabled == true)
			{
				refreshOn.setChecked(false);
				refreshOff.setChecked(true);
				toggleAutorefresh(false);
			}
		}

		  else if(v.getTag() != null && "BEACON".equals(v.getTag()))
		  {
			  onBeaconSettingClick(v);
			  return;
		  }

	}

	/**
	 * Maps the five point sizes from getTextSizeArray to labels. Any other size gives an empty
	 * label.
	 */
	private static String getArticleTextSizeString(int size)
	{
		switch(size)
		{
			case 12:
				return "Extra Small";
			case 16:
				return "Small";
			case 18:
				return "Medium";
			case 20:
				return "Large";
			case 24:
				return "Extra Large";
			default:
				return "";
		}
	}


	/**
	 * Describes one settings row: header is the label text, type selects how populateList builds
	 * it, and tag is set only for notification rows.
	 */
	public static class ApplicationSettingsRow
	{
		public String header;
		public String value;

		public Type type;
		public NotificationTag tag;

		public enum Type
		{
			HEADER,
			ARTICLE_TEXT_SIZE,
			AUTOREFRESH,
			HOME_PLAYS_LIST,
			ZOS_SERVICE,
			NOTIFICATION_ENABLE, // enable all push notifications
			NOTIFICATION_SETTING, //enable individual push notifications
			BEACON_ENABLE
		}

		/**
		 * A header-only row defaults to Type.HEADER, which populateList renders with the table
		 * header layout.
		 */
		public ApplicationSettingsRow(String header)
		{
			this.header = header;
			type = Type.HEADER;
		}

		public ApplicationSettingsRow(String header, Type type)
		{
			this.header = header;
			this.type = type;
		}

		/**
		 * Takes the label from the tag's description and marks the row NOTIFICATION_SETTING, a
		 * type populateList builds no view for.
		 */
		public ApplicationSettingsRow(NotificationTag tag)
		{
			header = tag.description;
			this.tag = tag;
			type = Type.NOTIFICATION_SETTING;
		}
	}

	/**
	 * Returns the string resource that names this screen for analytics.
	 */
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
	}

}
