/*
 * Holds the opponent name and the formatted date sent with a buy-tickets analytics event.
 */
package com.belravel.nba.mobile.calendar;

public class AnalyticsEventBuyTickets {
    public String opponentFull;
    public String dateFormatted;

    public AnalyticsEventBuyTickets(String opponentFull, String dateFormatted) {
        this.opponentFull = opponentFull;
        this.dateFormatted = dateFormatted;
    }
}
