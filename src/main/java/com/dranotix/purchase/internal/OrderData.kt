package com.dranotix.purchase.internal

/**
 * A completed order as the checkout page reports it (JSON read with Gson in
 * CheckoutController.parseOrder); any field may be missing.
 */
data class OrderData(
    val orderID: String? = null,
    val isResale: Boolean? = null,
    val ticketQuantity: Int? = null,
    val baseTotal: Double? = null,
    val grandTotal: Double? = null,
    val taxTotal: Double? = null,
    val shippingTotal: Double? = null,
    val currencyCode: String? = null,
    /** Timestamp like "2021-03-09T19:00:00". */
    val orderDateTime: String? = null,
    val eventName: String? = null,
    val eventID: String? = null,
    val majorCategoryName: String? = null,
    val minorCategoryName: String? = null,
    val venueName: String? = null,
    val venueID: String? = null,
    val artistName: String? = null,
    val artistID: String? = null,
    val items: List<Item>? = null
) {
    /** One ticket line of the order. */
    data class Item(
        val quantity: Int? = null,
        val ticketTypeName: String? = null,
        val basePrice: Double? = null,
        val facilityFee: Double? = null,
        val convenienceFee: Double? = null
    )
}
