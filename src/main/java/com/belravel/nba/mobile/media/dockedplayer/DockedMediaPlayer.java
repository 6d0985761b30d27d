package com.belravel.nba.mobile.media.dockedplayer;

import android.app.Activity;

import com.belravel.common.android.model.MediaItem;

/**
 * The app's one docked media player (the app's config hands it to the menu screens as
 * YinzMenuActivity.dockedPlayerManager): the item the full media player last played, and whether
 * that item carries on docked under the other screens after the player is minimized, as audio or
 * as video (playing or paused). The full player hides the docked player while it is in front.
 */
public class DockedMediaPlayer {

    public static final DockedMediaPlayer INSTANCE = new DockedMediaPlayer();

    /** The item the docked player holds: the one the full player is playing. */
    public static MediaItem dockedMediaItem;
    /** The path of the list the docked item came from, for its up-next list. */
    public static String sourceListPath;

    private boolean audioShowing;
    private boolean videoShowing;
    private boolean videoPlaying;

    private DockedMediaPlayer() {
    }

    /** Shows or hides the docked audio player of the docked item. */
    public void showAudioDockedPlayer(boolean show) {
        audioShowing = show && dockedMediaItem != null;
    }

    /**
     * Shows or hides the docked video player of the docked item.
     *
     * @param playing whether the video goes on playing docked, rather than paused
     */
    public void showVideoDockedPlayer(boolean show, boolean playing) {
        videoShowing = show && dockedMediaItem != null;
        videoPlaying = videoShowing && playing;
    }

    /** Holds the docked audio, so a video can play instead of it. */
    public void suspendAudioPlayer() {
        audioShowing = false;
    }

    /** Ends docked playback and forgets the docked item, as a new item is opened from the activity. */
    public void releaseDockedPlayer(Activity activity) {
        audioShowing = false;
        videoShowing = false;
        videoPlaying = false;
        dockedMediaItem = null;
        sourceListPath = null;
    }
}
