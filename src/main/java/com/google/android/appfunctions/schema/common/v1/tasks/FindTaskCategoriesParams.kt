package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

/** The parameters for searching task categories. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.tasks.FindTaskCategoriesParams"
)
public class FindTaskCategoriesParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The search term to find task categories. */
  @Document.StringProperty public val query: String? = null,
  /** The maximum number of results to be returned from this query. */
  @Document.LongProperty(required = true) public val maxCount: Int,
) {
  /**
   * Ignores namespace and id; a null query equals only another null query.
   */
  public override fun equals(other: Any?): Boolean =
      other is FindTaskCategoriesParams && query == other.query && maxCount == other.maxCount

  public override fun hashCode(): Int = Objects.hash(query, maxCount)
}
