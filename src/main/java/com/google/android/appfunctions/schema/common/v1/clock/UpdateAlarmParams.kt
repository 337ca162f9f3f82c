package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField
import java.util.Objects

/**
 * Specifies the fields to be updated when editing an Alarm.
 *
 * @property alarmId Alarm id.
 * @property label Field for setting the alarm name.
 * @property time Field for updating the wall clock alarm time.
 * @property alarmStatus Field for updating the alarm status.
 * @property dayPattern Field for updating the day pattern of the alarm.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.UpdateAlarmParams")
public class UpdateAlarmParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true) public val alarmId: String,
  @Document.DocumentProperty public val label: SetStringNullableField? = null,
  @Document.DocumentProperty public val time: SetTimeOfDayField? = null,
  @Document.DocumentProperty public val alarmStatus: SetStringNullableField? = null,
  @Document.DocumentProperty public val dayPattern: SetDayPatternNullableField? = null,
) {

  /**
   * Namespace and id are left out, so two edits of the same alarm with the same changes are equal.
   * A null wrapper never equals a wrapper that holds a null value, so the two cases stay apart.
   */
  override fun equals(other: Any?): Boolean {
    if (other is UpdateAlarmParams) {
      return alarmId == other.alarmId &&
        label == other.label &&
        time == other.time &&
        alarmStatus == other.alarmStatus &&
        dayPattern == other.dayPattern
    }
    return false
  }

  /**
   * Hashes the same five fields that equals compares; keep the two lists in step.
   */
  override fun hashCode(): Int {
    return Objects.hash(alarmId, label, time, alarmStatus, dayPattern)
  }
}
