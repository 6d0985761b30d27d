package com.belravel.nba.mobile.rewards;

import java.io.Serializable;

/**
 * The texts of a loyalty or account step screen, handed to its fragment as an argument.
 */
public class LoyaltyConfigData implements Serializable {

    /** The text shown above the step's form; null to keep the screen's own text. */
    public String description;
}
