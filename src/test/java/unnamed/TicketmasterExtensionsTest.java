/*
 * Checks how the event extensions render an event's date line and classify it, using events parsed
 * by Gson from small JSON snippets. Each case varies one field: the time zone source, whether the
 * date is known, whether the event spans days or has an end, and whether it is a streaming event
 * from another source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Locale;

/** The event page's date line and event kinds, from the event details the discovery client gives. */
public class TicketmasterExtensionsTest {

    @BeforeClass
    public static void usLocale() {
        // The expected strings use English day, month and AM/PM names, so the default locale is
        // pinned before any test formats a date.
        Locale.setDefault(Locale.US);
    }

    /**
     * The dates JSON becomes the value of "dates"; extra is spliced in as more top-level fields,
     * so it must be empty or begin with a comma.
     */
    private static DiscoveryEventDetailsData event(String dates, String extra) {
        return new Gson().fromJson("{\"id\":\"E1\",\"dates\":" + dates + extra + "}", DiscoveryEventDetailsData.class);
    }

    private static String formatted(DiscoveryEventDetailsData event) {
        // The same event is passed as both arguments of getFormattedDate.
        return TicketmasterExtensionsKt.getFormattedDate(event, event);
    }

    @Test
    public void timedEventsShowTheVenueTimeWithMinutesOnlyWhenThereAreSome() {
        String zone = "\"timezone\":\"America/New_York\"";
        // 00:30Z is 7:30 PM on Dec 19 in New York (UTC-5 in December); the on-the-hour case below
        // drops the minutes and puts a space before PM.
        assertEquals("Sat, Dec 19, 7:30PM", formatted(event("{" + zone + ",\"eventStartData\":{\"dateTime\":\"2026-12-20T00:30:00Z\"}}", "")));
        assertEquals("Sat, Dec 19, 7 PM", formatted(event("{" + zone + ",\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"}}", "")));
        // no zone of its own: the first venue's
        assertEquals("Sat, Dec 19, 4 PM", formatted(event("{\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"}}",
                ",\"venueDataList\":[{\"timezone\":\"America/Los_Angeles\"}]")));
    }

    @Test
    public void undatedMultiDayAndRangedEvents() {
        // dateTBD gives TBA even though a dateTime is present.
        assertEquals("TBA", formatted(event("{\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\",\"dateTBD\":true}}", "")));
        // The multi-day flag gives fixed text; the start time is not shown.
        assertEquals("Multiple Dates and times", formatted(event("{\"spanMultipleDays\":true,\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"}}", "")));
        // The end, 2026-12-22T00:00Z, is 7 PM on Dec 21 in New York, so the range shows both local
        // days and no times.
        assertEquals("Sat, Dec 19-Mon, Dec 21", formatted(event("{\"timezone\":\"America/New_York\","
                + "\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"},\"eventEndData\":{\"dateTime\":\"2026-12-22T00:00:00Z\"}}", "")));
    }

    @Test
    public void streamingAndThirdPartyEvents() {
        DiscoveryEventDetailsData streaming = event("{\"timezone\":\"America/New_York\",\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"}}",
                ",\"source\":\"tmr\",\"classification\":[{\"subtype\":{\"name\":\"Virtual\"}}]");
        assertTrue(TicketmasterExtensionsKt.isStreamingEvent(streaming));
        assertTrue(TicketmasterExtensionsKt.isThirdPartyEvent(streaming));
        // Although the event has a New York zone, the streaming line shows the start in GMT, in
        // its own format with the year.
        assertEquals("Sun \u2022 Dec 20, 2026 12 AM GMT", formatted(streaming));
        // 1797724800000 ms after the epoch is 2026-12-20T00:00Z, the start instant itself.
        assertEquals(1797724800000L, TicketmasterExtensionsKt.getGMTDate(streaming).getTime());

        // Source "ticketmaster" with no Virtual subtype is neither streaming nor third-party.
        DiscoveryEventDetailsData plain = event("{\"eventStartData\":{\"dateTime\":\"2026-12-20T00:00:00Z\"}}", ",\"source\":\"ticketmaster\"");
        assertFalse(TicketmasterExtensionsKt.isStreamingEvent(plain));
        assertFalse(TicketmasterExtensionsKt.isThirdPartyEvent(plain));
    }
}
