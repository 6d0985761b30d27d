/*
 * Carries one geofence transition, entry or exit, with that geofence's key/value state. Both are
 * held in final fields that are set once by the constructor.
 */
package com.belravel.nba.mobile.geofence.model;

import java.util.HashMap;

/**
 * Posted on the default RxBus when the user enters or leaves a geofence. {@link #state} holds the
 * key/value pairs of the geofence (for example HOME_GEO_DRAWER_CLICKTHROUGH_URL).
 */
public class GeofenceStateChangeEvent {

    /** The key/value pairs of one geofence state. */
    public static class State {
        /**
         * The map passed in is stored as it is and is not copied, so later changes to it by its
         * owner show through here.
         */
        public final HashMap<String, String> entries;

        public State(HashMap<String, String> entries) {
            this.entries = entries;
        }
    }

    /** True on entering the geofence, false on leaving it. */
    public final boolean enable;
    public final State state;

    public GeofenceStateChangeEvent(boolean enable, State state) {
        this.enable = enable;
        this.state = state;
    }
}
