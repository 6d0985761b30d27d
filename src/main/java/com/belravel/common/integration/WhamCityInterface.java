package com.belravel.common.integration;

/**
 * Implemented by an application that runs an in-venue light show integration; the home screen
 * asks it to bring itself up to date each time the home screen comes to the front.
 */
public interface WhamCityInterface {

    /** Brings the integration up to date; called on the main thread from the home screen's onResume. */
    void update();
}
