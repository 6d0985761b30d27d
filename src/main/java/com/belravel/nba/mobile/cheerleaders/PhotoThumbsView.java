/*
 * Lays out a list of thumbnail URLs as a vertical stack of horizontal rows inside a scroll view,
 * asking the adapter for each cell and for the row width. setThumbUrls rebuilds everything from
 * scratch, so the adapter must be set before it is called. Each cell then shows its bitmap from
 * the image cache, or shows a spinner while the cache fetches it. Fetches carry the thumbnail's
 * index as their tag, and the view, as its own cache listener, checks each returning image against
 * the current URL list so that images for a replaced list are dropped.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belravel.common.android.util.ImageCache;

import java.util.ArrayList;

/**
 * A scrolling grid of photo thumbnails, given as their URLs. The adapter makes each cell and says
 * how many go in a row; each cell's spinner shows until its thumbnail arrives, and a tap on a cell
 * tells the listener the thumbnail's index.
 */
public class PhotoThumbsView extends ScrollView implements ImageCache.ImageCacheListener {

    /** Told of taps on thumbnails. */
    public interface PhotoThumbsListener {
        void clickedThumbForIndex(int index);
    }

    /** Makes the grid's cells. */
    public interface PhotoThumbsViewAdapter {
        /** The cell of the thumbnail at the index, reusing convertView when it is not null. */
        PhotoThumbViewWrapper viewForIndex(int index, View convertView);

        int thumbsPerRow();
    }

    /** One cell: its view, the view that takes taps, the thumbnail's image and its spinner. */
    public static class PhotoThumbViewWrapper {
        public View view;
        public View buttonView;
        public ImageView photoView;
        public View spinnerView;
    }

    /**
     * The scroll view's only child; every row is added here.
     */
    private final LinearLayout rows;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PhotoThumbsViewAdapter adapter;
    private PhotoThumbsListener listener;
    /**
     * thumbUrls and cells are lined up by index and are always replaced together in setThumbUrls.
     */
    private ArrayList<String> thumbUrls = new ArrayList<String>();
    private ArrayList<PhotoThumbViewWrapper> cells = new ArrayList<PhotoThumbViewWrapper>();

    public PhotoThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPhotoThumbsAdapter(PhotoThumbsViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPhotoThumbsListener(PhotoThumbsListener listener) {
        this.listener = listener;
    }

    /** Shows these thumbnails in place of those before, scrolled to the top. */
    public void setThumbUrls(ArrayList<String> urls) {
        // Copied so that later changes to the caller's list cannot shift the indices that pending
        // fetches rely on.
        thumbUrls = new ArrayList<String>(urls);
        cells = new ArrayList<PhotoThumbViewWrapper>();
        rows.removeAllViews();
        scrollTo(0, 0);
        // Without an adapter the grid stays empty, though the URLs are kept.
        if (adapter == null) return;
        // Kept at least 1 so the modulo below never divides by zero; a zero or negative count
        // gives one thumbnail per row.
        int perRow = Math.max(1, adapter.thumbsPerRow());
        LinearLayout row = null;
        for (int i = 0; i < thumbUrls.size(); i++) {
            // A new row starts at every multiple of perRow: with 3 per row, at indices 0, 3 and 6.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // convertView is always null here, so the adapter makes a fresh cell every time.
            PhotoThumbViewWrapper cell = adapter.viewForIndex(i, null);
            cells.add(cell);
            // Width 0 with weight 1 gives every cell of a row an equal share of the row's width.
            row.addView(cell.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // The loop variable keeps changing, so each click listener captures its own final copy
            // of the index.
            final int index = i;
            cell.buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.clickedThumbForIndex(index);
                }
            });
            showThumb(cell, thumbUrls.get(i), i);
        }
        // Empty cells keep the last row's thumbnails as wide as the others.
        if (row != null) {
            // Adds the cells the last row lacks. Example: 7 thumbnails at 3 per row leave 7 % 3 =
            // 1 in the last row, so i runs over 1 and 2 and adds two fillers; 6 thumbnails give 0,
            // and i > 0 ends the loop at once.
            for (int i = thumbUrls.size() % perRow; i > 0 && i < perRow; i++) {
                row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1f));
            }
        }
    }

    /**
     * Either shows the cached bitmap and hides the spinner, or clears the image, shows the spinner
     * and starts a fetch tagged with the index.
     */
    private void showThumb(PhotoThumbViewWrapper cell, String url, int index) {
        if (ImageCache.containsImageForUrl(url)) {
            cell.photoView.setImageBitmap(ImageCache.cachedImageForUrl(url));
            cell.spinnerView.setVisibility(View.GONE);
        } else {
            cell.photoView.setImageDrawable(null);
            cell.spinnerView.setVisibility(View.VISIBLE);
            ImageCache.retreiveImage(handler, url, this, index);
        }
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object tag) {
        // The tag is always the Integer index given in showThumb.
        int index = (Integer) tag;
        // A thumbnail of an earlier set of URLs has no cell any more.
        if (index >= cells.size() || !url.equals(thumbUrls.get(index))) return;
        cells.get(index).photoView.setImageBitmap(image);
        cells.get(index).spinnerView.setVisibility(View.GONE);
    }
}
