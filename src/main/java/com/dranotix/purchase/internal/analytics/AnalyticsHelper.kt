/*
 * Turns a completed purchase into Google Analytics data. There are two parallel paths, one fed by
 * OrderData and one by a Transaction with its Product list. Each buildQueryMap fills a
 * GoogleAnalyticsQuery from the matching buildProductList and buildCustomDimensionMap and returns
 * its query map, which logDataInGA then sends. The getXForAnalytics functions copy source data
 * into the Event, Order, Venue and Attraction types.
 */
package com.dranotix.purchase.internal.analytics

import android.content.Context
import android.util.Log

import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.purchase.internal.OrderData
import com.dranotix.purchase.internal.utils.TicketmasterUtils
import com.dranotix.voltron.GoogleAnalytics
import com.dranotix.voltron.NetworkCallback
import com.dranotix.voltron.NetworkFailure
import com.dranotix.voltron.Voltron
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData
import com.dranotix.voltron.datamodel.query.GoogleAnalyticsQuery

import unnamed.getGMTDate

/**
 * Builds the analytics Event from discovery data; the !! calls throw if id or name is null, while
 * the venue and attraction lists stay null when the source lists are null.
 */
fun DiscoveryEventDetailsData.getEventForAnalytics(): Event {
    val event = this
    return Event(
        event.id()!!,
        event.legacyId(),
        event.name()!!,
        event.getGMTDate(),
        getAttractionListForAnalytics(event),
        getVenueListForAnalytics(event)

    )
}

fun getOrderForAnalytics(orderData: OrderData): Order {
    return Order(
        orderData.orderID,
        orderData.isResale,
        orderData.ticketQuantity,
        orderData.baseTotal,
        orderData.grandTotal,
        orderData.currencyCode
    )
}

/**
 * Passes false where the OrderData version passes isResale and takes quantity from the first
 * product only, so products must not be empty. The base total removes tax and shipping from the
 * total: a total of 100 with 8 tax and 5 shipping gives 87.
 */
fun getOrderForAnalytics(transaction: Transaction, products: List<Product>): Order {
    return Order(
        transaction.transactionId,
        false,
        products[0].quantity,
        transaction.totalAmount - transaction.tax - transaction.shipping,
        transaction.totalAmount,
        transaction.currency
    )
}

fun buildQueryMap(
    event: DiscoveryEventDetailsData,
    transaction: Transaction,
    products: List<Product>,
    customAttributes: Map<String, String>
): Map<String, String> {
    return GoogleAnalyticsQuery.builder()
        .setScreenName("Purchase")
        .setAppVersion("project.VERSION_NAME.toString()")
        .setIsSettingCampaignValues(true)
        .setProductAction("purchase")
        .setIsTestEvent(event.test())
        .setCurrencyCode(transaction.currency)
        .setTransactionRevenue(transaction.totalAmount)
        .setBaseProductTax(transaction.tax)
        .setBaseProductShippingFee(transaction.shipping)
        .setProducts(buildProductList(transaction, products))
        .setCustomDimensionsMap(buildCustomDimensionMap(event, transaction, products, customAttributes))
        .setTransactionID(transaction.transactionId)
        .build()
        .queryMap()

}

/**
 * Keys are custom dimension indices, and values may be null where a source field is absent. The
 * first venue, attraction, classification and product supply the single-valued dimensions.
 * Dimension 4 keeps only the text before the first 'T', and dimension 17 keeps the text before the
 * first space.
 */
fun buildCustomDimensionMap(
    event: DiscoveryEventDetailsData,
    transaction: Transaction,
    products: List<Product>,
    customAttributes: Map<String, String>
) = mapOf(
    1 to event.id(), //EVENT ID
    2 to event.venueDataList()?.get(0)?.name(), //Venue name
    4 to event.dates()?.eventStartData()?.dateTime()?.let { it.substring(0, it.indexOf('T')) }, // Event Date
    6 to event.attractionDataList()?.get(0)?.name(), // Attraction name
    7 to event.attractionDataList()?.get(0)?.id(), // Attraction ID
    12 to (event.venueDataList()?.get(0)?.countryCode() ?: ""), //country code like US
    13 to products[0].category, // Category
    14 to event.classification()?.get(0)?.genre()?.name(), //Genre
    15 to (products[0].variant ?: ""), // Variant
    17 to customAttributes["digitalData.transaction.attributes.orderDateTime"]?.let { it.substring(0, it.indexOf(' ')) }, // Order date
    19 to event.venueDataList()?.get(0)?.legacyId(), //Venue ID
    22 to ((products[0].attributes["productInfo.productDescription"] ?: "") as String?), //Ticket Type
    23 to event.name(), //Event name
    42 to transaction.transactionId
)

fun buildQueryMap(
    event: DiscoveryEventDetailsData,
    order: OrderData
): Map<String, String> {
    // Takes the date part of the order timestamp, expected as year-month-day before the 'T'.
    var orderDateStamp = order.orderDateTime?.let { it.substring(0, it.indexOf('T')) }

    var dateStampSplit = orderDateStamp?.split("-")
    var orderId = ""
    // Resale orders get a prefixed id; other orders have the order date appended as month, day,
    // year, so orderID A1 with the stamp YYYY-MM-DD becomes A1MMDDYYYY.
    if (order.isResale == true) {
        orderId = "cop-order-" + order.orderID
    } else {
        orderId =
            order.orderID + dateStampSplit?.get(1) + dateStampSplit?.get(2) + dateStampSplit?.get(0)
    }

    // The derived orderId is both the transaction id and custom dimension 42, so the two always
    // match.
    return GoogleAnalyticsQuery.builder()
        .setScreenName("Purchase")
        .setAppVersion("project.VERSION_NAME.toString()")
        .setIsSettingCampaignValues(true)
        .setProductAction("purchase")
        .setIsTestEvent(event.test())
        .setCurrencyCode(order.currencyCode)
        .setTransactionRevenue(order.grandTotal)
        .setBaseProductTax(order.taxTotal)
        .setBaseProductShippingFee(order.shippingTotal)
        .setProducts(buildProductList(order))
        .setCustomDimensionsMap(buildCustomDimensionMap(event, order, orderId))
        .setTransactionID(orderId)
        .build()
        .queryMap()

}

/**
 * Builds one product per order item, all sharing the order's event name, id and major category.
 * Fees add the facility and convenience fees and count a missing one as zero, so 2.5 and null give
 * 2.5. A null item list yields an empty list.
 */
fun buildProductList(order: OrderData): MutableList<GoogleAnalyticsQuery.Product> {
    val ualProducts = mutableListOf<GoogleAnalyticsQuery.Product>()

    order.items?.forEach {
        val products = GoogleAnalyticsQuery.Product.builder()
            .setProductName(order.eventName)
            .setProductID(order.eventID)
            .setQuantity(it.quantity)
            .setTicketType(it.ticketTypeName)
            .setUnitPrice(it.basePrice)
            .setMajorCategory(order.majorCategoryName)
            .setFees((it.facilityFee ?: 0.0) + (it.convenienceFee ?: 0.0))
            .build()

        ualProducts.add(products)
    }
    return ualProducts
}

/**
 * Each product keeps its own name, id, quantity, price and category, but the ticket type comes
 * from the first product's description attribute, with an empty string as fallback, and the fees
 * are the whole transaction's tax plus shipping.
 */
fun buildProductList(
    transaction: Transaction,
    ualProducts: List<Product>
): MutableList<GoogleAnalyticsQuery.Product> {
    val customProductList = mutableListOf<GoogleAnalyticsQuery.Product>()
    ualProducts.forEach {
        val product = GoogleAnalyticsQuery.Product.builder()
            .setProductName(it.name)
            .setProductID(it.id)
            .setQuantity(it.quantity)
            .setTicketType((ualProducts[0].attributes["productInfo.productDescription"]
                ?: "") as String? ?: "")
            .setFees(transaction.tax + transaction.shipping)
            .setUnitPrice(it.price)
            .setMajorCategory(it.category)
            .build()

        customProductList.add(product)
    }

    return customProductList
}

/**
 * Most of these dimensions come from the order; only the event date and country code come from the
 * event. Dimension 15 holds Resale or Primary in place of a product variant, and dimension 22 is
 * the first item's ticket type.
 */
fun buildCustomDimensionMap(
    event: DiscoveryEventDetailsData,
    order: OrderData,
    transactionID: String
) =
    mapOf(
        1 to order.eventID, //EVENT ID
        2 to order.venueName, //Venue name
        4 to event.dates()?.eventStartData()?.dateTime().let {
            it?.substring(
                0,
                it.indexOf('T')
            )
        },  // Event Date
        6 to order.artistName, // Attraction name
        7 to order.artistID, // Attraction ID
        12 to (event.venueDataList()?.get(0)?.countryCode()
            ?: ""), //country code like US
        13 to order.majorCategoryName, // Major category
        14 to order.minorCategoryName, // Minor category
        15 to if (order.isResale == true) "Resale" else "Primary",
        17 to order.orderDateTime?.let { it.substring(0, it.indexOf('T')) }, // Order date
        19 to order.venueID, //Venue ID
        22 to order.items?.get(0)?.ticketTypeName, //Ticket Type
        23 to order.eventName, //Event name
        42 to transactionID

    )


/**
 * Copies each venue into an analytics Venue; a venue without an id throws through !!.
 */
private fun getVenueListForAnalytics(event: DiscoveryEventDetailsData): List<Venue>? {
    return if (event.venueDataList() != null) {
        event.venueDataList()!!.map {
            Venue(it.id()!!, it.legacyId(), it.name())
        }
    } else null
}

/**
 * Get Attraction list for Analytics
 */
private fun getAttractionListForAnalytics(event: DiscoveryEventDetailsData): List<Attraction>? {
    return if (event.attractionDataList() != null) {
        event.attractionDataList()!!.map { t ->
            Attraction(t.id()!!, t.legacyId(), t.name())
        }
    } else null
}


/**
 * Nothing is sent when checkIfTmApp returns true or no network is available. Otherwise the map
 * goes to Google Analytics asynchronously, and the outcome is only logged, so the caller never
 * learns of a failure.
 */
fun logDataInGA(context: Context, queryData: Map<String, String>) {
    if (TicketmasterUtils.checkIfTmApp(context)) {
        // Do not record events if TM app
        return
    }
    if (Voltron.isNetworkAvailible()) {
        GoogleAnalytics.getInstance().trackData(queryData)
            .execute(object : NetworkCallback<Any> {
                override fun onSuccess(result: Any) {
                    Log.d("GA_CALLBACK", "Success callback from GA")
                }

                override fun onFail(error: NetworkFailure?) {
                    Log.d("GA_CALLBACK", "failure callback from GA")
                    error?.message?.let { Log.d("GA_CALLBACK", it) }
                }
            })
    }
}
