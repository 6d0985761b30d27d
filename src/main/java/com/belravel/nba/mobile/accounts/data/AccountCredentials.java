/*
 * Holds one account's sign-in data in public, mutable fields. Each constructor fills only its own
 * form and leaves the other form's fields null, so a reader can tell the two apart by which fields
 * are set. Being Serializable lets it travel as an intent extra, as the registration screen does
 * with the credentials it returns.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;

import java.io.Serializable;

/**
 * The credentials of one account to sign in with or link: an id and password, or an access token.
 */
public class AccountCredentials implements Serializable {

    public AuthenticationType accountType;
    public String accountId;
    public String accountPass;
    public String token;

    /** Credentials given as a token (e.g. a Facebook access token). */
    public AccountCredentials(AuthenticationType accountType, String token) {
        this.accountType = accountType;
        this.token = token;
    }

    /** Credentials given as an account id (usually the email) and password. */
    public AccountCredentials(AuthenticationType accountType, String accountId, String accountPass) {
        this.accountType = accountType;
        this.accountId = accountId;
        this.accountPass = accountPass;
    }
}
