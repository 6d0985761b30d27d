/*
 * Callbacks from the event page web view to the screen hosting it, adding error, loading, checkout
 * and calendar calls plus list, map, offer-card and queue view events to UnifiedWebListener.
 */
package com.dranotix.purchase;

import android.content.Intent;

import com.dranotix.mobile.discovery.unified.UnifiedWebListener;

/**
 * What the event page (EDP) reports to the screen that shows it, beside the unified page calls.
 */
public interface EdpWebviewListener extends UnifiedWebListener {

    /** The page hit an error; error is its description, if any. */
    void didPresentError(String error);

    void finishActivity();

    /** The page is loading: hide it until {@link #stopAnimating()}. */
    void startAnimating();

    /**
     * Ends the loading state that startAnimating began, so the page can be shown again.
     */
    void stopAnimating();

    void startCheckout(Intent intent);

    /** The page has a calendar of dates that the menu can open. */
    void enableAppViewCalendar();

    /** The page switched to another date's event; json holds its "eventId". */
    void appviewSpaLoadForCalendar(String json);

    void didViewList();

    void didViewMap();

    void didViewOfferCard();

    void didStopOfferCard();

    void didViewQueueIt(String json);
}
