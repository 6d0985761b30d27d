/*
 * Turns MediaRows into list views of three kinds (header, normal item and large item), so the
 * ListView recycles each view only into a row of the same kind. getView fills the text through
 * bindItem. It then shows a cached image at once, or leaves the image invisible and requests it
 * asynchronously. Because rows are recycled, the id tag and the cleared image make sure that a
 * late image goes only to the row that now shows its item.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.ImageCache;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * The rows of a grouped media list ({@link MediaRow}): headers, and items with their image, title
 * and date. Each item row is tagged with its item's id; an image not in the cache yet is asked
 * for with the screen's cache listener, tagged with the MediaItem, so the listener finds the row
 * and puts the image in its media_item_image.
 */
public class MediaListAdapter extends ArrayListAdapter<MediaRow> {

    /**
     * Values 0 to 2 must stay below getViewTypeCount, as ListView requires of getItemViewType.
     */
    private static final int KIND_HEADER = 0;
    private static final int KIND_MEDIA = 1;
    private static final int KIND_MEDIA_LARGE = 2;

    private ImageCache.ImageCacheListener cacheListener;
    private Handler handler;

    public MediaListAdapter(Context context, ArrayList<MediaRow> items) {
        super(context, items);
    }

    /** The listener told of images that arrive after their row was drawn, on the handler's thread. */
    public void setCacheListener(ImageCache.ImageCacheListener listener, Handler handler) {
        this.cacheListener = listener;
        this.handler = handler;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three kinds above.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return kindOf(itemAtIndex(position).type);
    }

    private static int kindOf(MediaRow.Type type) {
        switch (type) {
            case HEADER:
                return KIND_HEADER;
            case NEWS_LG:
            case AUDIO_LG:
            case PHOTOS_LG:
            case VIDEO_LG:
                // All four _LG types share the large layout; every other type except HEADER uses
                // the normal one.
                return KIND_MEDIA_LARGE;
            default:
                return KIND_MEDIA;
        }
    }

    /** Headers are not tappable. */
    @Override
    public boolean isEnabled(int position) {
        return itemAtIndex(position).type != MediaRow.Type.HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each row, so headers are not tappable.
        return false;
    }

    @Override
    protected View getView(View convertView, MediaRow row, int position) {
        int kind = kindOf(row.type);
        if (kind == KIND_HEADER) {
            // A recycled view here is always a header, because view types keep the kinds apart.
            View view = convertView != null ? convertView : inflate.inflate(R.layout.home_list_header, null);
            format.formatTextView(view, R.id.home_list_header_text, row.heading);
            return view;
        }
        boolean large = kind == KIND_MEDIA_LARGE;
        View view = convertView != null ? convertView
                : inflate.inflate(large ? R.layout.home_list_media_item_large : R.layout.home_list_media_item, null);
        MediaItem item = row.item;
        String url = bindItem(format, view, item, large, row.topCropImage);
        ImageView image = (ImageView) view.findViewById(R.id.media_item_image);
        // Cleared first so that a recycled row never shows its previous item's image while the new
        // one loads.
        image.setImageDrawable(null);
        // An empty URL hides the image and requests nothing.
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.INVISIBLE);
        } else if (ImageCache.containsImageForUrl(url)) {
            format.formatImageView(image, ImageCache.cachedImageForUrl(url), true);
        } else {
            image.setVisibility(View.INVISIBLE);
            if (cacheListener != null) ImageCache.retreiveImage(handler, url, cacheListener, item);
        }
        return view;
    }

    /**
     * Fills a media item's row (home_list_media_item or _large) but its picture, whose URL it
     * returns: a large row's feature image when the item has one, else the thumbnail.
     */
    public static String bindItem(ViewFormatter format, View view, MediaItem item, boolean large, boolean topCropImage) {
        // The tag is rewritten on every bind, so a recycled row stops matching the item it showed
        // before.
        view.setTag(item.id);
        format.formatTextView(view, R.id.home_list_item_title, item.title);
        format.formatTextView(view, R.id.home_list_item_detail, item.date_string);
        ImageView image = (ImageView) view.findViewById(R.id.media_item_image);
        // FIT_START scales the whole image to fit and aligns it to the top; CENTER_CROP fills the
        // view and trims the edges evenly.
        image.setScaleType(topCropImage ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.CENTER_CROP);
        // A large row with an empty featureImageUrl falls back to thumbUrl, and a normal row
        // always uses thumbUrl.
        return large && !TextUtils.isEmpty(item.featureImageUrl) ? item.featureImageUrl : item.thumbUrl;
    }
}
