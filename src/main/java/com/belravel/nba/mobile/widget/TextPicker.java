/*
 * Holds an activity, a list and a listener, and builds a fresh list dialog from them on each
 * showTextPicker call.
 */
package com.belravel.nba.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.belravel.nba.mobile.util.TextPickerDialogListener;

import java.util.List;

/** A dialog listing texts to pick one of; the pick goes to the listener. */
public class TextPicker {

    private final Activity activity;
    private final List<String> texts;
    private final TextPickerDialogListener listener;

    public TextPicker(Activity activity, List<String> texts, TextPickerDialogListener listener) {
        this.activity = activity;
        this.texts = texts;
        this.listener = listener;
    }

    public void showTextPicker() {
        new AlertDialog.Builder(activity)
                .setItems(texts.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    // which is the tapped row's index in the array made from texts, and that array
                    // keeps the list's order, so texts.get(which) is the tapped text.
                    listener.onTextPicked(which, texts.get(which));
                })
                .show();
    }
}
