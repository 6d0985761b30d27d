package com.belravel.nba.mobile.video;

/** What a video player fragment asks of the screen that hosts it. */
public interface VideoPlayerHostInterface {

    /** Told when the video has played to its end; true when there is a next item to play. */
    boolean onMediaCompleted();

    /** Asks the host to play its next item. */
    void onNextVideoRequested();
}
