/*
 * Names the account providers a user can sign in with; the static toString gives the constant's
 * exact name, so renaming a constant changes the text that must match the SSO config.
 */
package com.belravel.common.android.thirdparty;

/**
 * The kinds of account a user can sign in with or link to the sign-on account.
 */
public enum AuthenticationType {
    BELRAVEL,
    FACEBOOK,
    TICKETMASTER,
    TICKETMASTER_HOST,
    TICKETMASTER_ARCHTICS,
    VERITIX,
    VERITIX2,
    AMEX,
    AXS,
    FIVE_HUNDRED_FRIENDS,
    INVISION,
    ONESPORT,
    CLEENG,
    GIGYA,
    JANRAIN,
    SPORTSGROUND;

    /** The type's name as the SSO config writes it; null for null. */
    public static String toString(AuthenticationType type) {
        return type == null ? null : type.name();
    }
}
