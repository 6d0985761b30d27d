/*
 * Holds the data of one followed player. The constructor copies its five values and derives the
 * league list's sort key from the names.
 */
package com.belravel.nba.mobile.personalization.data;

import java.io.Serializable;

/**
 * A player the user can follow: ids, name and the rank the league list sorts by. Serializable so
 * lists of them travel in intents and are saved to the favourites file.
 */
public class FavoritePlayer implements Serializable {

    private static final long serialVersionUID = 1L;

    public String playerID;
    public String externalId;
    public String firstName;
    public String lastName;
    public String rank;
    /** The key the league list sorts by, "Last First", so its letter rows follow the last names. */
    public String sortField;

    public FavoritePlayer(String playerID, String externalId, String firstName, String lastName, String rank) {
        this.playerID = playerID;
        this.externalId = externalId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.rank = rank;
        // Built only here, so a later change to lastName or firstName leaves the key stale; for
        // example, John Smith sorts as "Smith John".
        this.sortField = lastName + " " + firstName;
    }
}
