package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.belravel.common.android.util.FontService;

/**
 * A button in the app's primary font from {@link FontService}, in its layout's text style. The
 * app config names the styleable (the same as {@link FontTextView}'s) and the text style index.
 */
public class FontButton extends Button {

    /** The FontTextView styleable; while null, the button keeps the system font. */
    public static int[] ATTRS;
    /** Index in {@link #ATTRS} of the text style (a {@link Typeface} style). */
    public static int ATTR_TEXT_STYLE;

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ATTRS == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int style = a.getInt(ATTR_TEXT_STYLE, Typeface.NORMAL);
        a.recycle();
        Typeface typeface = FontService.typeface(false, style);
        if (typeface != null) setTypeface(typeface);
    }
}
