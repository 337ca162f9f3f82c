package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Represents a date.
 *
 * @property year The year.
 * @property month The month [1-12].
 * @property day The day [1-31].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Date")
class Date(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.LongProperty(required = true) val year: Int,
  @Document.LongProperty(required = true) val month: Int,
  @Document.LongProperty(required = true) val day: Int,
) {
  // Namespace and id are not part of the identity.
  override fun equals(other: Any?): Boolean {
    if (other !is Date) return false
    // Raw numbers are compared with no calendar normalization, so year 2024 month 13 is unequal to
    // year 2025 month 1.
    return year == other.year && month == other.month && day == other.day
  }

  /**
   * Hashes the same three fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(year, month, day)
}
