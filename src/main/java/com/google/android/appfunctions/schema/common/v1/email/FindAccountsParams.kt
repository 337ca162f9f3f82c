package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents params of the findAccounts function. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams")
public class FindAccountsParams(
  /** The unique identifier of the Document. */
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The query string to search for accounts. */
  @Document.StringProperty public val query: String? = null,
  /** The max number of results to return. */
  @Document.LongProperty(required = true) public val maxCount: Int,
) {

  /**
   * Namespace and id are ignored, so only query and maxCount decide equality.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindAccountsParams) {
      return false
    }

    return query == other.query && maxCount == other.maxCount
  }

  /**
   * maxCount is an Int though stored as a LongProperty; it is boxed here alongside the nullable
   * query.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
