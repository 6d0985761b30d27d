/*
 * Runs the daily calendar update: scheduleCalendarUpdates sets a repeating alarm whose broadcast
 * comes back to onReceive, which rebuilds the calendar of the first sync account found.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brooklynnets.android.R;

/**
 * Updates the team's device calendar once a day, once the user has subscribed to it (the screens
 * that subscribe enable this receiver and call {@link #scheduleCalendarUpdates}).
 */
public class CalendarUpdateSyncReceiver extends BroadcastReceiver {

    static final String ACTION_UPDATE = "com.belravel.nba.mobile.calendar.sync.UPDATE";

    /** Asks for a daily update of the calendar, the first a day from now. */
    public static void scheduleCalendarUpdates(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CalendarUpdateSyncReceiver.class).setAction(ACTION_UPDATE);
        // Request code 0 and the same intent are used each time, so calling this again replaces
        // the one alarm instead of adding another.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC doesn't wake the device, so an alarm due while it sleeps goes off when it next
        // wakes. Being inexact lets the system batch it with other alarms.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(context.getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        if (accounts.length > 0) {
            // With no account of the sync type nothing is done. Otherwise fromTime 0 and replace
            // true clear the calendar and write every dated game again, with no listener.
            CalendarUpdateSyncAdapter.updateCalendar(context, accounts[0], null, 0, true);
        }
    }
}
