/*
 * Shows the available camera angles two per row and opens a video or stream player for the tapped
 * one. onCreate picks Live or Replay mode from the launching intent before the superclass setup
 * runs, and the loading, title and analytics hooks all switch on that mode. loadWithNode turns the
 * node into CameraData, then populate rebuilds the rows and fills buttonMap and thumbMap.
 * Thumbnails come either asynchronously through ImageCache, landing in onImageRetreived, or
 * straight from a content URI in canned builds. handleOverlay covers the buttons with an
 * unavailable overlay whenever the device is not in the venue.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class CameraSelectionActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    // Incoming parameters
    public static final String EXTRA_REPLAY_ID = "Camera seelction extra replay id";
    public static final String EXTRA_REPLAY_TITLE = "Camera seelction extra replay title";

    // Mode UI
    private enum Mode {Live, Replay};
    /**
     * Set before super.onCreate runs, so any hook reached from the superclass already has a mode.
     * A null mode would make the switch statements throw.
     */
    private Mode mode;
    private String replayId;
    private String replayTitle;

    /**
     * Public static with nothing assigned here. In Live mode populateTitlebar passes whatever it
     * holds, which may be null.
     */
    public static String LIVE_CAMERAS_TITLE;
    
    private CameraData dataCameras;
    /**
     * Maps each camera button to its angle. onClick uses membership to tell camera buttons apart
     * from other clicked views such as the overlay.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Keyed by angle so the image callback can find the view to update. It stays null until the
     * first populate, which is why the callbacks check it.
     */
    private Map<CameraAngle, ImageView> thumbMap;
	private ViewGroup buttonFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//-------------------------------------------------------------------------
		// Determine Mode
		Intent intent = super.getIntent();
		if(intent.hasExtra(EXTRA_REPLAY_ID)){
			mode = Mode.Replay;
			replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
			replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
		}else{
			mode = Mode.Live;
			// Empty strings rather than null keep getLoadingId and getAnalyticsMinorString
			// returning non-null values in Live mode.
			replayId = "";
			replayTitle = "";
		}

        //-------------------------------------------------------------------------
		buttonMap = new HashMap<View, CameraAngle>();
		super.onCreate(savedInstanceState);
	}

    @Override
    protected String getLoadingId(){
        switch (mode)
        {
            case Live:
                return "";
            case Replay:
                return replayId;
            default:
                return "";
        }
    }

    @Override
    protected int getCannedLoadingId()
    {
        switch (mode)
        {
            case Live:
                return  R.raw.live_cameras_sd;
            case Replay:
                // replayId is one-based: replay "3" reads element 2 of canned_resources. A
                // non-numeric id makes parseInt throw NumberFormatException.
                return HighlightActivity.canned_resources.get(Integer.parseInt(replayId) - 1);
            default:
                return 0;
        }
    }

	@Override
	protected void loadWithNode(Node node) 
	{
		dataCameras = new CameraData(node);
	}	

    @Override
    protected boolean requestPositionFixWithLoad() {
        // Whether loading also asks for a position fix follows this build-config flag.
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
	protected void populateTitlebar() 
	{
		switch (mode)
		{
			case Live:
				setTitle(LIVE_CAMERAS_TITLE);
				break;
			
			case Replay:
				setTitle(replayTitle);
				break;
			
		}
		
		
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.camera_selection_activity);
		buttonFrame = (ViewGroup) findViewById(R.id.camera_selection_activity_frame);
		
		overlayView.setOnClickListener(this);
	}
	
	@Override
	protected void populate() 
	{
		// populate can run more than once because the refresh button is enabled. Old rows and both
		// maps are replaced so buttons from an earlier pass no longer map to angles.
		buttonFrame.removeAllViews();
		buttonMap = new HashMap<View, CameraAngle>();
		thumbMap = new HashMap<CameraAngle, ImageView>();
		
		// Process and place list of camera angles
		for(int row_begin = 0; row_begin < dataCameras.size(); row_begin += 2)
		{
			View row = inflate.inflate(R.layout.camera_angle_row, null);
			buttonFrame.addView(row);
			
			// Left
			CameraAngle cameraAngleLeft =  dataCameras.get(row_begin);
			format.formatTextView(row, R.id.camera_selection_row_label_left, cameraAngleLeft.title.toUpperCase(Locale.US));
			format.formatImageView(row, R.id.camera_selection_row_thumb_left, cameraAngleLeft.thumb);
			thumbMap.put(cameraAngleLeft, ((ImageView)row.findViewById(R.id.camera_selection_row_thumb_left)));
			
			View buttonLeft = row.findViewById(R.id.camera_selection_row_button_left);
			buttonLeft.setOnClickListener(this);
			buttonMap.put(buttonLeft, cameraAngleLeft);
			
			// Right
			if((row_begin + 1) < dataCameras.size()) {
				CameraAngle cameraAngleRight = dataCameras.get(row_begin + 1);
				format.formatTextView(row, R.id.camera_selection_row_label_right, cameraAngleRight.title.toUpperCase(Locale.US));
				format.formatImageView(row, R.id.camera_selection_row_thumb_right, cameraAngleRight.thumb);
				thumbMap.put(cameraAngleRight, ((ImageView)row.findViewById(R.id.camera_selection_row_thumb_right)));
				
				View buttonRight = row.findViewById(R.id.camera_selection_row_button_right);
				buttonRight.setOnClickListener(this);
				
				buttonMap.put(buttonRight, cameraAngleRight);
			}else{
				// If we don't have a second camera in the row, hide the right button
				format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
			}
		}
		
		// Retrieve thumbnails
		for(CameraAngle cameraAngle: dataCameras)
        {
            // A network fetch is asynchronous and finishes in onImageRetreived. A canned build
            // decodes thumbUrl as a content URI right away on the current thread.
            if (!BaseConfig.CANNED)
            {
                ImageCache.retreiveImage(mainHandler, cameraAngle.thumbUrl, this, cameraAngle);
            }
            else
            {
                try{
                    cameraAngle.thumb = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(cameraAngle.thumbUrl)));
                }catch(FileNotFoundException e)
                {
                DLog.e("Unable to load canned photo from (" + cameraAngle.thumbUrl + ")", e);
                }
                if(thumbMap == null) break;
                ImageView cameraImage = thumbMap.get(cameraAngle);
                format.formatImageView(cameraImage, cameraAngle.thumb);
            }
        }
		// Runs after the rows exist, because hiding them depends on the overlay state.
		handleOverlay();
	}
	
	private void handleOverlay()
	{
        // Venue presence is read fresh on each populate, so a refresh can remove or restore the
        // overlay.
        boolean show_overlay = !GeoFencedVenueActivity.inVenue();
		// Show the unavailable overlay when outside the venue
			if(show_overlay)
			{
				overlayView.setVisibility(View.VISIBLE);

				if(dataCameras != null) {
					overlayLabel.setText(dataCameras.unavailable_text);
				} else {
					// Fallback text for when no camera data has been loaded yet.
					overlayLabel.setText((CharSequence) "This feature is currently unavailable.");
				}
				
				overlayView.setOnClickListener(this);
				// The background is looked up by name, and a result of zero or less means no such
				// drawable. In that case the button frame is left as it was behind the overlay.
				int backgroundResId = ResourceCache.retrieveDrawableResourceId(this, "unavailable_overlay_background");
				if(backgroundResId > 0){
					ImageView imageView = (ImageView)overlayView.findViewById(R.id.yinz_menu_activity_overlay_background);
					if(imageView != null){
						imageView.setImageResource(backgroundResId);
						buttonFrame.setVisibility(View.INVISIBLE);
					}
				}
			}
			else
			{
				// Both views are reset because an earlier call may have shown the overlay and
				// hidden the frame.
				overlayView.setVisibility(View.GONE);
				buttonFrame.setVisibility(View.VISIBLE);
			}
	}
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		// Any mode other than Live reports under the replay resource.
		switch (mode)
		{
			case Live:
				return R.string.analytics_res_major_cameras_live;
				
			default:
				return R.string.analytics_res_major_cameras_replay;
		}
	}

	
	@Override
	public void onClick(View v) 
	{
		// Launch video player
		if(buttonMap.containsKey(v))
		{
			final Intent intent;
			CameraAngle cameraAngle = buttonMap.get(v);
			
			if(MediaActivity.MP_VIDEO){
				intent = new Intent(CameraSelectionActivity.this, VideoTestPlayerActivity.class);
				intent.putExtra("Video player activity extra url", cameraAngle.url);
				switch(mode)
				{
					case Live:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
					case Replay:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
					default:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
				}
			}else if(cameraAngle.url.startsWith("rtmp://")){
				// Load RTMP stream
				intent = new Intent(CameraSelectionActivity.this, RtmpWebActivity.class);
				intent.putExtra("Web activity extra url", cameraAngle.url);
				// The RTMP path always reports live-play analytics, even in Replay mode.
				intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
				intent.putExtra("Web activity extra analytics minor res", cameraAngle.id);
			}
			else
			{
				intent = new Intent(CameraSelectionActivity.this, VideoPlayerActivity.class);
				intent.putExtra("Video player activity extra url", cameraAngle.url);
				switch(mode)
				{
					case Live:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
					case Replay:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
					default:
						intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						intent.putExtra("Video player activity extra analytics minor res", cameraAngle.id);
						break;
				}
				
			}
			
			DLog.v("Url for replay: " + cameraAngle.url);
			super.startActivity(intent);
		}
		super.onClick(v);
	}

	@Override
	public void onImageRetreived(String imageUrl, Bitmap image, Object extra) 
	{
		// extra is the CameraAngle handed to retreiveImage in populate. Storing the bitmap on the
		// angle lets a later populate over the same data show it at once.
		CameraAngle cameraAngle = (CameraAngle) extra; 
		cameraAngle.thumb = image;
		// A callback can arrive before any populate has created thumbMap, and then only the angle
		// is updated.
		if(thumbMap == null) return;
		ImageView cameraImage = thumbMap.get(cameraAngle);
		format.formatImageView(cameraImage, cameraAngle.thumb);
	}
	
	@Override
	protected boolean useHttpCachePolicy() 
	{
		return false;
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_CAMERAS;
	}
	
	@Override
	protected boolean usesRefreshButton() 
	{
		return true;
	}
	
	@Override
	public String getAnalyticsMinorString() 
	{
		// Only Replay mode reports a minor value, the replay id. Live reports an empty string.
		switch (mode)
		{
			case Replay:
				return replayId;

			default:
				return "";
		}
	}
}
