/*
 * Lets a media player screen drive the fragment that plays its audio: toggle play and pause, skip
 * back or ahead, switch to another item by id, and release the player when done.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view;

/** What a media player screen asks of the fragment that plays its audio. */
public interface AudioPlayerClientInterface {

    /** Pauses the audio when it plays, else plays it. */
    void playPauseAudio();

    void rewindAudio();

    void forwardAudio();

    /**
     * Plays the audio item of this id in place of the one playing.
     *
     * @param restore whether playback goes on from the docked player
     */
    void playNextAudio(String id, boolean restore);

    /** Stops playback and lets go of the player. */
    void playerCleanup();
}
