/*
 * Defines the AppSearch document that describes one media entry. It has an id, a required type
 * string and a creation DateTime, plus an optional title, starred flag, location and albumId.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.MediaItem")
public class MediaItem(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  @Document.StringProperty(required = true) public val type: String,
  @Document.DocumentProperty(required = true) public val dateCreated: DateTime,
  @Document.StringProperty public val title: String? = null,
  @Document.BooleanProperty public val starred: Boolean? = null,
  @Document.StringProperty public val location: String? = null,
  @Document.StringProperty public val albumId: String? = null,
) {
  /**
   * Equality covers id and every property except namespace. hashCode hashes the same seven fields,
   * so equal items always produce equal hashes.
   */
  override fun equals(other: Any?): Boolean {
    return other is MediaItem &&
      id == other.id &&
      type == other.type &&
      dateCreated == other.dateCreated &&
      title == other.title &&
      starred == other.starred &&
      location == other.location &&
      albumId == other.albumId
  }

  override fun hashCode(): Int {
    return Objects.hash(id, type, dateCreated, title, starred, location, albumId)
  }
}
