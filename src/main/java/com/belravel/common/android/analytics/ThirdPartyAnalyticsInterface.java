/*
 * Declares the calls through which the app hands media playback, named events and the device's
 * location to an analytics service outside it. Each implementation decides how a call reaches that
 * service, and the later media calls name an item by the id given when its tracking started.
 */
package com.belravel.common.android.analytics;

import android.location.Location;

import java.util.ArrayList;

/**
 * An outside analytics service the app reports to, implemented by the application. The app's
 * analytics ({@link AnalyticsManager}, {@link AdobeManager}) and some screens send it their
 * events.
 */
public interface ThirdPartyAnalyticsInterface {

    /** A media item starts playing: its id, length in seconds, name and kind ("audio", "video"). */
    void startTrackingMediaItem(String mediaId, double length, String itemName, String type);

    /** Something happened to the playing media item ("play", "pause"...) at this many seconds. */
    void trackMediaEvent(String eventName, String mediaId, double elapsedSeconds);

    /**
     * An event with no extra data; trackEventWithExtras is the call for events that carry key and
     * value pairs.
     */
    void trackEvent(String eventName);

    /** An event with extra data, given as keys and values in turn: key1, value1, key2, value2... */
    void trackEventWithExtras(String eventName, ArrayList<String> extras);

    /** The device's latest location fix. */
    void setLocation(Location location);
}
