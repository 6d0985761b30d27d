/*
 * Given to CalendarUpdateSyncAdapter.updateCalendar and called once per update, from its worker
 * thread.
 */
package com.belravel.nba.mobile.calendar.sync;

/** Told when an update of the team's device calendar has ended, and whether it worked. */
public interface CalendarSyncListener {
    void onCalendarSyncComplete(boolean success);
}
