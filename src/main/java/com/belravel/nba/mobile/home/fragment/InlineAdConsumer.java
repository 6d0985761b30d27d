package com.belravel.nba.mobile.home.fragment;

import com.belravel.common.android.ads.AdsData;

/**
 * A list that mixes inline ads into its items, given them by an {@link InlineAdsProvider}.
 */
public interface InlineAdConsumer {

    /** The ads to put into the list; may be called off the main thread. */
    void setAdData(AdsData.InlineAds ads);
}
