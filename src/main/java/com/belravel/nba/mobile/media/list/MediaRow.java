/*
 * Models one row of a grouped media list. A row is built either from a group, for its header, or
 * from an item with its image size and crop choice. MediaListAdapter maps the row's type to a
 * layout.
 */
package com.belravel.nba.mobile.media.list;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.data.MediaGroup;

/**
 * One row of a grouped media list: a group's header or one of its items. The _LG kinds are shown
 * with a large image.
 */
public class MediaRow {

    public enum Type {
        HEADER,
        NEWS, NEWS_LG, AUDIO, AUDIO_LG, PHOTOS, PHOTOS_LG, VIDEO, VIDEO_LG
    }

    public final Type type;
    /** The item of a media row; null for a header. */
    public MediaItem item;
    /** The heading of a header row. */
    public String heading;
    /** Whether a media row crops its image from the top. */
    public boolean topCropImage;

    /** The header of the group, with its heading. */
    public MediaRow(MediaGroup group) {
        // Header rows leave item null and topCropImage false.
        this.type = Type.HEADER;
        this.heading = group.heading;
    }

    /** A row of the item's kind (NEWS when it has none), large when asked. */
    public MediaRow(MediaItem item, boolean largeImage, boolean topCropImage) {
        this.type = mediaType(item.type, largeImage);
        this.item = item;
        this.topCropImage = topCropImage;
    }

    private static Type mediaType(MediaItem.Type type, boolean large) {
        // A null type reads as NEWS, and so does any type other than AUDIO, PHOTOS and VIDEO; for
        // example, VIDEO with large true gives VIDEO_LG.
        if (type == null) type = MediaItem.Type.NEWS;
        switch (type) {
            case AUDIO: return large ? Type.AUDIO_LG : Type.AUDIO;
            case PHOTOS: return large ? Type.PHOTOS_LG : Type.PHOTOS;
            case VIDEO: return large ? Type.VIDEO_LG : Type.VIDEO;
            default: return large ? Type.NEWS_LG : Type.NEWS;
        }
    }
}
