package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.SetField
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/**
 * This class contains a date field and a recurrence pattern field. When the date field is present,
 * the date is the target date of the alarm it refers to. Otherwise, the alarm should be repeated
 * based on the recurrence pattern. If the recurrence pattern is not present, which means the alarm
 * will be set once.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.DayPattern")
class DayPattern(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DocumentProperty val date: Date? = null,
  /**
   * The recurrance pattern of the alarm. Example value: "MON, TUE, WED", "MON", "EVERYDAY", "NON".
   * If the alarm will not be repeated, the value should be "NON".
   */
  @Document.StringProperty val recurrencePattern: String? = null,
) {
  /**
   * Namespace and id are ignored. A pattern with only a date and one with only recurrencePattern
   * are never equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is DayPattern &&
      date == other.date &&
      recurrencePattern == other.recurrencePattern
  }

  override fun hashCode(): Int {
    return Objects.hash(date, recurrencePattern)
  }

  /**
   * Gives typed wrappers for DayPattern values.
   */
  companion object : SetFieldCompanion<DayPattern> {
    override fun setField(value: DayPattern): SetDayPatternField {
      return SetDayPatternField(value = value)
    }

    fun setListField(value: List<DayPattern>): SetDayPatternListField {
      return SetDayPatternListField(value = value)
    }

    override fun setNullableField(value: DayPattern?): SetDayPatternNullableField {
      return SetDayPatternNullableField(value = value)
    }
  }
}
