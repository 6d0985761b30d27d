package com.belravel.nba.mobile.video;

/**
 * The video player that the camera angles open when the media player setting MP_VIDEO is on
 * (MediaActivity): it plays the "Video player activity extra url" stream as
 * {@link VideoPlayerActivity} does.
 */
public class VideoTestPlayerActivity extends VideoPlayerActivity {
}
