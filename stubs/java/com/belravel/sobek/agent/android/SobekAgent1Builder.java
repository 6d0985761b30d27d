// Stand-in: replaces SobekAgent1Builder of the in-venue tracking agent library, which no
// registry serves. Written from the app's calls (Config.initSobekTracking): the setters keep
// their values and createSobekAgent1 makes the stand-in SobekAgent1.
package com.belravel.sobek.agent.android;

/**
 * Collects the tracking agent's settings, then makes the agent.
 */
public class SobekAgent1Builder {

    String uuidKey;
    String entryQueueFileName;
    String retryQueueFileName;
    int entriesPerSegment;
    long csaeCheckInterval;
    long reportCheckInterval;
    long reportMaxInterval;
    String sobekBaseUrl;
    String reportEndpoint;
    long reportConnectTimeout;
    long reportReadTimeout;
    long networkRetries;
    long maxReportsPerCycle;
    long maxEntriesInQueue;
    String csaeScriptSourceUrl;
    String walledGardenUrl;
    int walledGardenSocketTimeoutMs;
    SobekAgentUserCallbacks cbs;

    public SobekAgent1Builder setUUID_KEY(String value) { uuidKey = value; return this; }
    public SobekAgent1Builder setENTRY_QUEUE_FILE_NAME(String value) { entryQueueFileName = value; return this; }
    public SobekAgent1Builder setRETRY_QUEUE_FILE_NAME(String value) { retryQueueFileName = value; return this; }
    public SobekAgent1Builder setENTRIES_PER_SEGMENT(int value) { entriesPerSegment = value; return this; }
    public SobekAgent1Builder setCSAE_CHECK_INTERVAL(long value) { csaeCheckInterval = value; return this; }
    public SobekAgent1Builder setREPORT_CHECK_INTERVAL(long value) { reportCheckInterval = value; return this; }
    public SobekAgent1Builder setREPORT_MAX_INTERVAL(long value) { reportMaxInterval = value; return this; }
    public SobekAgent1Builder setSOBEK_BASE_URL(String value) { sobekBaseUrl = value; return this; }
    public SobekAgent1Builder setREPORT_ENDPOINT(String value) { reportEndpoint = value; return this; }
    public SobekAgent1Builder setREPORT_CONNECT_TIMEOUT(long value) { reportConnectTimeout = value; return this; }
    public SobekAgent1Builder setREPORT_READ_TIMEOUT(long value) { reportReadTimeout = value; return this; }
    public SobekAgent1Builder setNETWORK_RETRIES(long value) { networkRetries = value; return this; }
    public SobekAgent1Builder setMAX_REPORTS_PER_CYCLE(long value) { maxReportsPerCycle = value; return this; }
    public SobekAgent1Builder setMAX_ENTRIES_IN_QUEUE(long value) { maxEntriesInQueue = value; return this; }
    public SobekAgent1Builder setCSAE_SCRIPT_SOURCE_URL(String value) { csaeScriptSourceUrl = value; return this; }
    public SobekAgent1Builder setWALLED_GARDEN_URL(String value) { walledGardenUrl = value; return this; }
    public SobekAgent1Builder setWALLED_GARDEN_SOCKET_TIMEOUT_MS(int value) { walledGardenSocketTimeoutMs = value; return this; }
    public SobekAgent1Builder setCbs(SobekAgentUserCallbacks value) { cbs = value; return this; }

    /**
     * @throws IllegalStateException without callbacks or an id key, as the agent needs both
     */
    public SobekAgent1 createSobekAgent1() {
        if (cbs == null || uuidKey == null || uuidKey.length() == 0) {
            throw new IllegalStateException("Sobek agent needs callbacks and a UUID_KEY");
        }
        return new SobekAgent1(this);
    }
}
