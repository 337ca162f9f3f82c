/*
 * Defines the AppSearch document that carries the arguments for createAlbum. Only the title is
 * required, and the namespace and id both default to empty strings.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.CreateAlbumParams")
public class CreateAlbumParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true) public val title: String,
) {
  /**
   * Only title is compared, so params with a different namespace or id still count as equal and
   * share a hash.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateAlbumParams && title == other.title
  }

  override fun hashCode(): Int {
    return Objects.hash(title)
  }
}
