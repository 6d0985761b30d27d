/*
 * Lists cheerleader media (audio, photos, video and news) grouped under headers, and plays an item
 * when it is tapped. Before the base class starts, it takes any gallery and roster data passed in
 * the intent and reads a raw XML config. That config chooses a two-tab title bar with custom
 * labels or a three-tab bar with a gallery tab. The loaded MediaData is flattened into a single
 * list of header rows and item rows. Items marked exclusive play only on the configured carrier;
 * on any other carrier a popup appears instead. Thumbnails arriving from the image cache are
 * matched back to their rows by tag.
 */
package com.belravel.nba.mobile.cheerleaders.media;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class CheerleaderMediaActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    /**
     * The gallery activity also uses these keys to pass data back, so all cheerleader tabs share
     * one set of extra names.
     */
    public static final String EXTRA_GALLERY_DATA   = "Cheerleader roster activity extra gallery data";
    public static final String EXTRA_ROSTER_DATA    = "Cheerleader roster activity extra roster data";

    public static final String EXTRA_MEDIA_DATA     = "Cheerleader roster activity extra media data";

    protected CheerleaderRosterData galleryData;
    protected CheerleaderRosterData rosterData;
    protected MediaData mediaData;

    private View buttonRoster;
    private View buttonMedia;
    private View buttonGallery;
    private ListView list;
    private MediaListAdapter listAdapter;

    private boolean combinedMedia;
    private String leftLabel;
    private String rightLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent extras = getIntent();
        // The extra must be present and non-null before it is cast to a photo list and wrapped in
        // CheerleaderRosterData; otherwise the field stays null and the tabs do not pass it on.
        if (extras.hasExtra(EXTRA_GALLERY_DATA) && extras.getSerializableExtra(EXTRA_GALLERY_DATA) != null){
            galleryData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>)extras.getSerializableExtra(EXTRA_GALLERY_DATA));
        }
        if (extras.hasExtra(EXTRA_ROSTER_DATA) && extras.getSerializableExtra(EXTRA_ROSTER_DATA) != null){
            rosterData = new CheerleaderRosterData((ArrayList<CheerleaderRosterPhoto>)extras.getSerializableExtra(EXTRA_ROSTER_DATA));
        }

        // These flags and labels are read ahead of super.onCreate, so they are already set if the
        // base class builds the title bar during its own onCreate.
        Node config = NodeFactory.nodeFromRawXmlResource(this, R.raw.cheerleader_roster_config);
        combinedMedia = config.getBooleanChildWithName("CombinedMedia");
        leftLabel = config.getTextForChild("LeftTab");
        rightLabel = config.getTextForChild("RightTab");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        this.setContentView(R.layout.list_loading_activity);

        list = (ListView) this.findViewById(R.id.list);
        list.setOnItemClickListener(this);

        listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
        // Image-load callbacks go through mainHandler, so onImageRetreived can update list views.
        listAdapter.setCacheListener(this, mainHandler);
        list.setAdapter(listAdapter);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // In combined mode only roster and media tabs exist and buttonGallery stays null, so the
        // gallery branch in onClick never matches.
        if (combinedMedia){
            View centerView = inflate.inflate(R.layout.cheerleader_activity_titlebar_2_segmented, null);
            titlebar.setCenterView(centerView);

            buttonRoster = centerView.findViewById(R.id.button_segmented_left);
            buttonMedia = centerView.findViewById(R.id.button_segmented_right);

            ((TextView) buttonRoster).setText(leftLabel);
            ((TextView) buttonMedia).setText(rightLabel);

            buttonRoster.setOnClickListener(this);
            buttonMedia.setOnClickListener(this);

            // The media tab is shown as selected in both layouts.
            buttonMedia.setSelected(true);
        }else{
            View centerView = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
            titlebar.setCenterView(centerView);
            buttonGallery = centerView.findViewById(R.id.button_segmented_center);
            buttonRoster = centerView.findViewById(R.id.button_segmented_left);
            buttonMedia = centerView.findViewById(R.id.button_segmented_right);

            buttonRoster.setOnClickListener(this);
            buttonMedia.setOnClickListener(this);
            buttonGallery.setOnClickListener(this);

            buttonMedia.setSelected(true);
        }

    }

    @Override
    protected void loadWithNode(Node dataNode) {
        mediaData = new MediaData(dataNode);
    }

    @Override
    protected void populate() {
        ArrayList<MediaRow> rows = new ArrayList<MediaRow>();
        // Each group adds one header row followed by one row per item. Two groups of 3 and 1 items
        // give 6 rows: header, 3 items, header, 1 item. Item rows also take the data-wide
        // large-image and top-crop flags.
        for (MediaGroup group : mediaData){
            rows.add(new MediaRow(group));
            for (MediaItem item : group){
                rows.add(new MediaRow(item, mediaData.hasLargeImages, mediaData.topCropImages));
            }
        }
        listAdapter.setItems(rows);
        // Redraws the rows already on screen so they show the new items.
        list.invalidateViews();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonGallery)){
            // Gallery and roster data are forwarded only when held, so the next screen gets
            // exactly what this one received.
            Intent intent = new Intent(this, CheerleaderGalleryActivity.class);
            if (galleryData != null){
                intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
            }
            if (rosterData != null){
                intent.putExtra(EXTRA_ROSTER_DATA, rosterData);
            }
            NavigationManager.replaceTopActivity(this, intent);
        }else if (v.equals(buttonMedia)){
            //already here
        }else if (v.equals(buttonRoster)){
            Intent intent = new Intent(this, CheerleaderRosterActivity.class);
            if (galleryData != null){
                intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
            }
            if (rosterData != null){
                intent.putExtra(EXTRA_ROSTER_DATA, rosterData);
            }
            NavigationManager.replaceTopActivity(this, intent);
        }else{
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaRow item = listAdapter.itemAtIndex(position);
        Resources res = getResources();

        // Rows whose type isn't one of the media types listed in isMedia are ignored on tap.
        if (isMedia(item.type)){
            // With carrier exclusivity off, or for items that aren't exclusive, the item plays at
            // once. An exclusive item plays only when the device's carrier equals
            // Config.EXCLUSIVE_CARRIER; otherwise a popup named after that carrier is shown.
            if (Config.EXCLUSIVE_CARRIER_ENABLED){
                if (item.item.exclusive){
                    if (CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER){
                        MediaActivity.playMediaItem(this, item.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
                    }else{
                        Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER)+" Exclusive Content", MediaActivity.getCarrierMessage(this));
                    }
                }else{
                    MediaActivity.playMediaItem(this, item.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
                }
            }else{
                MediaActivity.playMediaItem(this, item.item, res.getString(R.string.analytics_res_major_cheerleader_vod));
            }
        }
    }

    /**
     * Covers the normal and large (_LG) variants of audio, photo, video and news rows; any other
     * row type returns false.
     */
    private boolean isMedia(MediaRow.Type type){
        switch(type){
            case AUDIO:
            case AUDIO_LG:
            case PHOTOS:
            case PHOTOS_LG:
            case VIDEO:
            case VIDEO_LG:
            case NEWS:
            case NEWS_LG:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object tag) {
        // The cache tag is the MediaItem the request was made for, and its id is the tag on its
        // row view.
        final MediaItem item = (MediaItem)tag;

        final View v = list.findViewWithTag(item.id);
        // The row may have scrolled off or been recycled, making findViewWithTag return null, and
        // a failed load gives a null image; either case leaves the view untouched.
        if (v!= null && image != null) {
            format.formatImageView(v, R.id.media_item_image, image, true);
        }
    }

    @Override
    protected int getAnalyticsMajorResource(){
        return R.string.analytics_res_major_cheerleader_media;
    }

    @Override
    protected int getLoadingPath(){
        return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
    }

}
