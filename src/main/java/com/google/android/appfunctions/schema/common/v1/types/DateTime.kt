package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Represents a date and time of day on a calendar.
 *
 * @property timeZone IANA Time Zone Database formatted string, for example "America/New_York".
 * @property date The date.
 * @property timeOfDay The time of day.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.DateTime")
class DateTime(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val timeZone: String,
  @Document.DocumentProperty(required = true) val date: Date,
  @Document.DocumentProperty(required = true) val timeOfDay: TimeOfDay,
) {
  // Namespace and id are not part of the identity.
  override fun equals(other: Any?): Boolean {
    if (other !is DateTime) return false
    // timeZone is compared as plain text. The same instant written in two different zones is
    // therefore unequal.
    return timeZone == other.timeZone && date == other.date && timeOfDay == other.timeOfDay
  }

  override fun hashCode(): Int = Objects.hash(timeZone, date, timeOfDay)

  /**
   * setNullableField accepts null and returns a wrapper that explicitly holds no date-time.
   */
  companion object : SetFieldCompanion<DateTime> {
    override fun setField(value: DateTime): SetDateTimeField = SetDateTimeField(value = value)

    fun setListField(value: List<DateTime>): SetDateTimeListField =
      SetDateTimeListField(value = value)

    override fun setNullableField(value: DateTime?): SetDateTimeNullableField =
      SetDateTimeNullableField(value = value)
  }
}
