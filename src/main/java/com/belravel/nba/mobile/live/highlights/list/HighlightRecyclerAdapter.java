/*
 * Binds a flat list of HighlightRow to two layouts. Headings use the header layout, while
 * highlights and the no-highlights message share the row layout and differ only in what
 * onBindViewHolder fills in. Rows arrive through setItems, and each row's enum ordinal serves as
 * its view type. Tapping a highlight row calls HighlightActivity.openHighlight with the adapter's
 * context. Pictures load through Picasso.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a highlights list ({@link HighlightRow}): section headings, then each highlight's
 * thumbnail, title and game time; a tap on a highlight plays it
 * ({@link HighlightActivity#openHighlight}). A NO_HIGHLIGHTS row shows its message (and picture).
 */
public class HighlightRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setItems.
     */
    private List<HighlightRow> items = new ArrayList<HighlightRow>();

    /**
     * @param league the league of the feed the highlights come from; every league's show and
     *               play the same way
     */
    public HighlightRecyclerAdapter(Context context, String league) {
        this.context = context;
    }

    /** The rows to show; the caller then notifies the change. */
    public void setItems(List<HighlightRow> items) {
        // Copies the list, so later changes to the caller's list don't reach the adapter behind
        // its back. This method never notifies.
        this.items = new ArrayList<HighlightRow>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal doubles as the view type. onCreateViewHolder compares against the same
        // ordinal, so reordering Type changes the numbers but keeps both sides in step.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == HighlightRow.Type.HEADER.ordinal() ? R.layout.home_list_header : R.layout.home_list_row;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
        // looked up by id on every bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HighlightRow row = items.get(position);
        View view = holder.itemView;
        // Header rows set only their text and return, so the row views below are never looked up
        // for them.
        if (row.type == HighlightRow.Type.HEADER) {
            ((TextView) view.findViewById(R.id.home_list_header_text)).setText(row.text);
            return;
        }
        TextView title = (TextView) view.findViewById(R.id.home_list_item_title);
        TextView detail = (TextView) view.findViewById(R.id.home_list_item_detail);
        ImageView image = (ImageView) view.findViewById(R.id.home_list_item_image);
        String picture;
        if (row.type == HighlightRow.Type.HIGHLIGHT) {
            title.setText(row.highlight.title);
            detail.setText(row.highlight.time);
            picture = row.highlight.thumbUrl;
            // The listener captures this row, and each bind replaces whatever listener a recycled
            // view held from another highlight.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HighlightActivity.openHighlight(context, row.highlight);
                }
            });
        } else {
            title.setText(row.text);
            detail.setText("");
            picture = row.showImage ? row.imageUrl : null;
            // Clears any click listener that a recycled highlight row left behind, so tapping the
            // message does nothing.
            view.setOnClickListener(null);
        }
        // Runs after both branches. Message rows always have empty detail, so their detail view is
        // gone, and a highlight with an empty time hides it too.
        detail.setVisibility(TextUtils.isEmpty(detail.getText()) ? View.GONE : View.VISIBLE);
        // For a row with no picture, this cancels any Picasso load still pending on the recycled
        // ImageView. Otherwise a late thumbnail from an earlier row could land in the hidden view.
        if (TextUtils.isEmpty(picture)) {
            Picasso.get().cancelRequest(image);
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(picture).into(image);
        }
    }
}
