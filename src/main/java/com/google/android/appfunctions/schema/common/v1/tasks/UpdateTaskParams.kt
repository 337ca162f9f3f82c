package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Represents updates to apply to an existing task.
 *
 * @property taskId The target task to update, identified by its unique ID.
 * @property title The new title of the task. If provided, this updates the existing title.
 * @property description The new description or notes for the task. If provided, this updates the
 *   existing description.
 * @property completed A boolean indicating the new completion status of the task. Set to `true` to
 *   mark the task as complete, or `false` to mark it as incomplete. If not set, the task's
 *   completion status remains unchanged.
 * @property dateTime The new deadline or date/time for the task. If provided, this updates the
 *   existing date/time.
 * @property allDay A boolean indicating whether a timed task spans the entire day. Set to `true` to
 *   mark the task as an all-day task, or `false` to set a specific time. If not provided, the
 *   status of the existing task remains unchanged.
 * @property recurrenceSchedule A string describing how frequently the task recurs. A task can
 *   either be recurring or one time.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams")
class UpdateTaskParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val taskId: String,
  @Document.DocumentProperty val title: SetStringField? = null,
  @Document.DocumentProperty val description: SetStringNullableField? = null,
  @Document.DocumentProperty val completed: SetBooleanNullableField? = null,
  @Document.DocumentProperty val dateTime: SetDateTimeNullableField? = null,
  @Document.DocumentProperty val allDay: SetBooleanNullableField? = null,
  @Document.DocumentProperty val recurrenceSchedule: SetStringNullableField? = null,
) {
  // Namespace and id are not part of the identity.
  override fun equals(other: Any?): Boolean {
    // Null and other types are never equal. UpdateTaskParams is final, so no subclass can pass
    // this check.
    if (other !is UpdateTaskParams) return false
    // Each field is either null, meaning untouched, or a wrapper holding the new value. For
    // completed, allDay and dateTime the wrapper may itself hold null. That makes "not set" and
    // "set to null" distinct, and they compare unequal here.
    return taskId == other.taskId &&
      title == other.title &&
      description == other.description &&
      completed == other.completed &&
      dateTime == other.dateTime &&
      allDay == other.allDay &&
      recurrenceSchedule == other.recurrenceSchedule
  }

  /**
   * Hashes the same seven fields equals compares. Add a field to both methods or to neither.
   */
  override fun hashCode(): Int =
    Objects.hash(taskId, title, description, completed, dateTime, allDay, recurrenceSchedule)
}
