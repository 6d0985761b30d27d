/*
 * Carries the asking fragment to the bus's subscribers, so a profile card can tell whether the
 * granted permission was asked for by its own fragment.
 */
package com.belravel.common.android.bus.events;

import androidx.fragment.app.Fragment;

/**
 * Posted on the default RxBus when the camera permission was granted, so a profile card can go on
 * to take a photo.
 */
public class UserCaptureImageEvent {

    /** The fragment that asked for the permission. */
    public final Fragment fragmentRef;

    public UserCaptureImageEvent(Fragment fragmentRef) {
        this.fragmentRef = fragmentRef;
    }
}
