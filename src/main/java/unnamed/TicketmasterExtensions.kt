/*
 * Turns an event's start and end timestamps, which are UTC strings, into display text or a Date
 * using Joda-Time. getFormattedDate reads them in the event's time zone, or in the first venue's
 * zone as a fallback. It then picks one label: TBA for missing dates, a fixed text for multi-day
 * spans, day-only text, streaming text, or day with hour. Small helpers answer the missing-date,
 * streaming and source checks.
 */
package unnamed

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

fun DiscoveryEventDetailsData.getFormattedDate(result: DiscoveryEventDetailsData): String {
    var strEventDate = ""

    if (dates() != null
            && dates()!!.eventStartData() != null
            && dates()!!.eventStartData()!!.dateTime() != null
    ) {

        var tz: String? = dates()!!.timezone()

        // fall back to the first venue's time zone
        if (tz == null) {
            tz = this.venueDataList()?.get(0)?.timezone()
        }

        // Joda returns the default zone for a null id, so the device zone applies when neither
        // source gives one.
        val zone = DateTimeZone.forID(tz)
        // Timestamps are UTC instants ending in a literal Z.
        val timeStampFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .withZone(DateTimeZone.forID("GMT"))

        var startDateInGMT: DateTime
        var startDate: DateTime
        var endDate: DateTime? = null

        //check if start date is missing or its TBA & TBD
        if (this.isStartDateMissing()) {
            strEventDate = "TBA"
        } else if (this.dates()!!.spanMultipleDays()) {
            strEventDate = "Multiple Dates and times"
        } else {
            startDateInGMT = timeStampFormat.parseDateTime(dates()!!.eventStartData()!!.dateTime())
            startDate = startDateInGMT.withZone(zone)

            if (dates()!!.eventEndData() != null) {
                val endDateInGMT =
                        timeStampFormat.parseDateTime(dates()!!.eventEndData()!!.dateTime())
                endDate = endDateInGMT.withZone(zone)
            }

            // Day-only text is used when the time is unspecified or TBA, or whenever an end date
            // exists. The range prints only when the end is after the start; otherwise just the
            // start day prints.
            if (dates()!!.eventStartData()!!.noSpecificTime() || dates()!!.eventStartData()!!.timeTBA() || dates()!!.eventEndData() != null) {

                if (endDate != null &&
                        endDate.isAfter(startDate)
                ) {
                    strEventDate = (DateTimeFormat.forPattern("EEE, MMM d")
                            .print(startDate) + "-"
                            + DateTimeFormat.forPattern("EEE, MMM d")
                            .print(endDate))
                } else {
                    strEventDate =
                            DateTimeFormat.forPattern("EEE, MMM d").print(startDate)
                }
            } else if (result.isStreamingEvent()) {
                // This formats the GMT value, so the z pattern prints the GMT zone rather than the
                // event's zone.
                strEventDate = getStreamingEventDateFormat(startDateInGMT)
            } else if (startDate.minuteOfHour().get() == 0) {
                strEventDate =
                        DateTimeFormat.forPattern("EEE, MMM d, h a").print(startDate)
            } else {
                strEventDate =
                        DateTimeFormat.forPattern("EEE, MMM d, h:mma").print(startDate)
            }
        }
    }
    return strEventDate
}

/**
 * The !! operators rely on the caller having checked that dates and start data are non-null, as
 * getFormattedDate does.
 */
private fun DiscoveryEventDetailsData.isStartDateMissing(): Boolean {
    return this.dates()!!.eventStartData()!!.dateTBA() || this.dates()!!.eventStartData()!!.dateTBD()
}

fun getStreamingEventDateFormat(localStartDate: DateTime): String {
    return DateTimeFormat.forPattern("EEE \u2022 MMM dd, yyyy h a z").print(localStartDate)
}

/**
 * Only the first classification counts; a null anywhere in the chain gives a null subtype, which
 * compares as false.
 */
fun DiscoveryEventDetailsData.isStreamingEvent(): Boolean {
    val subtype = this.classification()?.get(0)?.subtype()?.name()
    return subtype.equals("virtual", true)
}

/**
 * Returns null when the start timestamp is absent; otherwise the Date holds the instant parsed
 * from the UTC string.
 */
fun DiscoveryEventDetailsData.getGMTDate(): Date? {
    var date: Date? = null
    if (dates() != null
            && dates()!!.eventStartData() != null
            && dates()!!.eventStartData()!!.dateTime() != null
    ) {
        val timeStampFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .withZone(DateTimeZone.forID("GMT"))
        val startDate =
                timeStampFormat.parseDateTime(dates()!!.eventStartData()!!.dateTime())
        date = startDate.toDate()
    }
    return date
}

/**
 * Matches case-insensitively, and a null source returns false.
 */
fun DiscoveryEventDetailsData.isThirdPartyEvent(): Boolean {
    return "tmr".equals(this.source(), ignoreCase = true)
}
