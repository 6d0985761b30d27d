/*
 * Carries whether the location permission was granted; YinzLocationManager asks for a new fix only
 * when granted is true.
 */
package com.belravel.common.android.location.events;

/**
 * Posted on the default RxBus with the answer to the location permission.
 */
public class LocationPermissionGrantedEvent {

    public final boolean granted;

    public LocationPermissionGrantedEvent(boolean granted) {
        this.granted = granted;
    }
}
