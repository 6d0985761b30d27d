package com.belravel.common.android.bus.events;

/**
 * Posted on the "MODE_UPDATE_BUS" RxBus when the list of app modes has been loaded.
 */
public class ModeUpdateRxEvent {
}
