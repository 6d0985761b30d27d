package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus to make Config load the navigation menu again.
 */
public class ForceRefreshNavMenuEvent {
}
