/*
 * Gson fills these classes field by field from the server's JSON, so field names must keep the
 * JSON keys as they are. InlineAds.copyFrom builds each screen's private, rotated copy, with every
 * Ad copied through Ad.copy. This keeps changes made by a screen, such as overrideDFPParameters,
 * off the shared loaded data.
 */
package com.belravel.common.android.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's answer, read from its JSON by field name:
 * <pre>
 * {"inline": [{"major": "HOME", "minor": "", "starting_index": 2, "frequency": 5,
 *              "ads": [{"id": "a1", "type": "image", "title": "...", "image_url": "...",
 *                       "clickthrough_url": "...", "doubleclick_id": null,
 *                       "dfp_parameters": {"key": "value"}}]}]}
 * </pre>
 */
public class AdsData {

    /** The inline ads of each screen. */
    public InlineAds[] inline;

    /** One ad: an image with a clickthrough, a media item, or a DFP banner (doubleclick_id). */
    public static class Ad {
        public String id;
        public String type;
        public String title;
        public String image_url;
        /** Where a tap goes: a web or YC URL, the media URL, or a YouTube video id. */
        public String clickthrough_url;
        /** The DFP ad unit of a banner ad; null for the others. */
        public String doubleclick_id;
        /** The DFP custom targeting sent with a banner ad. */
        public Map<String, String> dfp_parameters;

        /**
         * The targeting map is copied into a new HashMap, so that overriding it on one screen's
         * copy leaves the loaded ads and other screens unchanged.
         */
        Ad copy() {
            Ad ad = new Ad();
            ad.id = id;
            ad.type = type;
            ad.title = title;
            ad.image_url = image_url;
            ad.clickthrough_url = clickthrough_url;
            ad.doubleclick_id = doubleclick_id;
            ad.dfp_parameters = dfp_parameters == null ? null : new HashMap<>(dfp_parameters);
            return ad;
        }
    }

    /**
     * The ads put into one screen's list: the first at starting_index, then one every frequency
     * items (none more when frequency is 0), going round the ads in order.
     */
    public static class InlineAds {
        /** The analytics names of the screen these ads are for. */
        public String major;
        public String minor;
        public int starting_index;
        public int frequency;
        /**
         * Gson keeps this empty default when the "ads" key is missing; an explicit null in the
         * JSON still gives null, which isEmpty allows for.
         */
        public Ad[] ads = new Ad[0];

        public boolean isEmpty() {
            return ads == null || ads.length == 0;
        }

        /** Puts the given DFP custom targeting into every ad, over what the server sent. */
        public void overrideDFPParameters(Map<String, String> parameters) {
            if (ads == null || parameters == null) return;
            for (Ad ad : ads) {
                // An ad without targeting gets a new map, so the overrides can always be added to
                // it.
                if (ad.dfp_parameters == null) ad.dfp_parameters = new HashMap<>();
                ad.dfp_parameters.putAll(parameters);
            }
        }

        /** A copy whose ads start at the given one, so that a screen may change it alone. */
        InlineAds copyFrom(int first) {
            InlineAds copy = new InlineAds();
            copy.major = major;
            copy.minor = minor;
            copy.starting_index = starting_index;
            copy.frequency = frequency;
            // With no ads, the loop never runs, so the modulo below never divides by zero.
            int count = ads == null ? 0 : ads.length;
            copy.ads = new Ad[count];
            for (int i = 0; i < count; i++) {
                // Example: with ads a, b and c and first = 4, the indices are 1, 2 and 0, giving
                // b, c, a; any first value works because of the modulo.
                copy.ads[i] = ads[(first + i) % count].copy();
            }
            return copy;
        }
    }
}
