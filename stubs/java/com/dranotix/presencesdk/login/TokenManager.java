// Stand-in for the ticket presence sign-in SDK, which is not rebuilt: only the members the app
// calls. Nobody is signed in, so there are no tokens.
package com.dranotix.presencesdk.login;

import android.content.Context;

public class TokenManager {

    private static TokenManager instance;

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) instance = new TokenManager();
        return instance;
    }

    /** The access token of the backend; null when not signed in to it. */
    public String getAccessToken(TMLoginApi.BackendName backendName) {
        return null;
    }
}
