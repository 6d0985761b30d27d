/*
 * Builds the rows of the draft results list from a list of DraftResultsRow, with one layout for
 * headings and one for picks. The view type methods give each row type its own pool of recycled
 * views, so getView only reuses a view of the same layout. A pick row shows a cached logo at once.
 * Otherwise the request goes out on the given handler with the pick as its token, and
 * imageListener later gets the logo and finds the row through the pick id set as the row's tag.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

/**
 * The draft results list: round headings and picks. A pick row shows the overall number, the
 * team's logo, the team and the player; it is tagged with the pick id, and a logo not yet cached
 * is fetched with the pick as the token, so the image listener can find the row and show it.
 */
public class DraftResultsAdapter extends ArrayListAdapter<DraftResultsRow> {

    private final Handler handler;
    private final ImageCache.ImageCacheListener imageListener;

    public DraftResultsAdapter(Context context, Handler handler, ArrayList<DraftResultsRow> rows,
            ImageCache.ImageCacheListener imageListener) {
        super(context, rows);
        this.handler = handler;
        this.imageListener = imageListener;
    }

    @Override
    protected View getView(View view, DraftResultsRow row, int position) {
        switch (row.type) {
            case HEADER:
                if (view == null) view = inflate.inflate(R.layout.draft_results_header, null);
                format.formatTextView(view, R.id.draft_results_header_text, row.heading);
                return view;
            // Every type other than HEADER is taken as a pick row, so row.pick is expected to be
            // set here.
            default:
                return getPickView(view, row.pick);
        }
    }

    private View getPickView(View view, Pick pick) {
        if (view == null) view = inflate.inflate(R.layout.draft_pick_list_item, null);
        // The tag is rewritten each time a view is reused, so a recycled row never keeps the id of
        // the pick it showed before.
        view.setTag(pick.id);

        format.formatTextView(view, R.id.draft_pick_list_item_number, pick.overall);
        format.formatTextView(view, R.id.draft_pick_list_item_title, pick.title);
        format.formatTextView(view, R.id.draft_pick_list_item_description, pick.description);

        ImageView logo = (ImageView) view.findViewById(R.id.draft_pick_list_item_logo);
        String url = LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT);
        if (ImageCache.containsImageForUrl(url)) {
            format.formatImageView(logo, ImageCache.cachedImageForUrl(url)).setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show another team's logo until this one arrives.
            logo.setVisibility(View.INVISIBLE);
            // Passing the pick as the token tells the listener which pick asked, since by the time
            // the logo arrives this row view may already show another pick.
            ImageCache.retreiveImage(handler, url, imageListener, pick);
        }
        return view;
    }

    /** Only pick rows can be tapped. */
    @Override
    public boolean isEnabled(int position) {
        return itemAtIndex(position).type == DraftResultsRow.Type.PICKED;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is what keeps
        // heading rows from being tapped.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return DraftResultsRow.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinals run from 0 to getViewTypeCount() - 1, the range ListView requires of view
        // types.
        return itemAtIndex(position).type.ordinal();
    }
}
