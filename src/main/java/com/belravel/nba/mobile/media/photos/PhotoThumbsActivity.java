package com.belravel.nba.mobile.media.photos;

import com.belravel.common.android.loading.LoadingActivity;

/**
 * The photo gallery thumbnails screen. For now it holds the page size set by the app's config and
 * the gallery types the slideshow is told; the thumbnail grid waits on the gallery data classes.
 */
public class PhotoThumbsActivity extends LoadingActivity {

    /** Most thumbnails on one page; set by the app's config per device size. */
    public static int PAGE_MAX_THUMB_COUNT = 12;

    /** The kind of gallery a slideshow shows, passed to it by name. */
    public enum GalleryType {
        CHEER_GALLERY
    }
}
