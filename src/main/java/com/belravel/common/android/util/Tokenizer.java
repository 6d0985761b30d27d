/*
 * Splits on commas with String.split, trims each piece and drops the blank ones, returning a new
 * mutable list on each call.
 */
package com.belravel.common.android.util;

import java.util.ArrayList;

/**
 * Splits the comma-joined lists that screens keep in their preferences, such as the ids of the
 * home alerts already shown.
 */
public class Tokenizer {

    /**
     * The comma-separated tokens of the string, trimmed, in order; empty tokens are left out, so
     * an empty or null string gives an empty list.
     */
    public static ArrayList<String> tokenizeString(String string) {
        ArrayList<String> tokens = new ArrayList<String>();
        if (string == null) return tokens;
        // For example, ",a,,b, " splits into "", "a", "", "b", " "; after trimming, the blanks are
        // dropped and the result is [a, b].
        for (String token : string.split(",")) {
            token = token.trim();
            if (token.length() > 0) tokens.add(token);
        }
        return tokens;
    }
}
