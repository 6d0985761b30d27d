package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus once the advertising id is known.
 */
public class AdvertisingIdAvailableEvent {
}
