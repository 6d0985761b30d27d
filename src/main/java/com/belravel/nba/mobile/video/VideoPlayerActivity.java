/*
 * Builds a single full-screen VideoView in code, then plays whatever getVideoUrl returns.
 * Subclasses change only where the URL comes from, because onCreate always lays out the view first
 * and then calls getVideoUrl and play, in that order.
 */
package com.belravel.nba.mobile.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video stream full screen: the "Video player activity extra url" (a live camera angle
 * or a replay), with the platform's controls. "Video player activity extra analytics video
 * title" is the screen's title.
 */
public class VideoPlayerActivity extends Activity {

    protected static final String EXTRA_URL = "Video player activity extra url";
    private static final String EXTRA_TITLE = "Video player activity extra analytics video title";

    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        videoView = new VideoView(this);
        frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(frame);
        if (getIntent().hasExtra(EXTRA_TITLE)) setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The controller is attached before play, so the platform controls are in place once the
        // stream starts.
        videoView.setMediaController(new MediaController(this));
        play(getVideoUrl());
    }

    /** The stream to play when the screen opens. */
    protected String getVideoUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected void play(String url) {
        // A missing URL leaves an empty player rather than parsing null into a Uri.
        if (url == null) return;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
