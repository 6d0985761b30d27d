/*
 * Groups billing constants; its only member is the set of purchase states the store reports.
 */
package com.belravel.nba.mobile.billing;

/**
 * Values of the store's billing service.
 */
public class Consts {

    /** The state of a purchase as the store reports it. */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED, EXPIRED
    }
}
