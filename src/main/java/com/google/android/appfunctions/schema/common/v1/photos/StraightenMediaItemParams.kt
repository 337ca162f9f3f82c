/*
 * Defines the AppSearch document that identifies a media item by an optional id or an optional Uri
 * document. It also holds optional straightening settings, either an automatic flag or an angle in
 * degrees as a double.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams")
public class StraightenMediaItemParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty public val mediaItemId: String? = null,
  @Document.DocumentProperty public val mediaItemUri: Uri? = null,
  @Document.BooleanProperty public val autoStraighten: Boolean? = null,
  @Document.DoubleProperty public val straightenDegrees: Double? = null,
) {
  /**
   * Equality and hashCode both use the same four fields and leave out namespace and id.
   */
  override fun equals(other: Any?): Boolean {
    return other is StraightenMediaItemParams &&
      mediaItemId == other.mediaItemId &&
      mediaItemUri == other.mediaItemUri &&
      autoStraighten == other.autoStraighten &&
      straightenDegrees == other.straightenDegrees
  }

  override fun hashCode(): Int {
    return Objects.hash(mediaItemId, mediaItemUri, autoStraighten, straightenDegrees)
  }
}
