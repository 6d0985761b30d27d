/*
 * Wraps one ad for the cards list; the ad is transient, so serializing the card leaves it out.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.ads.AdsData;

/** An inline ad in the cards list. */
public class AdCard extends Card {

    public final transient AdsData.Ad ad;

    public AdCard(AdsData.Ad ad) {
        this.ad = ad;
    }
}
