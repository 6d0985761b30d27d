/*
 * Gson sets the private fields by reflection from JSON keys of the same names, so renaming a field
 * stops it being read; an absent name stays null.
 */
package com.belravel.nba.mobile.home.data;

/**
 * One authorization of a {@link DMAResponse}, such as
 * {@code {"name": "NO_AUTH", "formFactors": ["PHONE", "TABLET"]}}: the kind of access the
 * viewer's market (DMA) gets for the game, and the device form factors it holds for.
 * Read by Gson.
 */
public class DMAAuthorization {

    private String name;
    private String[] formFactors;

    public String getName() {
        return name;
    }

    public String[] getFormFactors() {
        // Gson leaves a list the reply does not carry null; it reads as empty.
        return formFactors != null ? formFactors : new String[0];
    }
}
