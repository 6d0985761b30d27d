/*
 * Holds its own static LOC_CHECK_URL, separate from GeoFencedVenueActivity's, so setting one does
 * not set the other.
 */
package com.belravel.common.android.location;

import com.belravel.common.android.loading.RxLoadingActivity;

/**
 * The Rx loading screens' counterpart of {@link GeoFencedVenueActivity}: it holds the venue check
 * server's address for them. No screen of this app is one, so it checks nothing itself.
 */
public abstract class GeoFencedVenueRxActivity<T> extends RxLoadingActivity<T> {

    public static String LOC_CHECK_URL;
}
