/*
 * Plain holder for the user's password-recovery input; each step sets only its own field, and a
 * field that is never set stays null.
 */
package com.belravel.nba.mobile.accounts.data;

/**
 * What the user entered in one step of the password recovery: the account's email, or the
 * recovery PIN that was emailed to them.
 */
public class ForgotPasswordData {

    private String email;
    private String userPinEntry;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPinEntry() {
        return userPinEntry;
    }

    public void setUserPinEntry(String userPinEntry) {
        this.userPinEntry = userPinEntry;
    }
}
