/*
 * Pairs a profile value with its segment; the fixed serialVersionUID keeps serialized copies
 * matching this class as long as its fields stay compatible.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * One profile entry's value, with the profile segment it came from.
 */
public class ProfileValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String value;
    public String segment;

    public ProfileValue(String value, String segment) {
        this.value = value;
        this.segment = segment;
    }
}
