/*
 * Shows a game preview article inside the shared GameStats screen and lets the user share it.
 * loadWithNode turns the loaded XML node into PreviewData for the current gameId. populate then
 * either fills the headline, date, story and image from that data or shows the not-available
 * overlay. The image comes straight from ImageCache when cached; otherwise it is fetched with the
 * ImageView as cookie and revealed in onImageRetreived. The titlebar share button leads to
 * systemShare when the preview is available, and each share path first logs an analytics event
 * under the preview major string and the game id.
 */
package com.belravel.nba.mobile.gamestats.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;

public class PreviewActivity extends GameStatsActivity implements ImageCache.ImageCacheListener, View.OnClickListener, Shareable {
	/**
	 * Base text size in dip for the article views; the headline gets 16 more, so a value of 14
	 * gives 14 dip body text and a 30 dip title. Being static, it is shared by every instance.
	 */
	public static int ARTICLE_TEXT_SIZE = -1; 

	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private View buttonShare ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews () {
		super.populateViews();
		// Runs after the base class so this layout is the one the activity ends up showing.
		setContentView (R.layout.preview_activity);
	}

	@Override
	protected GameStatsActivityType getType () {
		return GameStatsActivityType.PREVIEW;
	}
	
	@Override
	protected void loadWithNode (Node root_node) {
		// Replaces dataPreview on each load, and populate reads it afterwards.
		dataPreview = new PreviewData (root_node, gameId);
	}
	
	@Override
	protected void populate () {
		super.populate ();

		// The available flag decides between showing the article and showing the overlay message.
		if (dataPreview.available) {
			overlayView.setVisibility(View.GONE);

			format.formatTextView(this, R.id.preview_content, dataPreview.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
			format.formatTextView(this, R.id.preview_date, dataPreview.date).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE );
			format.formatTextView(this, R.id.preview_title, dataPreview.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE+16);
			
			View v = findViewById(R.id.preview_layout);
			// A cached image is shown at once. Otherwise the image view is hidden until the
			// asynchronous fetch calls onImageRetreived with that same view as its cookie.
			if(ImageCache.containsImageForUrl(dataPreview.imageUrl)) {
				format.formatImageView(v, R.id.preview_image, ImageCache.cachedImageForUrl(dataPreview.imageUrl));
			} else {
				ImageView image_view = (ImageView)v.findViewById(R.id.preview_image);
				format.setViewVisibility(v, R.id.preview_image, View.INVISIBLE);
				ImageCache.retreiveImage(mainHandler, dataPreview.imageUrl, this, image_view);
			}
		}
		else {
			overlayView.setVisibility(View.VISIBLE);
			overlayLabel.setText(R.string.text_preview_not_available);
		}
		
		// Called in both branches so the titlebar buttons are enabled whether or not the preview
		// loaded.
		enableTitlebarButtons();
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap image, Object cookie) {
		// The cookie is the ImageView that populate passed to retreiveImage, and any other cookie
		// is ignored.
		if(cookie instanceof ImageView) {
			ImageView image_view = (ImageView)cookie;
			if(image_view != null) {
				image_view.setImageBitmap(image);
				image_view.setVisibility(View.VISIBLE);
				
				// recap_image_layout is looked up on the activity and made visible together with
				// the image.
				View recap_image_layout = findViewById(R.id.recap_image_layout);
				recap_image_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// The returned view is kept so onClick can recognise taps on it by equality.
		buttonShare = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		buttonShare.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	public void onClick (View v) {
		DLog.v("PREVIEW ONCLICK TYPE IS: " + getType());
	    
		// The null check covers a tap that comes before any data has loaded. When the preview is
		// unavailable, a popup is shown instead of the share sheet.
		if (v.equals(buttonShare) && dataPreview != null) {
            if (dataPreview.available) {
                systemShare();
            }
            else {
                Popup.popup(this, "Preview Unavailable", "This game preview will be available for sharing as soon as the article becomes available.");
            }
        }
		// Every click, including one on the share button, is also passed to the base class.
		super.onClick(v);
	}

	@Override
	public void shareInEmail () {
		String emailEvent = this.getResources().getString(R.string.analytics_event_minor_email_share);
		// Share analytics events use the preview major resource, with gameId as the minor string.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), emailEvent);
		
		
		android.content.Intent it = new android.content.Intent (android.content.Intent.ACTION_SEND);
		it.setType ("plain/text");
		it.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		it.putExtra (android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.preview_email_share_subject));
		// The body is the social text and URL joined by a space, whereas systemShare joins them
		// with a newline.
		it.putExtra (android.content.Intent.EXTRA_TEXT, dataPreview.social.text+" "+dataPreview.social.url);
		startActivity (android.content.Intent.createChooser(it, "Send email via"));
	}
	
	@Override
	public void shareInTextMessage () {
		String smsEvent = this.getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), smsEvent);
		
		// Sends the same text as the email share through the sms_body extra, with an empty address
		// for the user to fill in.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("address", "");
		sendIntent.putExtra("sms_body",dataPreview.social.text+" "+dataPreview.social.url);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	
	@Override
    public void systemShare(){
        String analyticsStringAction = "SYS_SHR";
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), analyticsStringAction);

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, dataPreview.social.text + "\n" + dataPreview.social.url);
        sharingIntent.setType("text/plain");
        // A null chooser title leaves the title to the system.
        startActivity(Intent.createChooser(sharingIntent, null));
    }
	
	@Override
	public void shareOnFacebook() {
		String facebookEvent = this.getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), facebookEvent);
		
		Resources r = getResources();
        String u = dataPreview.imageUrl;
        if (u == null || u.length() == 0) {
            u = r.getString(R.string.facebook_url_default_image);
        }

        // The link dialog is shown only when ShareDialog reports that it can display link content,
        // but the analytics event above is registered either way.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
		    ShareLinkContent k = new ShareLinkContent.Builder()
		            .setContentUrl(Uri.parse(dataPreview.social.url))
		            .build();
		    shareDialog.show(k);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for TWEET_COMPOSER_REQUEST_CODE counts. It records a tweet analytics
		// event and reports both a TWEET and a SHARE_CONTENT loyalty action.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String tweetEvent = this.getResources().getString(R.string.analytics_event_minor_tweet_submit);
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), tweetEvent);
				
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction (this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}

	@Override
    public String getAnalyticsMinorString () {
        return gameId;
    }

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_gt_preview;
	}
	
	@Override
	protected boolean usesRefreshButton () {
		return false;
	}
	
	@Override
	protected int getLoadingPath () {
		return R.string.LOADING_PATH_GAMESTATS_PREVIEW;
	}
}
