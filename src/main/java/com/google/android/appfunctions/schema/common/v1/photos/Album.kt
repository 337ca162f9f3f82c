/*
 * Declares an AppSearch document type for a photo album. Each album has an id, a required title
 * and a required creation DateTime, and the namespace defaults to an empty string.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.Album")
public class Album(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String,
  @Document.StringProperty(required = true) public val title: String,
  @Document.DocumentProperty(required = true) public val dateCreated: DateTime,
) {
  /**
   * Namespace is left out of equality, so two albums that differ only in namespace are equal and
   * hash alike, because hashCode uses the same three fields.
   */
  override fun equals(other: Any?): Boolean {
    return other is Album &&
      id == other.id &&
      title == other.title &&
      dateCreated == other.dateCreated
  }

  override fun hashCode(): Int {
    return Objects.hash(id, title, dateCreated)
  }
}
