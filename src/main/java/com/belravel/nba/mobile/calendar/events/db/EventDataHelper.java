/*
 * Keeps one row per venue event id with its title and start time, and reports whether a list of
 * events changed anything stored. One helper per process is made on first use through get.
 * getUpdateEventListObservable is the way in, and its work runs only when subscribed.
 */
package com.belravel.nba.mobile.calendar.events.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravel.nba.mobile.calendar.events.VenueEvent;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The device's copy of the venue events seen in the feeds (id, title, start time), in its own
 * database.
 */
public class EventDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "venue_events.db";
    private static final String TABLE = "events";

    private static EventDataHelper instance;

    private EventDataHelper(Context context) {
        // The application context is kept, so the shared helper doesn't hold on to an activity.
        // The database is at version 1, with one table.
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
    }

    private static synchronized EventDataHelper get(Context context) {
        if (instance == null) instance = new EventDataHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores these events (a day's list, or null for none) when run, emitting whether a stored
     * event was added or changed.
     */
    public static Observable<Boolean> getUpdateEventListObservable(final Context context, final List<VenueEvent> events) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null or empty list emits false without opening the database.
                if (events == null || events.isEmpty()) return false;
                // No scheduler is set here, so this runs on whichever thread subscribes.
                return get(context).updateEvents(events);
            }
        });
    }

    /**
     * synchronized so that two subscriptions don't interleave their reads and writes.
     */
    private synchronized boolean updateEvents(List<VenueEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        boolean modified = false;
        for (VenueEvent event : events) {
            // An event without a date is stored and compared as 0.
            long date = event.date == null ? 0 : event.date.getTime();
            Cursor cursor = db.rawQuery("SELECT title, date FROM " + TABLE + " WHERE id = ?", new String[]{event.id});
            boolean same;
            try {
                // A row counts as the same only if it exists and both its title and its time
                // match. For example, an event moved by an hour is rewritten and makes the result
                // true.
                same = cursor.moveToFirst() && event.title.equals(cursor.getString(0)) && cursor.getLong(1) == date;
            } finally {
                cursor.close();
            }
            if (same) continue;
            ContentValues values = new ContentValues();
            values.put("id", event.id);
            values.put("title", event.title);
            values.put("date", date);
            // CONFLICT_REPLACE overwrites the row with the same id. A duplicate id later in the
            // list then matches the stored row and is skipped.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            modified = true;
        }
        return modified;
    }
}
