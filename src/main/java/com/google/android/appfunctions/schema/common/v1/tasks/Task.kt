package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents a task. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.tasks.Task"
)
/**
 * Unlike the parameter classes, id has no default, so every task must be given one.
 */
public class Task(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  /** The title of the task. */
  @Document.StringProperty(required = true) public val title: String,
  /** The description of the task. */
  @Document.StringProperty public val description: String? = null,
  /** Indicates whether the task is completed or not. */
  @Document.BooleanProperty public val completed: Boolean? = null,
  /** The identifier of the task category. */
  @Document.StringProperty public val taskCategoryId: String? = null,
  /** The date and time when the task happens. */
  @Document.DocumentProperty public val dateTime: DateTime? = null,
  /** Indicates whether the task is all day or not. */
  @Document.BooleanProperty public val allDay: Boolean? = null,
  /** The recurrence schedule of the task. */
  @Document.StringProperty public val recurrenceSchedule: String? = null,
) {
  /**
   * Compares id with the content fields but not namespace, so tasks sharing an id across
   * namespaces can be equal.
   */
  public override fun equals(other: Any?): Boolean = other is Task && id == other.id && title ==
      other.title && description == other.description && completed == other.completed &&
      taskCategoryId == other.taskCategoryId && dateTime == other.dateTime && allDay == other.allDay
      && recurrenceSchedule == other.recurrenceSchedule

  /**
   * Hashes the same fields equals compares, keeping equal tasks in one hash bucket.
   */
  public override fun hashCode(): Int = Objects.hash(id, title, description, completed, taskCategoryId,
      dateTime, allDay, recurrenceSchedule)
}
