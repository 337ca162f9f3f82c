/*
 * Describes a time of day as four integer parts: hours, minutes, seconds and nanos. It is stored
 * as an AppSearch document. Equality and hashing use only those four parts, so namespace and id
 * never affect a comparison.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay")
class TimeOfDay(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.LongProperty(required = true) val hours: Int,
    @Document.LongProperty(required = true) val minutes: Int,
    @Document.LongProperty(required = true) val seconds: Int,
    @Document.LongProperty(required = true) val nanos: Int,
) {

    /**
     * Two instances with different ids but the same four time parts compare equal. No range checks
     * are made, so any Int value is accepted and compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is TimeOfDay) {
            return this.hours == other.hours &&
                this.minutes == other.minutes &&
                this.seconds == other.seconds &&
                this.nanos == other.nanos
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(this.hours, this.minutes, this.seconds, this.nanos)
    }

    /**
     * The companion implements SetFieldCompanion by passing a single value, a nullable value or a
     * list to its matching Set...Field type.
     */
    companion object : SetFieldCompanion<TimeOfDay> {
        override fun setField(value: TimeOfDay) = SetTimeOfDayField(value = value)

        override fun setNullableField(value: TimeOfDay?) = SetTimeOfDayNullableField(value = value)

        fun setListField(value: List<TimeOfDay>) = SetTimeOfDayListField(value = value)
    }
}
