package com.belravel.common.android.bus.events;

/**
 * Posted on the "MODE_UPDATE_BUS" RxBus when the app mode changes, so the navigation menu is loaded again.
 */
public class NetworkMenuReloadRequested {
}
