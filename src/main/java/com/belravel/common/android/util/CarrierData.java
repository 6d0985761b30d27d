/*
 * Reads the network operator from the telephony service in init and keeps its country code,
 * network code and name in static fields, which hold empty strings until then and never null.
 * getCarrier maps the stored name to a WirelessCarrier by its letters only, so punctuation and
 * case do not matter.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's wireless carrier, read once at start-up: its mobile country and network codes and
 * its name, which the app sends with its requests and checks against a carrier-exclusive offer.
 */
public class CarrierData {

    /**
     * The carriers an exclusive offer can name.
     */
    public enum WirelessCarrier {
        /**
         * UNKNOWN has an empty full name and is excluded from matching; it is only the fallback.
         */
        VERIZON("Verizon"), ATT("AT&T"), SPRINT("Sprint"), TMOBILE("T-Mobile"), UNKNOWN("");

        private final String fullName;

        WirelessCarrier(String fullName) {
            this.fullName = fullName;
        }

        /**
         * Matches a config or network value against the short or full carrier names, ignoring case
         * and punctuation; anything else is UNKNOWN.
         */
        public static WirelessCarrier fromString(String name) {
            // Keeps letters only and upper-cases them: "T-Mobile" becomes TMOBILE, equal to the
            // constant's name, and "at&t" becomes ATT. Null becomes the empty key, which matches
            // no carrier.
            String key = name == null ? "" : name.replaceAll("[^A-Za-z]", "").toUpperCase();
            for (WirelessCarrier carrier : values()) {
                if (carrier != UNKNOWN && (carrier.name().equals(key)
                        || carrier.fullName.replaceAll("[^A-Za-z]", "").toUpperCase().equals(key))) {
                    return carrier;
                }
            }
            return UNKNOWN;
        }

        public static String fullCarrierName(WirelessCarrier carrier) {
            return carrier == null ? "" : carrier.fullName;
        }
    }

    private static String mcc = "";
    private static String mnc = "";
    private static String carrierName = "";

    public static void init(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        // The operator string is the three-digit country code followed by the network code, so
        // 310260 splits into 310 and 260; a string of three characters or fewer, or none, leaves
        // both codes as they were.
        if (operator != null && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        // A null name is kept as empty, so getCarrierString and getCarrier always see a string.
        carrierName = name == null ? "" : name;
    }

    public static String getMCC() {
        return mcc;
    }

    public static String getMNC() {
        return mnc;
    }

    public static String getCarrierString() {
        return carrierName;
    }

    public static WirelessCarrier getCarrier() {
        return WirelessCarrier.fromString(carrierName);
    }
}
