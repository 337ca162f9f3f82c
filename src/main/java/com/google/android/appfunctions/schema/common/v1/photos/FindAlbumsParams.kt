/*
 * Defines the AppSearch document that holds the search arguments for findAlbums. It has an
 * optional, nullable query and a required maxCount.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams")
public class FindAlbumsParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty public val query: String? = null,
  @Document.LongProperty(required = true) public val maxCount: Int,
) {
  /**
   * Equality and the hash use only query and maxCount, so namespace and id never affect them.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindAlbumsParams &&
      query == other.query &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
