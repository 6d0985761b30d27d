/*
 * Picks a list row's layout from the event: TextUtils.isEmpty counts null and "" alike, so an
 * event whose image_url is either gets SIMPLE_EVENT.
 */
package com.belravel.nba.mobile.calendar.events;

import android.text.TextUtils;

/** A row of the events list: an event with an image (EVENT) or without one (SIMPLE_EVENT). */
public class EventRow {

    public enum Type {
        EVENT, SIMPLE_EVENT
    }

    public final Type type;
    public final VenueEvent event;

    public EventRow(VenueEvent event) {
        this.event = event;
        type = TextUtils.isEmpty(event.image_url) ? Type.SIMPLE_EVENT : Type.EVENT;
    }
}
