package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

/**
 * Represents updates to a task category.
 *
 * @property taskCategoryId The ID of the task category to update.
 * @property title If provided, updates the title of the task category.
 * @property taskIds reflect a revised list of tasks belonging to the task category.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams")
class UpdateTaskCategoryParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.StringProperty(required = true) val taskCategoryId: String,
  @Document.DocumentProperty val title: SetStringField? = null,
  @Document.DocumentProperty val taskIds: SetStringListField? = null,
) {
  // Namespace and id are not part of the identity.
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateTaskCategoryParams) return false
    // Requests that make the same changes to the same category are equal even if their namespace
    // or document id differ. A null title means "no change" and is unequal to any set title.
    return taskCategoryId == other.taskCategoryId && title == other.title && taskIds == other.taskIds
  }

  /**
   * Keep in step with equals: these same three fields, with namespace and id left out.
   */
  override fun hashCode(): Int = Objects.hash(taskCategoryId, title, taskIds)
}
