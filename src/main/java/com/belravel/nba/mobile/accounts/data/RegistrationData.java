/*
 * Plain mutable holder filled from the form before a request; the registration screen trims the
 * email but stores the password as typed.
 */
package com.belravel.nba.mobile.accounts.data;

/**
 * The email and password a user enters to sign in or register.
 */
public class RegistrationData {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
