/*
 * Three static calls share one preference key: store writes Gson JSON of the events, retrieve
 * parses it back, and clear writes null so that retrieve then returns null.
 */
package com.belravel.nba.mobile.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.belravel.nba.mobile.accounts.data.MemberEvents;

/**
 * Caches the member benefits events as JSON in the default shared preferences.
 */
public class BenefitsCache {

    private final static String KEY_LIST_EVENTS = "Key List Member Benefits Event";

    public static void storeBenefits(Context context, MemberEvents list) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);

        editor.putString(KEY_LIST_EVENTS, json);
        // apply writes to disk in the background, and a read made right after still sees the new
        // value in memory.
        editor.apply();
    }

    public static MemberEvents retrieveBenefits(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String json = prefs.getString(KEY_LIST_EVENTS, null);
        // A missing key and the literal text "null", which Gson produces for a null list, both
        // return null without parsing.
        if (json != null && !json.equals("null")) {
            Gson gson = new Gson();
            return gson.fromJson(json, MemberEvents.class);
        }
        return null;
    }

    public static void clearBenefits(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // Putting null removes the key, so the next retrieve finds nothing.
        editor.putString(KEY_LIST_EVENTS, null);
        editor.apply();
    }
}
