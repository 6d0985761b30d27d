// Stand-in: replaces the event-details data class of the maker's networking library, which no
// registry serves. Written from the purchase SDK's reads; the fields are filled when an event's
// JSON is read (e.g. with Gson), under these names.
package com.dranotix.voltron.datamodel.event;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one event: ids, name, dates, venues, attractions and classification.
 */
public class DiscoveryEventDetailsData implements Serializable {

    private String id;
    private String legacyId;
    private String name;
    private boolean test;
    private String source;
    private Dates dates;
    private List<VenueData> venueDataList;
    private List<AttractionData> attractionDataList;
    private List<Classification> classification;

    /** Discovery id. */
    public String id() {
        return id;
    }

    /** Id on the host (ticketing) system. */
    public String legacyId() {
        return legacyId;
    }

    public String name() {
        return name;
    }

    /** True for a test event. */
    public boolean test() {
        return test;
    }

    /** System the event comes from. */
    public String source() {
        return source;
    }

    public Dates dates() {
        return dates;
    }

    public List<VenueData> venueDataList() {
        return venueDataList;
    }

    public List<AttractionData> attractionDataList() {
        return attractionDataList;
    }

    public List<Classification> classification() {
        return classification;
    }

    /** When the event takes place. */
    public static class Dates implements Serializable {

        private String timezone;
        private boolean spanMultipleDays;
        private DateData eventStartData;
        private DateData eventEndData;

        public String timezone() {
            return timezone;
        }

        public boolean spanMultipleDays() {
            return spanMultipleDays;
        }

        public DateData eventStartData() {
            return eventStartData;
        }

        public DateData eventEndData() {
            return eventEndData;
        }
    }

    /** A start or end: a UTC timestamp ("yyyy-MM-dd'T'HH:mm:ss'Z'") and what is not fixed yet. */
    public static class DateData implements Serializable {

        private String dateTime;
        private boolean noSpecificTime;
        private boolean timeTBA;
        private boolean dateTBA;
        private boolean dateTBD;

        public String dateTime() {
            return dateTime;
        }

        public boolean noSpecificTime() {
            return noSpecificTime;
        }

        public boolean timeTBA() {
            return timeTBA;
        }

        public boolean dateTBA() {
            return dateTBA;
        }

        public boolean dateTBD() {
            return dateTBD;
        }
    }

    public static class VenueData implements Serializable {

        private String id;
        private String legacyId;
        private String name;
        private String countryCode;
        private String timezone;

        public String id() {
            return id;
        }

        public String legacyId() {
            return legacyId;
        }

        public String name() {
            return name;
        }

        public String countryCode() {
            return countryCode;
        }

        public String timezone() {
            return timezone;
        }
    }

    public static class AttractionData implements Serializable {

        private String id;
        private String legacyId;
        private String name;

        public String id() {
            return id;
        }

        public String legacyId() {
            return legacyId;
        }

        public String name() {
            return name;
        }
    }

    /** Segment, genre and subtype of the event. */
    public static class Classification implements Serializable {

        private Named segment;
        private Named genre;
        private Named subtype;

        public Named segment() {
            return segment;
        }

        public Named genre() {
            return genre;
        }

        public Named subtype() {
            return subtype;
        }
    }

    /** One named classification level. */
    public static class Named implements Serializable {

        private String name;

        public String name() {
            return name;
        }
    }
}
