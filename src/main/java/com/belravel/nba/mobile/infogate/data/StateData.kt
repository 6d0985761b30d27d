/*
 * Mirrors the JSON, listing each state's abbreviation and name; Gson leaves states null when the
 * reply omits it.
 */
package com.belravel.nba.mobile.infogate.data

/** The states of one country, as the sign-on server lists them (JSON, read by Gson). */
class StateData(val states: List<State>?) {
    class State(val stateAbbreviation: String, val stateName: String)
}
