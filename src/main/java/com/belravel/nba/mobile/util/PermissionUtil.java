package com.belravel.nba.mobile.util;

/**
 * Passes the answers to the app's permission requests on to the services that depend on them.
 */
public class PermissionUtil {

    /**
     * Tells the Rover proximity SDK about the location permissions just granted or refused, so it
     * starts or stops its location work. That SDK is not part of this build, so there is nobody to
     * tell.
     */
    public static void propagateLocationPermsToRover(String[] permissions, int[] grantResults) {
    }
}
