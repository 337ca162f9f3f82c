/*
 * Pairs an optional start and end TimeOfDay as an AppSearch document. Either end may be null, and
 * nothing here checks that the start comes before the end.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange")
class TimeOfDayRange(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty val startTime: TimeOfDay? = null,
    @Document.DocumentProperty val endTime: TimeOfDay? = null,
) {

    /**
     * Compares both ends through TimeOfDay.equals, so ids inside them are ignored. Two null ends
     * match each other.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is TimeOfDayRange) {
            return this.startTime == other.startTime && this.endTime == other.endTime
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(this.startTime, this.endTime)
    }
}
