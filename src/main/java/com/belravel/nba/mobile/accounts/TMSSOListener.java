/*
 * A pair of callbacks through which the ticket presence sign-in reports how it ended.
 * TicketmasterPresSSOLoginActivity calls one of them for each attempt, but only when its static
 * listener is set.
 */
package com.belravel.nba.mobile.accounts;

import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;

/**
 * Told how a ticket presence sign-in ended: the presence account is signed in to the sign-on
 * account, or it failed.
 */
public interface TMSSOListener {

    void onTMSSOSuccess();

    /**
     * @param isTMHostLogin true when the user is signed in to the ticket host's account only, not
     *                      to the team's, which the team's features need
     * @param response      the error to show; null when there is none
     */
    void onTMSSOFailure(boolean isTMHostLogin, SSOErrorResponse response);
}
