/*
 * Shows the thumbnails of one photo gallery, a page at a time. The base loading activity fetches
 * the gallery feed for the id extra, and loadWithNode replaces the photo list. populate clamps the
 * current page, hands that page's thumbnail URLs to the PhotoThumbsView and updates the group bar.
 * Arrow clicks change the page and repopulate. A thumbnail tap turns its page-relative index into
 * a gallery index and opens the slideshow over all the photos. page and photos are the only state,
 * and every paging helper reads both.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * The thumbnails of a photo gallery (a media item of type PHOTOS), read from the gallery feed
 * (LOADING_PATH_PHOTO_GALLERY + {@link #EXTRA_GALLERY_ID}: its Photo elements, as the cheerleader
 * gallery's) and shown PAGE_MAX_THUMB_COUNT to a page, with the group bar's arrows between pages.
 * A tapped thumbnail opens the gallery's slideshow at that photo.
 */
public class PhotoThumbsActivity extends LoadingActivity implements PhotoThumbsView.PhotoThumbsListener, PhotoThumbsView.PhotoThumbsViewAdapter {

    public static final String EXTRA_GALLERY_ID = "Photo thumbs activity extra gallery id";
    /** The gallery's title for the title bar and slideshow; may be absent. */
    public static final String EXTRA_TITLE = "Photo thumbs activity extra title";

    /** Most thumbnails on one page; set by the app's config per device size. */
    public static int PAGE_MAX_THUMB_COUNT = 12;

    /** The kind of gallery a slideshow shows, passed to it by name. */
    public enum GalleryType {
        CHEER_GALLERY
    }

    /**
     * Starts empty so that the paging helpers work before the feed arrives. loadWithNode replaces
     * the whole list.
     */
    private ArrayList<CheerleaderRosterPhoto> photos = new ArrayList<CheerleaderRosterPhoto>();
    /** The page showing, from 0. */
    private int page;

    private PhotoThumbsView thumbsView;
    private YinzToolbar groupBar;
    private View pageLeft;
    private View pageRight;

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_thumbs_activity);
        groupBar = (YinzToolbar) findViewById(R.id.photo_thumbs_group_bar);
        View arrows = inflate.inflate(R.layout.titlebar_split_arrows, null);
        groupBar.setLeftView(arrows);
        groupBar.setVisibility(View.GONE);
        pageLeft = arrows.findViewById(R.id.titlebar_arrows_left);
        pageRight = arrows.findViewById(R.id.titlebar_arrows_right);
        pageLeft.setOnClickListener(this);
        pageRight.setOnClickListener(this);

        thumbsView = (PhotoThumbsView) findViewById(R.id.photo_thumbs_view);
        thumbsView.setPhotoThumbsAdapter(this);
        thumbsView.setPhotoThumbsListener(this);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) setTitle(title);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PHOTO_GALLERY;
    }

    @Override
    protected String getLoadingId() {
        return getIntent().getStringExtra(EXTRA_GALLERY_ID);
    }

    @Override
    protected void loadWithNode(Node node) {
        // The roster data is assigned as the photo list itself. The current page is kept and
        // clamped later, in populate.
        photos = new CheerleaderRosterData(node);
    }

    @Override
    protected void populate() {
        // Clamps the page when a reload leaves fewer pages. With page 3 and a reload down to 20
        // photos, which is 2 pages of 12, page becomes 1. pageCount is at least 1, so page never
        // drops below 0.
        page = Math.min(page, pageCount() - 1);
        ArrayList<String> thumbUrls = new ArrayList<String>();
        // For example, with 25 photos and 12 per page, page 2 runs from 24 to min(25, 36) = 25, so
        // it shows a single thumbnail.
        for (int i = firstOnPage(); i < endOfPage(); i++) thumbUrls.add(photos.get(i).thumbUrl);
        thumbsView.setThumbUrls(thumbUrls);
        // The bar with the arrows shows only when there is more than one page. Its title counts
        // from 1, as in "Group 1 of 3".
        groupBar.setVisibility(pageCount() > 1 ? View.VISIBLE : View.GONE);
        groupBar.setCenterTitle("Group " + (page + 1) + " of " + pageCount());
    }

    /** Pages of PAGE_MAX_THUMB_COUNT, the last one short; one page when there are no photos. */
    private int pageCount() {
        // Integer division rounds up here: 25 photos give (25 + 11) / 12 = 3 pages and 24 give 2.
        // 0 photos give 0, which is raised to 1.
        return Math.max(1, (photos.size() + PAGE_MAX_THUMB_COUNT - 1) / PAGE_MAX_THUMB_COUNT);
    }

    private int firstOnPage() {
        return page * PAGE_MAX_THUMB_COUNT;
    }

    private int endOfPage() {
        return Math.min(photos.size(), firstOnPage() + PAGE_MAX_THUMB_COUNT);
    }

    /** Opens the slideshow of the whole gallery at the tapped photo of this page. */
    @Override
    public void clickedThumbForIndex(int index) {
        // Frees the thumbnails' memory for the full-size photos.
        ImageCache.clearCache();
        // The slideshow gets every photo of the gallery, not only this page's, so it can step past
        // page edges.
        ArrayList<SlideshowPhoto> slides = new ArrayList<SlideshowPhoto>();
        for (CheerleaderRosterPhoto photo : photos) slides.add(new SlideshowPhoto(photo));
        Intent intent = new Intent(this, PhotoSlideshowActivity.class);
        intent.putExtra(PhotoSlideshowActivity.EXTRA_PHOTOS, slides);
        // The title extra may be absent, so null can be passed on. The slideshow then keeps its
        // default title, because it sets a title only when one is given.
        intent.putExtra(PhotoSlideshowActivity.EXTRA_TITLE, getIntent().getStringExtra(EXTRA_TITLE));
        // The tapped index counts from the page's first photo. Index 3 on page 1, with 12 per
        // page, opens photo 15.
        intent.putExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, firstOnPage() + index);
        startActivity(intent);
    }

    @Override
    public PhotoThumbsView.PhotoThumbViewWrapper viewForIndex(int index, View convertView) {
        PhotoThumbsView.PhotoThumbViewWrapper wrapper = new PhotoThumbsView.PhotoThumbViewWrapper();
        // Reuses the view passed back when there is one and inflates a new thumb layout only
        // otherwise; the wrapper is new on every call. The whole view is the tap target.
        View view = convertView != null ? convertView : inflate.inflate(R.layout.photo_thumbs_thumb_view, null);
        wrapper.view = view;
        wrapper.buttonView = view;
        wrapper.photoView = (ImageView) view.findViewById(R.id.photo_thumbs_thumb);
        wrapper.spinnerView = view.findViewById(R.id.photo_thumbs_thumb_spinner);
        return wrapper;
    }

    @Override
    public int thumbsPerRow() {
        return 4;
    }

    @Override
    public void onClick(View v) {
        if (v == pageLeft) {
            // An arrow tap past either end leaves the page as it is but still repopulates.
            if (page > 0) page--;
            populate();
        } else if (v == pageRight) {
            if (page < pageCount() - 1) page++;
            populate();
        } else {
            // Clicks on any other view go to the base activity's handling.
            super.onClick(v);
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_photo_thumbs;
    }
}
