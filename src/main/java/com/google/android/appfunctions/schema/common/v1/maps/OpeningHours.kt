package com.google.android.appfunctions.schema.common.v1.maps

import androidx.appsearch.annotation.Document

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange

import java.util.Objects

/**
 * Represents the opening hours of an establishment, with a time range for each day of the week.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.maps.OpeningHours")
class OpeningHours(
  /**
   * The namespace for this resource. Defaults to an empty string.
   */
  @Document.Namespace
  val namespace: String = "",
  /**
   * The unique identifier for this resource. Defaults to an empty string.
   */
  @Document.Id
  val id: String = "",
  @Document.DocumentProperty
  val monday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val tuesday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val wednesday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val thursday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val friday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val saturday: TimeOfDayRange? = null,
  @Document.DocumentProperty
  val sunday: TimeOfDayRange? = null,
) {
  /**
   * Compares all seven days and ignores namespace and id. A null day equals only another null, so
   * two schedules with no days set are equal.
   */
  override fun equals(other: Any?): Boolean = (other is OpeningHours && monday == other.monday &&
      tuesday == other.tuesday && wednesday == other.wednesday && thursday == other.thursday &&
      friday == other.friday && saturday == other.saturday && sunday == other.sunday)

  /**
   * Hashes the seven day fields in the same order equals checks them, so equal schedules always
   * share a hash.
   */
  override fun hashCode(): Int = Objects.hash(monday, tuesday, wednesday, thursday, friday, saturday,
      sunday)
}
