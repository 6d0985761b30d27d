// Stand-in: replaces SobekAgentUserCallbacks of the in-venue tracking agent library, which no
// registry serves. Written from the app's calls (Config.initSobekTracking).
package com.belravel.sobek.agent.android;

import android.content.Context;

/**
 * What the tracking agent asks of the app: its context, identity, storage and a key/value store
 * that outlives the process.
 */
public interface SobekAgentUserCallbacks {

    Context getApplicationContext();

    /** @return the value stored under the key, or null when none was */
    String loadPersistentData(String key);

    void storePersistentData(String key, String val);

    String getApplicationIdentifier();

    String getApplicationVersion();

    /** A directory the agent may keep its queue files in. */
    String getStorageDirectoryPath();
}
