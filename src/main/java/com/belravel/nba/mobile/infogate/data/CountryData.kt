/*
 * Mirrors the JSON shape: each list entry wraps its country's id and name in a country object.
 */
package com.belravel.nba.mobile.infogate.data

/** The countries an address can be in, as the sign-on server lists them (JSON, read by Gson). */
class CountryData(val countries: List<Item>?) {
    class Item(val country: Country)
    class Country(val countryID: String, val countryName: String)
}
