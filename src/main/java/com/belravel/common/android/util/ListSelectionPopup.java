/*
 * Wraps AlertDialog's single-choice list: the strings are copied into an array for the dialog, and
 * the click callback maps the tapped position back into the same ArrayList to report the chosen
 * string. The dialog is dismissed before the listener runs.
 */
package com.belravel.common.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * A popup list to pick one value from, such as a filter's choices. The current choice is marked;
 * tapping a value closes the popup and tells the listener which value was picked, with the token
 * the caller gave (for example the button the list belongs to). The back key closes it without a
 * choice. Call it on the main thread.
 */
public class ListSelectionPopup {

    /** Told of the value picked in a popup list. */
    public interface ListSelectionPopupListener {
        /**
         * @param item  the value picked
         * @param token the token the popup was opened with
         */
        void onPopupListItemSelected(Object item, Object token);
    }

    /**
     * Shows the values as a list.
     *
     * @param title         the popup's title; null for none
     * @param selectedIndex the value marked as the current choice; -1 for none
     */
    public static void popupList(Context context, final ArrayList<String> items, String title,
            int selectedIndex, final ListSelectionPopupListener listener, final Object token) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[items.size()]), selectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which is the row position, so items must not change between
                                // showing and tapping, or the lookup may return another string or
                                // throw; a null listener throws here on tap.
                                listener.onPopupListItemSelected(items.get(which), token);
                            }
                        })
                .show();
    }
}
