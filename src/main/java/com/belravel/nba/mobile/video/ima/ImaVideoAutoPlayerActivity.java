/*
 * Runs a full-screen player for one media item at a time. It hosts either a video fragment or an
 * audio fragment in one container and shows an up-next list below it. That list is a single static
 * list of header rows, the user's queued items and items fetched for the current item's source
 * path. currentItemIdx and nextItemIdx index into that list, and the isPlayingNext flag marks the
 * row shown as next. Playback fragments call back through the host interfaces to advance, which
 * runs playVideoAtIndex and then reuses or swaps the fragment for the next item's type. Minimizing
 * hands playback to the docked player and finishes the activity, and the lifecycle callbacks show
 * or hide that docked player.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.MediaOptionClickEvent;
import com.belravel.nba.mobile.media.MediaQueueCache;
import com.belravel.nba.mobile.media.MediaQueueCacheClearEvent;
import com.belravel.nba.mobile.media.VideoClickedEvent;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.AudioPlayerClientInterface;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.AudioPlayerHostInterface;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioPlayerFragment;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.OnSwipeTouchListener;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.VideoPlayerClientInterface;
import com.belravel.nba.mobile.video.VideoPlayerHostInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the page's analytics tracker and as host for both the video and the audio fragment. The
 * audio host methods at the end write straight into the bound audio controls.
 */
public class ImaVideoAutoPlayerActivity extends YinzActivity implements AdobeManager.LoadingAdobeTracker, VideoPlayerHostInterface, AudioPlayerHostInterface {
    private static final String TAG = "ImaVideoAutoPlayerActivity";
    @BindView(R.id.video_container)
    FrameLayout videoContainer;
    @BindView(R.id.ad_container)
    ViewGroup adContainer;
    @BindView(R.id.video_full_screen_button)
    ImageView fullScreenButton;
    @BindView(R.id.audioPlayPauseButton)
    ImageView audioPlayPauseButton;
    @BindView(R.id.ad_view_container)
    ViewGroup adViewContainer;
    @BindView(R.id.ad_image)
    ImageView adImage;
    @BindView(R.id.upNextRv)
    RecyclerView upNextRecyclerView;
    @BindView(R.id.shareButtonIcon)
    ImageView shareButtonIcon;
    @BindView(R.id.shareButtonText)
    TextView shareButtonText;
    @BindView(R.id.shareButtonOptionsIcon)
    ImageView shareButtonOptionsIcon;
    @BindView(R.id.addToQueueIcon)
    ImageView addToQueueIcon;
    @BindView(R.id.addToQueueText)
    TextView addToQueueText;
    @BindView(R.id.cancelButtonText)
    TextView cancelButtonText;
    @BindView(R.id.cancelButtonIcon)
    ImageView cancelButtonIcon;
    @BindView(R.id.mediaPlayerOptionsContainer)
    ConstraintLayout mediaPlayerOptionsContainer;
    @BindView(R.id.video_playing_title)
    TextView videoPlayingTitle;
    @BindView(R.id.audioControlsContainer)
    ConstraintLayout audioControlsContainer;
    @BindView(R.id.audioTimeElapsed)
    TextView audioTimeElapsed;
    @BindView(R.id.audioTimeRemaining)
    TextView audioTimeRemaining;
    @BindView(R.id.audioRewindButton)
    ImageView audioRewindButton;
    @BindView(R.id.audioAdvanceButton)
    ImageView audioAdvanceButton;
    @BindView(R.id.audioSeekBar)
    SeekBar audioSeekbar;
    @BindView(R.id.minimizeButton)
    ImageView minimizeButton;
    /**
     * Fragment tags used when the player container is replaced with an audio or a video fragment.
     */
    private static final String AUDIO_FRAGMENT = "audiofragment";
    private static final String VIDEO_FRAGMENT = "videofragment";
    /**
     * Intent extra keys read in onCreate. EXTRA_ITEM carries the serialized MediaItem to play, and
     * EXTRA_AUDIO_RESTORE keeps the docked player alive instead of releasing it.
     */
    public static final String EXTRA_ITEM = "Video player activity extra media item";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
    public static final String EXTRA_AUDIO_RESTORE = "AudioPlayer Restoration from docked player";
    /**
     * Position of the starting item, read only on a fresh creation; -1 when the extra is absent.
     */
    public static final String EXTRA_CURRENT_ITEM_IDX = "Video player current item index";
    @BindView(R.id.audioInfoPageControl)
    PageControl pageControl;
    /**
     * Keys written by onSaveInstanceState. onCreate reads the media item back from the saved
     * bundle under KEY_CURRENT_MEDIA_ITEM.
     */
    private static final String KEY_CURRENT_MEDIA_ITEM = "saved current media item";
    private static final String KEY_CURRENT_ITEM_IDX = "saved current item index";
    /**
     * Static, so the last saved playback position stays visible to other classes after a restore.
     * It is -1 while no position is kept.
     */
    public static int positionRightNow = -1;
    /**
     * Holds the inline ad request, the up-next list load and the three bus registrations. All of
     * them are unsubscribed together in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Both indices point into originalVideoList and count header rows. With one queued item, for
     * example, the queued item sits at 1 and the second header at 2, so the first fetched item is
     * at 3.
     */
    private int currentItemIdx, nextItemIdx;
    /**
     * Item now playing; it feeds the title, the share button, the docked player and the analytics
     * getters.
     */
    private MediaItem mediaItem;

    @BindView(R.id.main_layout)
    ConstraintLayout mainLayout;
    /**
     * Each setup method removes the other client before creating its own, so at most one of these
     * two is set at a time.
     */
    private VideoPlayerClientInterface playerClient;
    private AudioPlayerClientInterface audioPlayerClient;
    private Fragment audioPlayerFragment;
    /**
     * Written by adjustVideoSize from the real orientation and read by the full-screen button to
     * pick which orientation to request.
     */
    private boolean isFullScreen;
    private String analyticsMajorRes;
    private String analyticsMinorRes;
    /**
     * Static and shared with the adapter, which is given this same list. With queued items it is
     * laid out as [header with action, queued items..., header, fetched items...]; with none it is
     * [header, fetched items...]. onDestroy clears it, so the next instance starts with an empty
     * list and fetches again.
     */
    private static List<MediaItem> originalVideoList = Collections.emptyList();
    /**
     * Records whether the last ad response was empty, so that returning to portrait can restore
     * the ad container's visibility.
     */
    private boolean noAds = true;
    /**
     * True when the activity reopens from the docked audio player; it skips releasing the docked
     * player and is passed to the new audio fragment.
     */
    private boolean audioRestore = false;

    /**
     * Static copy of the queued items, in play order, taken from MediaQueueCache. Its entry at
     * position i appears in originalVideoList at i + 1, just after the leading header.
     */
    private static List<MediaItem> mediaQueueList = Collections.emptyList();
    private MediaRecyclerViewAdapter mediaRecyclerViewAdapter = null;
    private TextView elapsedTime;
    private TextView remainingTime;
    /**
     * Set only by setUpDockedPlayer. onStop then shows the docked player rather than hiding it,
     * and onDestroy skips cleaning up the audio player.
     */
    private boolean isMinimized = false;
    private boolean newCreation = true;
    /**
     * Snapshot of whether the video was playing at the moment of minimizing, so the docked video
     * player can resume in the same state.
     */
    private boolean playerWasPlaying = false;

    /**
     * Chooses the item from saved state or the intent, publishes it to the docked player, then
     * starts the ad load, the up-next list and the matching player fragment before wiring the
     * controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_auto_player_activity_ima_preroll);
        // Binding must follow setContentView, because every @BindView field is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        Intent myIntent = getIntent();
        analyticsMajorRes = myIntent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = myIntent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);

        if (myIntent.hasExtra(EXTRA_AUDIO_RESTORE)) {
            audioRestore = myIntent.getBooleanExtra(EXTRA_AUDIO_RESTORE, false);
        }

        // A fresh start stops whatever the docked player was doing; a restore keeps it so the
        // audio fragment can take it over.
        if (!audioRestore) {
            DockedMediaPlayer.INSTANCE.releaseDockedPlayer(this);
        }
        // A non-null bundle means the activity is being recreated. The item and the saved playback
        // position come from the bundle instead of the intent.
        if (savedInstanceState != null) {
            newCreation = false;
            mediaItem = (MediaItem) savedInstanceState.getSerializable(KEY_CURRENT_MEDIA_ITEM);
            positionRightNow = savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : " + positionRightNow);

            currentItemIdx = myIntent.getIntExtra(KEY_CURRENT_ITEM_IDX, -1);
        } else {
            newCreation = true;
            mediaItem = (MediaItem) myIntent.getSerializableExtra(EXTRA_ITEM);
            currentItemIdx = myIntent.getIntExtra(EXTRA_CURRENT_ITEM_IDX, -1);
        }
        // The docked player is told the item and its source path now, so minimizing at any later
        // point has something to show.
        DockedMediaPlayer.dockedMediaItem = mediaItem;
        DockedMediaPlayer.sourceListPath = mediaItem.sourceListPath;
        // Instantiates the queue cache singleton before the list and queue code read from it.
        MediaQueueCache.getInstance(this);
        loadInlineAd();
        setupUpNextList();
        // Only AUDIO items get the audio fragment; every other type goes to the video fragment.
        if (mediaItem.type == MediaItem.Type.AUDIO) {
            setUpAudioPlayerClient(false);
        } else {
            setUpVideoPlayerClient();
        }

        // The three share controls are shown or hidden together based on the item's shareable
        // flag.
        if (mediaItem.social.isShareable) {
            shareButtonIcon.setVisibility(View.VISIBLE);
            shareButtonText.setVisibility(View.VISIBLE);
            shareButtonOptionsIcon.setVisibility(View.VISIBLE);
        } else {
            shareButtonIcon.setVisibility(View.GONE);
            shareButtonText.setVisibility(View.GONE);
            shareButtonOptionsIcon.setVisibility(View.GONE);
        }
        // The share icon shares the playing item, while the text and options icon below share
        // optionsMediaItem, the item whose options panel was last opened.
        shareButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonAction(mediaItem);
            }
        });

        shareButtonOptionsIcon.setOnClickListener(view -> shareButtonAction(optionsMediaItem));
        shareButtonText.setOnClickListener(view -> shareButtonAction(optionsMediaItem));
        cancelButtonIcon.setOnClickListener(view -> closeMediaOptions());
        cancelButtonText.setOnClickListener(view -> closeMediaOptions());
        // Tapping the dimmed options container, or either cancel control, hides the panel.
        mediaPlayerOptionsContainer.setOnClickListener(view -> closeMediaOptions());
        addToQueueIcon.setOnClickListener(view -> addToQueueAction(optionsMediaItem));
        addToQueueText.setOnClickListener(view -> addToQueueAction(optionsMediaItem));
        minimizeButton.setOnClickListener(view -> setUpDockedPlayer());

        // A downward swipe anywhere on the layout minimizes in the same way as the minimize
        // button.
        mainLayout.setOnTouchListener(new OnSwipeTouchListener(ImaVideoAutoPlayerActivity.this) {
            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                setUpDockedPlayer();

            }

        });
    }

    /**
     * Hands playback over to the docked player and closes this screen. isMinimized is set first,
     * because onStop and onDestroy read it after finish() to keep the docked player visible and
     * the audio player alive.
     */
    private void setUpDockedPlayer() {
        playerWasPlaying = false;
        isMinimized = true;
        if (mediaItem.type == MediaItem.Type.AUDIO) {
            DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(true);
        } else {
            // The playing state can only be read from the concrete VideoPlayerFragment, so any
            // other client type is treated as not playing.
            if (playerClient instanceof VideoPlayerFragment) {
                playerWasPlaying = ((VideoPlayerFragment) playerClient).videoView.isPlaying();
            }
            DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(true, playerWasPlaying);
        }
        // The activity is dropped from the navigation stack before finishing, and the transition
        // slides it down.
        NavigationManager.removeActivity(ImaVideoAutoPlayerActivity.this);
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Shows the audio controls and either creates the audio fragment or reuses it. restore is
     * passed through to playNextAudio when the fragment already exists.
     */
    private void setUpAudioPlayerClient(boolean restore) {

        fullScreenButton.setVisibility(View.GONE);
        // Two requests in a row: the NOSENSOR one is the request left in effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The info pager under the audio player has two pages; updateInfoPager later moves the
        // selected dot.
        pageControl.setNumberOfDots(2);
        pageControl.updateStyling(getResources().getColor(R.color.cards_tint_primary_color), getResources().getColor(R.color.cards_secondary_text_color));
        pageControl.setVisibility(View.VISIBLE);

        // First audio item: any video fragment is cleaned up and removed, then a new audio
        // fragment replaces the container and the transport buttons are bound to it. Later items
        // reuse the fragment and only load a new id.
        if (audioPlayerClient == null) {
            if (playerClient != null)
                cleanUpVideoPlayer();
            audioPlayerClient = RedesignAudioPlayerFragment.newInstance(analyticsMajorRes, analyticsMinorRes, mediaItem.id, audioRestore);
            getSupportFragmentManager().beginTransaction().replace(R.id.video_container, (Fragment) audioPlayerClient,
                    AUDIO_FRAGMENT).commit();

            audioControlsContainer.setVisibility(View.VISIBLE);
            videoPlayingTitle.setText(mediaItem.title);
            audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    audioPlayerClient.playPauseAudio();
                }
            });

            audioRewindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioPlayerClient.rewindAudio();
                }
            });

            audioAdvanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioPlayerClient.forwardAudio();
                }
            });


        } else {
            audioPlayerClient.playNextAudio(mediaItem.id, restore);
        }
    }

    /**
     * Switches the screen to video mode and creates or reuses the video fragment. Docked audio is
     * suspended first so the two do not play at once.
     */
    private void setUpVideoPlayerClient() {
        pageControl.setVisibility(View.GONE);
        DockedMediaPlayer.INSTANCE.suspendAudioPlayer();
        // The sensor orientation lets the device rotate; rotation reaches onConfigurationChanged,
        // which resizes the player.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        videoContainer.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
        audioControlsContainer.setVisibility(View.GONE);
        videoPlayingTitle.setText(mediaItem.title);

        // First video item: any audio fragment is removed, a new video fragment replaces the
        // container and the full-screen toggle is wired. Later items go to playMedia on the
        // existing fragment.
        if (playerClient == null) {
            if (audioPlayerClient != null)
                cleanUpAudioPlayer();
            playerClient = VideoPlayerFragment.newInstance(analyticsMajorRes, analyticsMinorRes, mediaItem);
            getSupportFragmentManager().beginTransaction().replace(R.id.video_container, (Fragment) playerClient,
                    VIDEO_FRAGMENT).commit();

            // The toggle only requests an orientation; the layout itself changes in
            // adjustVideoSize when the configuration change arrives.
            fullScreenButton.setOnClickListener(v -> {
                if (!isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        } else {
            playerClient.playMedia(mediaItem);
        }


    }

    /**
     * Lets the client release its player, removes its fragment and clears the field so the next
     * setup creates a new one. commitAllowingStateLoss lets the removal run even after state has
     * been saved.
     */
    private void cleanUpVideoPlayer() {
        playerClient.cleanup();
        getSupportFragmentManager().beginTransaction().remove((Fragment) playerClient).commitAllowingStateLoss();
        playerClient = null;
    }

    private void cleanUpAudioPlayer() {
        audioPlayerClient.playerCleanup();
        getSupportFragmentManager().beginTransaction().remove((Fragment) audioPlayerClient).commitAllowingStateLoss();
        audioPlayerClient = null;
    }

    /**
     * Binds the adapter to the combined list once it has content, marking the current and next
     * rows first. With an empty list it starts the network load, whose callback calls this method
     * again with the filled list.
     */
    private void setupUpNextList() {
        if (!originalVideoList.isEmpty()) {
            maintainCurrentPlayingState();
            mediaRecyclerViewAdapter = new MediaRecyclerViewAdapter();
            mediaRecyclerViewAdapter.setItems(originalVideoList);
            upNextRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            upNextRecyclerView.setAdapter(mediaRecyclerViewAdapter);

            // With nothing queued, the list scrolls so the row after the current item is at the
            // top. With items queued, it stays where it is, so the queue section stays in view.
            if ((currentItemIdx + 1) < originalVideoList.size() && mediaQueueList.isEmpty()) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) upNextRecyclerView.getLayoutManager();
                Objects.requireNonNull(layoutManager).scrollToPositionWithOffset(currentItemIdx + 1, 0);
            }
        } else {
            loadShortList();
        }
    }

    /**
     * Fetches inline ads for this screen on the io scheduler and updates the ad area on the main
     * thread. Only the first ad in the response is used.
     */
    private void loadInlineAd() {
        subscriptions.add(AdService.getInlineAdsObservable("AUTOPLAY_VIDEO", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    // Any ad clears noAds, which adjustVideoSize reads when the screen returns to
                    // portrait.
                    if (ads.ads.length > 0) {
                        noAds = false;
                        adContainer.setVisibility(View.VISIBLE);
                        // An image URL wins over an ad unit id: the image is loaded with Picasso
                        // and the whole ad container becomes the click target.
                        if (!TextUtils.isEmpty(ads.ads[0].image_url)) {
                            adImage.setVisibility(View.VISIBLE);
                            adViewContainer.setVisibility(View.GONE);
                            Picasso.get().load(ads.ads[0].image_url).into(adImage);
                            adContainer.setOnClickListener(view -> {
                                // Every click is counted, even when the ad has no clickthrough
                                // URL.
                                AnalyticsManager.registerInlineClickEvent(getString(R.string.analytics_res_major_home), null, ads.ads[0].id, getString(R.string.app_id));
                                if (!TextUtils.isEmpty(ads.ads[0].clickthrough_url)) {
                                    Intent intent;
                                    // URLs that start with http open in the in-app web screen. Any
                                    // other scheme goes through the URL resolver with
                                    // DO_NOT_LAUNCH, so the intent it returns is started here.
                                    if (ads.ads[0].clickthrough_url.startsWith("http")) {
                                        intent = new Intent(ImaVideoAutoPlayerActivity.this, WebActivity.class);
                                        intent.putExtra("Web activity extra url", ads.ads[0].clickthrough_url);
                                        intent.putExtra("Web activity extra title", ads.ads[0].title);
                                        intent.putExtra("Web activity extra analytics major res", "AD_WEB");
                                        intent.putExtra("Web activity extra analytics minor res", ads.ads[0].id);
                                    } else
                                        intent = YCUrlResolver.get().intentForUrl(ads.ads[0].clickthrough_url, ImaVideoAutoPlayerActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                    startActivity(intent);
                                }
                            });
                        } else if (ads.ads[0].doubleclick_id != null) {
                            adImage.setVisibility(View.GONE);
                            adViewContainer.removeAllViews();
                            AdView adView = new AdView(ImaVideoAutoPlayerActivity.this);
                            adView.setAdSize(AdSize.BANNER);
                            adView.setAdUnitId(ads.ads[0].doubleclick_id);
                            LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            adViewContainer.addView(adView, adViewParams);
                            // The request is built with one registered test device and then loaded
                            // into the new banner.
                            final AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                    .build();

                            adView.loadAd(adRequest);
                            adViewContainer.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An empty ad array hides the container; request errors are only logged
                        // and leave the ad area as it was.
                        noAds = true;
                        adContainer.setVisibility(View.GONE);

                    }
                }, throwable -> Log.e(TAG, "Inline ad request failed", throwable)));
    }


    /**
     * Rebuilds the next marker and currentItemIdx from the item now playing. With a queue, the
     * first queued row becomes next, or the second one (index 2) when the first is the playing
     * item itself. Without a queue, the row after the current item becomes next.
     */
    private void maintainCurrentPlayingState() {
        if (mediaItem != null) {
            if (!mediaQueueList.isEmpty()) {
                if (mediaQueueList.get(0).id.equals(mediaItem.id) && mediaQueueList.size() > 1) {
                    mediaQueueList.get(1).isPlayingNext = true;
                    nextItemIdx = 2;
                } else {
                    mediaQueueList.get(0).isPlayingNext = true;
                    nextItemIdx = 1;
                }
            }
            // The loop does not stop on a match, so when the item appears twice (queued and
            // fetched) currentItemIdx ends at the later position.
            for (int i = 0; i < originalVideoList.size(); i++) {
                if (originalVideoList.get(i).id.equals(mediaItem.id)) {
                    currentItemIdx = i;
                    if (i + 1 < originalVideoList.size() && mediaQueueList.isEmpty()) {
                        originalVideoList.get(i + 1).isPlayingNext = true;
                        nextItemIdx = i + 1;
                    }
                }
            }
        }

    }

    /**
     * Reshapes the player for the orientation reported by the system and keeps isFullScreen in
     * step with it. The edited ConstraintSet is applied once at the end.
     */
    private void adjustVideoSize(int orientation) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainLayout);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            // In landscape the container is pinned to the parent's bottom and its width follows
            // its height. The title and ad are hidden, and the button shows the exit icon.
            constraintSet.connect(R.id.video_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setDimensionRatio(R.id.video_container, "W,16:9");
            videoPlayingTitle.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.icon_fullscreen_exit_nfl).into(fullScreenButton);
        } else {
            isFullScreen = false;
            // In portrait the height follows the width, and the bottom constraint is removed so it
            // cannot stretch the box. Example: 1080 px wide gives a height of 1080 × 9 / 16 =
            // 607.5 px.
            constraintSet.setDimensionRatio(R.id.video_container, "H,16:9");
            constraintSet.clear(R.id.video_container, ConstraintSet.BOTTOM);
            videoPlayingTitle.setVisibility(View.VISIBLE);

            // The ad comes back only when the last response had ads.
            if (!noAds) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }

            Picasso.get().load(R.drawable.icon_fullscreen_enter_nfl).into(fullScreenButton);

        }
        constraintSet.applyTo(mainLayout);
    }

    /**
     * Registers the three bus handlers on each start. A fresh CompositeSubscription is made when
     * the field is null or holds nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (subscriptions == null || !subscriptions.hasSubscriptions())
            subscriptions = new CompositeSubscription();
        // A tapped list row plays its index as a user choice (shouldContinue false). The handler
        // drops the bus's last sticky event before acting on it.
        subscriptions.add(RxBus.getNamedInstance("VIDEO_Q_BUS") //Video Queue bus
                .register(VideoClickedEvent.class, new Action1<VideoClickedEvent>() {
                    @Override
                    public void call(VideoClickedEvent event) {
                        RxBus.getNamedInstance("VIDEO_Q_BUS").removeLastStickyEvent();
                        playVideoAtIndex(event.index, false);

                    }
                }));

        // Opens the options panel for the item the event names.
        subscriptions.add(RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS")
                .register(MediaOptionClickEvent.class, new Action1<MediaOptionClickEvent>() {
                    @Override
                    public void call(MediaOptionClickEvent event) {
                        RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS").removeLastStickyEvent();
                        showMediaOptions(event.item);
                    }
                }));

        // A clear-queue event empties both the stored queue and the queue rows on screen.
        subscriptions.add(RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR")
                .register(MediaQueueCacheClearEvent.class, new Action1<MediaQueueCacheClearEvent>() {
                    @Override
                    public void call(MediaQueueCacheClearEvent event) {
                        RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR").removeLastStickyEvent();
                        clearQueue();
                    }
                }));
    }

    /**
     * Empties the stored queue first. When the in-memory queue has entries, it also removes the
     * leading header and the queued rows, resets their flags and rebinds the adapter.
     * setupUpNextList runs in either case to re-mark the current and next rows.
     */
    private void clearQueue() {
        MediaQueueCache.getInstance(this).clearMediaQueue(this);
        if (!mediaQueueList.isEmpty()) {

            for (MediaItem mediaItem : mediaQueueList) {
                mediaItem.isMediaQueued = false;
                mediaItem.isPlayingNext = false;
            }
            // After the header at 0 is removed, the queued rows start at index 0, so clearing
            // subList(0, size) removes exactly them. Example: [H*, q1, q2, H, a] becomes [q1, q2,
            // H, a], and then [H, a].
            originalVideoList.remove(0);
            if (mediaQueueList.size() > 0) {
                originalVideoList.subList(0, mediaQueueList.size()).clear();
            }
            for (MediaItem mediaItem : mediaQueueList) {
                mediaItem.isMediaQueued = false;
                mediaItem.isPlayingNext = false;

            }
            mediaQueueList.clear();
            mediaRecyclerViewAdapter.setItems(originalVideoList);
            mediaRecyclerViewAdapter.notifyDataSetChanged();

            if (getDuplicateMediaIndex() + 1 > originalVideoList.size()) {
                originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = true;
                mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
            }

        }
        setupUpNextList();
    }

    /**
     * Moves playback to another row of the combined list, then swaps or reuses the player fragment
     * for the new item's type and updates the title. shouldContinue is true for automatic advance
     * from the player callbacks and false for a tapped row.
     */
    void playVideoAtIndex(int index, boolean shouldContinue) {


        // When advancing with a queue, the queue is consumed first. The item that just finished is
        // dropped if it was queued, and the first remaining queued row plays next.
        if (shouldContinue && !mediaQueueList.isEmpty()) {
            if (mediaItem.isMediaQueued) {
                removeFromMediaQueue(mediaItem);
            }


            if (!mediaQueueList.isEmpty()) {
                // The first queued row always sits at index 1, right below the action header.
                currentItemIdx = 1;
                mediaItem = originalVideoList.get(1);
                mediaItem.isPlayingNext = false;

                if (mediaItem.social.isShareable) {
                    shareButtonIcon.setVisibility(View.VISIBLE);
                } else {
                    shareButtonIcon.setVisibility(View.GONE);
                }

                DockedMediaPlayer.dockedMediaItem = mediaItem;

                // If index 2 is the second header, the item now playing is the last queued one, so
                // the next marker moves into the fetched section. Example: [H*, q, H, a, q, b] has
                // q again at 4, so 5 (b) is marked. Without such a repeat, index 3 is marked.
                if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {
                    if (getDuplicateMediaIndex() >= 0 && currentItemIdx != getDuplicateMediaIndex() && getDuplicateMediaIndex() + 1 < originalVideoList.size()) {
                        originalVideoList.get(currentItemIdx).isPlayingNext = false;
                        if (getDuplicateMediaIndex() + 1 < originalVideoList.size()) {
                            originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = true;
                            nextItemIdx = getDuplicateMediaIndex() + 1;
                            mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
                        }
                        originalVideoList.get(getDuplicateMediaIndex()).isPlayingNext = false;
                        mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                        mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex());
                    } else {
                        originalVideoList.get(currentItemIdx).isPlayingNext = false;
                        if (currentItemIdx + 2 < originalVideoList.size()) {
                            originalVideoList.get(currentItemIdx + 2).isPlayingNext = true;
                            nextItemIdx = currentItemIdx + 2;
                            mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 2);
                        }

                        mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                    }

                } else {
                    // More queued rows remain, so the row directly below (index 2) becomes next.
                    originalVideoList.get(currentItemIdx).isPlayingNext = false;
                    originalVideoList.get(currentItemIdx + 1).isPlayingNext = true;
                    mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx);
                    mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 1);
                    nextItemIdx = currentItemIdx + 1;
                }
            } else {
                // Removing the last queued row also removed the header at 0, so every later row
                // moved up by two. Example: a fetched row at 5 is now at 3.
                playFromUpcomingList(index - 2);
            }
        } else if (originalVideoList.get(index).isMediaListHeader) {
            playFromUpcomingList(index + 1);
        } else {
            playFromUpcomingList(index);
        }
        // shouldContinue becomes the audio restore flag, so an automatic advance reuses the audio
        // fragment in that mode.
        if (mediaItem.type == MediaItem.Type.AUDIO) {
            setUpAudioPlayerClient(shouldContinue);
        } else {
            setUpVideoPlayerClient();
        }
        videoPlayingTitle.setText(mediaItem.title);
    }

    /**
     * Returns the last index whose id matches the playing item, or -1 if none does. When the item
     * is both queued and in the fetched rows, this finds the fetched copy.
     */
    private int getDuplicateMediaIndex() {
        int duplicateIndex = -1;
        for (int i = 0; i < originalVideoList.size(); i++) {
            if (mediaItem.id.equals(originalVideoList.get(i).id)) {
                duplicateIndex = i;
            }
        }
        return duplicateIndex;
    }

    /**
     * Makes index the current row. The old next marker is cleared before the new one is set, and
     * the adapter is told about each changed row so only those rows rebind.
     */
    private void playFromUpcomingList(int index) {
        Log.d(TAG, "playFromUpcomingList() called with: index = [" + index + "]");

        if (currentItemIdx + 1 < originalVideoList.size()) {
            // When a header follows the current row, the marker lives after the current item's
            // repeat in the fetched section, and that is the one cleared. Otherwise the row right
            // after the current one is cleared.
            if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {
                if (getDuplicateMediaIndex() >= 0 && currentItemIdx != getDuplicateMediaIndex() && getDuplicateMediaIndex() + 1 < originalVideoList.size()) {
                    originalVideoList.get(getDuplicateMediaIndex() + 1).isPlayingNext = false;
                    mediaRecyclerViewAdapter.notifyItemChanged(getDuplicateMediaIndex() + 1);
                }
            } else {
                originalVideoList.get(currentItemIdx + 1).isPlayingNext = false;
                mediaRecyclerViewAdapter.notifyItemChanged(currentItemIdx + 1);
            }
        }
        // The row about to play loses its next mark; index 0 is skipped.
        if (index > 0) {
            originalVideoList.get(index).isPlayingNext = false;
            mediaRecyclerViewAdapter.notifyItemChanged(index);
        }
        currentItemIdx = index;
        mediaItem = originalVideoList.get(currentItemIdx);
        DockedMediaPlayer.dockedMediaItem = mediaItem;

        if (mediaItem.social.isShareable) {
            shareButtonIcon.setVisibility(View.VISIBLE);
        } else {
            shareButtonIcon.setVisibility(View.GONE);
        }

        // Without a queue, the new next row is the following one, or the one after it when a
        // header sits between them, and the list scrolls to it. With a queue, the first queued row
        // at index 1 is next.
        if ((currentItemIdx + 1) < originalVideoList.size() && mediaQueueList.isEmpty()) {
            if (originalVideoList.get(currentItemIdx + 1).isMediaListHeader && currentItemIdx + 2 < originalVideoList.size()) {
                nextItemIdx = currentItemIdx + 2;
                originalVideoList.get(nextItemIdx).isPlayingNext = true;
                mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);
            } else {
                nextItemIdx = currentItemIdx + 1;
                originalVideoList.get(nextItemIdx).isPlayingNext = true;
                mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);
            }
            final LinearLayoutManager layoutManager = (LinearLayoutManager) upNextRecyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager).scrollToPositionWithOffset(currentItemIdx + 1, 0);
        } else if (!mediaQueueList.isEmpty()) {
            nextItemIdx = 1;
            originalVideoList.get(nextItemIdx).isPlayingNext = true;
            mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);
        }
    }

    /**
     * Saves the playing item and its index so a recreated activity resumes the same item.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_ITEM_IDX, currentItemIdx);
        outState.putSerializable(KEY_CURRENT_MEDIA_ITEM, mediaItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Video items resize the player for the new orientation; any other item type is forced back to
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mediaItem != null && mediaItem.type == MediaItem.Type.VIDEO) {
            DLog.v(TAG, "onConfig changed:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
            adjustVideoSize(newConfig.orientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }


    /**
     * The docked players are hidden while this full player is in front, and the screen is kept on
     * during playback.
     */
    @Override
    protected void onResume() {
        DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(false, false);
        DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }



    /**
     * Releases the keep-screen-on flag set in onResume.
     */
    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    /**
     * Outside a minimize, stopping hides the docked player of the current type. After a minimize
     * it shows it again, passing the video's saved playing state.
     */
    @Override
    protected void onStop() {
        if (!isMinimized) {
            if (mediaItem.type == MediaItem.Type.AUDIO) {
                DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(false);
            } else {
                DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(false, false);
            }
        } else {
            if (mediaItem.type == MediaItem.Type.AUDIO) {
                DockedMediaPlayer.INSTANCE.showAudioDockedPlayer(true);
            } else {
                DockedMediaPlayer.INSTANCE.showVideoDockedPlayer(true, playerWasPlaying);
            }
        }

        super.onStop();
    }


    /**
     * Stops all bus, ad and list subscriptions and removes the player fragments. Clearing the
     * static list makes the next instance fetch a fresh up-next list.
     */
    @Override
    protected void onDestroy() {

        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (playerClient != null) getSupportFragmentManager().beginTransaction().remove((Fragment) playerClient).commitAllowingStateLoss();
        if (audioPlayerClient != null) {
            // After a minimize the audio player is left running; only its fragment is removed.
            if (!isMinimized)
                audioPlayerClient.playerCleanup();
            getSupportFragmentManager().beginTransaction().remove((Fragment) audioPlayerClient).commitAllowingStateLoss();
        }
        originalVideoList.clear();
        super.onDestroy();
    }

    /**
     * Page detail is the playing item's title, or an empty string before any item is set.
     */
    @Override
    protected String getAdobePageDetail() {
        return mediaItem == null ? "" : mediaItem.title;
    }

    /**
     * The major resource is fixed for this screen, while the minor one comes from the launching
     * intent.
     */
    @Override
    public String getAnalyticsMajorString() {
        return "AUTOPLAY_VIDEO";
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        return mediaItem;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        return null;
    }

    /**
     * The launcher's resource strings always come from the playing item, while the shared data is
     * the item passed in, which may be an options-panel item. The options panel is closed
     * afterwards.
     */
    private void shareButtonAction(MediaItem mediaItem) {
        ShareLauncher launcher = new ShareLauncher(this, this.mediaItem.getResourceMajor(), this.mediaItem.getResourceMinor());
        launcher.setShareData(mediaItem);
        launcher.systemShare();
        closeMediaOptions();
    }

    private void closeMediaOptions() {
        mediaPlayerOptionsContainer.setVisibility(View.GONE);
    }

    /**
     * Toggles the item's queued state in both the stored cache and the on-screen list, then closes
     * the options panel.
     */
    private void addToQueueAction(MediaItem mediaItem) {

        if (mediaItem.isMediaQueued) {
            removeFromMediaQueue(mediaItem);
            MediaQueueCache.getInstance(this).removeMediaItem(mediaItem.id, this);

        } else {
            mediaItem.isMediaQueued = false;
            MediaQueueCache.getInstance(this).storeMediaQueue(mediaItem, this);
            addToMediaQueue(mediaItem);

        }
        closeMediaOptions();
    }

    /**
     * Marks the item queued and inserts it into the combined list, then rebinds the whole adapter.
     */
    private void addToMediaQueue(MediaItem mediaItem) {
        mediaItem.isMediaQueued = true;
        // The first queued item creates the queue section. The old next marker is cleared, an
        // action header goes to index 0 and the item to index 1, and the new item becomes next.
        if (mediaQueueList.isEmpty()) {


            originalVideoList.get(nextItemIdx).isPlayingNext = false;
            originalVideoList.add(0, getHeaderItem(true));
            originalVideoList.add(1, mediaItem);
            mediaItem.isPlayingNext = true;
            mediaQueueList.add(mediaItem);
        } else {
            // A marker past index 2 lies beyond the first queue slots; it is cleared because
            // queued rows play before later rows.
            if (nextItemIdx > 2) {
                originalVideoList.get(nextItemIdx).isPlayingNext = false;
                mediaRecyclerViewAdapter.notifyItemChanged(nextItemIdx);

            }
            mediaQueueList.add(mediaItem);
            // When the first queued entry is the item playing, the second queued row (index 2)
            // becomes next.
            if (mediaQueueList.size() > 1 && mediaQueueList.get(0).id.equals(this.mediaItem.id)) {
                mediaQueueList.get(1).isPlayingNext = true;
                nextItemIdx = 2;

            }
            // Queued entry i sits at i + 1, so the new last entry goes at the new queue size.
            // Example: two queued before, three now, so it is inserted at 3, just ahead of the
            // second header.
            originalVideoList.add(mediaQueueList.size(), mediaItem);
        }

        mediaRecyclerViewAdapter.setItems(originalVideoList);
        mediaRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Removes one item from the cache, the queue and the combined list, and rebinds the adapter.
     * The header at 0 is removed too once the queue is empty.
     */
    private void removeFromMediaQueue(MediaItem mediaItem) {
        mediaItem.isMediaQueued = false;
        mediaItem.isPlayingNext = false;

        int queuedIndex = getQueuedIndex(mediaItem.id);
        MediaQueueCache.getInstance(this).removeMediaItem(mediaItem.id, this);
        if (!mediaQueueList.isEmpty()) {
            mediaQueueList.remove(queuedIndex);

        }
        if (!originalVideoList.isEmpty()) {
            // The + 1 skips the action header at index 0.
            originalVideoList.remove(queuedIndex + 1);

        }
        if (mediaQueueList.isEmpty()) {
            originalVideoList.remove(0);
        }

        mediaRecyclerViewAdapter.setItems(originalVideoList);
        mediaRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Position of the id within the queue; it falls back to 0 when no entry matches.
     */
    private int getQueuedIndex(String id) {
        for (int i = 0; i < mediaQueueList.size(); i++) {
            if (mediaQueueList.get(i).id.equals(id))
                return i;
        }
        return 0;
    }

    /**
     * Item whose options panel was opened last; the share and queue controls act on it.
     */
    private MediaItem optionsMediaItem;

    /**
     * Opens the options panel for an item, syncing its queued flag from the cache first. The
     * add-to-queue controls are hidden for the playing item, and the queue icon and label follow
     * the queued state.
     */
    private void showMediaOptions(MediaItem mediaItem) {
        optionsMediaItem = mediaItem;
        if (isMediaQueued(mediaItem.id)) {
            mediaItem.isMediaQueued = true;
        }
        if (mediaItem.id.equals(this.mediaItem.id)) {
            addToQueueText.setVisibility(View.GONE);
            addToQueueIcon.setVisibility(View.GONE);
        } else {
            addToQueueText.setVisibility(View.VISIBLE);
            addToQueueIcon.setVisibility(View.VISIBLE);
        }
        if (mediaItem.isMediaQueued) {
            Picasso.get().load(R.drawable.icon_remove_queue).into(addToQueueIcon);
            addToQueueText.setText(getString(R.string.remove_from_queue));
        } else {
            Picasso.get().load(R.drawable.icon_add_to_queue).into(addToQueueIcon);
            addToQueueText.setText(getString(R.string.add_to_queue));
        }
        mediaPlayerOptionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the queued state from the stored cache rather than from the in-memory list.
     */
    private boolean isMediaQueued(String id) {
        return MediaQueueCache.getInstance(this).isMediaItemQueued(id);
    }

    /**
     * True while originalVideoList holds any row after the current one; header rows count too.
     */
    @Override
    public boolean onMediaCompleted() {
        return (currentItemIdx + 1) < originalVideoList.size();
    }

    /**
     * Advances to the marked next row as a continuation, so a finished queued item is consumed.
     */
    @Override
    public void onNextVideoRequested() {
        playVideoAtIndex(nextItemIdx, true);
    }

    @Override
    public void onNextAudioRequested() {
        if (nextItemIdx < originalVideoList.size()) {
            playVideoAtIndex(nextItemIdx, true);
        }
    }

    /**
     * Starts a new combined list from the stored queue. Any stale next flags are reset, the queue
     * is placed under an action header when present, and a plain header always ends the list for
     * the fetched rows to follow.
     */
    private void loadQueuedMediaList() {
        originalVideoList = new ArrayList<>();
        mediaQueueList = MediaQueueCache.getInstance(this).getMediaQueueList();
        for (MediaItem mediaItem : mediaQueueList) {
            mediaItem.isPlayingNext = false;
        }
        if (!mediaQueueList.isEmpty()) {
            addHeaderItem(true);
            originalVideoList.addAll(mediaQueueList);
        }
        addHeaderItem(false);
    }


    private void addHeaderItem(boolean isFirstHeader) {
        originalVideoList.add(getHeaderItem(isFirstHeader));
    }

    /**
     * Header rows are MediaItems built from an empty Node with isMediaListHeader set.
     * hasHeaderAction is true only for the header above the queue.
     */
    private MediaItem getHeaderItem(boolean isFirstHeader) {
        MediaItem mediaItem = new MediaItem(new Node());
        mediaItem.isMediaListHeader = true;
        mediaItem.hasHeaderAction = isFirstHeader;
        return mediaItem;
    }


    /**
     * Fetches the item list off the main thread, then rebuilds the combined list on the main
     * thread from the queue plus every VIDEO or AUDIO item. Those items are flagged as autoplay
     * before setupUpNextList binds them; errors are only logged.
     */
    private void loadShortList() {
        subscriptions.add(getShortListObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaData>() {
                    @Override
                    public void call(MediaData mediaData) {
                        loadQueuedMediaList();
                        for (MediaGroup sublist : mediaData) {
                            for (MediaItem mediaItem : sublist) {

                                if (mediaItem.type == MediaItem.Type.VIDEO || mediaItem.type == MediaItem.Type.AUDIO) {
                                    mediaItem.isMediaAutoplayItem = true;
                                    originalVideoList.add(mediaItem);
                                }
                            }
                        }
                        setupUpNextList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                }));
    }

    /**
     * Turns the built URL into MediaData with a blocking OkHttp call, which runs on the io
     * scheduler chosen by loadShortList. A failed or unsuccessful request yields MediaData from an
     * empty Node, so the subscriber still runs and shows only the queue and headers.
     */
    private Observable<MediaData> getShortListObservable() {
        return getFullUrlObservable()
                .map(new Func1<String, MediaData>() {
                    @Override
                    public MediaData call(String url) {
                        OkHttpClient client = OkConnectionFactory.getCachedClient();
                        final Request request = new Request.Builder()
                                .url(url)
                                .headers(Headers.of(ConnectionFactory.DEFAULT_HEADERS))
                                .build();
                        Response response;
                        ResponseBody responseBody;
                        try {
                            DLog.v("RxLoad", "Requesting: " + request.url().toString());
                            response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                Node responseNode;
                                responseBody = response.body();
                                // The body bytes are parsed as a Node tree before the response is
                                // closed.
                                responseNode = NodeFactory.nodeFromBytes(responseBody.bytes());
                                MediaData mediaData = new MediaData(responseNode);
                                response.close();
                                return mediaData;
                            }
                        } catch (IOException | IllegalStateException e) {
                        }
                        return new MediaData(new Node());
                    }
                });
    }

    /**
     * Builds the list URL from the base URL plus the item's source path, or a default video path
     * when the item has none. Default, additional and, when enabled, geo query parameters are then
     * appended. Each source emits one value, so the zipped chain emits exactly one URL; the
     * protected methods can be overridden.
     */
    protected Observable<String> getFullUrlObservable() {
        String pathFreg = getString(R.string.LOADING_PATH_FILTER_VIDEO) + "media-type/V";
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.sourceListPath))
            pathFreg = mediaItem.sourceListPath;

        return Observable
                .just(BaseConfig.getBaseUrl() + pathFreg)
                .zipWith(getDefaultParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String s, Map<String, String> stringStringMap) {
                        return ConnectionFactory.addQueryParameters(s, stringStringMap);
                    }
                })
                .zipWith(getAdditionalParametersMapObservable(), new Func2<String, Map<String, String>, String>() {
                    @Override
                    public String call(String s, Map<String, String> stringStringMap) {
                        return ConnectionFactory.addQueryParameters(s, stringStringMap);
                    }
                })
                .zipWith(getShouldAddGeoParametersObservable(), new Func2<String, Boolean, String>() {
                    @Override
                    public String call(String s, Boolean shouldAdd) {
                        return shouldAdd ? ConnectionFactory.addQueryParameters(s, ConnectionFactory.getGeoParameters()) : s;
                    }
                });
    }

    private Observable<? extends Map<String, String>> getDefaultParametersMapObservable() {
        return Observable.just(ConnectionFactory.DEFAULT_PARAMETERS);
    }

    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.just(true);
    }

    /**
     * Built lazily on subscription, so the preview flag is read at request time; preview mode adds
     * preview=true.
     */
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                if (HiddenSettingsActivity.isInPreviewMode)
                    params.put("preview", "true");
                return params;
            }
        });
    }



    /**
     * The audio fragment installs its own seek listener on this bar and then drives it through the
     * update methods below.
     */
    @Override
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        audioSeekbar.setOnSeekBarChangeListener(listener);
    }

    @Override
    public void updatePlayerElapsedTime(String elapsed) {
        audioTimeElapsed.setText(elapsed);
    }

    @Override
    public void updatePlayerRemainingTime(String remaining) {
        audioTimeRemaining.setText(remaining);
    }

    @Override
    public void updatePlayerProgress(int progress) {
        audioSeekbar.setProgress(progress);
    }

    @Override
    public void updatePlayerSeekBarMax(int totalDuration) {
        audioSeekbar.setMax(totalDuration);
    }

    /**
     * Swaps the play/pause drawable and its accessibility text according to isPlaying.
     */
    @Override
    public void setPlayPauseState(boolean isPlaying) {


        if (isPlaying) {
            Picasso.get().load(R.drawable.icon_play_large).into(audioPlayPauseButton);
            audioPlayPauseButton.setContentDescription(getString(R.string.acc_audio_activity_play));
        } else {
            Picasso.get().load(R.drawable.icon_pause_small).into(audioPlayPauseButton);
            audioPlayPauseButton.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
        }

    }

    /**
     * Moves the selected dot of the two-page info pager.
     */
    @Override
    public void updateInfoPager(int index) {
        pageControl.setSelected(index);
    }
}
