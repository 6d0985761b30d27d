/*
 * Fetches the team's schedule feed, parses it into ScheduleData, finds or makes the account's
 * calendar, optionally empties it, then inserts one event per dated game. Each updateCalendar call
 * runs all of this on a new thread. Every provider write goes through the sync-adapter URI built
 * by asSyncAdapter, and the outcome reaches the listener as one boolean.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.brooklynnets.android.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.util.TimeZone;

/**
 * Keeps the team's games in a calendar of the device, owned by the app's sync account: the
 * calendar "&lt;team&gt; Schedule" holds one event per game of the team's schedule
 * (LOADING_PATH_TEAM_GAME_LIST, see {@link ScheduleData}), "Opponent @ Team" or "Team @ Opponent"
 * at the game's time, lasting {@link #GAME_DURATION_MILLIS}.
 */
public class CalendarUpdateSyncAdapter {

    /** How long a game's event lasts. */
    static final long GAME_DURATION_MILLIS = 3 * 60 * 60 * 1000L;

    /**
     * Reads the team's schedule and writes its games into the account's calendar, off the calling
     * thread, then tells the listener (on that thread; null for none).
     *
     * @param fromTime only games starting at or after this time (milliseconds) are written; 0 for
     *                 all of them
     * @param replace  whether the calendar's events are removed first, so it holds the schedule's
     *                 games only
     */
    public static void updateCalendar(final Context context, final Account account, final CalendarSyncListener listener,
            final long fromTime, final boolean replace) {
        // Network and provider work can't run on the main thread, so a new thread is started for
        // each call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    success = update(context.getApplicationContext(), account, fromTime, replace);
                } catch (Exception e) {
                    DLog.e("Error updating the calendar", e);
                }
                // Called once on the worker thread, whether or not the update worked.
                if (listener != null) listener.onCalendarSyncComplete(success);
            }
        }).start();
    }

    private static boolean update(Context context, Account account, long fromTime, boolean replace) {
        String url = BaseConfig.getBaseUrl() + context.getString(R.string.LOADING_PATH_TEAM_GAME_LIST);
        Connection connection = ConnectionFactory.getConnectionNoParameters(url);
        // A missing connection, an error response or an empty body ends with false before the
        // calendar is touched.
        if (connection == null || !connection.successfulResponse() || connection.data == null) return false;
        Node root = NodeFactory.nodeFromBytes(connection.data);
        if (root == null) return false;
        ScheduleData schedule = new ScheduleData(root);

        ContentResolver resolver = context.getContentResolver();
        // The calendar's name comes from the feed, so a different fullName finds or makes a
        // different calendar.
        long calendarId = calendarId(resolver, account, schedule.client.fullName + " Schedule");
        if (calendarId < 0) return false;
        // With replace, all of this calendar's events are deleted first, so the inserts below
        // rebuild it rather than add copies. As a sync adapter, the rows are removed outright
        // rather than marked deleted.
        if (replace) {
            resolver.delete(asSyncAdapter(CalendarContract.Events.CONTENT_URI, account),
                    CalendarContract.Events.CALENDAR_ID + " = ?", new String[] {String.valueOf(calendarId)});
        }
        for (GameSection section : schedule) {
            for (ScheduleGame game : section) {
                // Games without a time are skipped, as are those starting before fromTime. With
                // fromTime 0, every dated game is written.
                if (game.timeStamp == null || game.timeStamp.getTimeInMillis() < fromTime) continue;
                long start = game.timeStamp.getTimeInMillis();
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                // At home the title is "<opponent> @ <name>", and away it is "<name> @
                // <opponent>", where name is the team's short name from the feed.
                event.put(CalendarContract.Events.TITLE, game.home
                        ? game.opponent + " @ " + schedule.client.name
                        : schedule.client.name + " @ " + game.opponent);
                event.put(CalendarContract.Events.DTSTART, start);
                // 3 hours is 10,800,000 ms, so a game starting at 19:30 ends at 22:30.
                event.put(CalendarContract.Events.DTEND, start + GAME_DURATION_MILLIS);
                // The provider requires a time zone on every timed event. DTSTART and DTEND are
                // UTC milliseconds either way, so the zone only affects how the times are shown.
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                event.put(CalendarContract.Events.DESCRIPTION, game.broadcasts);
                resolver.insert(asSyncAdapter(CalendarContract.Events.CONTENT_URI, account), event);
            }
        }
        // Returns true once the calendar was found or made and the games have been gone through.
        return true;
    }

    /** The id of the account's calendar of that name, made when it has none; -1 when none can be had. */
    private static long calendarId(ContentResolver resolver, Account account, String name) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] {CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ? AND "
                        + CalendarContract.Calendars.NAME + " = ?",
                new String[] {account.name, account.type, name}, null);
        // A null cursor is treated like no match, and a new calendar is made.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) return cursor.getLong(0);
            } finally {
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        calendar.put(CalendarContract.Calendars.NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        // Read-only access, so calendar apps show its events without offering to edit them.
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Only a sync adapter can insert calendars, hence the sync-adapter URI. The returned URI
        // ends with the new row's id, so ".../calendars/7" gives 7.
        Uri made = resolver.insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, account), calendar);
        return made == null ? -1 : Long.parseLong(made.getLastPathSegment());
    }

    /** The URI as the account's sync adapter writes it. */
    private static Uri asSyncAdapter(Uri uri, Account account) {
        // The provider accepts CALLER_IS_SYNCADAPTER only together with the account's name and
        // type, which pick the account whose data is written.
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                .build();
    }
}
