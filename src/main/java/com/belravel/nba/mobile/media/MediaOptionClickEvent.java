/*
 * Carries the up-next item whose options were asked for; the item is fixed at construction.
 */
package com.belravel.nba.mobile.media;

import com.belravel.common.android.model.MediaItem;

/**
 * Posted on the "MEDIA_PLAYER_OPTIONS" bus to open the player's options (share, queue or unqueue)
 * for an item of its up-next list.
 */
public class MediaOptionClickEvent {
    public final MediaItem item;

    public MediaOptionClickEvent(MediaItem item) {
        this.item = item;
    }
}
