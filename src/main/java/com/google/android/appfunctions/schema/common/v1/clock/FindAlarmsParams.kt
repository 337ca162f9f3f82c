package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Describes a command to find an alarm that was previously created. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.FindAlarmsParams")
class FindAlarmsParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** Date and time with UTC offset offset */
  @Document.DocumentProperty val startTime: DateTime? = null,
  /** Date and time with UTC offset offset */
  @Document.DocumentProperty val endTime: DateTime? = null,
  /** The label of the alarm. */
  @Document.StringProperty val label: String? = null,
  /** Indicates the status of the alarm, which can be ON or OFF. */
  @Document.StringProperty val alarmStatus: String? = null,
  @Document.DocumentProperty
  val dayPattern: com.google.android.appfunctions.schema.common.v1.clock.DayPattern? = null,
  /** Maximum number of items to return. */
  @Document.LongProperty(required = true) val maxCount: Int,
  /** Describes the sorting order of the alarms. */
  @Document.StringProperty val sortingOrder: String? = null,
) {
  /**
   * Every search field is compared except namespace and id. maxCount is required, so it always
   * takes part as a plain Int.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindAlarmsParams &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      label == other.label &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern &&
      maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  /**
   * Must hash the same seven fields that equals compares, or equal params could land in different
   * hash buckets.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      startTime,
      endTime,
      label,
      alarmStatus,
      dayPattern,
      maxCount,
      sortingOrder,
    )
  }
}
