package com.belravel.nba.mobile.video;

import com.belravel.common.android.model.MediaItem;

/** What a video player screen asks of the fragment that plays its video. */
public interface VideoPlayerClientInterface {

    /** Plays this item in place of the one playing. */
    void playMedia(MediaItem item);

    /** Stops playback and lets go of the player, before the fragment is removed. */
    void cleanup();
}
