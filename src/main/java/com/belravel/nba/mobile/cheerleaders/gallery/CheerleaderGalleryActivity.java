/*
 * Shows the cheerleader photo gallery as pages of thumbnails, paging through them with arrow
 * buttons and opening a tapped photo in a slideshow. Once gallery data is loaded, populate splits
 * it into pages of at most twelve photos, keeps the current page in showing_photos, and hands its
 * thumbnail URLs to the thumbs view. The arrows move current_page and redraw through
 * populateThumbs. The segmented title bar replaces this screen with the roster or media screen and
 * passes along whatever gallery and roster data is already held.
 */
package com.belravel.nba.mobile.cheerleaders.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;

import java.util.ArrayList;

public class CheerleaderGalleryActivity extends CheerleaderRosterActivity implements View.OnClickListener, PhotoThumbsView.PhotoThumbsListener, PhotoThumbsView.PhotoThumbsViewAdapter {

    /**
     * Photos per page; with thumbsPerRow returning 4, a full page is three rows.
     */
    private static final int PAGE_MAX_THUMB_COUNT = 12;

    private int gallery_photo_count;
    /**
     * Defaults to 1 and is only recomputed when there are more than PAGE_MAX_THUMB_COUNT photos,
     * so a small gallery keeps a single page and no paging bar.
     */
    private int page_count = 1;
    /**
     * One-based page number; photos_for_page is indexed with current_page - 1.
     */
    private int current_page = 1;
    /**
     * Photos split per page, built only when paging is needed; it stays null for a single-page
     * gallery, and the arrows that read it stay hidden then.
     */
    private ArrayList<ArrayList<CheerleaderRosterPhoto>>photos_for_page;
    /**
     * The photo list now in the thumbs view; clickedThumbForIndex indexes into this list, not into
     * the whole gallery.
     */
    private ArrayList<CheerleaderRosterPhoto> showing_photos;

    private View buttonRoster;
    private View buttonMedia;
    private View buttonGallery;
    private YinzToolbar groupBar;
    private View pageLeft;
    private View pageRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The image cache is cleared before the base class starts, so no bitmaps cached by other
        // screens are held while the gallery loads.
        ImageCache.clearCache();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        this.setContentView(R.layout.cheerleader_gallery_activity);

        groupBar = (YinzToolbar) findViewById(R.id.cheerleader_gallery_group_bar);
        View barview = inflate.inflate(R.layout.titlebar_split_arrows, null);
        groupBar.setLeftView(barview);
        // The group bar and both arrows start hidden; populateThumbs shows them only once there is
        // more than one page.
        groupBar.setVisibility(View.GONE);
        pageLeft = barview.findViewById(R.id.titlebar_arrows_left);
        pageLeft.setVisibility(View.INVISIBLE);
        pageRight = barview.findViewById(R.id.titlebar_arrows_right);
        pageRight.setVisibility(View.INVISIBLE);

        thumbsView = (PhotoThumbsView) findViewById(R.id.cheerleader_gallery_thumbs_view);
        thumbsView.setPhotoThumbsAdapter(this);
        thumbsView.setPhotoThumbsListener(this);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        View centerView = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
        titlebar.setCenterView(centerView);
        buttonGallery = centerView.findViewById(R.id.button_segmented_center);
        buttonRoster = centerView.findViewById(R.id.button_segmented_left);
        buttonMedia = centerView.findViewById(R.id.button_segmented_right);

        buttonRoster.setOnClickListener(this);
        buttonMedia.setOnClickListener(this);
        buttonGallery.setOnClickListener(this);

        // Marks the gallery tab as the active segment.
        buttonGallery.setSelected(true);
    }

    protected boolean loadRequired(){
        // A load is needed only when no gallery data is held yet; data already set skips the
        // fetch.
        return galleryData == null;
    }

    protected void loadWithNode(Node node){
        galleryData = new CheerleaderRosterData(node);
        gallery_photo_count = galleryData.size();
    }

    protected void populate(){
        DLog.v("Got [" + galleryData.size() + "] urls");
        gallery_photo_count = galleryData.size();

        // Page count is the ceiling of photos / 12: 30 photos gives count 2 and rem 6, so 3 pages;
        // 24 photos gives exactly 2.
        if (gallery_photo_count > PAGE_MAX_THUMB_COUNT){

            int count = gallery_photo_count/PAGE_MAX_THUMB_COUNT;
            int rem = gallery_photo_count%PAGE_MAX_THUMB_COUNT;

            if ( rem != 0 ){
                page_count = count + 1;
            }else{
                page_count = count;
            }

            //Divvy up photos now
            photos_for_page = divvyUpPhotos(galleryData, page_count, PAGE_MAX_THUMB_COUNT);

            showing_photos = photos_for_page.get(current_page-1); //Our current page
            groupBar.setCenterTitle("Group " + current_page + " of " + page_count);

        }else{
            // Twelve or fewer photos are shown directly as one page without being split.
            showing_photos = galleryData;
        }

        populateThumbs(showing_photos);
    }

    private void populateThumbs(ArrayList<CheerleaderRosterPhoto>photo_list){

        ArrayList<String> thumbUrls = new ArrayList<String>();
        for (CheerleaderRosterPhoto thumb : photo_list){
            thumbUrls.add(thumb.thumbUrl);
        }
        thumbsView.setThumbUrls(thumbUrls);

        // Arrow click listeners are set on every redraw; setting them again just replaces the same
        // listener.
        if ( page_count > 1 ){
            groupBar.setVisibility(View.VISIBLE);
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.VISIBLE);

            pageLeft.setOnClickListener(this);
            pageRight.setOnClickListener(this);
        }
        else{
            groupBar.setVisibility(View.GONE);
        }

        groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
    }

    /**
     * Fills page_count lists in order, sharing one running index so each page carries on where the
     * last stopped. The inner loop breaks each time index reaches a multiple of photos_per_page.
     * With 30 photos and 12 per page, the pages hold indexes 0–11, 12–23 and 24–29.
     */
    private ArrayList<ArrayList<CheerleaderRosterPhoto>> divvyUpPhotos(ArrayList<CheerleaderRosterPhoto> complete_list, int page_count, int photos_per_page ){

        ArrayList<ArrayList<CheerleaderRosterPhoto>> photo_list = new ArrayList<ArrayList<CheerleaderRosterPhoto>>(page_count);

        int index = 0;

        for ( int i = 0; i < page_count; i++ ) {
            ArrayList<CheerleaderRosterPhoto> p = new ArrayList<CheerleaderRosterPhoto>(photos_per_page);

            while( index < complete_list.size() ){
                CheerleaderRosterPhoto photo = complete_list.get(index);
                p.add(photo);
                index++;
                if ( (index % photos_per_page) == 0 ) break;
            }
            photo_list.add(p);
        }

        return photo_list;
    }

    @Override
    public void clickedThumbForIndex(int index) {
        // The slideshow receives only the current page's photos, so index is a position within
        // that page.
        ImageCache.clearCache();
        Intent slideshowActivity = new Intent(this, PhotoSlideshowActivity.class);
        // Extras are looked up by exact key string, so these keys must stay identical to the ones
        // the slideshow activity reads.
        slideshowActivity.putExtra("Photo slideshow activity extra photos", toSlideshowArray(showing_photos));
        slideshowActivity.putExtra("photo slideshow activity extra title", "Cheerleaders");
        slideshowActivity.putExtra("phto slidehow activity extra start index", index);
        slideshowActivity.putExtra("photo slideshow activity extra slideshow type", PhotoThumbsActivity.GalleryType.CHEER_GALLERY.toString());

        super.startActivity(slideshowActivity);
    }

    @Override
    public PhotoThumbsView.PhotoThumbViewWrapper viewForIndex(int index, View convertView) {
        PhotoThumbsView.PhotoThumbViewWrapper wrapper = new PhotoThumbsView.PhotoThumbViewWrapper();
        View view;
        // A recycled convertView is reused instead of inflating a new cell layout.
        if (convertView == null) {
            view = inflate.inflate(R.layout.cheerleader_gallery_thumb_view, null);
        } else {
            view = convertView;
        }
        wrapper.view = view;
        // The whole cell serves as the tap target, not only the image.
        wrapper.buttonView = view;
        wrapper.photoView = (ImageView) view.findViewById(R.id.cheerleader_gallery_thumb_view_thumb);
        wrapper.spinnerView = view.findViewById(R.id.cheerleader_gallery_thumb_view_spinner);
        return wrapper;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonGallery)){
            //already here
        }else if (v.equals(buttonMedia)){
            Intent intent = new Intent(this, CheerleaderMediaActivity.class);
            if (galleryData != null){
                intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);
            }
            if (rosterData != null){
                intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);
            }
            NavigationManager.replaceTopActivity(this, intent);
        }else if (v.equals(buttonRoster)){
            Intent intent = new Intent(this, CheerleaderRosterActivity.class);
            if (galleryData != null){
                intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);
            }
            if (rosterData != null){
                intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);
            }
            NavigationManager.replaceTopActivity(this, intent);
        }else if (v.equals(pageLeft)){
            // Bound checks keep current_page between 1 and page_count, so the get in decrementPage
            // and incrementPage stays in range.
            if ( current_page == 1 ){
                return;
            }

            decrementPage();

        }else if (v.equals(pageRight)){
            if ( current_page == page_count ){
                return;
            }

            incrementPage();

        }else{
            // Clicks not handled here, such as ones from views set up by the base class, fall
            // through to it.
            super.onClick(v);
        }
    }

    private void decrementPage(){
        // The page number changes before showing_photos is read, because the list index depends on
        // it.
        current_page--;
        showing_photos = photos_for_page.get(current_page-1);

        // Called from onClick on the UI thread, so runOnUiThread runs the redraw at once rather
        // than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateThumbs(showing_photos);
            }
        });

    }

    private void incrementPage(){
        current_page++;
        showing_photos = photos_for_page.get(current_page-1);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateThumbs(showing_photos);
            }
        });
    }

    /**
     * Wraps each roster photo in a SlideshowPhoto, keeping the order so the start index still
     * matches.
     */
    private ArrayList<SlideshowPhoto> toSlideshowArray(ArrayList<CheerleaderRosterPhoto> input){
        ArrayList<SlideshowPhoto> output = new ArrayList<SlideshowPhoto>();

        for (CheerleaderRosterPhoto photo : input){
            output.add(new SlideshowPhoto(photo));
        }

        return output;
    }

    @Override
    protected int getAnalyticsMajorResource(){
        return R.string.analytics_res_major_cheerleader_gallery;
    }

    @Override
    protected int getLoadingPath(){
        return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
    }

    @Override
    public int thumbsPerRow() {
        // Four thumbnails per row, which splits each twelve-photo page into three rows.
        return 4;
    }

}
