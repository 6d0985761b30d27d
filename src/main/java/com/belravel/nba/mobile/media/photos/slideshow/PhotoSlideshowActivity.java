/*
 * Shows photos one at a time, full size, from a list and a current index. onCreate reads the list,
 * start index and date from the intent. After each step, showPhoto redraws the counter, caption,
 * button states and image for the current index. Full-size images come from ImageCache: a cached
 * one shows at once; otherwise the cached thumbnail shows while the full image is fetched.
 * onImageRetreived keeps a late result only if its photo is still the one showing.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ImageCache;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * Shows a list of photos one at a time, full size, from the one at the start index; the previous
 * and next buttons step through them. The thumbnail stands in while the photo loads.
 * <p>
 * Extras: {@link #EXTRA_PHOTOS} (an ArrayList of {@link SlideshowPhoto}), {@link #EXTRA_TITLE},
 * {@link #EXTRA_START_INDEX} and {@link #EXTRA_DATE} (shown under each photo when given).
 */
public class PhotoSlideshowActivity extends YinzMenuActivity implements ImageCache.ImageCacheListener {

    public static final String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
    public static final String EXTRA_TITLE = "photo slideshow activity extra title";
    public static final String EXTRA_START_INDEX = "phto slidehow activity extra start index";
    public static final String EXTRA_DATE = "photo slideshow activity extra date";

    private ArrayList<SlideshowPhoto> photos;
    private int index;
    private String date;
    private ImageView image;
    private TextView counter, caption;
    private View previous, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are read before super.onCreate, so they are already filled whenever the
        // base class goes on to populateViews, which shows a photo right away.
        photos = readPhotos();
        // A missing extra gives an empty slideshow rather than a NullPointerException later.
        if (photos == null) photos = new ArrayList<SlideshowPhoto>();
        // Clamps the start index into the list. A start of 7 with 5 photos gives 4. An empty list
        // gives min(start, -1) = -1, which is raised to 0.
        index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_START_INDEX, 0), photos.size() - 1));
        date = getIntent().getStringExtra(EXTRA_DATE);
        super.onCreate(savedInstanceState);
    }

    /** The photos the intent carries. */
    @SuppressWarnings("unchecked")
    protected ArrayList<SlideshowPhoto> readPhotos() {
        // Protected, so a subclass can take its photos from elsewhere. Whatever it returns, null
        // included, goes through the same empty-list and clamping steps.
        return (ArrayList<SlideshowPhoto>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_slideshow_activity);
        image = (ImageView) findViewById(R.id.photo_slideshow_image);
        counter = (TextView) findViewById(R.id.photo_slideshow_counter);
        caption = (TextView) findViewById(R.id.photo_slideshow_caption);
        previous = findViewById(R.id.photo_slideshow_previous);
        next = findViewById(R.id.photo_slideshow_next);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        showPhoto();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) setTitle(title);
    }

    private void showPhoto() {
        // With no photos, only the counter is cleared; the caption, image and buttons keep what
        // the layout gave them.
        if (photos.isEmpty()) {
            counter.setText("");
            return;
        }
        SlideshowPhoto photo = photos.get(index);
        counter.setText((index + 1) + " of " + photos.size());
        // The date follows the caption after a space, and trim drops that space when the caption
        // is empty. A caption of "" with the date "Jan 5" shows "Jan 5".
        String text = TextUtils.isEmpty(date) ? photo.caption : photo.caption + " " + date;
        caption.setText(text.trim());
        previous.setEnabled(index > 0);
        next.setEnabled(index < photos.size() - 1);
        // When the full image is already cached, it is shown directly and nothing is fetched.
        if (ImageCache.containsImageForUrl(photo.url)) {
            image.setImageBitmap(ImageCache.cachedImageForUrl(photo.url));
            return;
        }
        image.setImageBitmap(ImageCache.cachedImageForUrl(photo.thumbUrl));
        // The photo object is the fetch's tag, so the callback can tell whether the result still
        // belongs to the photo showing.
        ImageCache.retreiveImage(mainHandler, photo.url, this, photo);
    }

    @Override
    public void onClick(View v) {
        if (v == previous) {
            // Steps stop at the ends of the list, where showPhoto has also disabled the matching
            // button.
            if (index > 0) index--;
            showPhoto();
        } else if (v == next) {
            if (index < photos.size() - 1) index++;
            showPhoto();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Compares the tag by identity with the photo now at index. With an empty list, every result
     * is dropped.
     */
    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
        // Only the photo still showing gets its picture.
        if (!photos.isEmpty() && photos.get(index) == tag) image.setImageBitmap(bitmap);
    }
}
