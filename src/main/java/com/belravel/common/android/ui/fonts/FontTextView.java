package com.belravel.common.android.ui.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belravel.common.android.util.FontService;

/**
 * A text view in the app's fonts from {@link FontService}: the title family when its layout sets
 * the "use type" attribute to title (1), else the primary family, in the layout's text style.
 * The app config names the styleable and the indices of those two attributes in it.
 */
public class FontTextView extends TextView {

    /** The FontTextView styleable; while null, the view keeps the system font. */
    public static int[] ATTRS;
    /** Index in {@link #ATTRS} of the text style (a {@link Typeface} style). */
    public static int ATTR_TEXT_STYLE;
    /** Index in {@link #ATTRS} of the font family to use: 0 primary, 1 title. */
    public static int ATTR_USE_TYPE;

    private static final int USE_TYPE_TITLE = 1;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ATTRS == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int style = a.getInt(ATTR_TEXT_STYLE, Typeface.NORMAL);
        boolean title = a.getInt(ATTR_USE_TYPE, 0) == USE_TYPE_TITLE;
        a.recycle();
        Typeface typeface = FontService.typeface(title, style);
        if (typeface != null) setTypeface(typeface);
    }
}
