/*
 * Holds the one MediaPlayer shared by the cards' inline video as a process-wide object. Callers
 * check isPlaying and call the stop method to end the clip and release the player.
 */
package com.belravel.nba.mobile.home.recycler.inlinevideoplayer

import android.media.MediaPlayer

/**
 * The one player of the video that cards play inline. The cards' video views set [player] when
 * they start a clip; a list rebuilding itself leaves a playing clip alone, or stops it first.
 */
object ImaInlineVideoPlayer {

    /** The clip now playing, or null. */
    internal var player: MediaPlayer? = null

    /**
     * False both when there is no player and when the player is not playing.
     */
    @JvmStatic
    fun isPlaying(): Boolean = player?.isPlaying == true

    /** Stops the clip and lets the player go; [fromUser] tells whether the user stopped it. */
    @JvmStatic
    fun stopVideoPlayBackAndReleaseResources(fromUser: Boolean) {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        // Cleared after release, so isPlaying returns false from then on and the released player
        // is never used again.
        player = null
    }
}
