package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * maxCount is the only required property, so params holding just maxCount are valid with no
 * filters. maxCount is a Kotlin Int stored through a LongProperty. orderBy takes the documented
 * strings only by convention, since nothing here checks them.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams")
class FindEventsParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** The date that the events must start after. */
    @Document.DocumentProperty val startDate: DateTime? = null,
    /** The date that the events must start before. */
    @Document.DocumentProperty val endDate: DateTime? = null,
    /** The text to query against the title or description fields. */
    @Document.StringProperty val query: String? = null,
    /** A list of emails of attendees that must be attending the event. */
    @Document.StringProperty val attendeeIds: List<String> = listOf(),
    /**
     * Returns at most maxCount number of events. If there are more events than maxCount that must
     * be returned, then the app can display a message saying that not all events have been
     * returned.
     */
    @Document.LongProperty(required = true) val maxCount: Int,
    /**
     * Specifies how the results are sorted: "startAsc", "startDesc", "updatedAsc", or "updatedDesc"
     */
    @Document.StringProperty val orderBy: String? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Null or any other type is never equal.
        if (other !is FindEventsParams) return false
        return startDate == other.startDate &&
            endDate == other.endDate &&
            query == other.query &&
            attendeeIds == other.attendeeIds &&
            maxCount == other.maxCount &&
            orderBy == other.orderBy
    }

    /**
     * Lists the same six fields that equals compares. Keep the two in step, or equal params may
     * hash differently.
     */
    override fun hashCode(): Int =
        Objects.hash(startDate, endDate, query, attendeeIds, maxCount, orderBy)
}
