package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus when a new navigation menu has been fetched and stored.
 */
public class NetworkMenuLoadComplete {
}
