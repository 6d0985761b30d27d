/*
 * Registers an analytics event for each share target and then opens the share screen for the
 * current ShareData. The targets are a Facebook link dialog, an email chooser, an SMS app and the
 * system share chooser. The analytics major and minor values can be changed through setters
 * between shares, and each event uses the values held at that moment. onActivityResult handles
 * only the tweet flow. It reacts when a result arrives with mTweetRequestCode and RESULT_OK,
 * recording an analytics event and two loyalty actions.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Opens share targets for one piece of content; setShareData must be called before any share
 * method but systemShare (which does nothing until then), since each reads mShareData without a
 * null check.
 */
public class ShareLauncher implements Shareable {
	/**
	 * Must match the request code the tweet screen was started with, or onActivityResult ignores
	 * its result. It defaults to 100 and can be replaced through setTweetRequestCode.
	 */
	private int mTweetRequestCode = 100;
	private ShareData mShareData;
	private final YinzActivity mActivity;//activity having functions to open the social pages user wants to share
	
	/**
	 * The major and minor values are the first two arguments of every registerEvent call in this
	 * class; the third argument names the share target.
	 */
	private String mAnalyticsMajor;
	private String mAnalyticsMinor;
	
	public ShareLauncher(YinzActivity activity, String analyticsMajor, String analyticsMinor) {
		this.mActivity = activity;
		this.mAnalyticsMajor = analyticsMajor;
		this.mAnalyticsMinor = analyticsMinor;
	}
	
	@Override
	public void shareOnFacebook() {
		// In canned mode only a confirmation popup appears: no analytics event is registered and
		// no dialog opens.
		if (Config.CANNED){
			Popup.popup(mActivity, "Posted to Facebook", "Thanks for sharing on Facebook!");
		}
		else {
			String analyticPath = mActivity.getString(R.string.analytics_event_minor_facebook_submit);
			
			//register our analytics event
			AnalyticsManager.registerEvent(
					mAnalyticsMajor,
					mAnalyticsMinor,
					analyticPath);
			
			String url = mShareData.getImageUrl();
			if (url == null || url.length() == 0) {
				url = mActivity.getString(R.string.facebook_url_default_image);
			}
				
			// When the dialog cannot show link content, the analytics event has already been
			// registered but nothing opens. The shared link is the social URL, not the image URL.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(mShareData.getSocial().url))
				.build();
				
				mActivity.shareDialog.show(linkContent);
			}
				
		}
	}
	
	@Override
	public void shareInEmail() {
		String analyticPath = mActivity.getResources().getString(R.string.analytics_event_minor_email_share);
		
		//register our analytics event
		AnalyticsManager.registerEvent(
				mAnalyticsMajor,
				mAnalyticsMinor,
				analyticPath);
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.news_email_share_subject));
		// The body is the social text, then a single space, then the URL.
		emailIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + " " + mShareData.getSocial().url);
		mActivity.startActivity(Intent.createChooser(emailIntent , "Send email via"));
	}
	
	@Override
	public void shareInTextMessage() {
		String analyticPath = mActivity.getString(R.string.analytics_event_minor_sms_share);
		
		//register our analytics event
		AnalyticsManager.registerEvent(
				mAnalyticsMajor,
				mAnalyticsMinor,
				analyticPath);
		
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		
		// The URL is appended only when the text does not already contain it. For example, text
		// "Big win u1" with url "u1" gives "Big win u1 " with a trailing space; text "Big win"
		// gives "Big win u1".
		sendIntent.putExtra("sms_body", mShareData.getSocial().text + " " + (mShareData.getSocial().text.contains(mShareData.getSocial().url) ? "": mShareData.getSocial().url));
		sendIntent.setData(Uri.parse("smsto:"));  // This ensures only SMS apps respond
		// If no app handles smsto:, nothing is started; calling startActivity without a handler
		// would throw ActivityNotFoundException.
		if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivity(sendIntent);
		}
	}
	
	@Override
	public void systemShare(){
		if (mShareData == null) return; // nothing to share yet, such as a story still loading or missing
		AnalyticsManager.registerEvent(
				mAnalyticsMajor,
				mAnalyticsMinor,
				"SYS_SHR");
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
	    // A newline separates the text and the URL here, whereas email and SMS use a space.
	    sendIntent.putExtra(Intent.EXTRA_TEXT, mShareData.getSocial().text + "\n" + mShareData.getSocial().url);
	    sendIntent.setType("text/plain");
	    if (sendIntent.resolveActivity(mActivity.getPackageManager()) != null) {
	        // A null title leaves the chooser to use its default heading.
	        mActivity.startActivity(Intent.createChooser(sendIntent, null));
	    }
	}
	
	public void setTweetRequestCode(int tweetRequestCode) {
		this.mTweetRequestCode = tweetRequestCode;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled tweets and results with other request codes are ignored.
		if (requestCode == mTweetRequestCode && resultCode == Activity.RESULT_OK) {
			
			AnalyticsManager.registerEvent(
					mAnalyticsMajor,
					mAnalyticsMinor,
					mActivity.getString(R.string.analytics_event_minor_tweet_submit));
			
			// One successful tweet reports two loyalty actions, TWEET and then SHARE_CONTENT.
			LoyaltyManager.reportAction(
					mActivity,
					new LoyaltyManager.UserAction(  LoyaltyManager.UserActionType.TWEET  ) );
			
			LoyaltyManager.reportAction(
					mActivity,
					new LoyaltyManager.UserAction(  LoyaltyManager.UserActionType.SHARE_CONTENT  ) );
		}
	}
	
	public void setShareData(ShareData uri){
		this.mShareData = uri;
	}

	public void setAnalyticsMinor(String minor) {
		this.mAnalyticsMinor = minor;
		
	}

	public void setAnalyticsMajor(String major) {
		this.mAnalyticsMajor = major;		
	}

}
