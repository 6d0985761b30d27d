/*
 * Names the kind of request each sign-on method reports back, so one listener can handle several
 * kinds of request.
 */
package com.belravel.nba.mobile.accounts.api;

/**
 * The kinds of request made to the sign-on server, handed back to an AccountRequestListener so it
 * knows which request finished.
 */
public enum AccountRequestType {
    LINK_ACCOUNT,
    AUTHENTICATE,
    REGISTER,
    GET_COMBINED_PROFILE,
    GET_PROFILE_SEGMENT,
    UPDATE_PROFILE_SEGMENT,
    UNLINK_ACCOUNT,
    GET_SEAT_INFO
}
