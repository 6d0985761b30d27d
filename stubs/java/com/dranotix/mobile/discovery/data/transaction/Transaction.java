// Stand-in: replaces the Transaction data class of the maker's web-page library, which no registry
// serves. Written from the purchase SDK's reads; the fields are filled when the page's JSON is
// read, under these names.
package com.dranotix.mobile.discovery.data.transaction;

/**
 * A completed purchase the page reported.
 */
public class Transaction {

    private String transactionId;
    private double totalAmount;
    private double tax;
    private double shipping;
    private String currency;

    public String getTransactionId() {
        return transactionId;
    }

    /** Total paid, tax and shipping included. */
    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTax() {
        return tax;
    }

    public double getShipping() {
        return shipping;
    }

    public String getCurrency() {
        return currency;
    }
}
