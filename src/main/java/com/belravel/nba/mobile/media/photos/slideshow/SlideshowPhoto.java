/*
 * Copies the full-size address, thumbnail address and caption from either a roster photo or a
 * calendar photo, so the slideshow can treat both kinds alike; being Serializable, it can be
 * written out and read back with Java serialization.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;

import java.io.Serializable;

/**
 * One photo of a slideshow: the full-size photo, its thumbnail and a caption ("" for none).
 */
public class SlideshowPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String url;
    public final String thumbUrl;
    public final String caption;

    public SlideshowPhoto(CheerleaderRosterPhoto photo) {
        url = photo.url;
        thumbUrl = photo.thumbUrl;
        // A roster photo without a name gets an empty caption, so the caption is never null.
        caption = photo.name == null ? "" : photo.name;
    }

    public SlideshowPhoto(CheerleaderCalendarPhoto photo) {
        url = photo.url;
        thumbUrl = photo.thumbUrl;
        caption = "";
    }
}
