/*
 * Lets a caller stop inline card audio through one call, which InlineAudioPlayer implements.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer;

/**
 * Stops the audio that a card plays inline, which would otherwise go on when the user leaves the
 * home screen.
 */
public interface BackgroundAudioStateHandler {

    void stopAudioPlayBack();
}
