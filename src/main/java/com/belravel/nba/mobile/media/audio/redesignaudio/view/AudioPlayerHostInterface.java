/*
 * Lets an audio player fragment push its state to the host screen, which owns the controls. The
 * fragment sends the scrubber listener, elapsed and remaining time as ready-made strings, progress
 * with its maximum, the play state and the info page. It also reports completion to the host and
 * asks it for the next item.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view;

import android.widget.SeekBar;

/**
 * What an audio player fragment asks of the screen that hosts it: the screen holds the audio
 * controls (scrubber, times, play and pause, the info pager's dots) and the next item.
 */
public interface AudioPlayerHostInterface {

    void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener);

    void updatePlayerElapsedTime(String elapsed);

    void updatePlayerRemainingTime(String remaining);

    void updatePlayerProgress(int progress);

    void updatePlayerSeekBarMax(int totalDuration);

    /** Told whether the audio plays now, for the play and pause control. */
    void setPlayPauseState(boolean isPlaying);

    /** Marks the page of the audio info pager that shows. */
    void updateInfoPager(int index);

    /** Told when the audio has played to its end; true when there is a next item to play. */
    boolean onMediaCompleted();

    /** Asks the host to play its next item. */
    void onNextAudioRequested();
}
