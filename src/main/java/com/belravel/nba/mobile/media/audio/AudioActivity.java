/*
 * Streams one audio item passed in the launch intent and shows its title, date, description and
 * background image, with a play/pause button and a seek bar, while reporting playback milestones,
 * sharing and loyalty actions to analytics. onCreate reads the item and share data, builds a
 * MediaPlayer with this activity as its error, prepared, seek, completion and info listener, and
 * starts asynchronous preparation before calling super.onCreate. onPrepared starts playback and a
 * background thread that maps the player position onto the seek bar's 0–10000 scale every 500 ms;
 * onPause stops that thread and onResume restarts it only while playing. The flags prepared,
 * canSeek and userSeeking are shared by the player callbacks, the UI listeners and the update
 * thread, and onDestroy releases and nulls the player, which also ends the thread's loop.
 */
package com.belravel.nba.mobile.media.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends YinzMenuActivity implements
SeekBar.OnSeekBarChangeListener,
View.OnClickListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnCompletionListener,
Shareable,
MediaPlayer.OnInfoListener
{
	
	public static int RES_DRAWABLE_AUDIO_BACKGROUND;
	
	/**
	 * Key for the SerializableMediaItem; onCreate casts and dereferences it without a null check,
	 * so callers must supply it.
	 */
	public static final String EXTRA_ITEM
			= "Audio activity extra item";

	/**
	 * Key for the SocialShareData; it may be absent, and onClick then ignores the share and
	 * Facebook buttons.
	 */
	public static final String EXTRA_SOCIAL_DATA
			= "Audio activity extra social share data";

	/**
	 * Optional analytics major; when it is missing or empty, onCreate falls back to the
	 * analytics_res_major_audio string resource.
	 */
	public static final String EXTRA_ANALYTICS_RES_MAJOR
			= "Audio Activity Resource Major";

    /**
     * Seek bar scale: a position is the fraction of the duration times 10000, so 30 s into a 120 s
     * track is progress 2500.
     */
    private static final double PROGRESS_MAX = 10000;
	private MediaPlayer player;
	/**
	 * prepared decides in onClick whether play resumes or reloads; canSeek is set on preparation
	 * and on each completed seek and gates user drags.
	 */
	private boolean canSeek, prepared;
	private SerializableMediaItem item;
	private SocialShareData social;
	private ProgressUpdateThread updateThread;
	/**
	 * True while a finger is on the seek bar, so the update thread does not overwrite the position
	 * being dragged.
	 */
	private boolean userSeeking;
	/**
	 * Time the player was created, used only to log milliseconds elapsed in the buffering and
	 * prepared callbacks.
	 */
	private long start;
    public String configImageUrl;
    public String analyticsMajor;
	
	private Date dateObject;
	
	private TextView title;
	private TextView date;
	private TextView description;
	private ImageView backgroundView;
	private TextView timeElapsed;
	private TextView timeRemaining;
	private SeekBar scrubber;
	private View buttonPlay;
	private View buttonFacebook;
	private View shareButton;
	/**
	 * Last progress dragged to while seeking was allowed; onStopTrackingTouch converts it into a
	 * seek position.
	 */
	private int targetProgress;

    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	/**
	 * Fraction from the previous onProgressChanged call, used to detect when playback first
	 * crosses 25, 50 or 75 percent.
	 */
	private double last_percent = 0.0;
    private static MediaPlayer instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		userSeeking = false;
		canSeek = false;
		prepared = false;

		Intent intent = getIntent();

        item = (SerializableMediaItem) intent.getSerializableExtra(EXTRA_ITEM);

		social = (SocialShareData) intent.getSerializableExtra(EXTRA_SOCIAL_DATA);
		// A timestamp that fails to parse only logs, leaving dateObject null so the titlebar and
		// date view skip the date.
		if (!TextUtils.isEmpty(item.timestamp)) {
			try {
				dateObject = DateFormatter.parseIso8601(item.timestamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if (intent.hasExtra(EXTRA_ANALYTICS_RES_MAJOR) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR)))
		{
			analyticsMajor = intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);

		} else {
			analyticsMajor = getResources().getString(R.string.analytics_res_major_audio);
		}
		
		DLog.v("Social Node: "
				+ ( (social != null) ? 
					"FB: " + social.facebook
					+ " T: " + social.twitter 
					+ " Text: " + social.text 
					: "is null" ) );
		
		// The player is built and preparation is requested before super.onCreate, so loading runs
		// while the layout is created.
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnCompletionListener(this);
		player.setOnInfoListener(this);
        start = System.currentTimeMillis();
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                DLog.v("OnBufferingUpdate(): " + mp.hashCode() + " : " +  (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread());
            }
        });
        initPlayer();
		
		super.onCreate(savedInstanceState);
		
		// The spinner stays visible until onPrepared or onError hides it.
		showSpinner();

		config();
        // The listen action is reported when the screen opens, not when playback actually begins.
        LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LISTEN_POD, item.title, item.id));
	}

    private void config()
    {
        // The Background child of audio_config is the fallback background used in populateViews
        // when the item has no thumbnail.
        configImageUrl = ConfigLoader.retrieveConfig("audio_config").getTextForChild("Background");

        // config runs from both onCreate and populateViews, so the titlebar is filled on the UI
        // thread each time.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DLog.v("SETTING LOADDED DATA");
                        populateTitlebar();
                    }
                }
        );
    }
	
	@Override
	protected void onDestroy()
	{
		DLog.v("Calling onDestroy() in AudioActivity");
		AdobeManager.trackAudioHeartbeatUnload();
		
		releaseMediaPlayer();
		super.onDestroy();
	}
	
	/**
	 * Nulling the field guards against a second release and makes the update thread's loop exit at
	 * its next check.
	 */
	private void releaseMediaPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	protected void onResume()
	{
		// The update thread is restarted only when resuming while audio is playing; onPause always
		// stops it.
		if (prepared==true) {
			if (player.isPlaying()) {
				startUpdateThread();
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		stopUpdateThread();
		super.onPause();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		// The titlebar title becomes the parsed date in the short month-day-year pattern,
		// upper-cased in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy",Locale.getDefault());
		if(dateObject != null){
			String dateString = sdf.format(dateObject) ;
			if(dateString != null && !dateString.isEmpty()){
				setTitle(dateString.toUpperCase(Locale.getDefault()));
			}
		}

		// The share button's listener is this activity, so its clicks reach the shareButton branch
		// of onClick.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);

		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}
	
	@Override
	protected void populateViews()
	{
		config();
		setContentView(R.layout.audio_activity);
		
		// Placeholder labels shown until the first progress change fills in real times.
		timeElapsed = (TextView) format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
		timeRemaining = (TextView) format.formatTextView(this, R.id.audio_time_remaining, "-00:00");
		
		scrubber = (android.widget.SeekBar) findViewById(R.id.audio_scrubber);
		
		if (scrubber!=null) {
			scrubber.setOnSeekBarChangeListener(this);
			// The bar's maximum matches PROGRESS_MAX so progress and time conversions agree.
			scrubber.setMax((int) PROGRESS_MAX);
		}
		
		buttonPlay = findViewById(R.id.audio_button_play);
		if (buttonPlay!=null) {
			buttonPlay.setOnClickListener(this);
		}
		
		title = (TextView) findViewById(R.id.audio_title);
		if (title!=null) {
			title.setText(item.title);
		}
		
		date = (TextView) findViewById(R.id.audio_date);
		if (date!=null && dateObject!=null) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy h:mm",Locale.getDefault());
			date.setText(sdf.format(dateObject).toUpperCase(Locale.getDefault()));
		}
		
		description = (TextView) findViewById(R.id.audio_description);
		if (description!=null) {
			description.setText(item.description);
		}
		
		backgroundView = (ImageView) findViewById(R.id.audio_background);
		// Background priority is the item thumbnail, then the configured image, then a generic
		// audio bitmap.
		if (!TextUtils.isEmpty(item.thumbUrl)) {
			Picasso.get().load(item.thumbUrl).into(backgroundView);
		} else if (!TextUtils.isEmpty(configImageUrl)) {
			Picasso.get().load(configImageUrl).into(backgroundView);
		} else {
			backgroundView.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO));
		}
	}
	
	private void initPlayer() {
		try {
			DLog.v("Trying url: " + item.url);
			// Canned mode resets the player and loads through the Context and Uri overload;
			// otherwise the URL string is used directly.
			if (Config.CANNED) {
				player.reset();
				player.setDataSource(this, Uri.parse(item.url));
            } else {
				player.setDataSource(item.url);
			}

            // prepareAsync returns immediately and onPrepared or onError follows; if setting the
            // source throws, it is only logged, prepared stays false, and pressing play retries.
            player.prepareAsync();
		} catch (IllegalArgumentException | IllegalStateException e) {
			DLog.e("Error setting data source",e);
		} catch (IOException e) {
			DLog.e("Error setting data source",e);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Play toggles pause and resume once prepared. Before preparation it resets the player
		// and retries loading.
		if (v.equals(buttonPlay)) {
			if (player.isPlaying()) {
				buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_activity_play));
				player.pause();
				AdobeManager.trackAudioHeartbeatPause();
				stopUpdateThread();
			}
			
			else if (prepared) {
				buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
				player.start();
				AdobeManager.trackAudioHeartbeatPlay();
				startUpdateThread();
			}
			else {
				// reset returns the player to the idle state that setDataSource requires before
				// initPlayer runs again.
				player.reset();
				initPlayer();
				postShowSpinner();
			}
        }
		else if (v.equals(shareButton)) {
			if (social!=null) {
                systemShare();
			}
		}
		else if (v.equals(buttonFacebook)) {
			if (social!=null) {
				shareOnFacebook();
			}
		}

		// The base class still receives every click, so its own titlebar buttons keep working.
		super.onClick(v);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		postHideSpinner();
		
		DLog.v("Error: what: " + what + " extra: " + extra);
		// Returning true marks these two error codes as handled, so no popup appears and
		// MediaPlayer does not follow up with onCompletion.
		if (what == -38) {
			DLog.v("Found error -38.  Not showing popup.");
			return true;
		}
		if (what == 1 && extra == -1010) {
			DLog.v("Found error 1, -1010.  Not showing popup.");
			return true;
		}
		// Any other error shows the popup and returns false, which makes MediaPlayer call
		// onCompletion and so register POD_100.
		Popup.popup(this, "Error Loading Audio",
				"There was a problem loading this audio file.  Please check your connection and try again.");
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " +  (System.currentTimeMillis() - start) + " : " + Thread.currentThread() );
		// Both flags are set here so that play presses resume playback and seek drags are
		// accepted.
		prepared = true;
		canSeek = true;
		
		AdobeManager.trackAudioHeartbeatLoad(getAnalyticsMajorString(), item.title, 
				getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID), player.getDuration());
		
		postHideSpinner();
		// Playback starts automatically as soon as preparation finishes, and the button switches
		// to its pause look.
		buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
		player.start();

		startUpdateThread();
		
		AnalyticsManager.registerAction("POD_IMP", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		AdobeManager.trackAudioHeartbeatPlay();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		canSeek = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		DLog.v("Calling onComplete()");
		AnalyticsManager.registerAction("POD_100", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		AdobeManager.trackAudioHeartbeatComplete();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		if (fromUser) {
			if (canSeek) {
				targetProgress = progress;
			}
			else {
				// A drag while seeking is not allowed snaps the bar back to the current playback
				// position.
				double scaledPosition = player.getCurrentPosition() / (double) player.getDuration();
				scaledPosition *= PROGRESS_MAX;
				scrubber.setProgress((int) scaledPosition);
			}
		}
		
		// Example: progress 5000 on a 180000 ms track gives fraction 0.5, elapsedSeconds 90 and
		// remaining 90000, shown as 01:30 and -01:30; both are rounded to whole seconds.
		double fraction = progress / PROGRESS_MAX;
		
		final int elapsedSeconds = ((int) (player.getDuration() * fraction * 0.001));
		final int remaining = (player.getDuration()/1000 - elapsedSeconds)*1000;
		final int elapsedCoarse = elapsedSeconds*1000;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				timeElapsed.setText(timeText(elapsedCoarse));
				timeRemaining.setText("-"+timeText(remaining));
			}
		});
		
		
		// The else-if chain fires at most one milestone per call, so a jump from 0.1 to 0.8
		// registers only POD_25, and dropping back below a threshold lets it fire again later.
		if (fraction >= 0.25 && last_percent < 0.25) {
			AnalyticsManager.registerAction("POD_25", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}
		else if (fraction >= 0.5 && last_percent < 0.5) {
			AnalyticsManager.registerAction("POD_50", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}
		else if (fraction >= 0.75 && last_percent < 0.75) {
			AnalyticsManager.registerAction("POD_75", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}

		last_percent = fraction;
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		userSeeking = true;
		AdobeManager.trackAudioHeartbeatSeekStart();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		userSeeking = false;
		// If the drag happened while seeking was not allowed, targetProgress still holds its
		// previous value and that position is used.
		double fraction = targetProgress / PROGRESS_MAX;
		double dest = player.getDuration() * fraction;
		player.seekTo((int) dest);
		AdobeManager.trackAudioHeartbeatSeekEnd();
	}

	/**
	 * Converts milliseconds to minutes and seconds without wrapping into hours, e.g. 125000 gives
	 * 02:05 and 3700000 gives 61:40.
	 */
	private static String timeText(int mseconds) {
		StringBuilder text = new StringBuilder();
		Formatter fmt = new Formatter(text);
		int sec = mseconds / 1000;
		int min = sec / 60;
		sec = sec - 60 * min;
		fmt.format("%02d:%02d", min, sec);
		return text.toString();
	}
	
	private class ProgressUpdateThread extends Thread
	{
		final static long updatePeriodMillis = 500;
		
		@Override
		public void run()
		{
			// The loop ends when onDestroy nulls player or when interrupted; an interrupt outside
			// sleep still stops it on the next sleep call, because the flag stays set.
			while (player!=null)
			{
				try {
					sleep(updatePeriodMillis);
				}
				catch (InterruptedException e) {
					break;
				}
				
				if (player == null) {
					break;
				}
				
				// The position is read on this background thread, and the bar itself is updated
				// only through runOnUiThread.
				double scaledPosition = player.getCurrentPosition() / (double) player.getDuration();
				scaledPosition *= PROGRESS_MAX;
				final int progress = (int) scaledPosition;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Updates are skipped while the user drags, so the thumb does not jump
						// away from the finger.
						if (!userSeeking && canSeek && scrubber != null) {
							scrubber.setProgress(progress);
						}
					}
				});

				// The playback time for the heartbeat is sent from this background thread every
				// period.
				AdobeManager.updateAudioHeartbeatTime(player.getCurrentPosition());
			}
		}
	}

	private void startUpdateThread() {
		// Any earlier thread is interrupted first, so only the thread held in updateThread keeps
		// updating the bar.
		if (updateThread!=null) {
			stopUpdateThread();
		}
		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}

	private void stopUpdateThread() {
		if (updateThread!=null) {
			updateThread.interrupt();
			updateThread = null;
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		// Buffering start and end are forwarded to heartbeat tracking; returning false leaves the
		// info unhandled.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			AdobeManager.trackAudioHeartbeatBufferStart();
		}
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			AdobeManager.trackAudioHeartbeatBufferEnd();
		}
		
		return false;
	}

    /**
     * Processes the result from the Twitter Composer
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result from the tweet composer request counts as a tweet and a content
        // share.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    @Override
	public void shareOnFacebook() {
        // In canned mode, just show the confirmation popup
        if (Config.CANNED)
        {
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
            return;
        }

		// The Facebook submit event is registered before the dialog is shown, whether or not the
		// dialog can show.
		String extraMinorData = getResources().getString(R.string.analytics_event_minor_facebook_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), extraMinorData);

        String imageURL = getResources().getString(R.string.facebook_url_default_image);
        DLog.v("Social Node: FB: " + social.facebook + " T: " + social.twitter + " Text: " + social.text);
        // The dialog shares only social.url, and only if it can display link content.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(social.url))
                    .build();

            shareDialog.show(content);
        }
	}

	@Override
	public void shareInEmail() {
		String extraMinorData = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), extraMinorData);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.audio_email_share_subject));
		// The email body is the share text followed by a space and the URL.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, social.text+" "+social.url);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String extraMinorData = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), extraMinorData);

		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", "");
		// The SMS body uses the same text-then-URL layout as email, with an empty address.
		smsIntent.putExtra("sms_body", social.text+" "+social.url);
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}

	@Override
	public void systemShare() {
		String extraMinorData = "SYS_SHR";
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), extraMinorData);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The system share text puts the URL on its own line below the share text.
		sendIntent.putExtra(Intent.EXTRA_TEXT, social.text + "\n" + social.url);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, null));
	}

	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajor;
	}

	@Override
	public String getAnalyticsMinorString() {
		// The item id is the minor string in every analytics call this activity makes.
		return item.id;
	}

	@Override
	public Object getAnalyticsExtraDataObject() {
		return item;
	}
	
	@Override
	protected HashMap<String, String> getAdobeExtraVars() {
		// The base map may be null, in which case a new one is created before audio_id from the
		// intent extra and audio_name from the item are added.
		HashMap<String, String> adobeExtraVars = super.getAdobeExtraVars();
		if (adobeExtraVars == null) {
			adobeExtraVars = new HashMap<String, String>();
		}

		adobeExtraVars.put("audio_id", 
              getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
		
		adobeExtraVars.put("audio_name", item.title);
		
		return adobeExtraVars;
	}

}
