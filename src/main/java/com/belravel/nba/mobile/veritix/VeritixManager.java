/*
 * Gives the Veritix account's email by checking both Veritix authentication types against
 * BelravelAccountManager. Either type being linked is enough, and the email itself always comes
 * from the account manager, not from the Veritix link.
 */
package com.belravel.nba.mobile.veritix;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

/**
 * The user's Veritix ticketing account, which is signed in through the sign-on server
 * (BelravelAccountManager) with the account's email as its identity.
 */
public class VeritixManager {

    /** The email the Veritix account was signed in with, or "" when no Veritix account is linked. */
    public static String getUserEmail() {
        if (BelravelAccountManager.isAccountLinked(AuthenticationType.VERITIX)
                || BelravelAccountManager.isAccountLinked(AuthenticationType.VERITIX2)) {
            return BelravelAccountManager.getUserEmail();
        }
        return "";
    }
}
