/*
 * Consumers register to be handed ads through setAdData, and unregister to stop getting them.
 */
package com.belravel.nba.mobile.home.fragment;

/**
 * A screen or parent fragment that loads the inline ads and hands them to the lists registered
 * with it.
 */
public interface InlineAdsProvider {

    void registerInlineAdsConsumer(InlineAdConsumer consumer);

    void unregisterInlineAdsConsumer(InlineAdConsumer consumer);
}
