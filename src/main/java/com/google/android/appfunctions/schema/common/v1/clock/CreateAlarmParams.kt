package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

/** Describes a command to set an alarm to go off at a specific time. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams")
class CreateAlarmParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** The label of the alarm. */
  @Document.StringProperty val label: String? = null,
  /** Represents the time of day without a specific date or time zone. */
  @Document.DocumentProperty(required = true) val time: TimeOfDay,
  /** Indicates the status of the alarm, which can be ON or OFF. */
  @Document.StringProperty val alarmStatus: String? = null,
  @Document.DocumentProperty
  val dayPattern: com.google.android.appfunctions.schema.common.v1.clock.DayPattern? = null,
  /** A unique identifier for the alarm. */
  @Document.StringProperty val externalId: String? = null,
) {
  /**
   * Namespace and id are ignored but externalId is compared, so two commands with the same
   * settings and externalId are equal whatever their document id.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateAlarmParams &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern &&
      externalId == other.externalId
  }

  /**
   * Keep in step with equals. Any of these fields except time may be null, and Objects.hash
   * accepts nulls.
   */
  override fun hashCode(): Int {
    return Objects.hash(label, time, alarmStatus, dayPattern, externalId)
  }
}
