package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** The parameters for creating a task. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskParams"
)
/**
 * title is the only required property; every other task field is optional and defaults to null.
 */
public class CreateTaskParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The title of the task. */
  @Document.StringProperty(required = true) public val title: String,
  /** The description of the task. */
  @Document.StringProperty public val description: String? = null,
  /** Indicates whether the task is done or not. */
  @Document.BooleanProperty public val completed: Boolean? = null,
  /** The date and time when the task happens. */
  @Document.DocumentProperty public val dateTime: DateTime? = null,
  /** Indicates whether the task is all day or not. */
  @Document.BooleanProperty public val allDay: Boolean? = null,
  /** The recurrence schedule of the task. */
  @Document.StringProperty public val recurrenceSchedule: String? = null,
  /** The identifier stored in an external source. */
  @Document.StringProperty public val externalId: String? = null,
  /** The identifier of the task category. */
  @Document.StringProperty public val taskCategoryId: String? = null,
) {
  /**
   * Namespace and id are left out; all eight task fields must match, with null equal only to null.
   */
  public override fun equals(other: Any?): Boolean = other is CreateTaskParams && title ==
      other.title && description == other.description && completed == other.completed && dateTime ==
      other.dateTime && allDay == other.allDay && recurrenceSchedule == other.recurrenceSchedule &&
      externalId == other.externalId && taskCategoryId == other.taskCategoryId

  /**
   * Hashes the same eight fields that equals compares, so equal params hash alike.
   */
  public override fun hashCode(): Int = Objects.hash(title, description, completed, dateTime,
      allDay, recurrenceSchedule, externalId, taskCategoryId)
}
