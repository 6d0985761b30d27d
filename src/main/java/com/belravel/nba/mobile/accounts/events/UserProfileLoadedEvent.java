package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the default RxBus when the signed-in member's profile has been loaded.
 */
public class UserProfileLoadedEvent {
}
