package com.belravel.nba.mobile.accounts.data;

/**
 * Sign-on configuration: the app features that sign-on can gate.
 */
public class SSOConfigData {

    /**
     * A feature that may require a signed-in account before it opens.
     */
    public enum SSOFeatureType {
        /** The season-ticket member card. */
        STH_CARD
    }
}
