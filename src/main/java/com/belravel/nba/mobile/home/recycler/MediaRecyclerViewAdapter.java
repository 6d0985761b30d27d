/*
 * Binds MediaItem rows and routes their taps. Rows of the player's up-next list post events on
 * named RxBus instances for the player to handle. Every other row goes through open, which checks
 * the carrier before calling MediaActivity.playMediaItem. USE_CROPPED_MEDIA_IMAGES is read on each
 * bind and picks how the thumbnail scales.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaOptionClickEvent;
import com.belravel.nba.mobile.media.MediaQueueCacheClearEvent;
import com.belravel.nba.mobile.media.VideoClickedEvent;
import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a media list (home media tab, filtered media and video lists, the player's up-next
 * list): thumbnail, title and date of each item. A tap plays or shows the item as
 * {@link MediaActivity#playMediaItem} does; exclusive items play only on the exclusive carrier.
 */
public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<MediaRecyclerViewAdapter.ViewHolder> {

    /** Set from the config: thumbnails fill their frame, cropped, rather than fit inside it. */
    public static boolean USE_CROPPED_MEDIA_IMAGES;

    /**
     * Starts empty, so a new adapter shows no rows until setItems is called.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();

    public MediaRecyclerViewAdapter() {
    }

    /**
     * @param league the league of the feed the items come from; items of every league show and
     *               open the same way
     */
    public MediaRecyclerViewAdapter(String league) {
    }

    /** The items to show; the caller then notifies the change. */
    public void setItems(MediaItem[] items) {
        // Arrays.asList only wraps the array; the List overload then copies it.
        setItems(Arrays.asList(items));
    }

    public void setItems(List<MediaItem> items) {
        // A copy, so later changes to the caller's list reach the adapter only through another
        // setItems call.
        this.items = new ArrayList<MediaItem>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        // A header row shows one of two fixed titles, chosen by hasHeaderAction, in place of its
        // item title; its date still comes from date_string.
        if (item.isMediaListHeader) {
            // The up-next list's headers: the user's queue (tapped to clear it), then the list.
            holder.title.setText(item.hasHeaderAction ? R.string.ima_queue_header : R.string.ima_up_next_header);
        } else {
            holder.title.setText(item.title);
        }
        holder.date.setText(item.date_string);

        // A recycled row may still be loading the previous item's thumbnail, so that request is
        // cancelled before the image is cleared.
        if (TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageDrawable(null);
        } else {
            // fit() sizes the image to the view, and the crop or inside scaling then works within
            // that size.
            RequestCreator request = Picasso.get().load(item.thumbUrl).fit();
            if (USE_CROPPED_MEDIA_IMAGES) request.centerCrop(); else request.centerInside();
            request.into(holder.thumb);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped rather than kept from bind, since
                // rows can move; a row no longer in the adapter posts nothing. Any up-next row
                // without a header action, a plain header included, posts its position.
                if (isUpNextRow(item)) {
                    // Rows of the media player's up-next list are played, or the queue cleared, by the player itself.
                    if (item.hasHeaderAction) RxBus.getNamedInstance("MEDIA_PLAYER_QUEUE_CLEAR").post(new MediaQueueCacheClearEvent());
                    else if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) RxBus.getNamedInstance("VIDEO_Q_BUS").post(new VideoClickedEvent(holder.getAdapterPosition()));
                    return;
                }
                open(v.getContext(), item);
            }
        });
        // A long press on an up-next item opens the player's options for it (share, queue or unqueue).
        holder.itemView.setOnLongClickListener(isUpNextRow(item) && !item.isMediaListHeader ? new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The event carries the item itself, not its position.
                RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS").post(new MediaOptionClickEvent(item));
                return true;
            }
        } : null);
    }

    private static boolean isUpNextRow(MediaItem item) {
        // A row is up-next when the player autoplays it, has it queued or uses it as a header; for
        // example, an item with only isMediaQueued set goes to the player on both tap and long
        // press.
        return item.isMediaAutoplayItem || item.isMediaQueued || item.isMediaListHeader;
    }

    private static void open(Context context, MediaItem item) {
        // Playback is blocked only when exclusive carriers are enabled, the item is exclusive and
        // the device's carrier differs; the popup title is that carrier's full name followed by "
        // Exclusive Content".
        if (BaseConfig.EXCLUSIVE_CARRIER_ENABLED && item.exclusive
                && CarrierData.getCarrier() != BaseConfig.EXCLUSIVE_CARRIER) {
            Popup.popup(context, CarrierData.WirelessCarrier.fullCarrierName(BaseConfig.EXCLUSIVE_CARRIER)
                    + " Exclusive Content", MediaActivity.getCarrierMessage(context));
            return;
        }
        MediaActivity.playMediaItem(context, item, item.getResourceMajor());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView date;

        /**
         * Finds the three views once per holder, so each bind only sets their content.
         */
        ViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.media_row_thumb);
            title = (TextView) view.findViewById(R.id.media_row_title);
            date = (TextView) view.findViewById(R.id.media_row_date);
        }
    }
}
