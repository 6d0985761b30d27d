/*
 * Shows one draft pick's analysis, player details, team logo, average rating and an optional
 * sponsor banner, and lets the user submit a one-to-five star rating once per pick. The
 * LoadingActivity overrides split the work: onCreate prepares the pick id and rated state,
 * populateViews inflates and wires the layout, loadWithNode turns the fetched node into
 * PickDetailData, and populate fills the views from that data. Picks already rated are kept in a
 * private SharedPreferences string of Pick elements, which is read at creation and extended after
 * each successful submit. The rating POST runs on a plain background thread and hands its outcome
 * back to the UI thread. Each sharing path registers an analytics event before it starts its
 * intent or dialog.
 */
package com.belravel.nba.mobile.draft.analysis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PickAnalysisActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker
{
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate, so a recreated activity
	 * keeps its loaded data and pick id.
	 */
	public static final String SAVE_INSTANCE_NEWS_DATA  = "Draft Pick Activity pick data";
	public static final String SAVE_INSTANCE_ARTICLE_ID = "Draft Pick Activity pick id";
	/**
	 * Intent extra that carries the pick id; onCreate reads it first, and a saved id from a
	 * restored state replaces it.
	 */
	public static final String EXTRA_ID = "pick analysis article extra pick id";
	
	public final static String PREFERENCE_ARTICLE_TEXT_SIZE = "Application settings preference article text size";
	public final static String PREFS_FILE_NAME = "pick analysis activity preferences";
	/**
	 * SharedPreferences key whose value is an XML string such as
	 * <RatedPicks><Pick>id:rating</Pick></RatedPicks>, with one Pick element per rated pick.
	 */
	public final static String PREF_RATED_IDS = "pickanalysis activity preference draft pick ids";
	
	public static final String CONFIG_CHANGE_NEWS_IMAGE = "Draft Pick Activity pick image bitmap";
	public static final int DEFAULT_ARTICLE_TEXT_SIZE = 14;
	/**
	 * Static and shared by every instance; it starts at -1, this class never assigns it, and
	 * populate passes it as the dip size for the name, description and analysis text.
	 */
	public static int ARTICLE_TEXT_SIZE = -1;
	
	
	private View rootView;
	private View playerInfo;
	private LinearLayout ratingView;
	private View rateWidget;
	private View rate1, rate2, rate3, rate4, rate5, rateButton;
	/**
	 * User's own rating; it is replaced by the stored value when the pick was rated before, set to
	 * three stars when rating starts, and changed by each star tap.
	 */
	private Rating.Stars rating = Rating.Stars.STARS_0_0;
	private ImageView logoView, sponsorView;
	private String pickId;
	private PickDetailData data = null;
	/**
	 * Pick elements parsed from the preference string by loadRatedPicks; hasBeenRated searches
	 * them for the current pick id.
	 */
	private ArrayList<Node>ratedIds;
	/**
	 * True once this pick has a stored or successfully sent rating; it hides the rate button and
	 * keeps the star listeners unset.
	 */
	private boolean rated = false;
	/**
	 * True after the rate button has been tapped once or after any star tap, so the next rate
	 * button tap submits instead of starting the rating.
	 */
	private boolean is_rating = false;
	/**
	 * Set while a rating request is in flight, from sendRating until endSend.
	 */
	private boolean sending = false;
	
	/**
	 * Request code that onActivityResult matches to count a submitted tweet.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private View shareButton;
	
	/**
	 * Raw preference string kept in memory so addRatedPick can splice a new Pick element in
	 * without reading the preference again.
	 */
	private String rated_id_string;
	
	private boolean sponsor;
	private String sponsor_image;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        // Intent value first; a restored state below takes precedence over it.
        pickId = getIntent().getStringExtra(EXTRA_ID);
   
    	// Sponsor flag and image URI come from the draft_config node and are used later by
    	// setDraftSponsor.
    	Node configNode = ConfigLoader.retrieveConfig("draft_config");
    	sponsor = configNode.getBooleanChildWithName("Sponsor");
		sponsor_image = configNode.getTextForChild("SponsorImage");    	
        
    	// Restoring data here lets loadRequired return false, so a recreated activity shows the
    	// saved pick without fetching it again.
    	if (savedInstanceState!=null)
		{
			data = (PickDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_NEWS_DATA);
			pickId = savedInstanceState.getString(SAVE_INSTANCE_ARTICLE_ID);
		}
        
        // The rated picks must be parsed before hasBeenRated scans them, and both run before
        // super.onCreate so that anything the base class calls during it already sees pickId, data
        // and rated set.
        loadRatedPicks();
        
        rated = this.hasBeenRated(ratedIds,pickId);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
	{
		DLog.v("Calling Saving intances state for NewsActivity");
        // Data is stored only once it has been loaded; the pick id is always stored so a later
        // load can still find the pick.
        if(data != null)
        	outState.putSerializable(SAVE_INSTANCE_NEWS_DATA, data);
        
        outState.putString(SAVE_INSTANCE_ARTICLE_ID, pickId);
    }
   
    @Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// The share icon goes in the titlebar's right slot, and onClick checks the returned view
		// to start a share.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share)); 
	}
	
    @Override
	protected String getLoadingId() 
	{
		// Loading id and path together pick the node that the base class passes to loadWithNode.
		return pickId;
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_DRAFT_PICK;
	}
	
	@Override
	protected void loadWithNode(Node node) 
	{
		data = new PickDetailData(node);
	}

	@Override
	protected boolean loadRequired() 
	{
		// A fetch is needed only when no PickDetailData exists yet, for example on first start but
		// not after restore from saved state.
		DLog.v((data == null) ? "Data is null" : "Data NOT null: articleId: " + pickId);
		return data == null;
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_draft_player;
	}
	
	@Override
	public String getAnalyticsMinorString() 
	{
		return pickId;
	}	
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.draft_pick_analysis_activity);

		rootView = findViewById(R.id.root);
		// Root and rating summary stay invisible until populate has filled them, so empty fields
		// are never shown.
		rootView.setVisibility(View.INVISIBLE);

		sponsorView = (ImageView) findViewById(R.id.draft_sponsor_image);
		
		this.logoView = (ImageView)rootView.findViewById(R.id.draft_player_team_logo);
		playerInfo = findViewById(R.id.draft_player_info);
		
		ratingView = (LinearLayout) findViewById(R.id.draft_pick_rating);
		ratingView.setVisibility(View.INVISIBLE);
		
		rateWidget = findViewById(R.id.draft_pick_rating_widget);
		rate1 = rateWidget.findViewById(R.id.draft_player_row_dot_user_1);
		rate2 = rateWidget.findViewById(R.id.draft_player_row_dot_user_2);
		rate3 = rateWidget.findViewById(R.id.draft_player_row_dot_user_3);
		rate4 = rateWidget.findViewById(R.id.draft_player_row_dot_user_4);
		rate5 = rateWidget.findViewById(R.id.draft_player_row_dot_user_5);
		rateButton = rateWidget.findViewById(R.id.draft_player_rate_button);
		rateButton.setOnClickListener(this);
		
		// Hidden until populate reads data.rating.show, which decides whether the widget appears
		// at all.
		rateWidget.setVisibility(View.GONE);
		
		// Star listeners are attached only for an unrated pick, so a rated pick's stars cannot
		// change the rating.
		if (rated==false)
		{
			rate1.setOnClickListener(this);
			rate2.setOnClickListener(this);
			rate3.setOnClickListener(this);
			rate4.setOnClickListener(this);
			rate5.setOnClickListener(this);
		}
		// Stars stay enabled for an unrated pick, so a star tap alone sets is_rating and the next
		// rate button tap submits.
		this.enableRating(rated==false);
		
		if (rated == true)
		{
			// Shows the stored rating that hasBeenRated put into the rating field.
			this.setUserStars(rating);
		}
		setDraftSponsor();
	}
	
    private void setDraftSponsor()
	{
		// The banner stays in its layout state unless the config flag is on and the image decodes.
		if (sponsor)
		{
			try 
			{
				// The sponsor value is opened as a content URI; a missing file is caught and
				// printed, leaving the banner unchanged.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
				
				// Scale the image and display it
				if (bitmap != null) 
				{
					int imageHeight = bitmap.getHeight();
					int imageWidth = bitmap.getWidth();
					int finalWidth = BaseConfig.DISPLAY_WIDTH;
					// Height keeps the aspect ratio at full display width; a 600 by 200 image on a
					// 1080 wide display becomes 1080 by 360.
					int finalHeight = (finalWidth*imageHeight)/imageWidth;
					Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
					if (finalBitmap != null)
					{
						sponsorView.setImageBitmap(finalBitmap);
						sponsorView.setVisibility(View.VISIBLE);
					}
				}
					
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}				
		}			
	}
    
	@Override
	protected void populate() 
	{
		format.formatTextView(this, R.id.draft_player_name, data.name.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		format.formatTextView(this, R.id.draft_player_description, data.description.toUpperCase(Locale.US)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		// The analysis is formatted through the overload with the extra true flag, unlike the name
		// and description, which are uppercased first.
		format.formatTextView(this, R.id.draft_player_analysis, data.analysis, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
		
		// With no analysis text its header is removed as well, so no empty section is left.
		if(data.analysis == null || "".equals(data.analysis))
		{
			findViewById(R.id.draft_player_analysis_header).setVisibility(View.GONE);
		}
		
		format.formatTextView(playerInfo, R.id.college, data.college);
		format.formatTextView(playerInfo, R.id.height, data.height);
		format.formatTextView(playerInfo, R.id.weight, data.weight);
		
		
		// The light background logo for the team tricode is taken from the cache when present,
		// otherwise fetched and set in the listener once it arrives.
		String url = LogoFactory.logoUrl(data.team.tricode, LogoFactory.BackgroundType.LIGHT);
		
		if (ImageCache.containsImageForUrl(url))
		{
			logoView.setImageBitmap(ImageCache.cachedImageForUrl(url));
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, url, new ImageCache.ImageCacheListener() 
			{
				@Override
				public void onImageRetreived(String url, Bitmap bitmap, Object source) 
				{
					logoView.setImageBitmap(bitmap);
				}
			}, null);
		}
		
		
		// The title is set only when the base class has a titlebar.
		if (titlebar!=null)
			setTitle(data.title.toUpperCase(Locale.US));
		

		format.formatTextView(ratingView, R.id.draft_pick_rating_votes, data.rating.votes);
		setAverageStars(ratingView, data.rating.stars);
		
		// For an already rated pick the rate button is hidden after the summary has been filled.
		if (rated == true)
		{
			this.setRated();
		}
		
		
		// One flag from the data shows or removes both the average summary and the user's rating
		// widget.
		ratingView.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);
		rateWidget.setVisibility(data.rating.show ? View.VISIBLE : View.GONE);

		rootView.setVisibility(View.VISIBLE);
		
		if(AdobeManager.ADOBE_ENABLED)
		{
			// Tells the Adobe tracker that the page data is ready once the views are filled.
			super.loadedAdobeExtraVarsReady();
		}
	}
	
	/**
	 * Only the five stars are toggled; the rate button keeps its own state, which setRated
	 * changes.
	 */
	private void enableRating(boolean enabled)
	{
		rate1.setEnabled(enabled);
		rate2.setEnabled(enabled);
		rate3.setEnabled(enabled);
		rate4.setEnabled(enabled);
		rate5.setEnabled(enabled);
	}
	
	@Override
	public void onClick(View view) 
	{
		// The share button only acts once data is loaded, because every share method reads
		// data.social.
		if (view.equals(shareButton) && data != null)
		{
			systemShare();
		}

		else if (view.equals(rateButton))
		{
			// The rate button works in two steps: the first tap enables the stars, preselects
			// three stars and relabels it SUBMIT, and the next tap sends the rating.
			if (rated == false)
			{
				if (is_rating==true)
				{
					is_rating = false;
					this.sendRating();
					
				}
				else
				{
					this.enableRating(true);
					is_rating = true;
					rating = Rating.Stars.STARS_3_0;
					this.setUserStars(rating);
					Button btn = (Button)rateButton;
					btn.setText("SUBMIT");
					Popup.popup(this, "Rate the Pick", "Rate the pick by tapping 1-5 stars below.");
				}
			}
			else
			{
				// A pick that was already rated only gets a notice; nothing is sent.
				Popup.popup(this, "Already Rated", "You have already rated this draft pick.");
			}
		}
		
		else if (view.equals(rate1))
		{
			// Each star tap marks a rating as started and redraws the stars only when the choice
			// changed.
			is_rating = true;
			if (rating != Rating.Stars.STARS_1_0)
			{
				rating = Rating.Stars.STARS_1_0;
				this.setUserStars(rating);
			}
		}

		else if (view.equals(rate2))
		{
			is_rating = true;
			if (rating != Rating.Stars.STARS_2_0)
			{
				rating = Rating.Stars.STARS_2_0;
				this.setUserStars(rating);
			}
		}

		else if (view.equals(rate3))
		{
			is_rating = true;
			if (rating != Rating.Stars.STARS_3_0)
			{
				rating = Rating.Stars.STARS_3_0;
				this.setUserStars(rating);
			}
		}

		else if (view.equals(rate4))
		{
			is_rating = true;
			if (rating != Rating.Stars.STARS_4_0)
			{
				rating = Rating.Stars.STARS_4_0;
				this.setUserStars(rating);
			}
		}

		else if (view.equals(rate5))
		{
			is_rating = true;
			if (rating != Rating.Stars.STARS_5_0)
			{
				rating = Rating.Stars.STARS_5_0;
				this.setUserStars(rating);
			}
		}
		
		// Every click is also passed to the base class, including the ones handled above.
		super.onClick(view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a tweet composer that returned RESULT_OK counts; the event is logged and reported
		// as both a tweet and a content share for loyalty.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			// tweet submitted
			// register the tweet submit event
			String eventMinor = getResources().getString(R.string.analytics_event_minor_tweet_submit);
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
			
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}

	
	@Override
	public void shareOnFacebook() {
		
		// In canned mode a success popup is shown and nothing is shared or logged.
		if (Config.CANNED){
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			return;
		}
		

		String eventMinor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
		
		// analytics event is registered

		String imageURL = getResources().getString(R.string.facebook_url_default_image) ;
		Bundle params = new Bundle();
		params.putString("link", data.social.url);
		params.putString("name", data.name);
		params.putString("description", data.social.facebook);
		params.putString("picture", imageURL);

		
		// The dialog opens only when the installed Facebook support can show link content, and the
		// link shared is data.social.url.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
		    ShareLinkContent linkContent = new ShareLinkContent.Builder()
		            .setContentUrl(Uri.parse(data.social.url))
		            .build();

			shareDialog.show(linkContent);
		}
	}


	@Override
	public void shareInEmail() 
	{
		String eventMinor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
		
		// The body is the social text, a space and the URL; the subject comes from the shared news
		// email string.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, data.social.text + " " + data.social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() 
	{
		String eventMinor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventMinor);
		
		// The SMS body joins the social text and URL with a space, as the email does.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", "");
		smsIntent.putExtra("sms_body", data.social.text + " " + data.social.url);
		smsIntent.setType("vnd.android-dir/mms-sms");
		
		startActivity(smsIntent);
		
	}

	@Override
	public void systemShare() 
	{
		// The system chooser receives the social text and URL on separate lines as plain text.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
		
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, data.social.text + "\n" + data.social.url);
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, null));
		
	}
	
	private void loadRatedPicks()
	{
		// An empty or missing value becomes an empty RatedPicks element, so parsing yields a list
		// with no Pick children.
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, Activity.MODE_PRIVATE);
        
        this.rated_id_string = preferences.getString(PREF_RATED_IDS,"");
        
		DLog.v("Rated string: " + this.rated_id_string);
        if(this.rated_id_string.length() == 0)
        	this.rated_id_string = "<RatedPicks></RatedPicks>";
		
		Node node = NodeFactory.nodeFromBytes(this.rated_id_string.getBytes());
		ratedIds = node.getChildrenWithName("Pick");
	}
	
	/**
	 * The argument is a whole Pick element, not a bare id; it is inserted right after the opening
	 * RatedPicks tag, so the newest entry comes first, and commit writes it before returning.
	 */
	private void addRatedPick(String pickId)
	{
		SharedPreferences preferences = super.getSharedPreferences(PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		rated_id_string = rated_id_string.replace("<RatedPicks>", "<RatedPicks>" + pickId);
		
		editor.putString(PREF_RATED_IDS, rated_id_string);
		editor.commit();
	}
	
	/**
	 * Each Pick text is split on the colon into id and rating, as onSendSuccess writes them; on a
	 * match the stored rating is loaded into the rating field as a side effect.
	 */
	private boolean hasBeenRated(ArrayList<Node> ratedIds, String pickId)
	{
		for (Node node: ratedIds)
		{
			DLog.v("Node text found: " + node.text);
			String[] parts = node.text.split(":");
			String storedPickId = parts[0];
			String rateString = parts[1];
			DLog.v("Pick id: " + storedPickId + " rating: " + rateString);
			if (pickId.equals(storedPickId))
			{
				rating = Rating.Stars.fromString(rateString);
				return true;
			}
		}
		return false;
	}
	
	private void sendRating()
	{
		// The spinner is shown on the calling UI thread before the network work moves to a new
		// thread.
		sending = true;
		postShowSpinner();
		
		new Thread()
		{
			public void run()
			{
				sendAsync();
			}	
		}.start();	
	}
	
	/**
	 * Runs off the UI thread; for data.id 42 the URL ends in 42?rating= followed by
	 * rating.toNetworkString(), and it is sent as a POST.
	 */
	private void sendAsync()
	{
		String sendRatingPath = getResources().getString(R.string.LOADING_PATH_DRAFT_PICK_RATE);
		String url = BaseConfig.urlWithPath(sendRatingPath) + data.id + "?rating=" + rating.toNetworkString();
		DLog.v("Sending rating to: " + url);
		Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, null, null, null, true, false, true);
		int code = connection.code;
		// Only status 200 counts as success; every other code shows the server error popup, each
		// result running on the UI thread because it touches views.
		if(code == 200) 
		{
			runOnUiThread(new Runnable() { public void run() { onSendSuccess(); } } );
		}
		else
		{
			code = connection.code;
			runOnUiThread(new Runnable() { public void run() { onSendFailure(); } } );
			
		}
	}
	
	/**
	 * The stored id is data.id while hasBeenRated later matches pickId, so the two must agree for
	 * the pick to be seen as rated on the next visit.
	 */
	private void onSendSuccess()
	{
		Popup.popup(this, "Rating Sent", "Thank you for rating this draft pick!");
		endSend();
		addRatedPick("<Pick>"+data.id+":"+this.rating.toNetworkString()+"</Pick>");
		this.enableRating(false);
		rated = true;
		this.setRated();
		// Refreshes through the base class with false as its argument after the local rated state
		// is saved.
		super.refresh(false);
	}
	
	private void onSendFailure()
	{
		Popup.serverError(this);
		endSend();
	}
	
	/**
	 * Shared by both outcomes so the spinner is always hidden and the sending flag cleared.
	 */
	private void endSend()
	{
		postHideSpinner();
		sending = false;
	}
	
	/**
	 * The button is disabled and removed from layout, so no further ratings can be started.
	 */
	private void setRated()
	{
		Button btn = (Button)this.rateButton;
		btn.setText("RATED");
		rateButton.setEnabled(false);
		rateButton.setVisibility(View.GONE);
	}

	
	/**
	 * Average rating is drawn in half-star steps with small star images across five slots;
	 * STARS_3_5, for example, gives three full, one half and one empty, and a value not listed
	 * leaves the images as they were.
	 */
	private void setAverageStars(View v, Rating.Stars stars)
	{
		switch(stars)
		{
			case STARS_0_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_0_5:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_half);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_1_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_1_5:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_half);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_2_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_2_5:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_half);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_3_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_empty);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_3_5:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_half);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_4_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_empty);
				break;
			case STARS_4_5:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_half);
				break;
			case STARS_5_0:
				format.formatImageView(v, R.id.draft_player_row_star_avg_1, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_2, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_3, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_4, R.drawable.rating_star_s_full);
				format.formatImageView(v, R.id.draft_player_row_star_avg_5, R.drawable.rating_star_s_full);
				break;
			
		}
	}

	/**
	 * User rating is drawn with large stars found from the activity root, in whole-star steps
	 * only; a half-star value matches no case and leaves the stars as they were.
	 */
	private void setUserStars(Rating.Stars stars)
	{
		switch(stars)
		{
			case STARS_0_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
				break;
			case STARS_1_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
				break;
			case STARS_2_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
				break;
			case STARS_3_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_empty);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
				break;
			case STARS_4_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_empty);
				break;
			case STARS_5_0:
				format.formatImageView(this, R.id.draft_player_row_dot_user_1, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_2, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_3, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_4, R.drawable.rating_star_l_full);
				format.formatImageView(this, R.id.draft_player_row_dot_user_5, R.drawable.rating_star_l_full);
				break;
		}
	}


	@Override
	protected String getAdobePageDetail() 
	{
		// Reads data.name, so it needs a loaded pick.
		return data.name;
	}
	@Override
	public HashMap<String, String> getLoadedAdobeExtraVars()
	{
		// No extra Adobe variables are sent for this page.
		return new HashMap<String, String>();
	}
}
