/*
 * Holds the figures of one ticket purchase and flattens them into a string-to-string map keyed by
 * short analytics parameter names. The constructor values supply the per-transaction entries, the
 * constants in the body supply the fixed keys and values, and buildParamMap joins the two. isTest
 * is the only input that changes a fixed entry, choosing which property value goes under tid.
 */
package com.dranotix.purchase.internal.analytics

/**
 * Only the constructor values take part in the generated equals, hashCode, copy and toString; the
 * key constants declared in the body are per-instance properties left out of them.
 */
internal data class InternalAnalyticsData(val transactionID: String,
                                          val transactionRevenue: Double,
                                          val baseProductTax: Double,
                                          val baseProductShippingFee: Double,
                                          val eventName: String,
                                          val eventID: String,
                                          val unitPrice: Double,
                                          val ticketQuantity: Int,
                                          val totalFees: Double,
                                          val majorCategory: String,
                                          val minorCategory: String,
                                          val currencyCode: String,
                                          val venueName: String,
                                          val venueID: String,
                                          val eventDate: String,
                                          val artistName:String,
                                          val eventCountry:String,
                                          val transactionDate: String,
                                          val ticketType: String,
                                          val transactionAffiliation: String,
                                          val isTest: Boolean){
    
    // google analytics key value
    val PROPERTY_KEY = "tid"
    /**
     * buildParamMap sends exactly one of these two property values, chosen by isTest.
     */
    val PRODUCTION_PROPERTY_VALUE = "UA-00000000-2"
    val DEV_PROPERTY_VALUE = "UA-00000000-1"
    val PROTOCAL_VERSION_KEY = "v"
    val PROTOCOL_VERSION_VALUE = "1"
    val CLIENT_ID_KEY = "cid"
    val TRANSACTION_ID_KEY = "ti"
    val HIT_TYPE_KEY = "t"
    val HIT_TYPE_VALUE = "screenview"
    val DOCUMENT_PATH_KEY = "dp"
    val DOCUMENT_PATH_VALUE = "/cart"
    val DOCUMENT_TITLE_KEY = "dt"
    val DOCUMENT_TITLE_VALUE = "Purchase"
    val CAMPAIGN_NAME_KEY = "cn"
    val DATA_SOURCE_KEY = "ds"
    val DATA_SOURCE_VALUE = "Purchase_SDK"
    val CAMPAIGN_SOURCE_KEY = "cs"
    val CAMPAIGN_SOURCE_VALUE = "Purchase_SDK"
    val GTV_KEY = "tv"
    val BASE_PRODUCT_TAX_KEY = "tt"
    val BASE_PRODUCT_SHIPPING_FEE_KEY = "ts"
    val PRODUCT_ACTION_KEY = "pa"
    val PRODUCT_ACTION_VALUE = "purchase"
    val PRODUCT_NAME_KEY = "pr1nm"
    val PRODUCT_SKU_KEY = "pr1id"
    val PRODUCT_UNIT_PRICE_KEY = "pr1pr"
    val PRODUCT_QUANTITY_KEY = "pr1qt"
    val PRODUCT_FEES_KEY = "pr1cm1"
    val PRODUCT_CATEGORY_KEY = "pr1ca"
    val CURRENCY_KEY = "cu"
    val PRODUCT_BRAND_KEY = "pr1br"
    val PRODUCT_BRAND_VALUE = "Purchase_SDK"
    val PRODUCT_VARIANT_KEY = "pr1va"
    val PRODUCT_VARIANT_VALUE = "ticket"
    
    /**
     * Builds a new HashMap on each call, so callers get no stable key order; every key written
     * below is distinct, so the result always holds 21 entries.
     */
    fun buildParamMap(): Map<String, String> {
        val paramMap = HashMap<String, String>()
        // When isTest is true, DEV_PROPERTY_VALUE is sent; when it is false,
        // PRODUCTION_PROPERTY_VALUE is sent.
        if(isTest){
            paramMap[PROPERTY_KEY] = DEV_PROPERTY_VALUE
        }
        else{
            paramMap[PROPERTY_KEY] = PRODUCTION_PROPERTY_VALUE
        }
        // These entries are the same for every purchase and do not depend on the constructor
        // values.
        paramMap[PROTOCAL_VERSION_KEY] = PROTOCOL_VERSION_VALUE
        paramMap[PRODUCT_ACTION_KEY] = PRODUCT_ACTION_VALUE
        paramMap[HIT_TYPE_KEY] = HIT_TYPE_VALUE
        paramMap[DOCUMENT_PATH_KEY] = DOCUMENT_PATH_VALUE
        paramMap[DOCUMENT_TITLE_KEY] = DOCUMENT_TITLE_VALUE
        paramMap[DATA_SOURCE_KEY] = DATA_SOURCE_VALUE
        paramMap[CAMPAIGN_SOURCE_KEY] = CAMPAIGN_SOURCE_VALUE
        paramMap[PRODUCT_BRAND_KEY] = PRODUCT_BRAND_VALUE
        paramMap[PRODUCT_VARIANT_KEY] = PRODUCT_VARIANT_VALUE

        // Transaction values follow; strings go in unchanged, so an empty transactionID or
        // currencyCode is sent as an empty value rather than skipped.
        paramMap[TRANSACTION_ID_KEY] = transactionID
        // Doubles use Kotlin's toString, so a revenue of 10.0 becomes "10.0" and 12.5 becomes
        // "12.5", with no rounding to currency digits.
        paramMap[GTV_KEY] = transactionRevenue.toString()
        paramMap[BASE_PRODUCT_TAX_KEY] = baseProductTax.toString()
        paramMap[BASE_PRODUCT_SHIPPING_FEE_KEY] = baseProductShippingFee.toString()
        paramMap[PRODUCT_NAME_KEY] = eventName
        paramMap[PRODUCT_SKU_KEY] = eventID
        paramMap[PRODUCT_UNIT_PRICE_KEY] = unitPrice.toString()
        // A quantity of 2 becomes "2"; unit price and total fees go into separate entries, and
        // nothing here multiplies or sums them.
        paramMap[PRODUCT_QUANTITY_KEY] = ticketQuantity.toString()
        paramMap[PRODUCT_FEES_KEY] = totalFees.toString()
        paramMap[PRODUCT_CATEGORY_KEY] = majorCategory
        paramMap[CURRENCY_KEY] = currencyCode

        // The map is returned through the read-only Map type, and each call hands back its own
        // separate instance.
        return paramMap
    }
}
