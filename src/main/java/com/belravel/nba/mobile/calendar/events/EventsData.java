/*
 * Reads every Event child of the events feed into a VenueEvent and hands them out only through
 * iteration, in feed order. An empty feed iterates nothing, and events without a readable Date are
 * kept.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/** The upcoming events feed: &lt;Events&gt;&lt;Event .../&gt;...&lt;/Events&gt;, in feed order (see VenueEvent). */
public class EventsData implements Iterable<VenueEvent> {
    private final ArrayList<VenueEvent> events = new ArrayList<>();

    public EventsData(Node node) {
        for (Node event : node.getChildrenWithName("Event")) {
            events.add(new VenueEvent(event));
        }
    }

    @Override
    public Iterator<VenueEvent> iterator() {
        return events.iterator();
    }
}
