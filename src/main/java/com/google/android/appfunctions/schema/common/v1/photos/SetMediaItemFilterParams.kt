/*
 * Defines the AppSearch document that names a media item, either by an optional id string or by an
 * optional Uri document. It also holds the filter string to apply, which is required.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams")
public class SetMediaItemFilterParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty public val mediaItemId: String? = null,
  @Document.DocumentProperty public val mediaItemUri: Uri? = null,
  @Document.StringProperty(required = true) public val filter: String,
) {
  /**
   * namespace and id are excluded from equality and hashing, and the other three fields are
   * compared in the same set as hashCode.
   */
  override fun equals(other: Any?): Boolean {
    return other is SetMediaItemFilterParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      filter == other.filter
  }

  override fun hashCode(): Int {
    return Objects.hash(mediaItemId, mediaItemUri, filter)
  }
}
