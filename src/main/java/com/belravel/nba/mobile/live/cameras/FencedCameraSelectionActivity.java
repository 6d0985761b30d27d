/*
 * Puts a camera list on top of the venue-checking base activity. The base loads the feed and hands
 * the parsed node to loadWithNode, which stores a CameraData; populate then builds one tappable
 * item per angle from that data. handleOverlay runs after every venue check and every populate,
 * and uses data and inVenue to decide whether the overlay covers the angles. The replay fields are
 * read from the intent before the base onCreate runs, so the loading id, the title and the
 * analytics string all see them. An angle opens either a web screen for rtmp streams or the video
 * player, both tagged as live play for analytics.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

/**
 * The in-venue camera angles screen: it loads the cameras feed (LOADING_PATH_CAMERAS, see
 * {@link CameraData}) and shows its angles, a tap opening the angle's stream as the live cameras do.
 * Through the venue check it makes sure the user is at the venue; elsewhere an overlay says the
 * feature is unavailable, in the feed's UnavailableText where it gives one. It runs in Live mode
 * unless the launching intent carries a replay id (extra "Camera selection extra replay id", with
 * "Camera selection extra replay title" as the title), which is then appended to the feed path.
 * <p>
 * The layout has a header (R.id.header_view holding R.id.header_text_view), hidden by default,
 * for subclasses, and shows {@link #DESCRIPTION_TEXT} above the angles when config sets it.
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity {

    /**
     * These intent extra keys must match, string for string, the ones the launching code uses.
     */
    private static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    private static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";

    /** Whether the tracking agent is started (config "SobekTrackingEnabled"). */
    public static boolean SOBEK_TRACKING_ENABLED;
    /** Config "MulticastDemoEnabled". */
    public static boolean MULTICAST_DEMO;
    /** Text shown above the camera angles (config "CameraAngleText"); none when empty. */
    public static String DESCRIPTION_TEXT;

    /**
     * Null in Live mode; it is set only from the launching intent.
     */
    private String replayId;
    private String replayTitle;
    /**
     * Null until the first feed load finishes; handleOverlay hides the angles while it is null.
     */
    private CameraData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is read before the base onCreate, which loads the feed.
        Intent intent = getIntent();
        // Live mode is exactly replayId == null; the title, the loading id and the analytics
        // string all test for it.
        replayId = intent.hasExtra(EXTRA_REPLAY_ID) ? intent.getStringExtra(EXTRA_REPLAY_ID) : null;
        // May stay null, in which case populateTitlebar shows an empty title for a replay.
        replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
        super.onCreate(savedInstanceState);

        // Each location result runs handleOverlay again, so the overlay follows whether the user
        // is at the venue.
        venueCheck(true, true, new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean userInVenue, boolean userInMarket) {
                handleOverlay();
            }
        }, false);
    }

    /** After the location permission is answered, the venue check runs as on opening. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checking again here lets a newly granted permission remove the overlay without the
        // screen being reopened.
        venueCheck(true, (userInVenue, userInMarket) -> handleOverlay(), false);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CAMERAS;
    }

    @Override
    protected String getLoadingId() {
        // Empty in Live mode, so the cameras path is used as is; a replay id such as "42" is added
        // after the path.
        return replayId == null ? "" : replayId;
    }

    @Override
    protected boolean requestPositionFixWithLoad() {
        // Whether a location reading is requested with each load is taken straight from the global
        // config flag.
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return false;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces any earlier data, so after a refresh the next populate shows only the new
        // angles.
        data = new CameraData(node);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.fenced_camera_selection_activity);
    }

    @Override
    protected void populateTitlebar() {
        // Live mode shows LIVE CAMERAS; a replay shows its title, or an empty title when the
        // intent gave none.
        setTitle(replayId == null ? "LIVE CAMERAS" : (replayTitle == null ? "" : replayTitle));
        super.populateTitlebar();
    }

    @Override
    protected void populate() {
        TextView description = (TextView) findViewById(R.id.fenced_camera_selection_description);
        // TextUtils.isEmpty treats an unset null field and "" alike, and both hide the
        // description.
        if (!TextUtils.isEmpty(DESCRIPTION_TEXT)) {
            description.setText(DESCRIPTION_TEXT);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        ViewGroup frame = (ViewGroup) findViewById(R.id.fenced_camera_selection_frame);
        // Cleared first, so running populate again, as after a refresh, does not add the items
        // twice.
        frame.removeAllViews();
        for (final CameraAngle angle : data) {
            // Inflated with the frame as parent but not attached, so it gets the frame's layout
            // params; addView attaches it below.
            View item = inflate.inflate(R.layout.camera_selection_fragment_item, frame, false);
            ((TextView) item.findViewById(R.id.camera_selection_item_label)).setText(angle.title);
            // Picasso loads the thumbnail in the background into the item's image view.
            Picasso.get().load(angle.thumbUrl).into((ImageView) item.findViewById(R.id.camera_selection_item_thumb));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps its own angle, because the loop variable is a new final
                    // for every item.
                    openAngle(angle);
                }
            });
            frame.addView(item);
        }
        // Runs after the items exist, so the frame's visibility and the overlay match the current
        // data and venue state.
        handleOverlay();
    }

    /** Opens the angle's stream: an rtmp:// stream in a web screen, any other in the video player. */
    private void openAngle(CameraAngle angle) {
        Intent intent;
        if (angle.url.startsWith("rtmp://")) {
            intent = new Intent(this, RtmpWebActivity.class);
            intent.putExtra("Web activity extra url", angle.url);
            intent.putExtra("Web activity extra analytics major res", getString(R.string.analytics_res_major_video_live_play));
            // The angle id is the analytics minor resource for both screens.
            intent.putExtra("Web activity extra analytics minor res", angle.id);
        } else {
            intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", angle.url);
            intent.putExtra("Video player activity extra analytics major res", getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Video player activity extra analytics minor res", angle.id);
            intent.putExtra("Video player activity extra analytics video title", angle.title);
            // Only the video player is told that the stream is live.
            intent.putExtra("Video player activity extra boolean is live", true);
        }
        startActivity(intent);
    }

    /**
     * Shows the unavailable overlay, over the angles (it takes their taps), while the user is not at
     * the venue, as the other camera screens do.
     */
    private void handleOverlay() {
        // Until the base provides an overlay view this does nothing, and it does not even show the
        // frame.
        if (overlayView == null) return;
        View frame = findViewById(R.id.fenced_camera_selection_frame);
        // INVISIBLE, not GONE, keeps the frame's space in the layout while there is no data.
        frame.setVisibility(data != null ? View.VISIBLE : View.INVISIBLE);
        // Both callers ignore the callback arguments; the base's inVenue() decides here.
        if (!inVenue()) {
            // The feed's text is used only when data exists and the text is non-empty; otherwise
            // the fixed message is shown. A missing label still lets the overlay show.
            if (overlayLabel != null) overlayLabel.setText(data != null && !TextUtils.isEmpty(data.unavailable_text)
                    ? data.unavailable_text : "This feature is currently unavailable.");
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        // Same value as the loading id: empty in Live mode, and the replay id otherwise.
        return replayId == null ? "" : replayId;
    }
}
