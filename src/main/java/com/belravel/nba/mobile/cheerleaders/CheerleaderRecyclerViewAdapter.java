/*
 * Binds each roster entry to a grid cell: the name is set at once, and the photo comes from the
 * image cache or is fetched when the cache lacks it. The adapter is its own cache listener. Each
 * fetch carries the cell's ImageView as its tag, and the view's own tag holds the URL it should
 * show, so a bitmap that arrives is applied only if the cell still wants that URL. The handler is
 * bound to the main looper and is what the cache is given for its callbacks.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.brooklynnets.android.R;

/**
 * The cells of the cheerleader roster grid: each cheerleader's photo over her name.
 */
public class CheerleaderRecyclerViewAdapter extends RecyclerView.Adapter<CheerleaderRecyclerViewAdapter.Holder>
        implements ImageCache.ImageCacheListener {

    /**
     * Finds the photo and name views once per inflated cell, so binding does no view search.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        Holder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.cheerleader_roster_cell_image);
            name = (TextView) view.findViewById(R.id.cheerleader_roster_cell_name);
        }
    }

    private final LayoutInflater inflate;
    private final CheerleaderRosterData roster;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CheerleaderRecyclerViewAdapter(Context context, CheerleaderRosterData roster) {
        this.inflate = LayoutInflater.from(context);
        this.roster = roster;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the cell's layout params are read against it.
        return new Holder(inflate.inflate(R.layout.cheerleader_roster_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position is always below getItemCount, so roster is not null here.
        CheerleaderRosterPhoto cheerleader = roster.get(position);
        holder.name.setText(cheerleader.name);
        // The tag lets a photo that arrives later find its cell, unless the cell shows another by then.
        holder.photo.setTag(cheerleader.thumbUrl);
        if (ImageCache.containsImageForUrl(cheerleader.thumbUrl)) {
            holder.photo.setImageBitmap(ImageCache.cachedImageForUrl(cheerleader.thumbUrl));
        } else {
            // Clears the picture a recycled cell still shows from an earlier cheerleader while the
            // new one loads.
            holder.photo.setImageDrawable(null);
            ImageCache.retreiveImage(handler, cheerleader.thumbUrl, this, holder.photo);
        }
    }

    @Override
    public int getItemCount() {
        // A null roster shows an empty grid rather than failing.
        return roster == null ? 0 : roster.size();
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object tag) {
        // The tag is always the ImageView passed in onBindViewHolder. Example: a cell asked for
        // A's photo, then was rebound to B before A's arrived; its tag is now B's URL, so A's
        // bitmap is dropped.
        ImageView photo = (ImageView) tag;
        if (url.equals(photo.getTag())) photo.setImageBitmap(image);
    }
}
