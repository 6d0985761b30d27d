// Stand-in: replaces SobekAgent1 of the in-venue tracking agent library, which no registry
// serves. It keeps the agent's settings and the device's tracking id; it records and reports
// nothing.
package com.belravel.sobek.agent.android;

import java.util.UUID;

/**
 * A tracking agent, made by {@link SobekAgent1Builder#createSobekAgent1()}.
 */
public class SobekAgent1 {

    private final SobekAgent1Builder settings;
    private final String deviceId;

    SobekAgent1(SobekAgent1Builder settings) {
        this.settings = settings;
        SobekAgentUserCallbacks cbs = settings.cbs;
        String id = cbs.loadPersistentData(settings.uuidKey);
        if (id == null) {
            id = UUID.randomUUID().toString();
            cbs.storePersistentData(settings.uuidKey, id);
        }
        deviceId = id;
    }
}
