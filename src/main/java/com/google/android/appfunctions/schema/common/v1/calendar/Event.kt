/*
 * Describes a calendar event as an AppSearch document. Its constructor parameters mirror its
 * annotated properties, so reflective conversion can rely on the constructor defaults for omitted
 * optional properties. Equality and hashing cover every property except namespace.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A calendar event as getEvents returns it: the properties createEvent takes, under its id. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.Event")
class Event(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty(required = true) val title: String,
    @Document.StringProperty val description: String? = null,
    @Document.DocumentProperty(required = true) val startDate: DateTime,
    @Document.DocumentProperty(required = true) val endDate: DateTime,
    @Document.StringProperty val attendeeIds: List<String> = listOf(),
    @Document.BooleanProperty val allDay: Boolean? = null,
    @Document.StringProperty val location: String? = null,
    @Document.StringProperty val recurrenceSchedule: String? = null,
    @Document.StringProperty val eventStatus: String? = null,
    @Document.StringProperty val externalId: String? = null,
) {
    /**
     * Namespace is left out, so two events that differ only in namespace compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Event) return false
        return id == other.id &&
            title == other.title &&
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
     * Hashes the same eleven properties that equals compares, so equal events get equal hashes.
     * The start and end dates depend on DateTime's own equals and hashCode.
     */
    override fun hashCode(): Int =
        Objects.hash(
            id, title, description, startDate, endDate, attendeeIds, allDay, location,
            recurrenceSchedule, eventStatus, externalId,
        )
}
