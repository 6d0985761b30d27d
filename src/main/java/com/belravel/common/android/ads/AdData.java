/*
 * Maps the ad server's free-text type onto a fixed set, with IMAGE as the fallback.
 */
package com.belravel.common.android.ads;

/**
 * What an ad of the ad server is, by the "type" field of its {@link AdsData.Ad}.
 */
public class AdData {

    public enum Type {
        /** An image with a clickthrough URL; the kind any other type is taken as. */
        IMAGE,
        VIDEO,
        AUDIO,
        /** A YouTube video, whose id is the ad's clickthrough URL. */
        YOUTUBE;

        /** The type the string names, in any case; IMAGE for null or any other. */
        public static Type fromString(String type) {
            if (type != null) {
                for (Type t : values()) {
                    // The input is trimmed and case is ignored, so " Video " gives VIDEO.
                    if (t.name().equalsIgnoreCase(type.trim())) return t;
                }
            }
            // An unknown name such as "gif" becomes IMAGE, like a null type does.
            return IMAGE;
        }
    }
}
