package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus when a sign-in from the landing page has finished.
 */
public class YCLoginCompleteEvent {
}
