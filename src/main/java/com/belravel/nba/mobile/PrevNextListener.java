/*
 * Callbacks for previous and next navigation requests, with no arguments.
 */
package com.belravel.nba.mobile;

public interface PrevNextListener {
    void onPrevious();
    void onNext();
}
