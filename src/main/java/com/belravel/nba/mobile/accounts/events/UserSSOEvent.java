/*
 * Carries one immutable flag so subscribers can tell a sign-in from a sign-out.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the default RxBus when the user signs in to or out of the SSO account.
 */
public class UserSSOEvent {

    /** True when the user is now signed in, false when signed out. */
    public final boolean loggedIn;

    public UserSSOEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
