/*
 * Shows a game recap screen with its headline, story, date, link, three stars, photo count, video
 * button and image, and lets the user share the recap by email, SMS, the system chooser or
 * Facebook. loadWithNode turns a parsed Node plus the game id into dataRecap, which populate then
 * reads to fill the views bound in populateViews. If the recap is not available, populate shows an
 * overlay instead. Taps reach onClick, which dispatches by comparing the tapped view with the
 * stored fields. Each share path logs an analytics event before it starts its intent or dialog.
 */
package com.belravel.nba.mobile.gamestats.recap;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

public class RecapActivity extends GameStatsActivity implements Shareable {

	/**
	 * Wraps recapImage; populate hides it until an image is on hand, so the screen never shows an
	 * empty image frame.
	 */
	private View imageLayout;
	private ImageView recapImage;

	private View buttonShare;

    /**
     * Read on every populate call as the dip text size; the title uses this value plus 16, so a
     * value of 14 gives a 30 dip headline.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

	private Button buttonVideoRecap;

	/**
	 * Matched in onActivityResult; results under any other request code are ignored there.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent's implementation directly rather than this class's override, so this
		// line does not add the share button.
		super.populateTitlebar();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// The share view is kept so onClick can recognise it by equality.
		buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		buttonShare.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		// The view lookups below depend on this layout being set first; findViewById would return
		// null for these ids before it.
		setContentView(R.layout.recap_activity);
		buttonVideoRecap = (Button) findViewById(R.id.button_video_recap);
	    // The button and the image both use this activity as their listener, so onClick tells them
	    // apart by view equality.
	    buttonVideoRecap.setOnClickListener(this);
	    imageLayout = findViewById(R.id.recap_image_layout);
	    recapImage = (ImageView) imageLayout.findViewById(R.id.recap_image);
	    recapImage.setOnClickListener(this);
	}

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.RECAP;
    }

	@Override
	protected void loadWithNode(Node n) {
		dataRecap = new RecapData(n, gameId);
	}

	@Override
	protected void populate() {
		super.populate();

		if (dataRecap.available) {
			overlayView.setVisibility(View.GONE);

			format.formatTextView(this, R.id.recap_stars_label, getStarsLabel(Config.APP_ID)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.recap_content, dataRecap.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

			format.formatTextView(this, R.id.recap_date, dataRecap.time).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			// The dot shows only when both the date and the link are non-empty; with time "" or
			// socialUrl "" it is GONE.
			format.setViewVisibility(this, R.id.roster_position_dot, (dataRecap.time.length() > 0 && dataRecap.socialUrl.length() > 0) ? View.VISIBLE : View.GONE);
			format.formatTextView(this, R.id.recap_title, dataRecap.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE + 16);
			format.formatTextView(this, R.id.recap_link, dataRecap.socialUrl).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

			// A null or empty gallery id leaves the photo count untouched; a galleryCount of 12
			// renders as "12 photos".
			if (dataRecap.galleryId != null)
			{
				if (dataRecap.galleryId.length() > 0)
				{
					format.formatTextView(this, R.id.recap_photo_count, dataRecap.galleryCount + " photos").setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
				}
			}

			format.formatTextView(this, R.id.recap_start_1_name, dataRecap.firstStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.recap_start_1_description, dataRecap.firstStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

			format.formatTextView(this, R.id.recap_start_2_name, dataRecap.secondStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.recap_start_2_description, dataRecap.secondStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

			format.formatTextView(this, R.id.recap_start_3_name, dataRecap.thirdStarName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.recap_start_3_description, dataRecap.thirdStarDescription).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

			// The button and its icon share one visibility, so neither shows without the other.
			buttonVideoRecap.setVisibility((dataRecap.videoRecap.available) ? View.VISIBLE : View.GONE);
			this.findViewById(R.id.button_video_recap_icon).setVisibility((dataRecap.videoRecap.available) ? View.VISIBLE : View.GONE);

			// VISIBLE here pairs with INVISIBLE in the unavailable branch, which hides the star
			// rows but keeps their layout space.
			findViewById(R.id.media_three_stars_layout_1).setVisibility(View.VISIBLE);
			findViewById(R.id.media_three_stars_layout_2).setVisibility(View.VISIBLE);
			findViewById(R.id.media_three_stars_layout_3).setVisibility(View.VISIBLE);

            // A cached image is shown at once. Otherwise the layout stays hidden until the
            // retrieval listener fires, then sets a full-width image and reveals it.
            if (ImageCache.containsImageForUrl(dataRecap.imageUrl)) {
                format.formatImageView(recapImage, ImageCache.cachedImageForUrl(dataRecap.imageUrl));
                imageLayout.setVisibility(View.VISIBLE);
            }
            else {
                imageLayout.setVisibility(View.GONE);
                ImageCache.retreiveImage(mainHandler, dataRecap.imageUrl, new ImageCache.ImageCacheListener() {
                    @Override
                    public void onImageRetreived(String url, Bitmap image,
                                                 Object tag) {
                        ImageFormatter.setFullWidthImage(image, recapImage, RecapActivity.this);
                        imageLayout.setVisibility(View.VISIBLE);
                    }

                }, null);
            }
		}else{
            overlayView.setVisibility(View.VISIBLE);
            overlayLabel.setText(R.string.text_recap_not_available);
            findViewById(R.id.media_three_stars_layout_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.media_three_stars_layout_2).setVisibility(View.INVISIBLE);
            findViewById(R.id.media_three_stars_layout_3).setVisibility(View.INVISIBLE);
        }

		// Runs after either branch, so the titlebar buttons are enabled whether or not a recap
		// exists.
		enableTitlebarButtons();

	}

	/**
	 * Only the app id "NHL_DET" yields a label; any other id gives an empty string. appId must be
	 * non-null because equals is called on it.
	 */
	private String getStarsLabel(String appId) {
		if(appId.equals("NHL_DET")) {
			return "Three Stars powered by RAM";
		}
		else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// Share is handled only once recap data exists, since systemShare reads dataRecap.social.
		if (v.equals(buttonShare) && dataRecap != null)
		{
			this.systemShare();
		}
		else if (v.equals(buttonVideoRecap))
		{
			MediaActivity.playMediaItem(this, new MediaItem(dataRecap.videoRecap), this.getResources().getString(R.string.analytics_res_major_game_highlights));
		}
		else if (v.equals(recapImage) && dataRecap.galleryId != null)
		{			
			if (dataRecap.galleryId.length() > 0)
			{
				MediaItem m = new MediaItem(dataRecap.galleryId, MediaItem.Type.PHOTOS);
				m.social = dataRecap.social;
				MediaActivity.playMediaItem(this, m, this.getResources().getString(R.string.analytics_res_major_photo_thumbs));
			}
		}

		// Runs after the branches above, so the parent also receives every click, including those
		// already handled here.
		super.onClick(v);
	}

	@Override
	public void shareInEmail() {
		String minorAnalytics = this.getResources().getString(R.string.analytics_event_minor_email_share);
		// The event is logged before the chooser opens, so it counts share attempts, not completed
		// sends.
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), minorAnalytics);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.recap_email_share_subject));
		// The body joins the text and URL with a space; text "Final" and url "u" give "Final u".
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataRecap.social.text + " " + dataRecap.social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String minorAnalytics = this.getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), minorAnalytics);

		// This starts the intent directly with no chooser, unlike the email and system shares.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", "");
		smsIntent.putExtra("sms_body", dataRecap.social.text + " " + dataRecap.social.url);
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}

	@Override
	public void systemShare() {
		String minorAnalytics = "SYS_SHR";
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), minorAnalytics);

		Intent sharingIntent = new Intent();
		sharingIntent.setAction(android.content.Intent.ACTION_SEND);
		// Unlike the email and SMS bodies, text and URL are joined by a newline here.
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataRecap.social.text + "\n" + dataRecap.social.url);
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, null));
	}

	@Override
	public void shareOnFacebook() {
		String minorAnalytics = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		// Logged even when the dialog cannot be shown below, in which case nothing else happens.
		AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), minorAnalytics);

		Resources res = getResources();
		String urlToShare = dataRecap.imageUrl;
		if (urlToShare == null || urlToShare.length() == 0) {
			urlToShare = res.getString(R.string.facebook_url_default_image);
		} 

		// The shared link is social.url.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(dataRecap.social.url))
					.build();
			shareDialog.show(linkContent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TWEET_COMPOSER_REQUEST_CODE:
			// A cancelled result records nothing. A successful one logs an event and reports both
			// a TWEET and a SHARE_CONTENT action.
			if (resultCode == RESULT_OK) {
				AnalyticsManager.registerEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(),
						this.getResources().getString(R.string.analytics_event_minor_tweet_submit));

                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
			break;
		}
	}

	@Override
	public String getAnalyticsMinorString()
	{
		// Every analytics event in this class therefore carries the game id as its minor string.
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_gt_recap;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_GAMESTATS_RECAP;
	}

	@Override
	protected boolean usesRefreshButton() {
		// Returning false turns off the refresh button for this screen.
		return false;
	}
}
