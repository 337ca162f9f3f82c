package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Params for finding a list of people.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this params object.
 * @param query Query string for searching persons.
 * @param maxCount Maximum number of results allowed.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.FindPersonsParams")
public class FindPersonsParams(
    @Namespace public val namespace: String = "",
    @Id public val id: String = "",
    @StringProperty
    public val query: String? = null,
    @LongProperty(required = true)
    public val maxCount: Int,
) {
  /**
   * Compares only query and maxCount; namespace and id are ignored. A null query equals only
   * another null query.
   */
  override fun equals(other: Any?): Boolean = other is FindPersonsParams &&
      this.query == other.query &&
      this.maxCount == other.maxCount

  /**
   * Hashes query and maxCount, the fields equals uses; a null query counts as 0.
   */
  override fun hashCode(): Int = Objects.hash(query, maxCount)
}
