package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** The parameters for searching tasks. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.tasks.FindTasksParams"
)
/**
 * Only maxCount is required; every other field stays null when not given.
 */
public class FindTasksParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The search term to find tasks. */
  @Document.StringProperty public val query: String? = null,
  /** Indicates whether the task is completed. */
  @Document.BooleanProperty public val completed: Boolean? = null,
  /** The start date and time to search for the tasks. */
  @Document.DocumentProperty public val startTime: DateTime? = null,
  /** The end date and time to search for the tasks. */
  @Document.DocumentProperty public val endTime: DateTime? = null,
  /** The identifier of the task category. */
  @Document.StringProperty public val taskCategoryId: String? = null,
  /** The maximum number of results to be returned from this query. */
  @Document.LongProperty(required = true) public val maxCount: Int,
) {
  /**
   * Namespace and id are ignored; startTime and endTime compare through DateTime equality, with
   * null equal only to null.
   */
  public override fun equals(other: Any?): Boolean = other is FindTasksParams && query ==
      other.query && completed == other.completed && startTime == other.startTime && endTime ==
      other.endTime && taskCategoryId == other.taskCategoryId && maxCount == other.maxCount

  public override fun hashCode(): Int = Objects.hash(query, completed, startTime, endTime,
      taskCategoryId, maxCount)
}
