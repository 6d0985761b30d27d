/*
 * Holds the one MediaPlayer shared by the cards' inline audio as process-wide state in a Kotlin
 * object. A stop call ends and releases it.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.media.MediaPlayer

/**
 * The one player of the audio that cards play inline. The cards' audio controls set [player]
 * when they start a clip; the home screen stops it whenever it starts another screen or goes.
 */
object InlineAudioPlayer : BackgroundAudioStateHandler, InlineAudioManager {

    /** The clip now playing, or null. */
    internal var player: MediaPlayer? = null

    /**
     * Stops only if the clip is playing, then always releases it and clears the field. Calling it
     * again with no player does nothing.
     */
    override fun stopAudioPlayBack() {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        player = null
    }
}
