/*
 * Appends a message to an inbox stored as one JSON array string in a private preferences file. It
 * reads the whole array, adds one object and writes the array back.
 */
package com.belravel.nba.mobile.gimbal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app message centre. Its callers only add messages to the inbox, which is kept in the
 * app's preferences as a JSON list, newest last.
 */
public class MessageCenterActivity extends Activity {

    public static final String PREFS_FILE_NAME = "message center inbox";
    public static final String PREF_INBOX = "message center inbox messages";

    public static void addToMessageInbox(Context context, Message message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        try {
            // A missing inbox reads as "[]", so the first message starts a new list.
            JSONArray inbox = new JSONArray(prefs.getString(PREF_INBOX, "[]"));
            inbox.put(new JSONObject().put("title", message.title).put("content", message.content).put("url", message.url));
            // apply puts the new list in the in-memory preferences at once and writes it to disk
            // in the background.
            prefs.edit().putString(PREF_INBOX, inbox.toString()).apply();
        } catch (JSONException e) {
            // If the stored text is not a JSON array, the message is dropped and the stored inbox
            // stays as it was.
            e.printStackTrace();
        }
    }
}
