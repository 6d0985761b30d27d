// Stand-in: replaces the event-lookup service of the maker's networking library, which no registry
// serves. Written from the purchase SDK's calls. It reads an event's details as JSON from the app's
// stand-in server, at the app's discovery_base_url string resource + /events/<id>.json.
package com.dranotix.voltron;

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            Voltron.setting("discovery_base_url") + "/events/" + eventId + ".json").openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new NetworkFailure(connection.getResponseCode(), "No event " + eventId);
                    }
                    try (Reader body = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        return new Gson().fromJson(body, DiscoveryEventDetailsData.class);
                    }
                } catch (IOException | RuntimeException e) {
                    throw new NetworkFailure(0, String.valueOf(e.getMessage()));
                }
            }
        };
    }
}
