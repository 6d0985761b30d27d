/*
 * Changes only where the base player's stream comes from: getVideoUrl picks one angle from a list
 * of camera angles in the intent, and layout and playback stay in VideoPlayerActivity.
 */
package com.belravel.nba.mobile.video;

import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;

import java.util.ArrayList;

/**
 * The video player given all the camera angles ("List of video url and title") and the index of
 * the tapped one ("Selected camera angle"): it plays that angle's stream.
 */
public class CustomVideoPlayerActivity extends VideoPlayerActivity {

    private static final String EXTRA_ANGLES = "List of video url and title";
    private static final String EXTRA_SELECTED = "Selected camera angle";

    @Override
    protected String getVideoUrl() {
        ArrayList<CustomCameraAngle> angles = getIntent().getParcelableArrayListExtra(EXTRA_ANGLES);
        int selected = getIntent().getIntExtra(EXTRA_SELECTED, 0);
        // With no list, or with an index past its end (index 3 of three angles), it falls back to
        // the base class's plain URL extra.
        if (angles == null || selected >= angles.size()) return super.getVideoUrl();
        return angles.get(selected).url;
    }
}
