/*
 * Adds nothing to the cards' PageControl: it gives the same page dots a name in this package and
 * passes both constructors through.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;

/** The page dots of the calendars' day pagers: the cards' {@link com.belravel.nba.mobile.home.cards.pager.PageControl}. */
public class PageControl extends com.belravel.nba.mobile.home.cards.pager.PageControl {

    public PageControl(Context context) {
        super(context);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
