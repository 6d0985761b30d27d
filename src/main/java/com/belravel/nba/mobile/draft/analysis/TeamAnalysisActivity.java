/*
 * Shows one team's draft analysis: a needs text, a content text and an upper-cased title, plus an
 * optional sponsor image. The team id comes from the intent extra, or from saved state when the
 * activity is recreated. That id is handed to the loading base class as the loading id. The node
 * it returns becomes a DraftTeamData, which populate renders; a restored DraftTeamData makes
 * loadRequired report that no load is needed.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.io.FileNotFoundException;
import java.util.Locale;

public class TeamAnalysisActivity extends LandscapeEligibleLoadingActivity implements View.OnClickListener {

	/**
	 * Filled either by loadWithNode or from saved state; populate dereferences it, so it must be
	 * non-null by then.
	 */
	private DraftTeamData data;
	private boolean sponsor;
	private String sponsor_image;
	private ImageView sponsorView;
	
	//extras
	public static final String EXTRA_ID = "team analysis article extra team id";
	
	//saved data
	public static final String SAVE_INSTANCE_NEWS_DATA = "Draft Team Activity team data";
	public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Team Activity team id";
	public static final String CONFIG_CHANGE_NEWS_IMAGE  = "Draft Team Activity news image bitmap";
	
	private String teamId;
	private View shareButton;
	
	/**
	 * Static and mutable, so one value is shared by every instance; populate applies it in dip
	 * units to both text views.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14 ;
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
	
	/**
	 * Default Constructor
	 */
	public TeamAnalysisActivity() {

	}
	
	protected boolean hideTitlebarInLandscape() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The intent extra is only a first value: a saved bundle below replaces teamId, so a
		// recreated activity keeps the id it saved.
		this.teamId = getIntent().getStringExtra(EXTRA_ID);
		Node config = ConfigLoader.retrieveConfig("draft_config");
		sponsor = config.getBooleanChildWithName("Sponsor");
		sponsor_image = config.getTextForChild("SponsorImage");
		if(savedInstanceState != null){
			data = (DraftTeamData)savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			teamId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}
		// Config, data and teamId are all assigned before the base onCreate runs.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DLog.v("Calling Saving intances state for NewsActivity");
		// Data is stored only once loaded, while teamId is always stored so a reload can still
		// find the team.
		if(data != null){
			outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, data);
		}
		outState.putString(SAVE_INSTANCE_ARTICLE_ID, teamId);
	}
	
	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();
	}
	
	@Override
	protected String getLoadingId() {
		return teamId;
	}
	
	@Override
	protected void loadWithNode(Node result) {
		data = new DraftTeamData(result);
	}
	
	@Override
	protected boolean loadRequired() {
		DLog.v(data == null ? "Data is null" : "Data NOT null: articleId: " + teamId);
		// True only while no DraftTeamData exists, whether it is missing because nothing was
		// loaded or because nothing was restored.
		return data == null;
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.draft_team_analysis_activity);
		sponsorView = (ImageView)findViewById(R.id.draft_sponsor_image); 
		setDraftSponsor();
	}
	
	@Override
	protected void populate() {
		format.formatTextView(this, R.id.draft_team_needs, data.description).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_team_content, data.text).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		// The title is set only when the base class has a titlebar; Locale.US keeps upper-casing
		// independent of the device locale.
		if(titlebar!=null)setTitle(data.title.toUpperCase(Locale.US));
	}
	
	private void setDraftSponsor(){
		// Without the Sponsor flag, or when decoding returns null, the sponsor view keeps whatever
		// visibility the layout gave it.
		if(sponsor){	
			try {
				Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
				if(bm!=null){
					// Keeps the aspect ratio at full display width, using integer math: a 300x100
					// image on a 720-wide display gets 720*100/300 = 240 pixels of height.
					int scale_height = BaseConfig.DISPLAY_WIDTH*bm.getHeight()/bm.getWidth();
					Bitmap logo = Bitmap.createScaledBitmap(bm, BaseConfig.DISPLAY_WIDTH, scale_height, true);
					if(logo!=null){
						sponsorView.setImageBitmap(logo);
						sponsorView.setVisibility(View.VISIBLE);
					} 
				}
				
			} catch (FileNotFoundException e) {
				// A missing sponsor resource is only logged; the rest of the screen still loads.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return teamId;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_draft_team;
	}
	
	@Override 
	protected int getLoadingPath(){
		return R.string.LOADING_PATH_DRAFT_ANALYSIS;
	}
}
