// Stand-in for the ticket presence sign-in SDK, which is not rebuilt: only the members the app
// calls, with nobody ever signed in.
package com.dranotix.presencesdk;

import android.content.Context;

public class PresenceSDK {

    private static PresenceSDK instance;

    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        if (instance == null) instance = new PresenceSDK();
        return instance;
    }

    public boolean isLoggedIn() {
        return isLoggedIntoHost() || isLoggedIntoTeam();
    }

    public boolean isLoggedIntoHost() {
        return false;
    }

    public boolean isLoggedIntoTeam() {
        return false;
    }

    public void logOut() {
    }
}
