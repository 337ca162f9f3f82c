package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Only eventId is required, and each null Set field leaves that event property unchanged.
 * description, location and recurrenceSchedule use SetStringNullableField, while title and
 * eventStatus use SetStringField. Unlike CreateEventParams, there is no externalId property.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams")
class UpdateEventParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** The internal id of the event in the calendar app to update. */
    @Document.StringProperty(required = true) val eventId: String,
    /** Updates the event title. */
    @Document.DocumentProperty val title: SetStringField? = null,
    /** Updates the event description. */
    @Document.DocumentProperty val description: SetStringNullableField? = null,
    /** Updates the event start date. */
    @Document.DocumentProperty val startDate: SetDateTimeField? = null,
    /** Updates the event end date. */
    @Document.DocumentProperty val endDate: SetDateTimeField? = null,
    /** Sets the list of people attending the event. */
    @Document.DocumentProperty val attendeeIds: SetStringListField? = null,
    /** Updates whether or not the event is an all day event. */
    @Document.DocumentProperty val allDay: SetBooleanField? = null,
    /** Updates the event location. */
    @Document.DocumentProperty val location: SetStringNullableField? = null,
    /** Updates the event recurrence schedule. */
    @Document.DocumentProperty val recurrenceSchedule: SetStringNullableField? = null,
    /** Updates the event status. */
    @Document.DocumentProperty val eventStatus: SetStringField? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is UpdateEventParams) return false
        // Compares eventId and the nine Set field wrappers, so the result depends on those wrapper
        // types' own equals.
        return eventId == other.eventId &&
            title == other.title &&
            description == other.description &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            attendeeIds == other.attendeeIds &&
            allDay == other.allDay &&
            location == other.location &&
            recurrenceSchedule == other.recurrenceSchedule &&
            eventStatus == other.eventStatus
    }

    /**
     * Keep in step with equals so that equal update requests hash alike. namespace and id stay out
     * of both.
     */
    override fun hashCode(): Int =
        Objects.hash(
            eventId,
            title,
            description,
            startDate,
            endDate,
            attendeeIds,
            allDay,
            location,
            recurrenceSchedule,
            eventStatus,
        )
}
