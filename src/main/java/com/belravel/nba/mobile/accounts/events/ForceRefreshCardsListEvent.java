package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the default RxBus when the cards list must load again, for example after the user's
 * segmentation changed.
 */
public class ForceRefreshCardsListEvent {
}
