package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.Alarm")
class Alarm(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String,
  /** The label of the alarm. */
  @Document.StringProperty val label: String? = null,
  /** Represents the time of day without a specific date or time zone. */
  @Document.DocumentProperty(required = true) val time: TimeOfDay,
  /** Indicates the status of the alarm, which can be ON or OFF. */
  @Document.StringProperty val alarmStatus: String? = null,
  @Document.DocumentProperty
  val dayPattern: com.google.android.appfunctions.schema.common.v1.clock.DayPattern? = null,
) {
  /**
   * Unlike the params classes, id takes part in equality, so two alarms with identical settings
   * but different ids differ. Namespace is still ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is Alarm &&
      id == other.id &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern
  }

  /**
   * Must list exactly the fields equals compares; adding a field to one without the other breaks
   * hashing.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, label, time, alarmStatus, dayPattern)
  }
}
