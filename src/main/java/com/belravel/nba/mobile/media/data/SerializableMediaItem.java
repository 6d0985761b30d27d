/*
 * Copies six fields out of a MediaItem into a plain Serializable object at construction, so later
 * changes to the MediaItem do not reach it.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;

import java.io.Serializable;

/**
 * The parts of a media item a player screen needs, handed to it as an intent extra: its id,
 * title, description, thumbnail, stream and the feed's date (ISO 8601, as sent).
 */
public class SerializableMediaItem implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public String thumbUrl;
    public String url;
    public String timestamp;

    public SerializableMediaItem(MediaItem item) {
        id = item.id;
        title = item.title;
        description = item.description;
        thumbUrl = item.thumbUrl;
        url = item.url;
        // The feed's date string is copied as is, not parsed.
        timestamp = item.date;
    }
}
