package com.belravel.common.android.ads;

import java.util.Map;

/**
 * A screen whose inline ads take ad-server parameters of its own over those of the ads feed.
 */
public interface DFPCustomParametersProvider {

    /** The parameters to set on each ad, or null for none. */
    Map<String, String> getDfpOverrideParameters();
}
