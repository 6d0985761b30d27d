/*
 * Supplies the slideshow screen with its photos: it reads the calendar photos from the launching
 * intent and wraps each one in a SlideshowPhoto, while the rest of the screen comes from the
 * parent activity.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;

import java.util.ArrayList;

/**
 * The slideshow of the cheerleader calendar tabs: the same screen as {@link PhotoSlideshowActivity},
 * given the tab's {@link CheerleaderCalendarPhoto}s. Callers name their tab in the extra
 * "photo slideshow activity extra slideshow type" ({@link CalendarSlideshowType}).
 */
public class CheerleaderCalendarSlideshowActivity extends PhotoSlideshowActivity {

    /** The calendar tab a slideshow came from, passed by name. */
    public enum CalendarSlideshowType {
        CALENDAR, GALLERY
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<SlideshowPhoto> readPhotos() {
        // The extra must hold a serialized list of CheerleaderCalendarPhoto; the cast is
        // unchecked, so a list of another element type would fail only in the loop below.
        ArrayList<CheerleaderCalendarPhoto> calendarPhotos =
                (ArrayList<CheerleaderCalendarPhoto>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        // With no photos extra the result is null, not an empty list.
        if (calendarPhotos == null) return null;
        ArrayList<SlideshowPhoto> photos = new ArrayList<SlideshowPhoto>();
        for (CheerleaderCalendarPhoto photo : calendarPhotos) {
            photos.add(new SlideshowPhoto(photo));
        }
        return photos;
    }
}
