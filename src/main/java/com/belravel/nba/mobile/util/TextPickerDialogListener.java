/*
 * A callback that receives the picked position and its text together.
 */
package com.belravel.nba.mobile.util;

/** Told which text of a {@link com.belravel.nba.mobile.widget.TextPicker}'s list was picked. */
public interface TextPickerDialogListener {
    void onTextPicked(int index, String text);
}
