package com.belravel.common.android.ui.flinger;

/** Told what a {@link HorizontalFlingerLayout} does: taps on it, its page count and its page shown. */
public interface FlingerListener {

    /** A tap on the layout that no page view took. */
    void onFlingerClicked();

    /** Pages were added or removed: there are newCount now, the one shown is currentSelected. */
    void onChildCountChanged(int newCount, int currentSelected);

    /** Another page is shown: the one at newSelected (from 0). */
    void onSelectedChildChanged(int newSelected);
}
