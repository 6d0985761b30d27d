// Stand-in for the ticket presence sign-in SDK, which is not rebuilt: only the members the app
// calls.
package com.dranotix.presencesdk.login;

public class TMLoginApi {

    /** The two accounts a user signs in to: the ticket host's and the team's. */
    public enum BackendName {
        HOST, ARCHTICS
    }
}
