/*
 * Defines the AppSearch document with the search arguments for findMediaItems. Every filter field
 * is nullable and defaults to null, and only maxCount must be supplied.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams")
public class FindMediaItemsParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty public val startTime: DateTime? = null,
  @Document.DocumentProperty public val endTime: DateTime? = null,
  @Document.StringProperty public val query: String? = null,
  @Document.StringProperty public val location: String? = null,
  @Document.BooleanProperty public val starred: Boolean? = null,
  @Document.StringProperty public val albumId: String? = null,
  @Document.LongProperty(required = true) public val maxCount: Int,
) {
  /**
   * All seven filter fields take part in equality, and hashCode hashes the same seven, while
   * namespace and id do not.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindMediaItemsParams &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      location == other.location &&
      starred == other.starred &&
      albumId == other.albumId &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime, query, location, starred, albumId, maxCount)
  }
}
