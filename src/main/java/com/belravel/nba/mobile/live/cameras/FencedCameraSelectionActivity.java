package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

/**
 * The in-venue camera angles screen: it loads the cameras feed (LOADING_PATH_CAMERAS) and checks,
 * through the venue check, that the user is at the venue; elsewhere an overlay says the feature is
 * unavailable. It runs in Live mode unless the launching intent carries a replay id (extra
 * "Camera selection extra replay id", with "Camera selection extra replay title" as the title),
 * which is then appended to the feed path.
 * <p>
 * The layout has a header (R.id.header_view holding R.id.header_text_view), hidden by default,
 * for subclasses, and shows {@link #DESCRIPTION_TEXT} above the angles when config sets it.
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity {

    private static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    private static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";

    /** Whether the tracking agent is started (config "SobekTrackingEnabled"). */
    public static boolean SOBEK_TRACKING_ENABLED;
    /** Config "MulticastDemoEnabled". */
    public static boolean MULTICAST_DEMO;
    /** Text shown above the camera angles (config "CameraAngleText"); none when empty. */
    public static String DESCRIPTION_TEXT;

    private String replayId;
    private String replayTitle;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is read before the base onCreate, which loads the feed.
        Intent intent = getIntent();
        replayId = intent.hasExtra(EXTRA_REPLAY_ID) ? intent.getStringExtra(EXTRA_REPLAY_ID) : null;
        replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
        super.onCreate(savedInstanceState);

        venueCheck(true, true, new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean userInVenue, boolean userInMarket) {
                handleOverlay();
            }
        }, false);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CAMERAS;
    }

    @Override
    protected String getLoadingId() {
        return replayId == null ? "" : replayId;
    }

    @Override
    protected boolean requestPositionFixWithLoad() {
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
        loaded = true;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.fenced_camera_selection_activity);
    }

    @Override
    protected void populateTitlebar() {
        setTitle(replayId == null ? "LIVE CAMERAS" : (replayTitle == null ? "" : replayTitle));
        super.populateTitlebar();
    }

    @Override
    protected void populate() {
        TextView description = (TextView) findViewById(R.id.fenced_camera_selection_description);
        if (!TextUtils.isEmpty(DESCRIPTION_TEXT)) {
            description.setText(DESCRIPTION_TEXT);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        handleOverlay();
    }

    /** Shows the unavailable overlay, over the angles, while the user is not at the venue. */
    private void handleOverlay() {
        if (overlayView == null) return;
        View frame = findViewById(R.id.fenced_camera_selection_frame);
        if (!inVenue()) {
            if (overlayLabel != null) overlayLabel.setText("This feature is currently unavailable.");
            overlayView.setVisibility(View.VISIBLE);
            frame.setVisibility(View.INVISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
            frame.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        return replayId == null ? "" : replayId;
    }
}
