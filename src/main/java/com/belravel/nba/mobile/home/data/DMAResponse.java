/*
 * Gson fills each field from the JSON key of the same name. The authorization list comes through a
 * getter that never returns null, while a missing currentGameId stays null.
 */
package com.belravel.nba.mobile.home.data;

/**
 * One entry of the DMA (viewer market) service's JSON reply, which is an array of these:
 * <pre>
 * [{"currentGameId": "0022600123",
 *   "authorizations": [{"name": "NO_AUTH", "formFactors": ["PHONE"]}]}]
 * </pre>
 * Read by Gson.
 */
public class DMAResponse {

    private String currentGameId;
    private DMAAuthorization[] authorizations;

    public String getCurrentGameId() {
        return currentGameId;
    }

    public DMAAuthorization[] getAuthorizations() {
        // Gson leaves a list the reply does not carry null; it reads as empty.
        return authorizations != null ? authorizations : new DMAAuthorization[0];
    }
}
