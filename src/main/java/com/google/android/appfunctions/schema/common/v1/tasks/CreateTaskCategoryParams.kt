package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

/** The parameters for creating a task category. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskCategoryParams"
)
public class CreateTaskCategoryParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The title of the task category. */
  @Document.StringProperty(required = true) public val title: String,
  /** The identifier of the tasks to be added to the task category. */
  @Document.StringProperty public val taskIds: List<String> = emptyList(),
) {
  /**
   * Namespace and id are ignored; taskIds compares as an ordered list, so the same IDs in another
   * order are unequal.
   */
  public override fun equals(other: Any?): Boolean =
      other is CreateTaskCategoryParams && title == other.title && taskIds == other.taskIds

  /**
   * Hashes the fields equals compares.
   */
  public override fun hashCode(): Int = Objects.hash(title, taskIds)
}
