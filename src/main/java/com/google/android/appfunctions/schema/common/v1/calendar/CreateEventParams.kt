package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Only title, startDate and endDate are required. The other properties may be absent, and
 * attendeeIds defaults to an empty list rather than null. A null allDay stays distinct from false.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams")
class CreateEventParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** The title of the event. */
    @Document.StringProperty(required = true) val title: String,
    /** The description of the event. */
    @Document.StringProperty val description: String? = null,
    /** The start date of the event. */
    @Document.DocumentProperty(required = true) val startDate: DateTime,
    /** The end date of the event. */
    @Document.DocumentProperty(required = true) val endDate: DateTime,
    /**
     * The list of people attending the event. Where available, these MUST contain valid emails
     * addresses (RFC 2822).
     */
    @Document.StringProperty val attendeeIds: List<String> = listOf(),
    /** If true, the startDate and endDate properties are all day dates for a recurring event. */
    @Document.BooleanProperty val allDay: Boolean? = null,
    /** The location of the event. Can be an actual location, or a virtual meeting link, etc. */
    @Document.StringProperty val location: String? = null,
    /** The recurrence schedule for this event if the event should be recurring. */
    @Document.StringProperty val recurrenceSchedule: String? = null,
    /**
     * The status of the event. The following values are defined: "eventConfirmed", "eventPending",
     * "eventCanceled", and "eventTentative".
     */
    @Document.StringProperty val eventStatus: String? = null,
    /** The original id of the event in the source system or app. */
    @Document.StringProperty val externalId: String? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Null or any other type is never equal.
        if (other !is CreateEventParams) return false
        // Compares all ten schema properties but not namespace or id, so params stored under
        // different document ids still count as equal.
        return title == other.title &&
            description == other.description &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            attendeeIds == other.attendeeIds &&
            allDay == other.allDay &&
            location == other.location &&
            recurrenceSchedule == other.recurrenceSchedule &&
            eventStatus == other.eventStatus &&
            externalId == other.externalId
    }

    /**
     * Must hash exactly the fields that equals compares. Adding a property to one and not the
     * other breaks hash-based collections.
     */
    override fun hashCode(): Int =
        Objects.hash(
            title,
            description,
            startDate,
            endDate,
            attendeeIds,
            allDay,
            location,
            recurrenceSchedule,
            eventStatus,
            externalId,
        )
}
