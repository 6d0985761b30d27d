package com.belravel.nba.mobile.settings.events;

/**
 * Posted on the default RxBus when preview mode is switched, so content that depends on it (the
 * network navigation menu) reloads.
 */
public class InPreviewEvent {
}
