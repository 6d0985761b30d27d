/*
 * Keeps one process-wide queue of media items, read from the media_queue file on first request and
 * written back whole after every change. All methods share the instance lock. Items are matched by
 * id, and an id that is already queued is not added twice.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.cache.SavedMediaCache;

import java.io.File;
import java.util.ArrayList;

/**
 * The queue of video and audio items the user added to play next, in the order added, kept in a
 * file of the app so it stays across starts.
 */
public class MediaQueueCache {

    private static final String FILE_NAME = "media_queue";
    private static MediaQueueCache instance;

    private final ArrayList<MediaItem> queue;

    private MediaQueueCache(Context context) {
        queue = SavedMediaCache.read(new File(context.getFilesDir(), FILE_NAME));
    }

    public static synchronized MediaQueueCache getInstance(Context context) {
        if (instance == null) {
            // Built once, and the file is read only here, so later changes made to the file from
            // elsewhere are not seen.
            instance = new MediaQueueCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean isMediaItemQueued(String id) {
        return indexOf(id) >= 0;
    }

    /** Adds the item at the end of the queue, unless one of its id is queued already. */
    public synchronized void storeMediaQueue(MediaItem item, Context context) {
        // A duplicate id leaves both the list and the file untouched.
        if (indexOf(item.id) >= 0) return;
        queue.add(item);
        SavedMediaCache.write(new File(context.getFilesDir(), FILE_NAME), queue);
    }

    public synchronized void removeMediaItem(String id, Context context) {
        int index = indexOf(id);
        if (index < 0) return;
        queue.remove(index);
        SavedMediaCache.write(new File(context.getFilesDir(), FILE_NAME), queue);
    }

    /** The queue as it is now, in a new list. */
    public synchronized ArrayList<MediaItem> getMediaQueueList() {
        // Callers get a copy, so changing it changes neither the queue nor the file.
        return new ArrayList<MediaItem>(queue);
    }

    public synchronized void clearMediaQueue(Context context) {
        queue.clear();
        SavedMediaCache.write(new File(context.getFilesDir(), FILE_NAME), queue);
    }

    private int indexOf(String id) {
        for (int i = 0; i < queue.size(); i++) {
            // Items with a null id never match, so they can never be found or removed by id.
            if (queue.get(i).id != null && queue.get(i).id.equals(id)) return i;
        }
        return -1;
    }
}
