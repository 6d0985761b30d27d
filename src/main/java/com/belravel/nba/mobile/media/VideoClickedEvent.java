/*
 * Carries the tapped row's index in the up-next list, fixed at construction.
 */
package com.belravel.nba.mobile.media;

/**
 * Posted on the "VIDEO_Q_BUS" bus when a row of the player's up-next list is tapped: the index of
 * the row in that list.
 */
public class VideoClickedEvent {
    public final int index;

    public VideoClickedEvent(int index) {
        this.index = index;
    }
}
