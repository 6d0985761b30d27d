/*
 * Carries one list position from the poster to the card list's subscribers on the bus.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted on the default RxBus when the card at a position of the cards list has changed.
 */
public class CardRefreshEvent {

    public final int position;

    public CardRefreshEvent(int position) {
        this.position = position;
    }
}
