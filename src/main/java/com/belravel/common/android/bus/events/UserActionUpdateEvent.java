package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus when something the user did (such as granting location) changes the actions cards offer.
 */
public class UserActionUpdateEvent {
}
