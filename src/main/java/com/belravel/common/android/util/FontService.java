/*
 * Static holder of eight typefaces, two families in four styles, filled only through the setters;
 * reads return whatever was last set, so a view asking before setup gets null. typeface picks the
 * family by the title flag and the slot by style.
 */
package com.belravel.common.android.util;

import android.graphics.Typeface;

/**
 * The app's two font families, set by the app config at start: the primary one for body text and
 * the title one for headings and numbers, each in four styles. A style not set reads as null, and
 * views then keep the system font.
 */
public class FontService {

    /**
     * Plain static fields with no locking, written at start-up and read by views afterwards.
     */
    private static Typeface primaryRegular, primaryBold, primaryItalic, primaryBoldItalic;
    private static Typeface titleRegular, titleBold, titleItalic, titleBoldItalic;

    public static void setPrimaryRegular(Typeface typeface) { primaryRegular = typeface; }
    public static void setPrimaryBold(Typeface typeface) { primaryBold = typeface; }
    public static void setPrimaryItalic(Typeface typeface) { primaryItalic = typeface; }
    public static void setPrimaryBoldItalic(Typeface typeface) { primaryBoldItalic = typeface; }

    public static void setTitleRegular(Typeface typeface) { titleRegular = typeface; }
    public static void setTitleBold(Typeface typeface) { titleBold = typeface; }
    public static void setTitleItalic(Typeface typeface) { titleItalic = typeface; }
    public static void setTitleBoldItalic(Typeface typeface) { titleBoldItalic = typeface; }

    /**
     * Only the primary regular and bold faces have direct getters; every other face is reached
     * through typeface.
     */
    public static Typeface primaryRegular() { return primaryRegular; }
    public static Typeface primaryBold() { return primaryBold; }

    /**
     * The typeface of one family for a {@link Typeface} style (NORMAL, BOLD, ITALIC or
     * BOLD_ITALIC), as the app's font views ask for it.
     */
    public static Typeface typeface(boolean title, int style) {
        switch (style) {
            case Typeface.BOLD: return title ? titleBold : primaryBold;
            case Typeface.ITALIC: return title ? titleItalic : primaryItalic;
            case Typeface.BOLD_ITALIC: return title ? titleBoldItalic : primaryBoldItalic;
            // NORMAL and any style number other than the three above fall back to the regular
            // face.
            default: return title ? titleRegular : primaryRegular;
        }
    }
}
