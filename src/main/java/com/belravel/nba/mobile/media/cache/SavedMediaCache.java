/*
 * Keeps the saved media items in memory and mirrors every change to one serialized file in the
 * app's files directory. The list is read only once, when getInstance first builds the singleton.
 * Each store or remove then rewrites the whole file. The instance methods are synchronized, so
 * list changes and file writes happen one at a time.
 */
package com.belravel.nba.mobile.media.cache;

import android.content.Context;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The media items the user saved for later, newest last, kept in a file of the app so they stay
 * saved across starts.
 */
public class SavedMediaCache {

    private static final String FILE_NAME = "saved_media";
    private static SavedMediaCache instance;

    private final ArrayList<MediaItem> items;

    private SavedMediaCache(Context context) {
        items = read(new File(context.getFilesDir(), FILE_NAME));
    }

    public static synchronized SavedMediaCache getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity; the file is
            // read here, on this first call only.
            instance = new SavedMediaCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean isMediaItemSaved(String id) {
        return indexOf(items, id) >= 0;
    }

    /** Saves the item, unless one of its id is saved already. */
    public synchronized void storeSelectedMedia(MediaItem item, Context context) {
        // Items are matched by id only; an item whose id is null never matches, so each such call
        // adds it again.
        if (indexOf(items, item.id) >= 0) return;
        items.add(item);
        write(new File(context.getFilesDir(), FILE_NAME), items);
    }

    public synchronized void removeMediaItem(String id, Context context) {
        int index = indexOf(items, id);
        if (index < 0) return;
        items.remove(index);
        write(new File(context.getFilesDir(), FILE_NAME), items);
    }

    static int indexOf(ArrayList<MediaItem> items, String id) {
        for (int i = 0; i < items.size(); i++) {
            // Null ids are skipped, and a null id argument matches nothing, so the result is then
            // -1.
            if (items.get(i).id != null && items.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    /** The items kept in the file, or none when it is missing or unreadable. */
    @SuppressWarnings("unchecked")
    public static ArrayList<MediaItem> read(File file) {
        // A missing file is the first-run case and gives an empty list without logging.
        if (!file.exists()) return new ArrayList<MediaItem>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<MediaItem>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            DLog.e("Cannot read " + file, e);
            return new ArrayList<MediaItem>();
        }
    }

    public static void write(File file, ArrayList<MediaItem> items) {
        // The stream replaces the file's contents with the whole list each time.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(items);
        } catch (IOException e) {
            DLog.e("Cannot write " + file, e);
        }
    }
}
