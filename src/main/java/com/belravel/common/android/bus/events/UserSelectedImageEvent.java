/*
 * Bundles an image result with the fragment that asked for it, so subscribers can ignore results
 * meant for another fragment.
 */
package com.belravel.common.android.bus.events;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Posted on the default RxBus when the user has picked, taken or chosen a profile image.
 */
public class UserSelectedImageEvent {

    /** The result intent: a content URI as data, or a bitmap in the "data" extra. */
    public final Intent imageData;

    /** The fragment the image was requested from; only that fragment's card uses it. */
    public final Fragment fragmentRef;

    /**
     * Both references are stored as given, with no checks, so either is null if the poster passed
     * null.
     */
    public UserSelectedImageEvent(Intent imageData, Fragment fragmentRef) {
        this.imageData = imageData;
        this.fragmentRef = fragmentRef;
    }
}
