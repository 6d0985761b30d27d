package com.belravel.common.android.location.events;

/**
 * Posted on the default RxBus when the app has asked, or checked, the location permission.
 */
public class LocationPermissionAskedEvent {
}
