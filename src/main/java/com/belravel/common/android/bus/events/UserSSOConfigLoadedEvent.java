package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus when the SSO config has been loaded.
 */
public class UserSSOConfigLoadedEvent {
}
