// Stand-in: replaces the event-lookup service of the maker's networking library, which no registry
// serves. Written from the purchase SDK's calls. It holds no events and reaches no server, so a
// lookup fails with 404 (no such event) and never makes up an answer.
package com.dranotix.voltron;

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

/**
 * Event-details service; {@link Voltron#with} makes an instance the one {@link #getInstance()}
 * returns.
 */
public class Discovery {

    static Discovery instance;

    private final String apiKey;

    /**
     * @param apiKey the key the service is used with
     */
    public Discovery(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * @return the service registered through {@link Voltron#with}, or null before that
     */
    public static Discovery getInstance() {
        return instance;
    }

    /**
     * @param eventId Discovery or legacy id of the event
     * @return a call that delivers the event's details
     */
    public NetworkCall<DiscoveryEventDetailsData> getEventDetails(final String eventId) {
        return new NetworkCall<DiscoveryEventDetailsData>() {
            @Override
            protected DiscoveryEventDetailsData perform() throws NetworkFailure {
                if (apiKey == null || apiKey.isEmpty()) {
                    throw new NetworkFailure(401, "No API key");
                }
                throw new NetworkFailure(404, "No event details held for event " + eventId);
            }
        };
    }
}
